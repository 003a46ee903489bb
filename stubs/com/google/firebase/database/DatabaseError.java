/*
 * Stand-in for com.google.firebase.database.DatabaseError: why a read failed.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /**
     * This is a plain RuntimeException, not the DatabaseException the real method returns.
     */
    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
