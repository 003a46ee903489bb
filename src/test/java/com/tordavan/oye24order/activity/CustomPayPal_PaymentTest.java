/*
 * Starts the custom PayPal screen with a page address and checks the tab it launches for a result:
 * request code 100, the same address as its data, and both the no-history and clear-top flags set.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordavan.oye24order.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomPayPal_PaymentTest {

    @Test
    public void opensThePayPalPageInACustomTab() {
        String url = "https://127.0.0.1:1/api/PayPal/cgi-bin/webscr?item_number=1";
        AppDriver app = new AppDriver().start(CustomPayPal_Payment.class, new Intent().putExtra("From", "1").putExtra("Paypalurl", url));
        ShadowActivity.IntentForResult tab = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(100, tab.requestCode);
        assertEquals(url, tab.intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking with the two flags lets other flags be present while still requiring both of
        // these.
        assertEquals(flags, tab.intent.getFlags() & flags);
    }
}
