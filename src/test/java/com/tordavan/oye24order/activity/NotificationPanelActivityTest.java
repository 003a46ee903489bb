/*
 * Tests the notification inbox screen against rows stored through OrderDatabaseHelper. Tests
 * insert rows, start the screen, then check the rows it lists, the system notification it clears,
 * the row count kept after nine inserts and after a refresh, and where Back leads. The Back target
 * follows the static AppSessionState.lastMenuScreen, so each case sets it just before starting the
 * screen.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSessionState;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationPanelActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private final OrderDatabaseHelper db = new OrderDatabaseHelper(context);

    @Test
    public void inboxShowsTheStoredMessageAndClearsItsNotification() {
        db.insertNotification("Your order ORD5006 is out for delivery", "", "01 Jun 2025 20:25:10");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel("orders", "Orders", NotificationManager.IMPORTANCE_HIGH));
        // Posts notification 41, so that opening the screen with NOTIFICATION_ID 41 can be seen to
        // cancel it.
        notifications.notify(41, new Notification.Builder(context, "orders").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        app.start(NotificationPanelActivity.class, new Intent().putExtra("NOTIFICATION_ID", 41));
        // The stored time "01 Jun 2025 20:25:10" is expected to appear as "01 Jun 20:25", without
        // the year and seconds.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Your order ORD5006 is out for delivery", "QuickShop", "01 Jun 20:25")));
        assertNull(shadowOf(notifications).getNotification(41));
    }

    @Test
    public void inboxDropsTheOldestBeyondSevenAndRefreshesFromTheStore() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // "0" + i gives "01" to "09" for i up to 9; the tenth row below spells out "10".
            db.insertNotification("Offer " + i, "", "0" + i + " Jun 2025 10:00:00");
        }
        app.start(NotificationPanelActivity.class, new Intent());
        ListView list = app.current.findViewById(R.id.listView);
        // Nine inserts leave eight rows listed, and a smallest remaining id of 2 shows that the
        // first row was the one removed.
        assertEquals(8, list.getAdapter().getCount());
        Cursor oldest = db.getMinNotificationId();
        oldest.moveToFirst();
        assertEquals("the first message is gone", 2, oldest.getInt(0));

        db.insertNotification("Offer 10", "", "10 Jun 2025 10:00:00");
        // SwipeRefreshLayout's private listener is read by reflection and called, as a pull-down
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.current.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
        // After the tenth insert, the refresh re-reads the store and lists nine rows.
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void emptyInboxShowsItsLayoutAndBackReturnsWhereItCameFrom() {
        AppSessionState.lastMenuScreen = "FlipViewActivity";
        app.start(NotificationPanelActivity.class, new Intent());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Notification", "No notifications yet")));
        app.current.onBackPressed();
        // Back must start the screen named in lastMenuScreen; the second case checks HomeActivity
        // the same way.
        assertEquals(FlipViewActivity.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());

        AppSessionState.lastMenuScreen = "HomeActivity";
        app.start(NotificationPanelActivity.class, new Intent());
        app.current.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
    }
}
