package com.google.firebase.database;

import com.google.gson.JsonElement;

/**
 * Stand-in for a Firebase snapshot: maps the node back to the model classes, null where nothing is
 * stored.
 */
public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null || node.isJsonNull() || (node.isJsonObject() && node.getAsJsonObject().size() == 0) ? null : node;
    }

    public <T> T getValue(Class<T> type) {
        return node == null ? null : FirebaseDatabase.GSON.fromJson(node, type);
    }

    public <T> T getValue(GenericTypeIndicator<T> type) {
        return node == null ? null : FirebaseDatabase.GSON.fromJson(node, type.getType());
    }
}
