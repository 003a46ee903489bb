/*
 * Opens the order timeline against the stub server and reads its rows with the column and text
 * helpers shared from OrderHistoryTest. open() starts the screen for one order header and waits
 * until the list has an adapter, which is set only once the status history has loaded; every test
 * reads the list after that. The status button opens the app's map screen for a delivery order and
 * the external maps app for a take-away order.
 */
package com.tordavan.oye24order.timeLine_Activity;

import static com.tordavan.oye24order.userprofile.OrderHistoryTest.column;
import static com.tordavan.oye24order.userprofile.OrderHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.MapsActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        // The timeline calls the static base URL, so it is pointed at the stub before any screen
        // starts.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
    }

    private RecyclerView open(String orderHeaderId, String latitude, String longitude) {
        app.start(TimelineActivity.class, new Intent().putExtra("OrderHeaderId", orderHeaderId).putExtra("OrderNo", "ORD" + orderHeaderId)
                .putExtra("Latitude", latitude).putExtra("Longitude", longitude));
        RecyclerView timeline = app.current.findViewById(R.id.recyclerView);
        // The adapter appears only after the history is fetched, so a null adapter means loading
        // has not finished.
        assertTrue(app.waitFor(() -> timeline.getAdapter() != null, 8000));
        return timeline;
    }

    @Test
    public void showsTheStatusHistoryNewestFirstAndOpensTheMap() {
        RecyclerView timeline = open("5006", "18.5074", "73.8077");
        assertEquals("ORD5006", text(app, R.id.order_no));
        // Rows run newest first, and a status may repeat, as FOOD PREPARING does here.
        assertEquals(Arrays.asList("OUT FOR DELIVERY", "READY TO DELIVERED", "FOOD PREPARING", "FOOD PREPARING", "ORDER CONFIRMED"),
                column(app, timeline, R.id.title));
        // Afternoon and evening times read as such.
        assertTrue(column(app, timeline, R.id.text_timeline_date).stream().allMatch(time -> time.endsWith("AM") || time.endsWith("PM")));
        app.tap("button_status");
        Intent map = shadowOf(app.current).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("5006", map.getStringExtra("OrderNo"));
    }

    /** ORD5001's newest status (31) is none of the five shown: its row, bound into a holder that showed another status, shows nothing of it. */
    @Test
    public void anUnknownStatusInARecycledRowShowsNoCaption() {
        RecyclerView timeline = open("5001", "18.5074", "73.8077");
        // The holder is made by hand with view type 0, outside the list's own recycling, so one
        // holder can be bound twice.
        RecyclerView.ViewHolder holder = timeline.getAdapter().createViewHolder(timeline, 0);
        // Row 1 holds a known status and leaves the caption visible; rebinding the same holder to
        // row 0 must hide it again instead of keeping that state.
        timeline.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.captionlayout).getVisibility());
        timeline.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.captionlayout).getVisibility());
    }

    @Test
    public void takeAwayOrderShowsTheCounterInTheMapsApp() {
        open("5005", "18.5236", "73.8412");
        // For a take-away order the button reads Show and opens the external maps app.
        assertEquals("Show", text(app, R.id.button_status));
        app.tap("button_status");
        Intent maps = shadowOf(app.current).getNextStartedActivity();
        // Coordinates get six decimals (18.5236 becomes 18.523600), and the label follows after a
        // space.
        assertEquals("http://maps.google.com/maps?daddr=18.523600,73.841200 (Where the hub is at)", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }
}
