/*
 * Stand-in for com.google.firebase.database.DataSnapshot: the JSON value read at a node, turned
 * into the asked type with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /**
     * Gson maps by field name here, whereas the Firebase mapper works through getters, setters and
     * public fields.
     */
    public <T> T getValue(Class<T> type) {
        return value == null || value.isJsonNull() ? null : new Gson().fromJson(value, type);
    }
}
