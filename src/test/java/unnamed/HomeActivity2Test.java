/*
 * Sets up a signed-in home screen against the stub server and checks that ordering from a saved
 * address loads that address's menu. The static helpers signIn, saveAddress and card are also used
 * by AddressListAdapterTest. signIn sets static app state and prefs; saveAddress adds records to
 * the server; and card finds a view on screen. Each test runs signIn before starting HomeActivity
 * and before seeding addresses, as setUp does.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.database.Cursor;
import android.view.View;

import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.activity.FlipViewActivity;
import com.tordavan.oye24order.activity.HomeActivity;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity2Test {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /** A signed-in customer with this mobile number, living in Pune (CityId 1). */
    public static void signIn(Context context, String mobile) throws Exception {
        // Static, so it must be set before the home screen starts its requests.
        SplashNew_two.apiBaseUrl = AppDriver.server().apiUrl();
        // The splash leaves the server clock here.
        AppSessionState.serverDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
        // A new start: the map screen has not shown the delivery layouts yet.
        HomeActivity2.deliveryActive = false;
        // Customer 101 in city 1; only the mobile number changes between tests.
        LoginPrefs.setCustomerId(context, 101);
        LoginPrefs.setCustomerName(context, "Asha Rao");
        LoginPrefs.setCustomerCode(context, mobile);
        LoginPrefs.setCityId(context, 1);
        // A device with storage: without it the home screen stops at its SD card alert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Saves an address for the mobile number on the server, as an earlier order would have. */
    static void saveAddress(String mobile, int id, String text, int locationId, String type) throws Exception {
        // Every address belongs to "Asha Rao" with the same landmark and email. Only the ID, text,
        // location and type vary.
        StubServer server = AppDriver.server();
        JsonObject address = new JsonObject();
        // Coordinate and alternate-number keys are present but empty.
        for (String key : new String[] {"DBLat", "DBLong", "CustLat", "CustLong", "AlternateNumber", "FinalLat", "FinalLong"}) {
            address.addProperty(key, "");
        }
        address.addProperty("AddressId", id);
        address.addProperty("ContactNo", mobile);
        address.addProperty("CustomerName", "Asha Rao");
        address.addProperty("CustomerAddress", text);
        address.addProperty("Lendmark", "Near the park");
        address.addProperty("Email", "asha.rao@example.com");
        address.addProperty("LocationId", locationId);
        address.addProperty("AddressType", type);
        address.addProperty("Sequence", 0);
        // The server's address list is changed while holding the server's monitor.
        synchronized (server) {
            server.data.getAsJsonArray("addresses").add(address);
        }
    }

    /** The card of the saved address that shows this text. */
    static View card(AppDriver app, String text) {
        // Walks up from the text to its enclosing CardView, so the text must sit inside one.
        View view = app.find(text);
        while (!(view instanceof android.support.v7.widget.CardView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Before
    public void setUp() throws Exception {
        signIn(context, "9100000001");
        saveAddress("9100000001", 9101, "7 Lake View, Baner Road", 12, "Office");
    }

    @Test
    public void savedAddressOrdersTheMenuOfItsLocation() {
        app.start(HomeActivity.class, new Intent());
        assertTrue(app.waitFor(() -> app.find("7 Lake View, Baner Road") != null, 8000));
        card(app, "7 Lake View, Baner Road").performClick();
        // Tapping a card shows it as the selected address and stores its location, 12, in prefs.
        assertEquals("7 Lake View, Baner Road", HomeActivity2.selectedAddressView.getText().toString());
        assertEquals(12, LoginPrefs.getLocationId(context));

        // The menu is stamped with the server clock of its load, not the one from the start.
        AppSessionState.serverDateTime = "01/01/2020 10:00:00 AM";
        app.tap("order_button");
        assertEquals(FlipViewActivity.class, app.next(8000).getClass());
        // The menu table must hold rows only for location 12.
        Cursor menu = new OrderDatabaseHelper(context).getReadableDatabase().rawQuery("SELECT DISTINCT LocationId FROM MenuTable", null);
        assertEquals(1, menu.getCount());
        menu.moveToFirst();
        assertEquals("12", menu.getString(0));
        // The clock now comes from the menu load, not the value set above.
        assertFalse(AppSessionState.serverDateTime.startsWith("01/01/2020"));
    }
}
