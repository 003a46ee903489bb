/*
 * Checks the order confirmation and order detail screens, started directly with the extras the
 * payment screens pass, against the stub server. The delivery or take-away path is chosen by the
 * static AppSessionState.isReady flag, which each test sets before confirm(). Buttons are checked
 * by the intent they start, read from the activity's shadow; the target screens are not run.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSessionState;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class ThankyouActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() throws Exception {
        AppDriver.server();
        new EOS(1);
    }

    /** The confirmation as the payment screens open it. */
    private void confirm() {
        app.start(ThankyouActivity.class, new Intent().putExtra("CustName", "Meera Shah").putExtra("Orderno", "ORD5002")
                .putExtra("Orderdate", "02/06/2025-07:40").putExtra("TrackingID", "5002").putExtra("NetAmount", "387.5"));
    }

    @Test
    public void deliveryOrderLeadsOnAndSharesLocation() {
        // false selects the delivery path, whose track-order and map buttons open the app's own
        // screens.
        AppSessionState.isReady = false;
        confirm();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("ORD5002", "02/06/2025-07:40", "Rs. 387.5", "Confirmed")));
        app.tap("btn_trackOrder");
        assertEquals(TrackOrderNew.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
        app.tap("btn_showMap");
        Intent map = shadowOf(app.current).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the TrackingID extra, not Orderno, as its OrderNo, together with
        // From set to 3.
        assertEquals("5002", map.getStringExtra("OrderNo"));
        assertEquals(3, map.getIntExtra("From", 0));
        // A MAP_SYNC broadcast must make the confirmation report that the location was shared.
        context.sendBroadcast(new Intent("MAP_SYNC"));
        assertTrue(app.waitFor(() -> app.texts().contains("Location shared"), 3000));
        app.tap("btn_home");
        Intent home = shadowOf(app.current).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home clears the task so Back cannot return to the confirmation, and the confirmation
        // finishes itself.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void detailWithDeliveryTimeWithoutDashShowsTheRest() {
        app.start(ViewDetail.class, new Intent().putExtra("Orderno", "ORD5002").putExtra("PaymentMode", "COD")
                .putExtra("Deliveredin", "45").putExtra("Diff", "20").putExtra("Remark", "No onion").putExtra("Discount", "0")
                .putExtra("NetAmount", "387.5").putExtra("Tax", "10").putExtra("TotalAmount", "377.5"));
        // With no dash in Deliveredin, Diff and Deliveredin are shown as given: 20 and 45 read as
        // 20 Min 45.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("20 Min 45", "No onion", "Order Summary For ORD5002")));
    }

    @Test
    public void takeAwayOrderShowsTheCounterOnTheMap() {
        AppSessionState.isReady = true;
        // The counter's position comes from the saved latitude and longitude, not from the intent.
        LoginPrefs.setLatitude(context, "18.5236");
        LoginPrefs.setLongitude(context, "73.8412");
        confirm();
        assertTrue(app.texts().contains("You can see on Map"));
        app.tap("btn_showMap");
        Intent map = shadowOf(app.current).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        // The coordinates are written with six decimals, so 18.5236 becomes 18.523600.
        assertTrue(map.getDataString().startsWith("http://maps.google.com/maps?daddr=18.523600,73.841200"));
        // Reset because isReady is static and would otherwise carry the take-away path into later
        // tests.
        AppSessionState.isReady = false;
    }
}
