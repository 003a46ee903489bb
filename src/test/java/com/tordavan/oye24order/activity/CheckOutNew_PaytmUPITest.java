/*
 * Drives the checkout screen against a cart that is written straight into the order database
 * before each test, then reads back both the rendered text and the stored rows. The helpers work
 * in a fixed order: waitForCharges blocks until the charges line has been painted, tapRow waits
 * for both cart rows before clicking a button inside one, and quantity reads the stored row to see
 * which row a tap changed. The payment tests capture the intent each button starts and check its
 * amounts and the gateway transaction id kept in the login preferences.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.paytm.intentupi.activities.UpiOptionsActivity;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.WebViewPaymentActivity;
import com.tordavan.oye24order.utils.EOS;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSessionState;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CheckOutNew_PaytmUPITest {
    /**
     * The driver keeps the started activity in current, and every helper reads views from it, so
     * app.start must run before any helper is called.
     */
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private OrderDatabaseHelper db;

    /** The cart as the menu dialog leaves it: 3 x Tomato Soup at 40 (42.00 with tax), 2 x Gulab Jamun at 65 (68.25). */
    @Before
    public void cart() throws Exception {
        AppDriver.server();
        new EOS(1);
        LoginPrefs.setCustomerName(context, "Asha Rao");
        LoginPrefs.setCustomerCode(context, "9876543210");
        AppSessionState.orderType = "Now";
        db = new OrderDatabaseHelper(context);
        db.deleteOrderItems();
        // The per-unit price with tax and the row tax fit together: 3 x (42.0 - 40) = 6.0 here and
        // 2 x (68.25 - 65) = 6.5 below, which gives the 12.50 tax the tests expect.
        db.insertOrder(100002, 11, 1, 7, "40", 3, "120.0", 10, 20, "Hill Kitchen", "40", "Tomato Soup", "42.0", "6.0", "5");
        db.insertOrder(100007, 21, 1, 8, "65", 2, "130.0", 10, 20, "Lake Kitchen", "65", "Gulab Jamun", "68.25", "6.5", "5");
    }

    private void waitForCharges(String charges) {
        // The other assertions wait on this exact charges text before they read the totals.
        assertTrue(app.waitFor(() -> app.texts().contains("Charges: Rs. " + charges), 5000));
    }

    private Intent tapPayment(String button) {
        app.tap(button);
        return shadowOf(app.current).getNextStartedActivity();
    }

    private RecyclerView rows() {
        return (RecyclerView) app.current.findViewById(R.id.checkout_cart);
    }

    private void tapRow(int row, int button) {
        assertTrue(app.waitFor(() -> rows().getChildCount() == 2, 3000));
        rows().getChildAt(row).findViewById(button).performClick();
        app.settle();
    }

    private int quantity(int itemId, int vendorId) {
        // The lookup needs the category id, so it is chosen from the item id: item 11 is in
        // category 100002 and any other item is in 100007. A missing row, as after removing the
        // last unit, reads as quantity 0.
        Cursor row = db.getOrderItem(itemId, vendorId, 1, itemId == 11 ? 100002 : 100007);
        return row.moveToFirst() ? row.getInt(row.getColumnIndex("Quantity")) : 0;
    }

    @Test
    public void checkoutShowsTheRowsChargesAndTotals() {
        app.start(CheckOutNew_PaytmUPI.class, new Intent());
        // Below 300 both the delivery charge (30) and the packing charge (10) are due.
        waitForCharges("40");
        // The totals trace as 3 x 40 + 2 x 65 = 250.00 item total, 6.0 + 6.5 = 12.50 tax, and 250
        // + 12.50 + 40 charges = 302.50 net.
        assertTrue(app.waitFor(() -> app.texts().containsAll(Arrays.asList("Tomato Soup", "Gulab Jamun", "Lake Kitchen", "Rs.130.0",
                "Item Total: Rs. 250.00", "Tax: Rs. 12.50", "Net Amount: Rs. 302.50", "UPI payments are accepted at every counter")), 5000));
    }

    @Test
    public void eachPaymentChoiceStartsItsScreenWithTheAmount() {
        app.start(CheckOutNew_PaytmUPI.class, new Intent());
        waitForCharges("40");

        // tapPayment only takes the next started intent, so each button is tapped and checked
        // before the next tap.
        Intent payu = tapPayment("checkout_payu");
        assertEquals(PaymentActivity.class.getName(), payu.getComponent().getClassName());
        assertEquals("302.50", payu.getStringExtra("PaymentAmount"));
        assertEquals(302.5, payu.getDoubleExtra("NetAmount", 0), 0.001);
        assertEquals("250.00", payu.getStringExtra("TotalAmount"));
        assertEquals("12.50", payu.getStringExtra("Tax"));
        assertEquals("Asha Rao", payu.getStringExtra("CustName"));
        assertEquals("9876543210", payu.getStringExtra("CusNumber"));
        // The first payment tap stores a gateway transaction id other than "0". The PayPal and UPI
        // checks below expect that same id inside their URL and UPI data.
        assertNotEquals("0", LoginPrefs.getGatewayTransId(context));

        Intent paypal = tapPayment("checkout_paypal");
        assertEquals(WebViewPaymentActivity.class.getName(), paypal.getComponent().getClassName());
        assertEquals("1", paypal.getStringExtra("From"));
        String page = paypal.getStringExtra("Paypalurl");
        // The PayPal base address comes from the paypal.url system property, so that property must
        // be set for this assertion to run.
        assertTrue(page, page.startsWith(System.getProperty("paypal.url")) && page.contains("item_number=" + LoginPrefs.getGatewayTransId(context))
                && page.contains("amount=302.50"));

        Intent tab = tapPayment("checkout_paypal_tab");
        assertEquals(CustomPayPal_Payment.class.getName(), tab.getComponent().getClassName());
        assertTrue(tab.getStringExtra("Paypalurl").contains("amount=302.50"));

        Intent upi = tapPayment("checkout_upi");
        assertEquals(UpiOptionsActivity.class.getName(), upi.getComponent().getClassName());
        assertEquals("302.50", upi.getStringExtra("amount"));
        assertTrue(upi.getStringExtra("data").contains("tr=" + LoginPrefs.getGatewayTransId(context)));
    }

    @Test
    public void closingTheUpiAppsAsksTheServerWhetherItWasPaid() {
        app.start(CheckOutNew_PaytmUPI.class, new Intent());
        waitForCharges("40");
        Intent upi = tapPayment("checkout_upi");
        // Creating and destroying the UPI options screen with the captured intent plays the user
        // closing the UPI apps. The checkout then shows the status the server reports,
        // TXN_FAILURE.
        Robolectric.buildActivity(UpiOptionsActivity.class, upi).setup().destroy();
        assertTrue(app.waitFor(() -> app.texts().contains("TXN_FAILURE"), 5000));
    }

    @Test
    public void plusAndMinusChangeExactlyTheirRowAndTheTotals() {
        app.start(CheckOutNew_PaytmUPI.class, new Intent());
        waitForCharges("40");
        tapRow(1, R.id.button_cart_add);
        // Row 1 is Gulab Jamun. Checking the Tomato Soup quantity as well proves that the plus
        // changed only its own row.
        assertEquals(3, quantity(21, 8));
        assertEquals(3, quantity(11, 7));
        // 315 is above 300: only the packing charge stays.
        waitForCharges("10");
        // After the plus, the item total is 120 + 3 x 65 = 315.00, the tax is 6.0 + 3 x 3.25 =
        // 15.75, and the net is 315 + 15.75 + 10 = 340.75.
        assertTrue(app.texts().containsAll(Arrays.asList("Item Total: Rs. 315.00", "Tax: Rs. 15.75", "Net Amount: Rs. 340.75")));

        // A free (rate 0) row is swept out by the next change, which still changes its own row.
        db.insertOrder(100010, 99, 1, 9, "0", 1, "0.0", 10, 20, "Hill Kitchen", "0", "Free Pickle", "0.0", "0.0", "0");
        // Removing one Tomato Soup gives an item total of 2 x 40 + 3 x 65 = 275.00.
        tapRow(0, R.id.button_cart_remove);
        assertEquals(2, quantity(11, 7));
        assertEquals(3, quantity(21, 8));
        assertEquals(0, db.getOrderItemsByRate(0).getCount());
        assertTrue(app.waitFor(() -> app.texts().contains("Item Total: Rs. 275.00"), 3000));
    }

    /** Gulab Jamun's tax (68.25 on 65) has paise, on a device whose locale writes decimals with a comma. */
    @Test
    public void aCommaDecimalLocaleStillCountsThePlus() {
        Locale locale = Locale.getDefault();
        // This locale writes 68.25 as "68,25", so the assertion passes only if the plus copes with
        // that form. The finally block restores the default so that later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            app.start(CheckOutNew_PaytmUPI.class, new Intent());
            tapRow(1, R.id.button_cart_add);
            assertEquals(3, quantity(21, 8));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
