/*
 * Drives the order tracking screen against the stub server, one behaviour per test. Each test
 * opens the screen through track, which fills the intent as the order list does and waits until
 * the order total is shown. Tests that change server data do it while holding the server's
 * monitor. A test that changes a shared parameter restores it in a finally block, because the
 * server object comes from AppDriver.server() and later tests use the same data. Call and map
 * actions are checked through the intent the screen starts, or through the latest toast.
 */
package com.tordavan.oye24order.userprofile;

import static com.tordavan.oye24order.userprofile.OrderHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.MapsActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.OrderCalls;
import server.StubServer;
import unnamed.AppSessionState;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class Trackorder_NTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken in signIn, so the tests below can reach the server's data directly.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        SplashNew_two.apiBaseUrl = server.apiUrl();
        LoginPrefs.setCustomerCode(context, "9876543210");
        // The alternate number is the second choice in the call-back dialog.
        LoginPrefs.setAlternateNo(context, "9123456780");
    }

    /** Opens the tracking screen of an order as the order list does, and waits for its status. */
    private void track(String orderNo, String orderHeaderId, String latitude, String longitude) {
        Intent intent = new Intent().putExtra("OrderNo", orderNo).putExtra("strOrderHeaderID", orderHeaderId)
                .putExtra("Latitude", latitude).putExtra("Longitude", longitude);
        app.start(Trackorder_N.class, intent);
        // A non-empty total is the sign that the order details arrived; the status tests read the
        // views only after this.
        assertTrue(app.waitFor(() -> text(app, R.id.txtTotal).length() > 0, 8000));
    }

    @Test
    public void eachStatusShowsItsRow() {
        // Pairs of order header ID and expected status. 5003 and 5004 both show FOOD PREPARING.
        String[][] orders = {{"5002", "ORDER CONFIRMED"}, {"5003", "FOOD PREPARING"}, {"5004", "FOOD PREPARING"},
                {"5005", "READY FOR DISPATCH"}, {"5006", "OUT FOR DELIVERY"}};
        for (String[] order : orders) {
            track("ORD" + order[0], order[0], "18.5074", "73.8077");
            assertEquals(order[1], text(app, R.id.orderstatus));
            // Only the out-for-delivery order (5006) shows the action row, and it turns the call
            // button from support into executive.
            boolean outForDelivery = order[0].equals("5006");
            assertEquals(outForDelivery ? View.VISIBLE : View.GONE, app.current.findViewById(R.id.actiontext).getVisibility());
            assertEquals(outForDelivery ? "Call Executive" : "Call Support", text(app, R.id.callsupport));
        }
    }

    @Test
    public void refreshShowsTheStatusTheServerMovedTo() {
        JsonObject header = JsonParser.parseString("{\"ContactNo\": \"9000000702\", \"Amount\": 40.0, \"TaxAmount\": 2.0,"
                + " \"Discount\": 0, \"NetAmount\": 42.0, \"OrderDate\": \"/Date(1748770000000+0530)/\","
                + " \"OrderDeliveryScheduleTime\": \"/Date(1748773000000+0530)/\", \"TakeAwayNew\": false}").getAsJsonObject();
        JsonArray lines = JsonParser.parseString("[{\"ItemId\": 501, \"VendorId\": 31, \"ItemQty\": 1.0, \"Rate\": \"40\","
                + " \"Amount\": 40.0, \"TaxAmount\": 2.0, \"NetAmount\": 42.0}]").getAsJsonArray();
        JsonObject order;
        synchronized (server) {
            // A new order is added to the server data from this header and its single line for
            // item 501, so the test owns its status history.
            order = OrderCalls.addOrder(server.data, header, lines, null);
        }
        String id = order.get("OrderHeaderId").getAsString();
        track(order.get("OrderNo").getAsString(), id, "18.5074", "73.8077");
        assertEquals("ORDER CONFIRMED", text(app, R.id.orderstatus));
        // Item 501 is expected to be listed as Poha.
        assertTrue(app.texts().contains("Poha"));

        synchronized (server) {
            // Appending a history entry with status 146 moves the order on; the refresh below must
            // fetch it again and show FOOD PREPARING.
            order.getAsJsonArray("History").add(JsonParser.parseString("{\"OrderStatusId\": 146, \"UpdateDate\": \"/Date(1748770600000+0530)/\"}"));
        }
        app.tap("img_refresh");
        assertTrue(app.waitFor(() -> text(app, R.id.orderstatus).equals("FOOD PREPARING"), 8000));
    }

    @Test
    public void callBackAsksTheServerToCallTheChosenNumber() {
        track("ORD5006", "5006", "18.5074", "73.8077");
        // On an out-for-delivery order the marker opens the call-back dialog, which lists the
        // primary and alternate numbers set in signIn.
        app.tap("marker");
        assertEquals("9876543210", ((TextView) app.find("primarynumbertxt")).getText().toString());
        assertEquals("9123456780", ((TextView) app.find("secondarynumbertxt")).getText().toString());
        app.tap("secondary");
        assertTrue(app.waitFor(() -> "Our executive will call you on 9123456780 shortly".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The dialog must already be closed once the confirmation toast is shown.
        assertNull(AppDriver.dialog());
    }

    @Test
    public void callBackRefusedByThePropertyTellsTheCustomer() {
        track("ORD5006", "5006", "18.5074", "73.8077");
        JsonObject parameters = server.data.getAsJsonObject("parameters");
        synchronized (server) {
            // With this parameter at N, the app answers a call-back request with the refusal
            // toast.
            parameters.addProperty("364", "N");
        }
        try {
            app.tap("marker").tap("primary");
            assertTrue(app.waitFor(() -> "You Can't call at this time!!".equals(ShadowToast.getTextOfLatestToast()), 8000));
        } finally {
            synchronized (server) {
                // Restored to Y even if an assertion fails, so the other tests see the default.
                parameters.addProperty("364", "Y");
            }
        }
    }

    @Test
    public void callSupportOpensTheDialerWithoutTheCallPermission() {
        track("ORD5002", "5002", "18.5074", "73.8077");
        // The permission is denied after the screen opens, just before the tap.
        shadowOf(app.current).denyPermissions(Manifest.permission.CALL_PHONE);
        app.tap("marker");
        Intent dial = shadowOf(app.current).getNextStartedActivity();
        // ACTION_DIAL needs no permission, so support is still reachable and the support number
        // arrives as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05550000000", dial.getDataString());
    }

    @Test
    public void takeAwayOrderShowsTheRouteToTheCounterInTheMapsApp() {
        // Order 5003 is opened with the counter's coordinates. The button then reads Show instead
        // of offering to share a location.
        track("ORD5003", "5003", "18.5236", "73.8412");
        assertEquals("Show", text(app, R.id.btnsharelocation));
        assertEquals("You can see on Map", text(app, R.id.textshow));
        app.tap("btnsharelocation");
        Intent maps = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The coordinates are written with six decimals, so 18.5236 becomes 18.523600. The intent
        // is aimed at the Google Maps package.
        assertEquals("http://maps.google.com/maps?daddr=18.523600,73.841200 (Where the hub is at)", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }

    @Test
    public void deliveryOrderSharesTheCustomersLocation() {
        // The session flag is cleared before the screen opens.
        AppSessionState.isReady = false;
        track("ORD5004", "5004", "18.5074", "73.8077");
        app.tap("btnsharelocation");
        Intent map = shadowOf(app.current).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // From 3 and the order number tell the map screen which order's location is being shared.
        assertEquals(3, map.getIntExtra("From", 0));
        assertEquals("5004", map.getStringExtra("OrderNo"));

        // The MAP_SYNC broadcast is what turns the button into "Location shared"; waitFor gives
        // the receiver 2 seconds.
        context.sendBroadcast(new Intent("MAP_SYNC"));
        assertTrue(app.waitFor(() -> text(app, R.id.btnsharelocation).equals("Location shared"), 2000));
    }
}
