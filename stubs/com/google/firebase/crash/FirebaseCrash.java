package com.google.firebase.crash;

import android.util.Log;

/** Stand-in for Firebase Crash Reporting: logs what it is given. */
public class FirebaseCrash {
    public static void log(String message) {
        Log.e("FirebaseCrash", message);
    }
}
