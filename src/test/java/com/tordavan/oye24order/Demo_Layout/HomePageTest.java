/*
 * Checks under Robolectric that HomePage, started with no extras, builds a banner pager of eight
 * pages whose first child is an image, while each of the four row lists starts with no items.
 */
package com.tordavan.oye24order.Demo_Layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.tordavan.oye24order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void openedByIntentShowsTheBannerPagesAndTheFourRows() {
        HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();

        ViewPager banner = page.findViewById(R.id.bannerImage);
        assertEquals(8, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0) instanceof ImageView);
        // Every list needs an adapter already attached; otherwise getAdapter() returns null and
        // the test fails before any count is compared.
        for (int list : new int[] {R.id.list_price, R.id.list_expedia, R.id.list_booking, R.id.list_uber}) {
            assertEquals(0, ((RecyclerView) page.findViewById(list)).getAdapter().getItemCount());
        }
    }
}
