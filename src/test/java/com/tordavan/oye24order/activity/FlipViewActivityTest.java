/*
 * Exercises the paged menu screen over a menu written into the local database before each test:
 * two category pages, one item sold by two vendors, and session statics that set the order type
 * and page count. Tests open a cell's vendors dialog, tap its add and remove buttons, and then
 * read the cart bar and the stored order rows, which must agree. Some tests move the default
 * locale, time zone or session server time, and the locale and zone are restored in finally
 * blocks.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.WalletActivity;
import com.tordavan.oye24order.utils.EOS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSessionState;
import unnamed.HomeActivity2;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class FlipViewActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private OrderDatabaseHelper db;

    /** Two pages: "Sweets" (one item, two vendors) comes first, then "Soups" (two items). */
    @Before
    public void menu() throws Exception {
        AppDriver.server();
        new EOS(1);
        db = new OrderDatabaseHelper(context);
        db.deleteMenuItems();
        db.deleteOrderItems();
        // Soups are inserted first, yet the tests expect Sweets on page one, so page order does
        // not follow insertion order.
        item("Soups", 100002, 11, "Tomato Soup", 1, 7, "Hill Kitchen", "40", "42.0");
        item("Soups", 100002, 12, "Corn Soup", 2, 7, "Hill Kitchen", "50", "52.5");
        // The same item id 21 under two vendor ids gives the dialog two vendor rows. The second
        // row, Lake Kitchen at 65, is the one check2 picks.
        item("Sweets", 100007, 21, "Gulab Jamun", 1, 7, "Hill Kitchen", "60", "63.0");
        item("Sweets", 100007, 21, "Gulab Jamun", 1, 8, "Lake Kitchen", "65", "68.25");
        // This equals the number of distinct categories inserted; earlyMorningOpensOnTheCombo
        // raises it to 3 when it adds a third.
        AppSessionState.categoryCount = 2;
        AppSessionState.isReady = false;
        AppSessionState.orderType = "Now";
    }

    /** One vendor's menu row, orderable now (Sequence 1), as the menu load stores it. */
    private void item(String category, int categoryId, int itemId, String name, int order, int vendorId, String vendor, String rate, String taxAmount) {
        // Only category, ids, name, order, vendor and tax vary between rows, and rate fills both
        // of its positions. All other columns are the same fixed values for every row.
        db.insertMenuItem("A", category, categoryId, order, "Pune", 1, "V" + vendorId, 3, "Hub", itemId, itemId, name, "Fresh", "1",
                "Road 1", 5, "Counter", 1, 3, 9, "today", itemId, "", "MH", 2, "10", "Veg", 1, vendorId, vendor, "Kitchen", 1,
                rate, 10, 20, rate, "01/01/2020 10:00 AM", "01/01/2020 11:00 PM", 1, taxAmount, "5");
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private String dialogText(int id) {
        return ((TextView) AppDriver.dialog().findViewById(id)).getText().toString();
    }

    private GridView grid() {
        return (GridView) app.current.findViewById(R.id.menu_grid);
    }

    /** Taps a menu cell's picture: the vendors dialog opens. */
    private void open(int cell) {
        // Cells are laid out after the adapter loads, so the wait makes sure the requested index
        // exists before getChildAt is called.
        assertTrue(app.waitFor(() -> grid().getChildCount() > cell, 3000));
        grid().getChildAt(cell).findViewById(R.id.image).performClick();
    }

    private String minutesAgo(int minutes) {
        // The pattern is the one the session server time uses, and Locale.US keeps the AM/PM
        // marker in English. The long multiplier keeps the millisecond product in long arithmetic.
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private void cartRow(int categoryId, int itemId, String name, String rate) {
        // Writes one untaxed unit from vendor 7. Appending ".0" turns rate "40" into "40.0".
        db.insertOrder(categoryId, itemId, 1, 7, rate, 1, rate + ".0", 10, 20, "Hill Kitchen", rate, name, rate + ".0", "0.0", "5");
    }

    @Test
    public void aCardShowsItsItemsPictureFromTheServer() {
        app.start(FlipViewActivity.class, new Intent());
        // The drawable becomes a Glide bitmap only after the picture has been fetched and decoded,
        // which is why the wait is long.
        assertTrue(app.waitFor(() -> grid().getChildCount() > 0
                && ((ImageView) grid().getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof GlideBitmapDrawable, 8000));
    }

    @Test
    public void aClosedMenuNoLongerListensForTheCart() {
        android.app.Activity menu = app.start(FlipViewActivity.class, new Intent()).current;
        menu.finish();
        app.start(FlipViewActivity.class, new Intent());
        assertTrue(menu.isDestroyed());
        // Exactly one ORDER_SYNC receiver after two starts means the finished screen unregistered
        // its own, and only the live screen listens.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getIntentFilter().hasAction("ORDER_SYNC")).count());
    }

    @Test
    public void aFingerSwipedAcrossTheScreenTurnsThePageAndBack() {
        // Swiping left moves from page 1 to page 2. The page number text carries a leading space.
        app.start(FlipViewActivity.class, new Intent()).swipe("left");
        assertEquals(" 2/2", text(R.id.text_layout_pagenumber));
        app.swipe("right");
        assertEquals("Sweets", text(R.id.section_name));
        assertEquals(" 1/2", text(R.id.text_layout_pagenumber));
    }

    @Test
    public void itemsFromTwoPagesFillTheCartBar() {
        app.start(FlipViewActivity.class, new Intent());
        assertEquals("Sweets", text(R.id.section_name));
        assertEquals(View.GONE, app.current.findViewById(R.id.lbtncontainer).getVisibility());
        open(0);
        assertEquals("Lake Kitchen", dialogText(R.id.vendorName2));
        // check2 selects the Lake Kitchen row, and two adds give 2 x 65 = 130.00 in the cart bar
        // once the dialog closes.
        app.tap("check2").tap("addBtn1").tap("addBtn1");
        assertTrue(app.texts().contains("x 2"));
        AppDriver.dialog().dismiss();
        assertEquals("YOUR CART-Rs.130.00", text(R.id.btncart));

        app.swipe("left");
        assertEquals("Soups", text(R.id.section_name));
        assertEquals(" 2/2", text(R.id.text_layout_pagenumber));
        open(0);
        // Three adds and one remove of Tomato Soup leave 2 x 40 = 80, so the bar reads 130 + 80 =
        // 210.00 across two stored rows.
        app.tap("addBtn1").tap("addBtn1").tap("addBtn1").tap("removeBtn");
        AppDriver.dialog().dismiss();
        assertEquals("YOUR CART-Rs.210.00", text(R.id.btncart));
        assertEquals(2, db.getAllOrders().getCount());
    }

    @Test
    public void removingTheLastUnitTakesOutTheTappedItemOnly() {
        app.start(FlipViewActivity.class, new Intent());
        app.swipe("left");
        open(0);
        assertEquals("Tomato Soup", dialogText(R.id.vendorItemName));
        // One add and one remove leave no stored row, and the cart bar hides as soon as the cart
        // is empty.
        app.tap("addBtn1").tap("removeBtn");
        assertEquals(0, db.getAllOrders().getCount());
        assertEquals(View.GONE, app.current.findViewById(R.id.lbtncontainer).getVisibility());
        AppDriver.dialog().dismiss();
        // Tapping the card instead of the picture opens the same dialog, and the same add and
        // remove again leave the cart empty.
        grid().getChildAt(0).findViewById(R.id.cardView12).performClick();
        app.tap("addBtn1").tap("removeBtn");
        assertEquals(0, db.getAllOrders().getCount());
    }

    /** A vendor's rate with paise (65, 68.25 with tax) on a device whose locale writes decimals with a comma. */
    @Test
    public void aCommaDecimalLocaleStillAddsTheItem() {
        Locale locale = Locale.getDefault();
        // This locale writes 65 with tax as "68,25". A single stored row shows that the add still
        // worked with that format.
        Locale.setDefault(Locale.GERMANY);
        try {
            app.start(FlipViewActivity.class, new Intent());
            open(0);
            app.tap("check2").tap("addBtn1");
            assertEquals(1, db.getAllOrders().getCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The device's clock reads 3 AM: the first page is the combo's. */
    @Test
    public void earlyMorningOpensOnTheCombo() {
        item("Combo Meals", 100008, 31, "Thali Combo", 1, 7, "Hill Kitchen", "99", "103.95");
        AppSessionState.categoryCount = 3;
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // This is the number of hours to add to UTC so that local time reads 3 AM. With UTC at 10
        // the offset is (3 - 10 + 24) % 24 = 17, which becomes -7, so the zone id is "GMT-07:00".
        int offset = (3 - utcHour + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            app.start(FlipViewActivity.class, new Intent());
            // The page title is "Combo", although the category is stored as "Combo Meals".
            assertEquals("Combo", text(R.id.section_name));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void searchShowsTheMatchingItemsOnOnePage() {
        app.start(FlipViewActivity.class, new Intent());
        // A matching query puts both soups into one grid and hides the section name.
        app.type("edtSearch", "soup");
        assertTrue(app.waitFor(() -> grid().getChildCount() == 2, 3000));
        assertEquals(View.GONE, app.current.findViewById(R.id.section_name).getVisibility());
        // After "sou" is typed, the first page's section name, Sweets, shows again.
        app.type("edtSearch", "sou");
        assertEquals("Sweets", text(R.id.section_name));
        ((SearchView) app.current.findViewById(R.id.searchView)).setQuery("ja", false);
        assertTrue(app.waitFor(() -> grid().getChildCount() == 1, 3000));
        open(0);
        assertEquals("Gulab Jamun", dialogText(R.id.vendorItemName));
    }

    @Test
    public void drawerOpensTheWalletAndResetsTheCart() {
        LoginPrefs.setCustomerId(context, 101);
        cartRow(100002, 11, "Tomato Soup", "40");
        app.start(FlipViewActivity.class, new Intent());
        assertEquals("YOUR CART-Rs.40.00", text(R.id.btncart));
        app.tap("drawer_button");
        ListView menu = (ListView) app.current.findViewById(R.id.sideList);
        assertTrue(menu.isShown());
        // A signed-in customer gets 11 drawer entries. Entry 1 opens the wallet and closes the
        // drawer, and entry 8 resets the cart.
        assertEquals(11, menu.getAdapter().getCount());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(WalletActivity.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShown());
        app.tap("drawer_button");
        menu.performItemClick(menu.getChildAt(8), 8, 8);
        // Resetting empties the stored orders and hides the cart bar.
        assertEquals(0, db.getAllOrders().getCount());
        assertEquals(View.GONE, app.current.findViewById(R.id.lbtncontainer).getVisibility());
    }

    @Test
    public void titleLetsTheUserChangeTheLocation() {
        LoginPrefs.setLocation(context, "Kothrud");
        HomeActivity2.locationView = new TextView(context);
        app.start(FlipViewActivity.class, new Intent());
        assertEquals("Kothrud", text(R.id.toolbarTitle));
        app.tap("toolbarTitle");
        // Tapping the title asks for confirmation. Confirming clears the stored location and
        // finishes the menu.
        assertTrue(app.texts().contains("Are you sure you want to change this Location?"));
        app.tap("alertOkButton");
        assertEquals("", LoginPrefs.getLocation(context));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void addOnsAloneAreRefusedForDeliveryOnly() {
        // Category 100010 holds a single add-on here, so checkout is refused with a message and
        // nothing is started.
        cartRow(100010, 551, "Extra Roti", "10");
        app.start(FlipViewActivity.class, new Intent());
        app.tap("btncart");
        assertTrue(app.texts().contains("Only Addons are not allowed"));
        assertNull(shadowOf(app.current).getNextStartedActivity());
        AppDriver.dialog().dismiss();

        // With the ready flag set and the order type "Pre", the same cart goes on to checkout.
        AppSessionState.isReady = true;
        AppSessionState.orderType = "Pre";
        app.start(FlipViewActivity.class, new Intent()).tap("btncart");
        assertEquals(CheckOutNew_PaytmUPI.class, app.next(3000).getClass());
    }

    @Test
    public void aMenuOlderThanTwentyMinutesMustBeReloaded() {
        cartRow(100002, 11, "Tomato Soup", "40");
        // A server time 21 minutes old is past the limit, so the menu closes and asks the user to
        // retry. A server time 19 minutes old lets checkout open.
        AppSessionState.serverDateTime = minutesAgo(21);
        app.start(FlipViewActivity.class, new Intent()).tap("btncart");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 5000));
        assertTrue(app.texts().contains("Menu got refresh. Please try again"));
        AppDriver.dialog().dismiss();

        AppSessionState.serverDateTime = minutesAgo(19);
        app.start(FlipViewActivity.class, new Intent()).tap("btncart");
        assertEquals(CheckOutNew_PaytmUPI.class, app.next(5000).getClass());
    }
}
