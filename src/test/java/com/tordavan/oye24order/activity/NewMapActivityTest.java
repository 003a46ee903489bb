package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.tordavan.oye24order.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void tapChoosesThePointAndConfirmShowsItOnTheDeliveryTab() throws Exception {
        app.start(HomeActivity.class, new Intent());
        app.tap("map_button");
        assertEquals(NewMapActivity.class, app.next(4000).getClass());
        app.settle();

        MapsActivityTest.tapMap(app.current, 18.5310, 73.8446);
        assertEquals("Kothrud,Paud Road", LoginPrefs.getLocation(context));
        assertEquals("18.531", LoginPrefs.getLatitude(context));
        assertEquals("73.8446", LoginPrefs.getLongitude(context));
        assertEquals("Pune", LoginPrefs.getCity(context));

        app.tap("confirm_button");
        assertTrue(app.current.isFinishing());
        assertTrue(HomeActivity2.deliveryActive);
        assertEquals(View.VISIBLE, HomeActivity2.deliveryLayout.getVisibility());
        assertEquals("Paud Road Kothrud, Pune", HomeActivity2.offerCode.getText().toString());
    }

    @Test
    public void geocodesTheAddressItIsOpenedWith() {
        app.start(NewMapActivity.class, new Intent().putExtra("Location Address", "Kothrud"));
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
        assertTrue(app.waitFor(() -> search.getAdapter().getCount() == 1, 8000));
        assertEquals("Kothrud, Pune, Maharashtra", search.getAdapter().getItem(0));

        search.showDropDown();
        app.settle();
        search.setListSelection(0);
        search.performCompletion();
        assertEquals("Kothrud", LoginPrefs.getLocation(context));
        assertEquals("18.5074", LoginPrefs.getLatitude(context));
    }
}
