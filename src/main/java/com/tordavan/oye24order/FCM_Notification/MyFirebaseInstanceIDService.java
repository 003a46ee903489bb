package com.tordavan.oye24order.FCM_Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import android.support.v4.content.LocalBroadcastManager;
import unnamed.LoginPrefs;

/**
 * Stores each refreshed FCM token and announces it with a local broadcast.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    /**
     * Save the registration id obtained from FCM
     * in SharedPreferences
     */
    private void saveRegistrationId(String regId)
    {

        // The token is kept in two places: key "regId" of the "ah_firebase" preferences (mode 0,
        // private) and LoginPrefs.
        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", regId);

        LoginPrefs.setFcmId(this,regId);

        // Commit to save without delay.
        editor.commit();

    }

    @Override
    public void onTokenRefresh() 
    {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Log the refresh without the token itself
        Log.d("MyFirebaseIIDService", "Refreshed token");

        //Save the Registration id to SharedPreference
        saveRegistrationId(refreshedToken);

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Receivers of "registrationComplete" read the token from the "token" extra, which may be
        // null if no token has been issued yet.
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }
}
