/*
 * Holds one user's info node, with profile, stats and paid-feature children. The no-argument
 * constructor serves Firebase deserialization, and the other one builds a fresh entry from a
 * UserMe.
 */
package com.syroro.matchmaster.firebase;

import com.syroro.matchmaster.model.UserMe;

public class FirebaseUserModel {
    public Tinder tinder;
    public Stats stats;
    public PaidFeatures paid;

    public FirebaseUserModel(){ //Blank Constructor
    }

    /**
     * stats starts with every date null and paid starts with the free autoLike pack, before the
     * profile is copied in.
     */
    public FirebaseUserModel(UserMe user, boolean isTinderPlus, boolean isTravelling){ // for creating new entry for user
        stats = new Stats();
        paid = new PaidFeatures();
        setAutData(user, isTinderPlus, isTravelling);
    }

    /**
     * Replaces the tinder child with a new object on each call, copying every field from user,
     * while stats and paid are left untouched.
     */
    public void setAutData(UserMe user, boolean isTinderPlus, boolean isTravelling){
        this.tinder = new Tinder();
        tinder.id = user._id;
        tinder.fullName = user.full_name;
        tinder.pic = user.getProfilePicUrl();
        tinder.bio = user.bio;
        tinder.location = user.travel_pos;
        tinder.birthdate = user.birth_date;
        tinder.gender = user.gender;
        tinder.connectionCount = user.connection_count;
        tinder.isTinderPlus = isTinderPlus;
        tinder.genderFilter = user.gender_filter;
        tinder.ageFilterMax = user.age_filter_max;
        tinder.ageFilterMin = user.age_filter_min;
        tinder.tinderLastPingDate = user.ping_time;
        tinder.distanceFilter = user.distance_filter;
        tinder.tinderAccountCreateDate = user.create_date;
        tinder.isTravelling = isTravelling;
    }

}
