/*
 * A Robolectric test adds one pending gateway transaction for a new mobile number to the server
 * data, signs that number in, and opens the pending-UPI screen. It taps the check-status button
 * twice: first while the transaction is unpaid, and again after PaymentCalls.setPaid has marked it
 * paid. It then runs the swipe-refresh callback, read by reflection, and expects the empty layout.
 * Both the screen and the server state are checked.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.EOS;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.PaymentCalls;
import server.StubServer;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class PendingUPI_TransactionActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pendingTransactionIsCheckedAndLeavesTheListOncePaid() throws Exception {
        StubServer server = AppDriver.server();
        new EOS(1);
        // Both values come from the clock modulo 10^8, so repeated runs against the same server
        // data do not reuse them; a clock ending in 12345678 ms gives the number 8212345678.
        String mobile = String.valueOf(8200000000L + System.currentTimeMillis() % 100000000L);
        String transId = String.valueOf(1300000000L + System.currentTimeMillis() % 100000000L);
        JsonObject trans = new JsonObject();
        trans.addProperty("GatewayTransId", transId);
        trans.addProperty("OrderHeaderId", 0);
        trans.addProperty("OrderNo", "");
        trans.addProperty("TransDate", "/Date(1748850000000+0530)/");
        trans.addProperty("CustomerMobileNo", mobile);
        trans.addProperty("Amount", "95.50");
        trans.addProperty("RefGateway", "");
        trans.addProperty("StatusId", 0);
        trans.addProperty("StatusDescription", "Pending");
        trans.addProperty("PaymentType", "ICICIUPI");
        // The server holds this same JsonObject, so the later wait on trans.get("StatusId") sees
        // any change the server writes into it.
        server.data.getAsJsonArray("gatewayTransactions").add(trans);
        LoginPrefs.setCustomerCode(context, mobile);

        app.start(PendingUPI_TransactionActivity.class, new Intent());
        RecyclerView list = (RecyclerView) app.current.findViewById(R.id.UPIrecycler_view);
        assertTrue(app.waitFor(() -> list.getAdapter() != null && app.texts().contains(transId), 8000));
        // The stored amount of 95.50 is expected to appear rounded as a whole rupee value.
        assertTrue(app.texts().contains("Rs. 96"));
        app.tap("btn_check_status");
        assertTrue(app.waitFor(() -> "Transaction is still pending".equals(ShadowToast.getTextOfLatestToast()), 8000));

        PaymentCalls.setPaid(transId);
        app.tap("btn_check_status");
        assertTrue(app.waitFor(() -> trans.get("StatusId").getAsInt() == 1, 8000));
        // mListener is a private field of the support library's SwipeRefreshLayout; reflection
        // calls the refresh callback directly because there is no gesture to swipe, and a renamed
        // field would throw NoSuchFieldException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.find("upi_swiperefresh"))).onRefresh();
        assertTrue(app.waitFor(() -> app.texts().contains("No pending transaction"), 8000));
        assertEquals("No Transactions yet", ((TextView) app.current.findViewById(R.id.noresult)).getText().toString());
        // The whole test may show only one toast, the "still pending" one, so both the paid check
        // and the refresh must finish without a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
