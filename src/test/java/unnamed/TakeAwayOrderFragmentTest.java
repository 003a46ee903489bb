/*
 * Drives the Take Away tab of HomeActivity under Robolectric against a StubServer. Before each
 * test, the app's API URL is set to the stub, external storage is reported mounted, a server clock
 * is set and a customer is signed in. Helpers open the tab and wait for the cities, read and pick
 * spinner entries (from a dialog when one is showing), and read MenuTable back through
 * OrderDatabaseHelper. The tests cover listing cities and counters, ordering now and pre-ordering
 * into FlipViewActivity, missing choices, a blocked number, a suspended hub, a forced update, and
 * which hours are offered at a given time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.FlipViewActivity;
import com.tordavan.oye24order.activity.HomeActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TakeAwayOrderFragmentTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    /** A signed-in customer after the splash, whose server clock reads today at 1 PM. */
    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        // A static field, so every screen started afterwards calls this run's stub.
        SplashNew_two.apiBaseUrl = server.apiUrl();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        serverClock("01:00:00 PM");
        LoginPrefs.setCustomerId(context, 101);
        LoginPrefs.setCustomerName(context, "Asha Rao");
    }

    private void serverClock(String time) {
        // Today's date on the device in MM/dd/yyyy, a space, then the given 12-hour time.
        // Locale.US keeps the digits and the AM/PM text in ASCII.
        AppSessionState.serverDateTime = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Calendar.getInstance().getTime()) + " " + time;
    }

    /** Home screen, Take Away tab, for this mobile; waits for the cities. */
    private void openTakeAway(String mobile) {
        LoginPrefs.setCustomerCode(context, mobile);
        app.start(HomeActivity.class, new Intent());
        ((ViewPager) app.find("pager")).setCurrentItem(1);
        // Three entries: the "Select City" prompt and the stub's two cities.
        assertTrue(app.waitFor(() -> items("city_spinner").size() == 3, 10000));
    }

    /** A spinner of the dialog on top, else of the screen (a progress dialog may be showing), or null. */
    private Spinner spinner(String id) {
        int spinnerId = context.getResources().getIdentifier(id, "id", context.getPackageName());
        // Looks in the dialog first, so a spinner in the dialog wins over one with the same id on
        // the screen underneath.
        Spinner spinner = AppDriver.dialog() == null ? null : AppDriver.dialog().findViewById(spinnerId);
        return spinner != null ? spinner : app.current.findViewById(spinnerId);
    }

    private List<String> items(String spinnerId) {
        List<String> items = new ArrayList<>();
        Spinner spinner = spinner(spinnerId);
        // Stops at once when there is no spinner or no adapter, so a missing spinner gives an
        // empty list, which the wait conditions rely on.
        for (int i = 0; spinner != null && spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            // A cursor adapter hands back its cursor moved to row i, so the HubName column is read
            // from it. Other items are used through toString.
            items.add(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex("HubName")) : item.toString());
        }
        return items;
    }

    /** Picks through the spinner, as a user does: only what the spinner offers can be picked. */
    private void pick(String spinnerId, String item) {
        app.pick(spinnerId, item);
    }

    /** City, then counter once the city's counters are listed. */
    private void chooseCounter(String city, String hub) {
        pick("city_spinner", city);
        // Counters are fetched after the city is picked, so the test waits until the wanted hub is
        // listed.
        assertTrue(app.waitFor(() -> items("hub_spinner").contains(hub), 10000));
        pick("hub_spinner", hub);
    }

    /** The pre-order dialog: tomorrow at 13:30. */
    private String preOrderTomorrow() {
        app.tap("proceed_button");
        assertTrue(app.waitFor(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.date_spinner) != null, 10000));
        // Entry 1 is the date after the first one listed. It is returned so the caller can match
        // it against deliveryScheduleTime as date-13:30.
        String date = items("date_spinner").get(1);
        pick("date_spinner", date);
        pick("hour_spinner", "13");
        pick("minute_spinner", "30");
        app.tap("preorder_button");
        return date;
    }

    private List<String> menu(String column) {
        List<String> values = new ArrayList<>();
        // Distinct values of one MenuTable column, sorted and read as strings, so ids compare as
        // text such as "3".
        Cursor cursor = new OrderDatabaseHelper(context).getReadableDatabase().rawQuery("select distinct " + column + " from MenuTable order by " + column, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        return values;
    }

    @Test
    public void listsCitiesAndCountersWithHoursAndDirections() {
        openTakeAway("9111100001");
        assertEquals(Arrays.asList("Select City", "Pune", "Mumbai"), items("city_spinner"));
        chooseCounter("Pune", "FC Road Hub");
        assertEquals(Arrays.asList("Select TakeAway Counter", "FC Road Hub", "Hinjewadi Hub"), items("hub_spinner"));
        assertEquals("Shop 4, FC Road, Shivajinagar, Pune", ((TextView) app.find("address_text")).getText().toString());
        assertEquals("12:00 AM-11:59 PM", ((TextView) app.find("time_text")).getText().toString());
        // Choosing FC Road Hub stores its kitchen counter id, 1, in the login preferences.
        assertEquals(1, LoginPrefs.getKitchenCounterId(context));
        app.tap("map_image");
        Intent maps = shadowOf(app.current).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The map opens in the Google Maps app with the counter's coordinates, to six decimal
        // places, as the destination.
        assertEquals("http://maps.google.com/maps?daddr=18.523600,73.841200 (Where the order is at)", maps.getDataString());
    }

    @Test
    public void orderNowOpensTheChosenCountersMenu() {
        openTakeAway("9111100002");
        chooseCounter("Mumbai", "Andheri Hub");
        app.tap("hub_button");
        assertEquals(FlipViewActivity.class, app.next(15000).getClass());
        // Only the chosen counter's menu is stored: one counter, seven items.
        assertEquals(Arrays.asList("3"), menu("KitchenCounterId"));
        assertEquals(Arrays.asList("501", "511", "512", "522", "531", "551", "552"), menu("ItemId"));
        assertEquals(5, AppSessionState.categoryCount);
        assertEquals("Now", AppSessionState.orderType);
        assertEquals(7, LoginPrefs.getHubId(context));
    }

    @Test
    public void preOrderLoadsTheChosenCounterAtThePickedTime() {
        openTakeAway("9111100003");
        chooseCounter("Mumbai", "Andheri Hub");
        String date = preOrderTomorrow();
        assertEquals(FlipViewActivity.class, app.next(15000).getClass());
        assertEquals(Arrays.asList("3"), menu("KitchenCounterId"));
        // The schedule is the picked date, a dash, then hour:minute, for example "<date>-13:30".
        assertEquals(date + "-13:30", AppSessionState.deliveryScheduleTime);
        assertTrue(menu("ItemSpecification").contains("One butter roti"));
        // Rows are ordered by ItemId, so the first row is 501 with Sequence "2" and the second is
        // 511 with "1".
        Cursor thali = new OrderDatabaseHelper(context).getReadableDatabase().rawQuery("select ItemId, Sequence from MenuTable where ItemId in (501, 511) order by ItemId", null);
        thali.moveToNext();
        assertEquals("2", thali.getString(1));
        thali.moveToNext();
        assertEquals("1", thali.getString(1));
    }

    /** The device's clock reads 7 PM: today offers 22 and 23 only, a later date each hour once. */
    @Test
    public void preOrderHoursInTheEveningAreStillAhead() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // This is the offset that makes local time read 19:xx. For example, UTC hour 22 gives (19
        // - 22 + 24) % 24 = 21, which is folded to -3, giving "GMT-03:00"; UTC hour 10 gives 9,
        // giving "GMT+09:00".
        int offset = (19 - utcHour + 24) % 24;
        // Offsets above 12 are turned negative so the zone stays between -11 and +12. %+03d writes
        // the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            serverClock("07:00:00 PM");
            openTakeAway("9111100009");
            chooseCounter("Pune", "FC Road Hub");
            app.tap("proceed_button");
            assertTrue(app.waitFor(() -> AppDriver.dialog() != null && items("hour_spinner").size() > 0, 10000));
            assertEquals(Arrays.asList("22", "23"), items("hour_spinner"));
            pick("date_spinner", items("date_spinner").get(1));
            // A later date offers all 24 hours.
            assertEquals(24, items("hour_spinner").size());
        } finally {
            // Restores the default zone even if an assertion fails, so later tests in the same JVM
            // see the real zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void noCityOrCounterChosenAsksForThem() {
        openTakeAway("9111100004");
        app.tap("hub_button");
        // With no city chosen, the message comes in a dialog, which must be dismissed before the
        // next pick.
        assertTrue(app.texts().contains("Please select City first"));
        AppDriver.dialog().dismiss();
        pick("city_spinner", "Pune");
        assertTrue(app.waitFor(() -> items("hub_spinner").size() == 3, 10000));
        app.tap("hub_button");
        // With a city but no counter, only a toast appears, and no screen is started.
        assertTrue(app.waitFor(() -> "Please Select TakeAway Counter".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void blocklistedNumberIsTurnedAway() {
        // A number the stub turns away.
        openTakeAway("9000000161");
        chooseCounter("Pune", "FC Road Hub");
        app.tap("hub_button");
        assertTrue(app.waitFor(() -> app.texts().contains("Our services are temporarily unavailable. please try again later"), 10000));
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void suspendedHubShowsItsNoticeAndRecordsTheVisit() {
        openTakeAway("9111100006");
        chooseCounter("Pune", "Hinjewadi Hub");
        app.tap("hub_button");
        // The visit is recorded on the stub under this mobile number, with the remark naming the
        // hub and the suspension.
        assertTrue(app.waitFor(() -> visits("9111100006").contains("105-PNQ2-Hub Suspend"), 15000));
        app.settle();
        assertTrue(dialogTexts().contains("Hinjewadi hub is closed for maintenance today"));
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    /** The texts of every dialog still showing (the progress of a later call may have come and gone). */
    private List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs already dismissed give no texts. Only the text views of dialogs still
            // showing are collected.
            for (View view : dialog.isShowing() ? AppDriver.views(dialog.getWindow().getDecorView()) : new ArrayList<View>()) {
                if (view instanceof TextView) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts;
    }

    private List<String> visits(String mobile) {
        List<String> remarks = new ArrayList<>();
        // Under the server lock, keeps the Remark of every visitor row whose ContactNo matches.
        synchronized (server) {
            for (JsonElement visit : server.data.getAsJsonArray("visitors")) {
                if (visit.getAsJsonObject().get("ContactNo").getAsString().equals(mobile)) {
                    remarks.add(visit.getAsJsonObject().get("Remark").getAsString());
                }
            }
        }
        return remarks;
    }

    @Test
    public void outdatedAppIsSentToTheStore() {
        openTakeAway("9111100007");
        chooseCounter("Pune", "FC Road Hub");
        // The stub's flag is reset in finally, so it is cleared even when the wait fails.
        server.data.addProperty("forceUpdate", true);
        try {
            preOrderTomorrow();
            assertTrue(app.waitFor(() -> "Please update the app from the store to order".equals(ShadowToast.getTextOfLatestToast()), 15000));
        } finally {
            server.data.addProperty("forceUpdate", false);
        }
        // After the toast, the store page for the app's package is opened.
        Intent store = shadowOf(app.current).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.tordavan.oye24order", store.getDataString());
    }

    @Test
    public void midnightListsOnlyTheCountersOpenAtMidnight() {
        // At 12:30 AM only FC Road Hub is listed, since its hours are 12:00 AM-11:59 PM, as the
        // first test shows.
        serverClock("12:30:00 AM");
        openTakeAway("9111100008");
        pick("city_spinner", "Pune");
        assertTrue(app.waitFor(() -> items("hub_spinner").size() > 0, 10000));
        assertEquals(Arrays.asList("Select TakeAway Counter", "FC Road Hub"), items("hub_spinner"));
    }
}
