/*
 * Robolectric tests of two support screens. On CustomerSupportActivity, each card opens a web
 * page, a call or an e-mail; page fetches with java.net.URL the address the WebView last loaded,
 * so the checks run on the served HTML. On CustomerSupportActivityNew, a list of criteria goes
 * down level by level until a leaf opens ComplaintActivity. choose finds a row by any TextView
 * text inside it.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        AppDriver.server();
        new EOS(1);
    }

    /** The page that the card's web screen loads, as its browser reads it. */
    private String page(String card) throws Exception {
        // start returns the driver, so the card is tapped on the screen just started, and next
        // waits for the web screen to come up.
        app.start(CustomerSupportActivity.class, new Intent()).tap(card);
        app.next(2000);
        // The shadow WebView only records the URL it was given, so the page is read straight from
        // the server; readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(shadowOf((WebView) app.find("webview")).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void supportOpensEachPage() throws Exception {
        assertTrue(page("card_tnc").contains("<h1>Terms and Conditions</h1>"));
        assertTrue(page("card_cancellation").contains("<h1>Cancellation and Refund</h1>"));

        // Permission is granted before the screen starts, so the call card can start ACTION_CALL
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.start(CustomerSupportActivity.class, new Intent()).tap("card_call");
        Intent call = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01234567890", call.getDataString());
        app.tap("card_email");
        Intent email = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"info@shop.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void callCardWithoutADialerLeavesTheScreenOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.start(CustomerSupportActivity.class, new Intent());
        // A Wi-Fi-only tablet: no app answers the call.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.tap("card_call");
        assertEquals(CustomerSupportActivity.class, app.current.getClass());
    }

    private void choose(ListView list, String label) {
        // Only the children laid out now are searched, so a label scrolled out of view ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppDriver.views(row).stream().anyMatch(v -> v instanceof TextView
                    && label.equals(((TextView) v).getText().toString()))) {
                // The child index is passed as the position, and it matches the adapter position
                // only while the first visible row is row 0.
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("No row " + label);
    }

    @Test
    public void criteriaLevelsLeadToComplaint() {
        LoginPrefs.setCustomerCode(context, "9876543210");
        app.start(CustomerSupportActivityNew.class, new Intent());
        ListView list = app.current.findViewById(R.id.list_descriptive_view);
        // The seed customer is expected to see two top-level criteria and one order in the summary
        // list.
        assertTrue(app.waitFor(() -> list.getChildCount() == 2, 8000));
        assertTrue(app.texts().contains("Payment and refund"));
        assertEquals(1, ((RecyclerView) app.current.findViewById(R.id.list_order_summary)).getChildCount());
        // Each choice replaces the list's rows with the next level, and each new row text is
        // waited for before the next choose.
        choose(list, "Problem with my order");
        assertTrue(app.waitFor(() -> app.texts().contains("Something was wrong with the food"), 8000));
        choose(list, "Something was wrong with the food");
        assertTrue(app.waitFor(() -> app.texts().contains("The food was cold"), 2000));
        choose(list, "The food was cold");
        assertEquals(ComplaintActivity.class, app.next(2000).getClass());
        // Back from the complaint, another problem of the same level leads to one too.
        app.back();
        assertEquals(CustomerSupportActivityNew.class, app.next(2000).getClass());
        choose(list, "An item was missing");
        assertEquals(ComplaintActivity.class, app.next(2000).getClass());
    }
}
