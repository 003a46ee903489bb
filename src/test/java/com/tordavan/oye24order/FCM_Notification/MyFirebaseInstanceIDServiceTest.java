/*
 * Sends a token-refresh event to MyFirebaseInstanceIDService and checks that the current
 * instance-id token lands in three places: the "ah_firebase" preferences under "regId",
 * LoginPrefs' FCM id, and a local broadcast on "registrationComplete". The receiver is registered
 * before the service starts, so the broadcast cannot go out before anyone listens.
 */
package com.tordavan.oye24order.FCM_Notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void refreshedTokenIsStoredAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // LocalBroadcastManager delivers through the main looper, so without this idle the heard
        // list would still be empty when it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals(token, LoginPrefs.getFcmId(app));
        // The singleton list demands exactly one broadcast, so a second or a missing announcement
        // both fail.
        assertEquals(Collections.singletonList(token), heard);
    }
}
