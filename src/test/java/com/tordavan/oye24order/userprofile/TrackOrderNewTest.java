/*
 * Robolectric tests of TrackOrderNew, the list of a customer's trackable orders, and of
 * Trackorder_N, opened from a row, using the row, column and text helpers from OrderHistoryTest.
 * The seed customer's list must leave out the cancelled order, and the order's detail lines and
 * amounts must add up. A customer code with no orders must get the empty layout.
 */
package com.tordavan.oye24order.userprofile;

import static com.tordavan.oye24order.userprofile.OrderHistoryTest.column;
import static com.tordavan.oye24order.userprofile.OrderHistoryTest.row;
import static com.tordavan.oye24order.userprofile.OrderHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class TrackOrderNewTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Each test sets the static API base before starting a screen, because the screen reads it
        // when it starts.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
    }

    @Test
    public void seedCustomerTracksAnOrderWithItsStatusAndLines() {
        LoginPrefs.setCustomerCode(context, "9876543210");
        app.start(TrackOrderNew.class, new Intent());
        RecyclerView list = app.current.findViewById(R.id.orders_recycler);
        assertTrue(app.waitFor(() -> list.getAdapter() != null, 8000));
        // column scrolls through every row, so the check covers all order numbers and not only
        // those visible at first.
        List<String> orderNos = column(app, list, R.id.txt_order_no);
        assertTrue(orderNos.contains("ORD5006"));
        assertFalse("the cancelled order is left out", orderNos.contains("ORD5001"));

        row(app, list, R.id.txt_order_no, "ORD5002").findViewById(R.id.btn_track_order).performClick();
        assertEquals(Trackorder_N.class, app.next(8000).getClass());
        // The details arrive after the screen opens, so the checks wait until the total has text.
        assertTrue(app.waitFor(() -> text(app, R.id.txtTotal).length() > 0, 8000));
        assertEquals("Order No:-ORD5002", text(app, R.id.tv_orderno));
        assertEquals("ORDER CONFIRMED", text(app, R.id.orderstatus));
        assertTrue(app.texts().contains("Paneer Butter Masala"));
        assertEquals("Rs.350.00", text(app, R.id.txtSubtotal));
        assertEquals("Rs.17.5", text(app, R.id.txtTotalTax));
        assertEquals("(IGST=0 , CGST=8.75, SGST=8.75)", text(app, R.id.txtnICSGST1));
        assertEquals("Rs.20.0", text(app, R.id.txtDelivery));
        // This is the same order as in OrderHistoryTest: 350.00 + 17.5 + 20.0 = 387.50.
        assertEquals("Rs.387.50", text(app, R.id.txtTotal));
        assertEquals("No", text(app, R.id.txtCoupon));
        assertEquals("01 Jun 2025 01:30 PM", text(app, R.id.txtShippingTime));
    }

    @Test
    public void aCustomerWithoutOrdersSeesTheEmptyLayout() {
        LoginPrefs.setCustomerCode(context, "9000000701");
        app.start(TrackOrderNew.class, new Intent());
        // The no-orders text view exists only once the empty layout has been put in place, so the
        // wait is on its presence and not on its text.
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.text_no_orders) != null, 8000));
        assertEquals("No Order yet", text(app, R.id.text_no_orders));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.image_error).getVisibility());
    }
}
