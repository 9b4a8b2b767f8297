/*
 * Wraps a user's info node so that a snapshot of users/<id> deserializes into it.
 */
package com.syroro.matchmaster.firebase;

public class FirebaseUserInfo {
    public FirebaseUserModel info;

    public FirebaseUserInfo(){ //Blank Constructor
    }

}
