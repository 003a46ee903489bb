/*
 * Tests MapsActivity, which shows a map, follows the device's position and shares a chosen point
 * for an order, and provides helpers that NewMapActivityTest reuses. KothrudGeocoder replaces the
 * platform Geocoder, so every lookup returns one fixed address that echoes the queried point.
 * tapMap fires the screen's map click listener by reflection. setUp grants fine location, enables
 * both providers and plants a last GPS fix at 18.5, 73.8, which is later checked as the map's
 * starting point. Tests that add rows to the StubServer's JSON do so while holding the server's
 * lock.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.StubServer;
import unnamed.AddressListAdapter;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.KothrudGeocoder.class)
public class MapsActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's geocoder: every point and every name lies on Paud Road, Kothrud. */
    @Implements(Geocoder.class)
    public static class KothrudGeocoder {
        /** Set: the address has its first line only. */
        public static boolean oneLine;

        @Implementation
        protected static boolean isPresent() {
            // Returning true lets code that checks Geocoder.isPresent go on to call the lookups
            // below.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Paud Road");
            // oneLine is static and shared by every test that uses this shadow, so a test that
            // sets it must clear it afterwards.
            if (!oneLine) {
                address.setAddressLine(1, "Kothrud, Pune");
            }
            address.setFeatureName("Kothrud");
            address.setSubLocality("Paud Road");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            // The given point is echoed back, so a tapped point's coordinates survive the lookup.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Any name resolves to 18.5074, 73.8077, the point that the name-based tests expect in
            // LoginPrefs.
            return getFromLocation(18.5074, 73.8077, maxResults);
        }
    }

    /** A tap on the screen's map at this point. */
    public static void tapMap(Activity screen, double latitude, double longitude) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the map must be a field named
        // "map" declared there, not in a superclass.
        Field mapField = screen.getClass().getDeclaredField("map");
        mapField.setAccessible(true);
        // The call below fails if the screen has not yet set a click listener on its map.
        Field listener = GoogleMap.class.getDeclaredField("clickListener");
        listener.setAccessible(true);
        ((GoogleMap.OnMapClickListener) listener.get(mapField.get(screen))).onMapClick(new LatLng(latitude, longitude));
    }

    @Before
    public void setUp() throws Exception {
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        // Fine location is granted for every test; the coarse-only test revokes it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(18.5000);
        last.setLongitude(73.8000);
        // This fix is where the map starts, as sharesTheChosenPointForAnOrder checks with latitude
        // 18.5.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
    }

    @Test
    public void anAddressListWithAnIncompleteEntryIsNoSuccess() throws Exception {
        StubServer server = AppDriver.server();
        synchronized (server) {
            for (int id : new int[] {9801, 9802}) {
                JsonObject address = server.data.getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
                address.addProperty("AddressId", id);
                // Both copies carry the number the test signs in with, so they count as that
                // customer's addresses.
                address.addProperty("ContactNo", "9100000008");
                server.data.getAsJsonArray("addresses").add(address);
            }
            // Only the last added entry, 9802, loses its "Lendmark" property, so the list holds
            // exactly one incomplete address.
            server.data.getAsJsonArray("addresses").get(server.data.getAsJsonArray("addresses").size() - 1).getAsJsonObject().remove("Lendmark");
        }
        LoginPrefs.setCustomerCode(context, "9100000008");
        // The adapter's static dialog field gets a fresh Dialog, so none left over from an earlier
        // test is used.
        AddressListAdapter.dialog = new Dialog(context);
        // Opens the screen as if editing address 9801, with its saved point and form values passed
        // as extras under the keys spelt as given, "Lognitude" included.
        app.start(MapsActivity.class, new Intent().putExtra("From", 0).putExtra("AddressId", "9801").putExtra("Latitude", "18.5081")
                .putExtra("Lognitude", "73.8069").putExtra("Name", "Asha Rao").putExtra("Address", "Flat 12").putExtra("Landmark", "Near City Pride")
                .putExtra("Locationid", 11).putExtra("StrAddressTypeSpn", "Home").putExtra("Email", "asha.rao@example.com")
                .putExtra("LocLat", "18.5074").putExtra("LocLong", "73.8077"));
        app.tap("shareButton");
        app.settle();
        // With an incomplete entry in the list, the share must not count as done: the screen stays
        // open and no REFRESHVIEW_SYNC broadcast is sent.
        assertFalse(app.current.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().noneMatch(i -> "REFRESHVIEW_SYNC".equals(i.getAction())));
    }

    @Test
    public void coarseLocationAloneFollowsTheDevice() {
        // Only coarse permission remains, yet the device's fix must still appear on screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        app.start(MapsActivity.class, new Intent(context, MapsActivity.class).putExtra("OrderNo", "9301").putExtra("From", 3));
        app.gps(18.5204, 73.8567);
        // The fix appears as "latitude,longitude" text once it arrives.
        assertTrue(app.waitFor(() -> app.texts().contains("18.5204,73.8567"), 4000));
    }

    @Test
    public void sharesTheChosenPointForAnOrder() throws Exception {
        StubServer server = AppDriver.server();
        JsonObject order;
        synchronized (server) {
            // An order of this test's own customer, shaped like the seeded ones.
            order = server.data.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
            // The order's id is 9301, the value the intent below passes as "OrderNo", while the
            // order's own OrderNo is "ORD9301".
            order.addProperty("OrderHeaderId", 9301);
            order.addProperty("OrderNo", "ORD9301");
            order.addProperty("ContactNo", "9100000007");
            server.data.getAsJsonArray("orders").add(order);
        }
        Intent intent = new Intent(context, MapsActivity.class).putExtra("OrderNo", "9301").putExtra("From", 3);
        app.start(MapsActivity.class, intent);
        // The map starts at the tracker's last fix, then moves to the first fused fix.
        assertEquals(18.5, ((MapsActivity) app.current).latitude, 0.0001);
        // The fused fix replaces the starting point and is shown as text.
        app.gps(18.5204, 73.8567);
        assertTrue(app.waitFor(() -> app.texts().contains("18.5204,73.8567"), 4000));
        assertEquals("Share Location", ((android.widget.Button) app.find("shareButton")).getText().toString());

        // The tap goes through the geocoder shadow, so the address line shown is "Paud Road".
        tapMap(app.current, 18.5310, 73.8446);
        assertTrue(app.texts().contains("Paud Road"));
        app.tap("shareButton");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));
        // The server is expected to write the point into this same order object; 18.5310 comes
        // back as "18.531", with the trailing zero dropped as in a double's text form.
        assertEquals("18.531", order.get("Lat").getAsString());
        assertEquals("73.8446", order.get("Long").getAsString());
        assertEquals("Location shared successfully", ShadowToast.getTextOfLatestToast());
        // A successful share also broadcasts MAP_SYNC.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "MAP_SYNC".equals(i.getAction())));
    }
}
