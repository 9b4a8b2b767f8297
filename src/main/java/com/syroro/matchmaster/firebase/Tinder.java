/*
 * Holds the profile snapshot that FirebaseUserModel.setAutData copies from a UserMe, plus two
 * flags passed in separately; the public fields and blank constructor let Firebase map it to and
 * from the tinder node.
 */
package com.syroro.matchmaster.firebase;

import com.syroro.matchmaster.model.request.Location;

public class Tinder {
    public int gender;
    public int genderFilter;
    public int ageFilterMin;
    public int ageFilterMax;
    public int distanceFilter;
    public String id;
    public String fullName;
    public String pic;
    public String bio;
    public Location location;
    public String birthdate;
    public int connectionCount;
    public boolean isTinderPlus;
    public String tinderLastPingDate; //tinder's {ping_time}
    public String tinderAccountCreateDate; //tinder's {create_date}
    public boolean isTravelling;

    public Tinder() {
        //blank constructor
    }

}
