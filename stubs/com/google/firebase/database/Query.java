/*
 * Ordering compares each child value as a string, so 10 sorts before 9, and drops children that
 * lack the ordering child even with no bounds set; Firebase orders numbers numerically and puts
 * such children first. The snapshot is taken when the call is made, not when the listener runs.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firebase query: reads the node at its path, ordered and filtered by one child
 * when asked, and hands the snapshot to the listener on the main thread after the call returns;
 * a denied read is cancelled there instead.
 */
public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private String orderChild, start, end;
    private int limit = Integer.MAX_VALUE;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public Query orderByChild(String child) {
        orderChild = child;
        return this;
    }

    public Query startAt(String value) {
        start = value;
        return this;
    }

    public Query endAt(String value) {
        end = value;
        return this;
    }

    public Query limitToFirst(int count) {
        limit = count;
        return this;
    }

    /** The node at this path, or null where nothing is stored. */
    JsonElement node() {
        JsonElement node = database.root;
        for (String key : path) {
            if (key.isEmpty()) continue;
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (database.deniedReads.contains(String.join("/", path))) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError()));
            return;
        }
        JsonElement node;
        synchronized (database) {
            node = node();
            node = node == null ? null : node.deepCopy();
        }
        if (orderChild != null && node != null && node.isJsonObject()) {
            List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                String value = childValue(child.getValue());
                if (value != null && (start == null || value.compareTo(start) >= 0) && (end == null || value.compareTo(end) <= 0)) {
                    children.add(child);
                }
            }
            children.sort((a, b) -> childValue(a.getValue()).compareTo(childValue(b.getValue())));
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> child : children.subList(0, Math.min(limit, children.size()))) {
                result.add(child.getKey(), child.getValue());
            }
            node = result;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private String childValue(JsonElement element) {
        for (String key : orderChild.split("/")) {
            if (element == null || !element.isJsonObject()) return null;
            element = element.getAsJsonObject().get(key);
        }
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
