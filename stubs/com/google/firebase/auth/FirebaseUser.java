package com.google.firebase.auth;

/** Stand-in for a signed-in Firebase user. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The stand-in's user holds nothing that could be out of date. */
    public void reload() {
    }
}
