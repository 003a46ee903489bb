/*
 * Exercises editing and deleting saved addresses from the home screen's address cards. Addresses
 * are seeded on the stub server through HomeActivity2Test.saveAddress before the home screen
 * opens. The edit flow reaches the edit dialog, which AddressListAdapter keeps in the static
 * fields dialog and locationField, and the tests use those fields directly. The flow goes through
 * the location list and the map screen, and the result is checked against the server record and
 * the visible list. app.current is reset to the home activity whenever a child screen finishes,
 * because AppDriver reads views from the current activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.HomeActivity;
import com.tordavan.oye24order.activity.LocationGetAllNew_Address;
import com.tordavan.oye24order.activity.MapsActivity;
import com.tordavan.oye24order.activity.MapsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressListAdapterTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity openHome(String mobile, String address) throws Exception {
        HomeActivity2Test.signIn(context, mobile);
        // Enabling GPS lets the home screen get as far as loading the address list.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.start(HomeActivity.class, new Intent());
        // If the wait fails, the message lists the visible texts.
        assertTrue(app.texts().toString(), app.waitFor(() -> app.find(address) != null, 8000));
        return app.current;
    }

    /** Taps the edit button of the address and says YES; the edit dialog opens with the types. */
    private Spinner edit(String address) {
        HomeActivity2Test.card(app, address).findViewById(R.id.editButton).performClick();
        // The edit asks for confirmation before the dialog opens.
        app.tap("YES");
        Spinner types = (Spinner) AddressListAdapter.dialog.findViewById(R.id.typeSpinner);
        // The types spinner fills from a cursor later, so the test waits for its 4 entries.
        assertTrue(app.waitFor(() -> types.getCount() == 4, 8000));
        return types;
    }

    /**
     * Linear scan of the server's address list; returns null when no address has the ID, which is
     * how the delete test checks removal.
     */
    private static JsonObject serverAddress(int id) throws Exception {
        for (JsonElement e : AppDriver.server().data.getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("AddressId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void editMovesTheAddressToAnotherLocationAndPoint() throws Exception {
        HomeActivity2Test.saveAddress("9100000004", 9401, "3 Hill Road", 12, "Office");
        Activity home = openHome("9100000004", "3 Hill Road");
        Spinner types = edit("3 Hill Road");
        // Column 1 of the spinner's cursor row holds the type name, which starts as the saved
        // type.
        assertEquals("Office", ((android.database.Cursor) types.getSelectedItem()).getString(1));

        AddressListAdapter.locationField.performClick();
        assertEquals(LocationGetAllNew_Address.class, app.next(4000).getClass());
        ListView list = (ListView) app.find("list");
        // The location picker lists 2 locations; picking the first finishes it and writes Kothrud
        // into the dialog's field.
        assertTrue(app.waitFor(() -> list.getCount() == 2, 8000));
        shadowOf(list).performItemClick(0);
        assertTrue(app.current.isFinishing());
        assertEquals("Kothrud", AddressListAdapter.locationField.getText().toString());

        // Back to home, where the dialog still shows.
        app.current = home;
        ((EditText) AddressListAdapter.dialog.findViewById(R.id.nameText)).setText("Asha R");
        AddressListAdapter.dialog.findViewById(R.id.saveAddressButton).performClick();
        assertEquals(MapsActivity.class, app.next(4000).getClass());
        app.settle();
        // Tapping the map at this point and sharing it saves the address.
        MapsActivityTest.tapMap(app.current, 18.5090, 73.8100);
        app.tap("shareButton");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 8000));

        JsonObject saved = serverAddress(9401);
        // Kothrud's location ID is 11, replacing 12. The tapped latitude 18.5090 is stored as the
        // string "18.509", and the type stays Office.
        assertEquals(11, saved.get("LocationId").getAsInt());
        assertEquals("Asha R", saved.get("CustomerName").getAsString());
        assertEquals("18.509", saved.get("CustLat").getAsString());
        assertEquals("Office", saved.get("AddressType").getAsString());
        // Saving must close the dialog, and the home list must refresh to show the new location.
        assertFalse(AddressListAdapter.dialog.isShowing());
        app.current = home;
        assertTrue(app.waitFor(() -> app.texts().contains("Kothrud"), 4000));
    }

    /** Another card is selected: the edit saves its own location and that location's point, not the selected card's. */
    @Test
    public void editKeepsItsOwnLocationWhileAnotherAddressIsSelected() throws Exception {
        HomeActivity2Test.saveAddress("9100000007", 9701, "5 Paud Road", 11, "Home");
        HomeActivity2Test.saveAddress("9100000007", 9702, "6 Baner Road", 12, "Office");
        openHome("9100000007", "6 Baner Road");
        HomeActivity2Test.card(app, "5 Paud Road").performClick();
        // Selecting the Paud Road card makes 11 the current location in prefs.
        assertEquals(11, LoginPrefs.getLocationId(context));
        edit("6 Baner Road");
        AddressListAdapter.dialog.findViewById(R.id.saveAddressButton).performClick();
        Intent maps = shadowOf(app.current).getNextStartedActivity();
        // The map is still opened with the edited address's own location 12 and its latitude
        // "18.5590", not those of the selected card.
        assertEquals(12, maps.getIntExtra("Locationid", 0));
        assertEquals("18.5590", maps.getStringExtra("Latitude"));
    }

    @Test
    public void deleteRemovesTheAddressOnTheServerAndInTheList() throws Exception {
        HomeActivity2Test.saveAddress("9100000005", 9501, "9 River Side", 11, "Home");
        HomeActivity2Test.saveAddress("9100000005", 9502, "10 River Side", 11, "Other");
        openHome("9100000005", "9 River Side");
        HomeActivity2Test.card(app, "9 River Side").findViewById(R.id.deleteButton).performClick();
        app.tap("YES");
        // The other address is kept, which shows that only the tapped card was removed.
        assertTrue(app.waitFor(() -> app.texts().contains("10 River Side") && !app.texts().contains("9 River Side"), 8000));
        assertNull(serverAddress(9501));
    }

    @Test
    public void editWithoutATypeIsRefused() throws Exception {
        HomeActivity2Test.saveAddress("9100000006", 9601, "4 Mill Lane", 12, "");
        openHome("9100000006", "4 Mill Lane");
        Spinner types = edit("4 Mill Lane");
        // Position 0 is not a real type, so saving must be refused.
        types.setSelection(0);
        app.settle();
        AddressListAdapter.dialog.findViewById(R.id.saveAddressButton).performClick();
        assertTrue(app.waitFor(() -> app.texts().contains("Please select AddressType"), 2000));
        // No map screen starts, and the server record keeps its empty type.
        assertNull(shadowOf(app.current).getNextStartedActivity());
        assertEquals("", serverAddress(9601).get("AddressType").getAsString());
    }
}
