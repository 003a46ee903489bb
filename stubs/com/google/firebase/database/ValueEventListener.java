/*
 * Stand-in for com.google.firebase.database.ValueEventListener: told the value at a node, or why
 * it could not be read.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
