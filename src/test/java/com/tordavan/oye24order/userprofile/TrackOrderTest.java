/*
 * Robolectric tests of TrackOrder, which looks up one order by its number; @Before starts the
 * screen against the test server, so each test begins on an empty form. The tests cover a found
 * order, with its amount, date and status toast, then an empty field and an unknown number, and
 * finally an answer without Amount served from the server's JSON tree through the FIREBASEURL
 * base.
 */
package com.tordavan.oye24order.userprofile;

import static com.tordavan.oye24order.userprofile.OrderHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackOrderTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        app.start(TrackOrder.class, new Intent());
    }

    @Test
    public void anOrderLookedUpByItsNumberShowsDateAmountAndStatus() {
        // The spaces around the number must not stop the lookup from finding ORD5005.
        app.type("orderno_trackorder", " ORD5005 ").tap("btn_track_trackorder");
        assertTrue(app.waitFor(() -> text(app, R.id.amount_trackorder).length() > 0, 8000));
        assertEquals("Rs.63.0", text(app, R.id.amount_trackorder));
        // The expected date is formatted in the JVM's default time zone and locale, in 12-hour
        // form with AM or PM, so the check holds in any zone the test runs in.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy-hh:mm a").format(new Date(1748781600000L)), text(app, R.id.orderDate_trackorder));
        assertEquals("Ready For Dispatch", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrUnknownNumberOnlyTellsTheCustomer() {
        app.tap("btn_track_trackorder");
        // An empty field is checked without waiting, so the toast appears on the tap before any
        // request.
        assertEquals("Please enter Order.NO", ShadowToast.getTextOfLatestToast());
        app.type("orderno_trackorder", "ORD0001").tap("btn_track_trackorder");
        assertTrue(app.waitFor(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // An unknown number leaves the amount field empty.
        assertEquals("", text(app, R.id.amount_trackorder));
    }

    @Test
    public void anAnswerWithoutTheAmountShowsNoOrderData() throws Exception {
        // The same call answered from the server's JSON tree, its Amount missing.
        AppDriver.server().data.getAsJsonObject("tree").add("OrderStatusGetByOrderNo", JsonParser.parseString(
                "{\"ORD5005\": {\"OrderStatusGetByOrderNoResult\": {\"Status\": \"Ready For Dispatch\", \"StatusId\": 24, \"OrderDate\": \"/Date(1748781600000)/\"}}}"));
        // With this base, the tree entry above answers the lookup: the status toast still shows,
        // but with no Amount the amount field stays empty.
        SplashNew_two.apiBaseUrl = System.getProperty("FIREBASEURL");
        app.type("orderno_trackorder", "ORD5005").tap("btn_track_trackorder");
        assertTrue(app.waitFor(() -> "Ready For Dispatch".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("", text(app, R.id.amount_trackorder));
    }
}
