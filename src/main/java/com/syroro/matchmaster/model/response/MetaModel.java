/*
 * Account metadata reply that bundles a status, a token, the signed-in user, a global plus flag,
 * like and super-like allowances, and the travel state.
 */
package com.syroro.matchmaster.model.response;

import com.syroro.matchmaster.model.UserMe;

public class MetaModel {
    public int status;
    public String token;
    public UserMe user;
    public Globals globals;
    public Rating rating;
    public Travel travel;

    public class Globals{
        public boolean plus;
    }

    public class Rating{
        public int likes_remaining;
        public SuperLikes super_likes;
    }

    public class SuperLikes{
        public int remaining;
        public int superlike_refresh_amount;
        public String resets_at;
    }

    public class Travel{
        /**
         * Fully qualified because this package declares its own Location class.
         */
        public com.syroro.matchmaster.model.request.Location travel_pos;
        public boolean is_traveling;
    }
}
