/*
 * Checks a full wallet top-up. The test creates a fresh customer on the stub server, types an
 * amount on the wallet screen and goes through the payment screen. It marks the gateway
 * transaction as paid and plays the gateway pages. Then it returns to the wallet and waits for the
 * new balance. The config shadows the gateway's web view with GatewayPages.PostingWebView so the
 * gateway pages can be played inside the test.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.GatewayPages;
import com.tordavan.oye24order.activity.PaymentActivity;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PaymentCalls;
import server.StubServer;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GatewayPages.PostingWebView.class)
public class WalletActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void paidTopUpRaisesTheBalance() throws Exception {
        StubServer server = AppDriver.server();
        new EOS(1);
        // Fresh number per run: 8100000000 plus the clock modulo 100000000, always between
        // 8100000000 and 8199999999.
        String mobile = String.valueOf(8100000000L + System.currentTimeMillis() % 100000000L);
        // A deep copy of the first customer, so changing the code and balance limit leaves the
        // original record as it was.
        JsonObject customer = server.data.getAsJsonArray("customers").get(0).getAsJsonObject().deepCopy();
        customer.addProperty("CustomerCode", mobile);
        customer.addProperty("BalanceLimit", 50);
        server.data.getAsJsonArray("customers").add(customer);
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setCustomerName(context, "Meera Shah");
        // The wallet shows the balance from prefs ("Rs. 50"). After the top-up it shows the amount
        // in decimal form.
        LoginPrefs.setBalance(context, "50");

        // Kept so the test can switch back to the wallet after the payment screen finishes.
        Activity wallet = app.start(WalletActivity.class, new Intent()).current;
        assertTrue(app.texts().contains("Rs. 50"));
        app.type("wallet_amount", "100").tap("wallet_add");
        assertEquals(PaymentActivity.class, app.next(3000).getClass());
        // The transaction ID is read from prefs, where the payment screen left it, and must be
        // marked paid before the pages play.
        PaymentCalls.setPaid(LoginPrefs.getGatewayTransId(context));
        GatewayPages.play(app.current);
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        app.current = wallet;
        // 50 plus 100 is displayed as "Rs. 150.0".
        assertTrue(app.waitFor(() -> app.texts().contains("Rs. 150.0"), 8000));
    }
}
