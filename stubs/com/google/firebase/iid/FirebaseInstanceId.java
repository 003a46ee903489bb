/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): hands out this
 * install's push token. The token is made once (a random UUID), kept in the application's
 * SharedPreferences, and announced to the app's FirebaseInstanceIdService when it is new.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A token is made and returned at once, never null, whereas the real getToken returns null
     * until its token has been fetched.
     */
    public synchronized String getToken() {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            context.startService(new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
        }
        return token;
    }
}
