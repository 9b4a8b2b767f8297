package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Firebase Realtime Database: one JSON tree held in memory, started from the seed
 * file firebase-seed.json in stubs/. Values are stored and read back through Gson.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;
    final JsonObject root;
    /** Paths whose reads the security rules deny, as "update" for update/; none unless one is added. */
    final Set<String> deniedReads = new HashSet<>();

    private FirebaseDatabase(JsonObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(GSON.fromJson(new InputStreamReader(
                    FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")), JsonObject.class));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
