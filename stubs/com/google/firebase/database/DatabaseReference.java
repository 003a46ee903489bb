/*
 * Stand-in for com.google.firebase.database.DatabaseReference: a path in the tree that
 * FirebaseDatabase keeps on the stub server.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.UUID;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** A child under a new key that sorts after the keys made before it. */
    public DatabaseReference push() {
        return child(System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8));
    }

    /**
     * The value is serialised with Gson, and listeners hear of it only after the PUT; Firebase
     * fires local events at once.
     */
    public void setValue(Object value) {
        database.write(path, new Gson().toJson(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }
}
