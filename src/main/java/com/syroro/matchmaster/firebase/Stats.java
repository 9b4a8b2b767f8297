/*
 * Holds a user's stats dates as strings, mapped to and from Firebase.
 */
package com.syroro.matchmaster.firebase;

public class Stats { //"/users/{userid}/info/stats"
    public String registrationDate;
    public String userPingDate;
    public String matchServicePingDate;
    public String likeServicePingDate;
}
