/*
 * Tests NewMapActivity, the point picker opened from the home screen's map button. It reuses
 * MapsActivityTest's KothrudGeocoder to answer every lookup and its tapMap helper for map taps. A
 * point chosen by tap, by a geocoded name or from server suggestions is expected in LoginPrefs as
 * place name, coordinates and city. Confirming hands the address lines to HomeActivity2's static
 * delivery views. Some tests only create the screen, to show that picks made before it is started
 * still count, and the fix helper feeds GPS fixes with rising timestamps.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.tordavan.oye24order.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.HomeActivity2;
import unnamed.HomeActivity2Test;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.KothrudGeocoder.class)
public class NewMapActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeActivity2Test.signIn(context, "9100000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine permission and an enabled GPS provider let the screen receive the fixes sent by
        // fix.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void tapChoosesThePointAndConfirmShowsItOnTheDeliveryTab() throws Exception {
        app.start(HomeActivity.class, new Intent());
        app.tap("map_button");
        assertEquals(NewMapActivity.class, app.next(4000).getClass());
        app.settle();

        MapsActivityTest.tapMap(app.current, 18.5310, 73.8446);
        // The place name joins the geocoder's feature name and sub-locality with a comma, and the
        // city comes from its locality.
        assertEquals("Kothrud,Paud Road", LoginPrefs.getLocation(context));
        assertEquals("18.531", LoginPrefs.getLatitude(context));
        assertEquals("73.8446", LoginPrefs.getLongitude(context));
        assertEquals("Pune", LoginPrefs.getCity(context));

        app.tap("confirm_button");
        assertTrue(app.current.isFinishing());
        // Confirming switches the home screen to its delivery tab through static fields that
        // outlive the picker.
        assertTrue(HomeActivity2.deliveryActive);
        assertEquals(View.VISIBLE, HomeActivity2.deliveryLayout.getVisibility());
        // The two address lines, "Paud Road" and "Kothrud, Pune", are joined with a space.
        assertEquals("Paud Road Kothrud, Pune", HomeActivity2.deliveryAddressView.getText().toString());
    }

    @Test
    public void aOneLineAddressGoesToTheDeliveryTabWithoutNull() throws Exception {
        // Set before the screen starts and cleared in finally, so later tests get the two-line
        // address again.
        MapsActivityTest.KothrudGeocoder.oneLine = true;
        try {
            app.start(HomeActivity.class, new Intent());
            app.tap("map_button");
            assertEquals(NewMapActivity.class, app.next(4000).getClass());
            app.settle();
            MapsActivityTest.tapMap(app.current, 18.5310, 73.8446);
            app.tap("confirm_button");
            // With no second line, only the first is shown, with nothing appended for the missing
            // one.
            assertEquals("Paud Road", HomeActivity2.deliveryAddressView.getText().toString());
        } finally {
            MapsActivityTest.KothrudGeocoder.oneLine = false;
        }
    }

    @Test
    public void aClientConnectedBeforeTheMapStillLetsTheMapBeTapped() throws Exception {
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(18.5000);
        last.setLongitude(73.8000);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // The screen is only created, and onConnected is called on it at once, so the connection
        // callback runs before the screen is started.
        NewMapActivity screen = Robolectric.buildActivity(NewMapActivity.class, new Intent()).create().get();
        screen.onConnected(null);
        // Idling the main looper runs anything the callback posted before the map is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        MapsActivityTest.tapMap(screen, 18.5310, 73.8446);
        assertEquals("18.531", LoginPrefs.getLatitude(context));
    }

    @Test
    public void aSuggestionPickedBeforeTheMapIsReadyIsStillStored() {
        NewMapActivity screen = Robolectric.buildActivity(NewMapActivity.class, new Intent()).create().get();
        ListView suggestions = new ListView(context);
        suggestions.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"Kothrud"}));
        // Position 0 of this list names "Kothrud", and the shadow geocodes any name to 18.5074, so
        // that latitude shows the pick was stored.
        screen.onItemClick(suggestions, null, 0, 0);
        assertEquals("18.5074", LoginPrefs.getLatitude(context));
        assertEquals("Kothrud", LoginPrefs.getLocation(context));
    }

    /**
     * JUnit makes a new test instance per test, so this count starts at zero each time.
     */
    private int fixes;

    /** The device's GPS reports this point, two seconds after its last one. */
    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Elapsed time grows by two seconds per fix, 2000000000 ns for the first and 4000000000 ns
        // for the second, so each fix is newer than the last.
        fix.setElapsedRealtimeNanos(++fixes * 2000000000L);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // settle lets the fix reach the screen before the caller reads latitude.
        app.settle();
    }

    @Test
    public void theMarkerFollowsTheDeviceOnlyWhileTheMapIsShown() {
        NewMapActivity screen = (NewMapActivity) app.start(NewMapActivity.class, new Intent()).current;
        fix(18.5310, 73.8446);
        assertEquals(18.5310, screen.latitude, 0.0001);
        // Another screen now covers the map, so the next fix must leave the marker where it was.
        app.start(WelcomeActivity.class, new Intent());
        fix(18.5400, 73.8500);
        assertEquals(18.5310, screen.latitude, 0.0001);
        app.current.finish();
        // Finishing the top screen must bring the map screen back, and the third fix is then
        // followed again.
        assertEquals(screen, app.next(2000));
        fix(18.5400, 73.8500);
        assertEquals(18.5400, screen.latitude, 0.0001);
    }

    @Test
    public void geocodesTheAddressItIsOpenedWith() {
        app.start(NewMapActivity.class, new Intent().putExtra("Location Address", "Kothrud"));
        // The address passed under "Location Address" is geocoded on start, so the test polls
        // until its latitude is stored.
        assertTrue(app.waitFor(() -> "18.5074".equals(LoginPrefs.getLatitude(context)), 4000));
        assertEquals("Kothrud", LoginPrefs.getLocation(context));
        assertEquals("73.8077", LoginPrefs.getLongitude(context));
    }

    @Test
    public void suggestsPlacesFromTheServerAndPicksOne() {
        app.start(NewMapActivity.class, new Intent());
        AutoCompleteTextView search = (AutoCompleteTextView) app.find("account_search_input");
        search.requestFocus();
        search.setText("kothr");
        // Suggestions come from the server, so the test waits up to eight seconds for the single
        // match.
        assertTrue(app.waitFor(() -> search.getAdapter().getCount() == 1, 8000));
        assertEquals("Kothrud, Pune, Maharashtra", search.getAdapter().getItem(0));

        search.showDropDown();
        app.settle();
        search.setListSelection(0);
        // Completion picks the first row, but the stored name is "Kothrud" rather than the full
        // suggestion text, and the point comes from the geocoder shadow.
        search.performCompletion();
        assertEquals("Kothrud", LoginPrefs.getLocation(context));
        assertEquals("18.5074", LoginPrefs.getLatitude(context));
    }
}
