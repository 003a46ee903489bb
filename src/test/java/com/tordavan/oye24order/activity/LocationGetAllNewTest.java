/*
 * Drives the location picker under Robolectric through AppDriver, which starts screens, taps and
 * types by view name and waits on conditions. Each test checks what a pick, a cancelled settings
 * result or an empty city leaves in the static fields of HomeActivity2 and AddressListAdapter and
 * in LoginPrefs. Those static fields outlive any screen, so a test sets or reaches them before it
 * reads them.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tordavan.oye24order.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AddressListAdapter;
import unnamed.HomeActivity2;
import unnamed.HomeActivity2Test;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class LocationGetAllNewTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so HomeActivity always opens signed in with this number.
        HomeActivity2Test.signIn(context, "9100000002");
    }

    @Test
    public void picksALocationOfTheCityIntoTheDeliveryTab() {
        app.start(HomeActivity.class, new Intent());
        app.tap("location_field");
        // next returns the screen the tap opened, and later finds and taps act on it.
        assertEquals(LocationGetAllNew.class, app.next(4000).getClass());
        ListView list = (ListView) app.find("list");
        // The list fills asynchronously, so the test polls for up to eight seconds for its two
        // rows.
        assertTrue(app.waitFor(() -> list.getCount() == 2, 8000));

        // Upper-case "BAN" narrows to one row and lower-case "kot" to another, so the filter is
        // expected to ignore case.
        app.type("searchBox", "BAN");
        assertEquals(1, list.getCount());
        app.tap("clear_btn");
        assertEquals(2, list.getCount());
        app.type("searchBox", "kot");
        // Position 0 is the first row of the filtered list, the Kothrud entry after "kot".
        shadowOf(list).performItemClick(0);

        assertTrue(app.current.isFinishing());
        assertEquals("Kothrud", HomeActivity2.locationField.getText().toString());
        assertEquals("Kothrud", LoginPrefs.getLocation(context));
        assertEquals(11, LoginPrefs.getLocationId(context));
        assertEquals("18.5074", LoginPrefs.getLatitude(context));
        assertEquals("73.8077", LoginPrefs.getLongitude(context));
    }

    @Test
    public void aCancelledSettingsDialogKeepsTheLocation() {
        app.start(HomeActivity.class, new Intent());
        // Coordinates are stored first, so a cancelled result can be seen to leave them unchanged.
        LoginPrefs.setLatitude(context, "18.5074");
        LoginPrefs.setLongitude(context, "73.8077");
        HomeActivity2.locationField.setText("Kothrud");
        app.tap("location_field");
        ((LocationGetAllNew) app.next(4000)).onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("Kothrud", HomeActivity2.locationField.getText().toString());

        // The address variant works on this static field, so it must hold a view before that
        // screen starts.
        AddressListAdapter.locationField = new EditText(context);
        AddressListAdapter.locationField.setText("Baner");
        app.start(LocationGetAllNew_Address.class, new Intent());
        ((LocationGetAllNew_Address) app.current).onActivityResult(1000, Activity.RESULT_CANCELED, null);
        // On a cancelled result the address variant must finish itself and still keep both the
        // field text and the stored point.
        assertTrue(app.current.isFinishing());
        assertEquals("Baner", AddressListAdapter.locationField.getText().toString());
        assertEquals("18.5074", LoginPrefs.getLatitude(context));
        assertEquals("73.8077", LoginPrefs.getLongitude(context));
    }

    @Test
    public void cityWithoutLocationsSaysSo() {
        LoginPrefs.setCityId(context, 3);
        app.start(LocationGetAllNew.class, new Intent());
        // City 3 is stored before the picker starts; its load must end in the error dialog with an
        // empty list.
        assertTrue(app.waitFor(() -> AppDriver.dialog() != null && app.texts().contains("Server not responding ! Please try later."), 8000));
        assertEquals(0, ((ListView) app.current.findViewById(com.tordavan.oye24order.R.id.list)).getCount());
    }
}
