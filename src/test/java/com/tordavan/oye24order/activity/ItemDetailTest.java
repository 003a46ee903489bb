/*
 * Opens an order's detail screen with the extras the order history passes and an item row stored
 * for it, after first storing two complaint criteria in the local database. The test checks that
 * the item, its price and both criteria are shown. It also checks that choosing the second
 * criterion opens the complaint screen.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.ComplaintActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Criteria the support screen stored (none known to the server), and an order's detail opened as the history does. */
    @Before
    public void openDetail() throws Exception {
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        OrderDatabaseHelper db = new OrderDatabaseHelper(context);
        // The Y/N and count columns differ between the two criteria. Criterion 902, with "N" and
        // "0", is the one clicked below.
        db.insertCRMCriteria(901, 1, "Problem with my order", 1, "Y", "10", "01/04/2025", "0");
        db.insertCRMCriteria(902, 1, "Something else", 1, "N", "0", "01/04/2025", "0");
        db.insertOrderHistoryItemDetail("120.0", "Veg Thali", "126.0", "1", "Annapurna Kitchen", "120.0");
        app.start(ItemDetail.class, new Intent().putExtra("TotalAmount", "120.0").putExtra("Coupon", "null").putExtra("NetAmount", "146.0")
                .putExtra("Deliveredin", "20 May 2025 01:55 PM").putExtra("Remark", "").putExtra("TaxAmount", "6.0")
                .putExtra("OrderNo", "ORD5001").putExtra("ZZChargeAmount", "20.0"));
    }

    @Test
    public void storedCriteriaAreListedAndOneWithoutDetailsOpensTheComplaint() {
        // The stored item amount "126.0" shows as Rs.126.00, with two decimals.
        assertTrue(app.texts().containsAll(Arrays.asList("Veg Thali", "Rs.126.00", "Problem with my order", "Something else")));
        ListView criteria = app.current.findViewById(R.id.criteriaList);
        criteria.performItemClick(null, 1, 1);
        // app.next waits up to 8 seconds for the next screen to start.
        assertEquals(ComplaintActivity.class, app.next(8000).getClass());
    }
}
