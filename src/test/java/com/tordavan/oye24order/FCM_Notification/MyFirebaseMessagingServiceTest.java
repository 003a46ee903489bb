/*
 * Drives MyFirebaseMessagingService with push intents and checks three things: the notification it
 * posts, the screen that tapping it opens, and which messages it keeps in OrderDatabaseHelper.
 * Setup first creates the offers channel the service posts on. deliver() starts the service, waits
 * for the notification count to grow, and picks the new notification by its body text. target()
 * and storedMessages() then read the tap intent's activity and the stored rows.
 */
package com.tordavan.oye24order.FCM_Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.NotificationPanelActivity;
import com.tordavan.oye24order.activity.NumberVerify_Activity;
import com.tordavan.oye24order.userprofile.TrackOrderNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private NotificationManager notifications;
    private String imageUrl;

    @Before
    public void homeMadeTheChannel() throws Exception {
        // The image address points at the stub server's API root, so the picture the notification
        // carries is served by the test's own server.
        imageUrl = AppDriver.server().apiUrl() + "images/offer.png";
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel HomeActivity creates on the first visit to Home.
        notifications.createNotificationChannel(new NotificationChannel("Offers_" + app.getString(R.string.app_name), "Offers", NotificationManager.IMPORTANCE_HIGH));
    }

    /** Delivers one push message to the service and returns the notification it shows. */
    private Notification deliver(String body, String flag) {
        // The count before delivery is kept so the wait below ends only when this message adds a
        // notification, not on one left by an earlier delivery in the same test.
        int shown = shadowOf(notifications).size();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("gcm.notification.body", body).putExtra("image", imageUrl);
        if (flag != null) {
            push.putExtra("Flag", flag);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Polls through driver.waitFor with a limit of 10000; the assertion fails if no new
        // notification appears in time.
        assertTrue(driver.waitFor(() -> shadowOf(notifications).size() > shown, 10000));
        Notification latest = null;
        // Scans every posted notification and keeps the last one whose text equals the body, so a
        // repeated body returns the latest match and no match returns null.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (body.equals(shadowOf(n).getContentText().toString())) {
                latest = n;
            }
        }
        return latest;
    }

    private static String target(Notification notification) {
        // Reads the class name of the activity that the notification's content PendingIntent would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private String storedMessages() {
        StringBuilder rows = new StringBuilder();
        // Columns 1 and 2 hold the message and its image address. Each row becomes
        // "message|image;", so an empty table gives the empty string.
        Cursor cursor = new OrderDatabaseHelper(app).getNotifications();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(1)).append('|').append(cursor.getString(2)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void messageIsStoredAndShownOpeningLoginWhenLoggedOut() {
        Notification shown = deliver("20% off on combos today", null);

        assertEquals("20% off on combos today|" + imageUrl + ";", storedMessages());
        assertEquals("Offers_" + app.getString(R.string.app_name), shown.getChannelId());
        assertEquals(NumberVerify_Activity.class.getName(), target(shown));
        assertEquals("20% off on combos today", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("Message"));
        // The large icon is the picture that firebasestorage.url's storage answers.
        assertNotNull(shown.getLargeIcon());
        // The message's picture shows when the notification is expanded.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void orderFlagOpensTrackingUnstoredAndLoginOpensThePanel() {
        assertEquals(TrackOrderNew.class.getName(), target(deliver("Order 1042 is out for delivery", "001")));
        // An order-flagged message is shown but never stored, so the table stays empty.
        assertEquals("", storedMessages());

        // Logging the user in changes where an unflagged message leads: the notification panel
        // instead of number verification.
        LoginPrefs.setUserState(app, true);
        assertEquals(NotificationPanelActivity.class.getName(), target(deliver("New menu", null)));
    }

    @Test
    public void ninthMessageDropsTheOldestStoredOne() {
        OrderDatabaseHelper database = new OrderDatabaseHelper(app);
        // Eight rows with rising times, from ":01" for "old 1" to ":08" for "old 8", make "old 1"
        // the oldest.
        for (int i = 1; i <= 8; i++) {
            database.insertNotification("old " + i, "", "01 Jan 2024 10:00:0" + i);
        }
        deliver("newest", null);

        String rows = storedMessages();
        // Every row ends in ';' and String.split drops the trailing empty string, so the piece
        // count equals the row count: eight even after the ninth message.
        assertEquals(8, rows.split(";").length);
        assertTrue(!rows.contains("old 1|") && rows.contains("old 2|") && rows.contains("newest|"));
    }
}
