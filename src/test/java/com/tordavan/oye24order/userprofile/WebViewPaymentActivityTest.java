/*
 * Plays the PayPal checkout page inside the app's payment web view and checks what happens after
 * it. An unpaid return goes back to checkout, and a paid return places the order and opens the
 * thank-you screen. The setup gives each test its own customer number, its own transaction ID and
 * a one-line cart in the local order database. order() then finds the order the stub server stored
 * for that customer.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.GatewayPages;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.activity.ThankyouActivity;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PaymentCalls;
import server.StubServer;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class WebViewPaymentActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Static and bumped once per setup, so each test in a run gets a distinct mobile and
     * transaction ID.
     */
    private static long numbers = System.currentTimeMillis() % 100000000L;
    private StubServer server;
    private String mobile, transId;

    @Before
    public void signInWithACart() throws Exception {
        server = AppDriver.server();
        new EOS(1);
        mobile = String.valueOf(8300000000L + numbers++);
        JsonObject customer = server.data.getAsJsonArray("customers").get(0).getAsJsonObject().deepCopy();
        customer.addProperty("CustomerCode", mobile);
        server.data.getAsJsonArray("customers").add(customer);
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setCustomerName(context, "Meera Shah");
        // Derived from the already incremented counter, so it pairs with this test's mobile
        // number.
        transId = String.valueOf(1400000000L + numbers);
        // Puts one cart line (item 501, Poha) in the local database; the checkout places an order
        // from this cart.
        new OrderDatabaseHelper(context).insertOrder(100001, 501, 1, 31, "40", 1, "40", 30, 20,
                "Annapurna Kitchen", "32", "Poha", "2", "2.0", "5");
    }

    /** The PayPal page as the checkout opens it. */
    private void openPayPal() {
        // The base comes from the paypal.url system property. The return target is the app's
        // payment callback URL, encoded so it stays a single query parameter.
        String url = System.getProperty("paypal.url") + "cgi-bin/webscr?cmd=_xclick&item_number=" + transId
                + "&amount=42.00&currency_code=INR&return=" + Uri.encode(SplashNew_two.paymentCallbackUrl);
        app.start(WebViewPaymentActivity.class, new Intent().putExtra("From", "1").putExtra("Paypalurl", url));
    }

    /** The stand-in's last order of this test's customer. */
    private JsonObject order() {
        // Keeps the last matching order while scanning the whole list. Returns null when the
        // customer has none, and skips orders that have no ContactNo.
        JsonObject found = null;
        for (JsonElement order : server.data.getAsJsonArray("orders")) {
            found = order.getAsJsonObject().has("ContactNo") && order.getAsJsonObject().get("ContactNo").getAsString().equals(mobile) ? order.getAsJsonObject() : found;
        }
        return found;
    }

    @Test
    public void unpaidPayPalReturnsToCheckout() throws Exception {
        openPayPal();
        GatewayPages.play(app.current);
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        // Without setPaid, the return goes back to checkout with its message.
        assertTrue(app.texts().contains("Payment not completed"));
    }

    @Test
    public void paidPayPalPlacesTheOrder() throws Exception {
        // Marked paid before the page opens, so the callback finds the payment already done.
        PaymentCalls.setPaid(transId);
        openPayPal();
        GatewayPages.play(app.current);
        assertEquals(ThankyouActivity.class, app.next(10000).getClass());
        // The number shown on the thank-you screen must match the order the server stored.
        assertEquals(order().get("OrderNo").getAsString(), ((TextView) app.find("orderNo")).getText().toString());
    }

    @Test
    public void oneWordNameWithoutEmailOrAddressIsOrderedWithThem() throws Exception {
        // A single-word name that contains an apostrophe, and a customer who has no email or
        // address saved.
        LoginPrefs.setCustomerName(context, "D'Souza");
        PaymentCalls.setPaid(transId);
        openPayPal();
        GatewayPages.play(app.current);
        assertEquals(ThankyouActivity.class, app.next(10000).getClass());
        JsonObject order = order();
        // Trimmed, because only the name's content is checked here, not padding around it.
        assertEquals("D'Souza", order.get("CustomerName").getAsString().trim());
        assertEquals("", order.get("Email").getAsString());
        assertEquals("", order.get("CustomerAddress").getAsString());
    }
}
