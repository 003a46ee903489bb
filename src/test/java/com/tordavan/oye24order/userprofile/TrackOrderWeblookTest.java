/*
 * Checks the web tracking screen in two ways: reached from the order tracking screen once the
 * order is out for delivery, and opened directly for an order that is not. Each test starts its
 * screen through AppDriver and polls views with waitFor, because the screens load from the stub
 * server asynchronously. The setup points the app at that server and signs in a customer before
 * anything starts.
 */
package com.tordavan.oye24order.userprofile;

import static com.tordavan.oye24order.userprofile.OrderHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class TrackOrderWeblookTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void signIn() throws Exception {
        // The base URL is a static field, so it must be set before any screen builds its requests.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        LoginPrefs.setCustomerCode(RuntimeEnvironment.getApplication(), "9876543210");
    }

    @Test
    public void executiveOnTheMapShowsTheTrackingPage() throws Exception {
        Intent intent = new Intent().putExtra("OrderNo", "ORD5006").putExtra("strOrderHeaderID", "5006")
                .putExtra("Latitude", "18.5074").putExtra("Longitude", "73.8077");
        app.start(Trackorder_N.class, intent);
        // The status text appears only after the order has loaded; the action row is tapped only
        // after this.
        assertTrue(app.waitFor(() -> text(app, R.id.orderstatus).equals("OUT FOR DELIVERY"), 8000));
        app.tap("actiontext");
        // next waits up to 8 seconds for the activity the tap started and makes it current.
        assertEquals(TrackOrderWeblook.class, app.next(8000).getClass());
        assertTrue(app.waitFor(() -> text(app, R.id.track_title).equals("Ravi Patil"), 8000));
        WebView page = app.current.findViewById(R.id.webview);
        // The page URL is the API base plus the order header ID from the intent, so 5006 gives
        // ".../OrderTrackPage/5006".
        assertEquals(AppDriver.server().apiUrl() + "OrderTrackPage/5006", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anOrderNotOutForDeliveryShowsTheErrorLayout() {
        app.start(TrackOrderWeblook.class, new Intent().putExtra("OrderNo", "ORD5002").putExtra("strOrderHeaderID", "5002"));
        // For order 5002 the screen shows its error layout instead of the page; the web layout
        // must stay GONE.
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.layout_track_order_no_availabale).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, app.current.findViewById(R.id.layout_track_order_web_available).getVisibility());
    }
}
