/*
 * Writes land on the in-memory tree at once and return nothing, unlike Firebase, whose setValue
 * returns a Task.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for a Firebase reference: setValue stores the value's public fields as Firebase does,
 * and null removes the node.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            String last = null;
            for (String key : path) {
                if (key.isEmpty()) continue;
                if (last != null) {
                    JsonElement child = parent.get(last);
                    if (child == null || !child.isJsonObject()) {
                        if (value == null) return;
                        child = new JsonObject();
                        parent.add(last, child);
                    }
                    parent = child.getAsJsonObject();
                }
                last = key;
            }
            if (value == null) {
                parent.remove(last);
            } else {
                parent.add(last, FirebaseDatabase.GSON.toJsonTree(value));
            }
        }
    }
}
