package com.google.firebase.database;

/** Test-only: makes the database stand-in deny the reads of a path, as its security rules would, or none again. */
public class DeniedReads {

    public static void deny(String path) {
        FirebaseDatabase.getInstance().deniedReads.add(path);
    }

    public static void none() {
        FirebaseDatabase.getInstance().deniedReads.clear();
    }
}
