/*
 * Checks the home screen after a simulated sign-in: the tabs, the customer name, the cart emptied
 * on start, the offers notification channel and each drawer entry's target screen. openedBy finds
 * a drawer entry by its title, clicks it, and returns the class of the next started activity, so
 * each call reads only what its own click started. Separate tests cover reset cart, sign out and
 * missing external storage.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.ChangePassword;
import com.tordavan.oye24order.userprofile.CustomerSupportActivity;
import com.tordavan.oye24order.userprofile.MyProfileNew;
import com.tordavan.oye24order.userprofile.OfferActivity;
import com.tordavan.oye24order.userprofile.OrderHistory;
import com.tordavan.oye24order.userprofile.PendingUPI_TransactionActivity;
import com.tordavan.oye24order.userprofile.ReferEarnActivity;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.userprofile.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.AppSessionState;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the splash and the login leave behind for a signed-in customer. */
    @Before
    public void signIn() throws Exception {
        // Points the app's API base at the driver's server before any screen is started.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        AppSessionState.serverDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
        LoginPrefs.setCustomerId(context, 101);
        LoginPrefs.setCustomerName(context, "Asha Rao");
        LoginPrefs.setCustomerCode(context, "9876543210");
        // The home screen needs mounted external storage; withoutStorageItAsksForAnSdCardAndCloses
        // overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void addToCart() {
        // A single cart row, used to see the cart emptied by start, by reset or by sign out.
        new OrderDatabaseHelper(context).insertOrder(100004, 511, 1, 31, "120", 1, "120", 0, 20, "Annapurna Kitchen", "96", "Veg Thali", "126.0", "6.0", "5");
    }

    /** Taps the drawer entry; the screen it starts, or null. */
    private Class<?> openedBy(String entry) {
        ListView drawer = (ListView) app.find("left_drawer");
        for (int i = 0; i < drawer.getCount(); i++) {
            // Rows are built through the adapter instead of getChildAt, so entries that are not
            // laid out on screen can still be matched by title.
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (entry.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                drawer.performItemClick(row, i, i);
            }
        }
        Intent started = shadowOf(app.current).getNextStartedActivity();
        // Returns null when the click started nothing, as for RESET CART, or when no entry
        // matched.
        return started == null ? null : shadowOf(started).getIntentClass();
    }

    @Test
    public void showsTabsNameAndEmptiesTheCart() {
        addToCart();
        app.start(HomeActivity.class, new Intent());
        assertTrue(app.texts().containsAll(Arrays.asList("Home Delivery", "Take Away", "Asha Rao")));
        assertEquals(0, new OrderDatabaseHelper(context).getCartItems().getCount());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is "Offers_" followed by the app name string.
        assertNotNull(notifications.getNotificationChannel("Offers_" + context.getString(R.string.app_name)));
        app.tap("notificationButton");
        assertEquals(NotificationPanelActivity.class, shadowOf(shadowOf(app.current).getNextStartedActivity()).getIntentClass());
        assertEquals("HomeActivity", AppSessionState.lastMenuScreen);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        app.start(HomeActivity.class, new Intent());
        assertEquals(11, ((ListView) app.find("left_drawer")).getCount());
        Class<?>[] targets = {MyProfileNew.class, WalletActivity.class, TrackOrderNew.class, OrderHistory.class, OfferActivity.class,
                ReferEarnActivity.class, PendingUPI_TransactionActivity.class, ChangePassword.class, CustomerSupportActivity.class};
        String[] entries = {"MY PROFILE", "WALLET", "TRACK ORDER", "ORDER HISTORY", "OFFERS", "REFER & EARN", "PENDING TRANSACTIONS", "CHANGE PASSWORD", "CUSTOMER SUPPORT"};
        for (int i = 0; i < entries.length; i++) {
            // The two arrays are paired by index, and the entry title serves as the failure
            // message.
            assertEquals(entries[i], targets[i], openedBy(entries[i]));
        }
        // Customer id 0 means signed out: the drawer drops to 9 entries, yet TRACK ORDER and
        // CUSTOMER SUPPORT still open their screens.
        LoginPrefs.setCustomerId(context, 0);
        app.start(HomeActivity.class, new Intent());
        assertEquals(9, ((ListView) app.find("left_drawer")).getCount());
        assertEquals(TrackOrderNew.class, openedBy("TRACK ORDER"));
        assertEquals(CustomerSupportActivity.class, openedBy("CUSTOMER SUPPORT"));
    }

    @Test
    public void resetCartEmptiesTheCartAndStays() {
        app.start(HomeActivity.class, new Intent());
        // The row is added after start because starting home empties the cart.
        addToCart();
        AppSessionState.maxCount = 3;
        assertEquals(null, openedBy("RESET CART"));
        assertEquals(0, new OrderDatabaseHelper(context).getCartItems().getCount());
        // Reset also zeroes maxCount, and it leaves the signed-in customer and the screen in
        // place.
        assertEquals(0, AppSessionState.maxCount);
        assertFalse(app.current.isFinishing());
        assertEquals("Asha Rao", LoginPrefs.getCustomerName(context));
    }

    @Test
    public void signOutClearsTheLoginAndOpensNumberVerify() {
        app.start(HomeActivity.class, new Intent());
        addToCart();
        Activity home = app.current;
        // Sign out opens number verification, finishes home, and clears both the customer code and
        // the cart.
        assertEquals(NumberVerify_Activity.class, openedBy("SIGN OUT"));
        assertTrue(home.isFinishing());
        assertEquals("", LoginPrefs.getCustomerCode(context));
        assertEquals(0, new OrderDatabaseHelper(context).getCartItems().getCount());
    }

    @Test
    public void withoutStorageItAsksForAnSdCardAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.start(HomeActivity.class, new Intent());
        assertTrue(app.texts().contains("Please insert SD Card"));
        // Tapping OK on the SD card dialog finishes the screen.
        app.tap("OK");
        assertTrue(app.current.isFinishing());
    }
}
