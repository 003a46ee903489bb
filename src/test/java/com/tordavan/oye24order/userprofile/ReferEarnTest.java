/*
 * Robolectric tests of ReferEarnActivity for a customer whose new mobile number is also the
 * referral code shown on screen. The first test checks the headline texts, shares through one tile
 * of the share list, and opens the info and terms dialogs. It compares those dialogs by identity
 * with the static fields ReferEarnActivity.infoDialog and tncDialog. The second test makes intent
 * resolution strict, so sharing to an app the device lacks can only show a toast.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class ReferEarnTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The server is started for its side effects, and the returned object is not used.
        AppDriver.server();
        new EOS(1);
    }

    @Test
    public void showsTextTermsAndShares() {
        String mobile = ProfileTest.newMobile();
        LoginPrefs.setCustomerCode(context, mobile);
        app.start(ReferEarnActivity.class, new Intent());
        RecyclerView apps = (RecyclerView) app.find("shareRecycler");
        // The test waits until all four share tiles are laid out, because a tap before that finds
        // no tile view.
        assertTrue(app.waitFor(() -> apps.getChildCount() == 4, 8000));
        assertEquals("Invite friends, earn Rs. 50", ((TextView) app.find("headlineText")).getText().toString());
        assertTrue(((TextView) app.find("subtitleText")).getText().toString().startsWith("Your friend gets Rs. 50 off"));
        assertEquals(mobile, ((TextView) app.find("codeText")).getText().toString());

        ((View) app.find("Message").getParent()).performClick();
        Intent share = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is expected to include the customer's mobile number as the referral
        // code.
        assertEquals("Use my referral code " + mobile + " to get Rs. 50 off your first order.", share.getStringExtra(Intent.EXTRA_TEXT));

        app.tap("infoButton");
        assertEquals(ReferEarnActivity.infoDialog, AppDriver.dialog());
        // The info dialog is closed before the terms button is tapped, so AppDriver.dialog() can
        // then return the terms dialog.
        app.tap("closeButton");
        app.tap("tncButton");
        assertTrue(app.waitFor(() -> AppDriver.dialog() == ReferEarnActivity.tncDialog
                && app.texts().contains("A friend can use only one referral code."), 8000));
    }

    /** A device with neither WhatsApp nor an app store: the share only says so. */
    @Test
    public void whatsAppMissingWithNoStoreToOpen() {
        LoginPrefs.setCustomerCode(context, ProfileTest.newMobile());
        app.start(ReferEarnActivity.class, new Intent());
        RecyclerView apps = (RecyclerView) app.find("shareRecycler");
        assertTrue(app.waitFor(() -> apps.getChildCount() == 4, 8000));
        // checkActivities(true) makes an activity start fail when nothing resolves the intent; it
        // is turned on only after the screen is up, so the screen's own start is not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((View) app.find("WhatsApp").getParent()).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WhatsApp not Installed"));
    }
}
