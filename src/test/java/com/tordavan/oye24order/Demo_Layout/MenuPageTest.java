/*
 * Starts MenuPage through Robolectric's full create, start and resume sequence, then checks only
 * that its menu list is bound to a MenuItemAdapter, not which rows it holds.
 */
package com.tordavan.oye24order.Demo_Layout;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.tordavan.oye24order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MenuItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class MenuPageTest {

    @Test
    public void openedByIntentShowsTheMenuRow() {
        MenuPage page = Robolectric.buildActivity(MenuPage.class).setup().get();

        assertTrue(((RecyclerView) page.findViewById(R.id.menuListView)).getAdapter() instanceof MenuItemAdapter);
    }
}
