/*
 * Robolectric tests drive the order-history screen against the server from AppDriver.server(),
 * signed in as a fixed customer code, and check its list rows and the item-detail screen opened
 * from one of them. The helpers row, column and text read views by adapter position, scrolling
 * each position into view first, because a RecyclerView binds holders only for positions it has
 * laid out; TrackOrderNewTest imports the same helpers. The second test points the API base at a
 * URL read from a system property, so that an entry added to the server's JSON tree answers the
 * call, and checks that the history stored by an earlier load survives a bad answer.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.ItemDetail;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // This runs before each test, because OrderHistory reads the static base URL and the
        // stored customer code when it starts and would otherwise query somewhere else or for
        // nobody.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        LoginPrefs.setCustomerCode(context, "9876543210");
    }

    /** The row of a list whose view `id` shows `text`, scrolled into view. */
    public static View row(AppDriver app, RecyclerView list, int id, String text) {
        // Every row is read before any match is made, so this costs one scroll and one wait per
        // adapter item; indexOf returns the first match, so a duplicate text always picks the
        // earliest row.
        int position = column(app, list, id).indexOf(text);
        if (position < 0) {
            throw new AssertionError("No row " + text);
        }
        list.scrollToPosition(position);
        // A condition that is always true turns the wait into a pause that lets the scroll lay
        // out, so findViewHolderForAdapterPosition returns a bound holder instead of null.
        app.waitFor(() -> true, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view `id` in each row of a list, scrolling through it. */
    public static List<String> column(AppDriver app, RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // The item count is read again on each pass, so rows the adapter adds while the loop
        // scrolls are included.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            app.waitFor(() -> true, 1000);
            // Each row must hold a TextView with this id; a row without it fails here with a
            // NullPointerException instead of an assertion message.
            texts.add(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static String text(AppDriver app, int id) {
        // The view is looked up in app.current, so after a screen change this must run only once
        // app.next has returned the new activity.
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    @Test
    public void seedCustomerSeesHistoryAndAnOrdersDetail() {
        app.start(OrderHistory.class, new Intent());
        RecyclerView list = app.current.findViewById(R.id.recycler_view);
        // Row lookups wait until at least six rows have arrived from the server, which is the
        // smallest order count the seed customer's checks rely on.
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6, 8000));
        View outForDelivery = row(app, list, R.id.orderid, "ORD5006");
        assertEquals("Out For Delivery", ((TextView) outForDelivery.findViewById(R.id.txtstts)).getText().toString());
        assertEquals("Rs.198.5", ((TextView) outForDelivery.findViewById(R.id.txtamnt)).getText().toString());
        assertEquals("Cancelled", ((TextView) row(app, list, R.id.orderid, "ORD5001").findViewById(R.id.txtstts)).getText().toString());

        // In the detail checks that follow, net = total + tax + charge (350.00 + 17.5 + 20.0 =
        // 387.50), and tax = CGST + SGST (8.75 + 8.75 = 17.5).
        row(app, list, R.id.orderid, "ORD5002").findViewById(R.id.btnDetails).performClick();
        assertEquals(ItemDetail.class, app.next(8000).getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("Paneer Butter Masala", "Spice Route", "Rs.315.00", "Gulab Jamun", "Rs.52.50",
                "Less spicy please", "01 Jun 2025 01:30 PM")));
        assertEquals("Rs.350.00", text(app, R.id.totalView));
        assertEquals("Rs.387.50", text(app, R.id.netView));
        assertEquals("Rs.17.5", text(app, R.id.taxView));
        assertEquals("(IGST=0 , CGST=8.75, SGST=8.75)", text(app, R.id.taxDetailView));
        assertEquals("Rs.20.0", text(app, R.id.chargeView));
        assertEquals("No", text(app, R.id.couponView));
    }

    @Test
    public void anAnswerWithoutANumericStatusKeepsTheStoredHistory() throws Exception {
        app.start(OrderHistory.class, new Intent());
        RecyclerView list = app.current.findViewById(R.id.recycler_view);
        // This first start loads the history from the test server and fills the local order
        // database before the answer is replaced.
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6, 8000));
        // The same call answered from the server's JSON tree, its StatusId empty.
        AppDriver.server().data.getAsJsonObject("tree").add("OrderHeaderGetByContactNo", JsonParser.parseString(
                "{\"9876543210\": {\"OrderHeaderGetByContactNoResult\": {\"Status\": \"Server busy\", \"StatusId\": \"\"}}}"));
        // With the base set to the FIREBASEURL property, the next start gets the tree entry added
        // above, which has a Status text and an empty StatusId.
        SplashNew_two.apiBaseUrl = System.getProperty("FIREBASEURL");
        app.start(OrderHistory.class, new Intent());
        assertTrue(app.waitFor(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // At least six stored rows remain, which shows that the failed answer did not clear the
        // history written by the first start.
        assertTrue(new OrderDatabaseHelper(context).getOrderHistory().getCount() >= 6);
    }
}
