/*
 * Drives the payment screen end to end against a stub server. Each test signs in a fresh customer,
 * puts one item in the local cart, opens the payment screen with the checkout's extras and plays
 * the gateway pages. The outcome is read back from the stub server's JSON data (orders and gateway
 * transactions) and from the screens that follow. order() and gatewayStatus() search that data by
 * the mobile number and transaction id that signIn() generated, so they rely on signIn() running
 * first. A paid run is arranged by marking the transaction paid with PaymentCalls before the page
 * opens.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.GatewayPages;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.PaymentCalls;
import server.StubServer;
import unnamed.AppSessionState;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GatewayPages.PostingWebView.class)
public class PaymentActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test in the class and advanced once per sign-in, so each test gets numbers
     * no earlier test used, and the clock seed varies them between runs. Taking it modulo
     * 100000000 keeps the mobile number at ten digits: 12345678 gives 8012345678.
     */
    private static long numbers = System.currentTimeMillis() % 100000000L;
    private StubServer server;
    /**
     * Feeds the CustName extra in openPayU, so a test that changes it must do so before opening
     * the page.
     */
    private String mobile, transId, name = "Meera Shah";

    /** A customer of the server's own, signed in, with the gateway transaction the checkout stores. */
    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        new EOS(1);
        // The post-increment uses the old value here and leaves the next value for the ids below.
        // With numbers at 12345678 the mobile is 8012345678, the CustomerId 2000000 + 345679 =
        // 2345679 and the transaction id 1212345679.
        mobile = String.valueOf(8000000000L + numbers++);
        // Copies the stub's first customer so the new record has every field the server expects,
        // then gives it its own id and code; deepCopy leaves the original record untouched.
        JsonObject customer = server.data.getAsJsonArray("customers").get(0).getAsJsonObject().deepCopy();
        customer.addProperty("CustomerId", 2000000 + (int) (numbers % 1000000));
        customer.addProperty("CustomerCode", mobile);
        server.data.getAsJsonArray("customers").add(customer);
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setCustomerName(context, "Meera Shah");
        LoginPrefs.setEMail(context, "meera@example.com");
        LoginPrefs.setHubId(context, 5);
        transId = String.valueOf(1200000000L + numbers);
        LoginPrefs.setGatewayTransId(context, transId);
        // Static session state, cleared so one test's value cannot reach the next.
        AppSessionState.paymentFor = "";
    }

    /** The PayU page as the checkout opens it, with the item in the cart. */
    private void openPayU(int itemId) {
        // The cart row carries the item id the order is placed with: 501 is accepted, while 999 is
        // refused by the server, as orderTheServerRefusesStaysOnThePage shows.
        new OrderDatabaseHelper(context).insertOrder(100001, itemId, 1, 31, "40", 2, "80", 30, 20,
                "Annapurna Kitchen", "32", "Poha", "5", "4.0", "5");
        Intent intent = new Intent().putExtra("PaymentAmount", "84.00").putExtra("CustName", name)
                .putExtra("CusNumber", mobile).putExtra("Email", "meera@example.com").putExtra("TotalAmount", "80.00")
                .putExtra("Orderno", "").putExtra("Orderdate", "").putExtra("TrackingID", "").putExtra("PaymentMode", "PayUMoney")
                .putExtra("Deliveredin", "").putExtra("Remark", "").putExtra("Discount", "0.0").putExtra("OfferCode", "")
                .putExtra("intCampTypeId", 0).putExtra("CashBack", "0.0").putExtra("NetAmount", 84.0)
                .putExtra("Address", "").putExtra("AddressType", "").putExtra("Tax", "4.00").putExtra("statusIDReferCode", 0);
        app.start(PaymentActivity.class, intent);
    }

    /**
     * Keeps the last match rather than the first and skips orders without ContactNo; returns null
     * when no order for this mobile exists, which the unpaid and refused tests assert.
     */
    private JsonObject order() {
        JsonObject found = null;
        for (JsonElement order : server.data.getAsJsonArray("orders")) {
            found = order.getAsJsonObject().has("ContactNo") && order.getAsJsonObject().get("ContactNo").getAsString().equals(mobile) ? order.getAsJsonObject() : found;
        }
        return found;
    }

    /**
     * Returns the StatusId of the first transaction carrying this test's id, or -1 when the stub
     * never recorded it.
     */
    private int gatewayStatus() {
        for (JsonElement trans : server.data.getAsJsonArray("gatewayTransactions")) {
            if (trans.getAsJsonObject().get("GatewayTransId").getAsString().equals(transId)) {
                return trans.getAsJsonObject().get("StatusId").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void unpaidPageReturnsToCheckout() throws Exception {
        openPayU(501);
        // Without setPaid the transaction stays unpaid, so the page finishes back to checkout, the
        // transaction is left at status 2 and no order is stored.
        GatewayPages.play(app.current);
        assertTrue(app.current.isFinishing());
        assertEquals(2, gatewayStatus());
        assertNull(order());
    }

    @Test
    public void paidOrderIsStoredAndConfirmedWithItsDetail() throws Exception {
        PaymentCalls.setPaid(transId);
        openPayU(501);
        GatewayPages.play(app.current);
        // next waits up to ten seconds for the following activity, because placing the order goes
        // through the stub server.
        assertEquals(ThankyouActivity.class, app.next(10000).getClass());
        JsonObject order = order();
        String orderNo = order.get("OrderNo").getAsString();
        assertEquals("Poha", order.getAsJsonArray("Lines").get(0).getAsJsonObject().get("ItemName").getAsString());
        assertEquals(orderNo, ((TextView) app.find("orderNo")).getText().toString());
        // A stored order also empties the local cart.
        assertEquals(0, new OrderDatabaseHelper(context).getCartItems().getCount());
        // The text comes from the server's data and appears only after the screen has opened,
        // hence the wait.
        assertTrue(app.waitFor(() -> app.texts().contains("27AABCO2401F1Z5"), 5000));

        app.tap("btn_viewDetail");
        assertEquals(ViewDetail.class, app.next(8000).getClass());
        assertTrue(app.texts().contains("Order Summary For " + orderNo));
        assertTrue(app.texts().contains("Poha"));
        // The up button on the detail screen must return to the confirmation, still showing the
        // same order number.
        shadowOf(app.current).clickMenuItem(android.R.id.home);
        assertEquals(ThankyouActivity.class, app.next(3000).getClass());
        assertEquals(orderNo, ((TextView) app.find("orderNo")).getText().toString());
    }

    @Test
    public void oneWordNameWithHyphenPaysWithTheSessionsFallbacks() throws Exception {
        name = "Jean-Luc";
        LoginPrefs.setCustomerName(context, name);
        // With the saved email cleared, the stored order must still carry the address set in
        // signIn, which openPayU also passes as the Email extra.
        LoginPrefs.setEMail(context, "");
        PaymentCalls.setPaid(transId);
        openPayU(501);
        GatewayPages.play(app.current);
        assertEquals(ThankyouActivity.class, app.next(10000).getClass());
        assertEquals("meera@example.com", order().get("Email").getAsString());
    }

    @Test
    public void emailWithPlusAndNameWithAmpersandPay() throws Exception {
        // An ampersand in the name and a plus in the email must reach the server unchanged; the
        // Email assertion fails if form encoding turns the plus into a space.
        LoginPrefs.setCustomerName(context, "Meera & Raj Shah");
        LoginPrefs.setEMail(context, "meera+food@example.com");
        PaymentCalls.setPaid(transId);
        openPayU(501);
        GatewayPages.play(app.current);
        assertEquals(ThankyouActivity.class, app.next(10000).getClass());
        assertEquals("meera+food@example.com", order().get("Email").getAsString());
    }

    @Test
    public void orderTheServerRefusesStaysOnThePage() throws Exception {
        PaymentCalls.setPaid(transId);
        openPayU(999);
        GatewayPages.play(app.current);
        // The refusal reaches the user only as a toast carrying the server's message, while the
        // page stays open and nothing is stored.
        assertTrue(app.waitFor(() -> "Item 999 is not on the menu".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(app.current.isFinishing());
        assertNull(order());
    }

    @Test
    public void cancelAsksFirst() {
        openPayU(501);
        // Back does not leave at once but opens a confirmation dialog; No keeps the page and Yes
        // finishes it.
        app.current.onBackPressed();
        assertTrue(app.texts().contains("Are you sure you want to cancel your transaction?"));
        app.tap("No");
        assertFalse(app.current.isFinishing());
        app.current.onBackPressed();
        app.tap("Yes");
        assertTrue(app.current.isFinishing());
    }
}
