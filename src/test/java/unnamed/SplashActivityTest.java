/*
 * Runs SplashActivity and SplashActivity2 under Robolectric through AppDriver, talking to a
 * StubServer. setUp grants the needed permissions and installs a process-wide ProxySelector that
 * sends every connection to port 8080 to the stub; tearDown puts the old selector back. The tests
 * check that each splash reaches WelcomeActivity and writes its device record into the stub's
 * data. They also check that a denied permission does not stall the splash, and that a splash
 * started offline restarts itself when a connection arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.activity.WelcomeActivity;
import com.tordavan.oye24order.utils.EOS;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/** The two older splash screens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A new driver for each test instance. It starts screens and waits for the next one.
     */
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * The selector in place before setUp. It is kept so tearDown can restore it, since setDefault
     * changes the whole JVM.
     */
    private ProxySelector direct;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        // The launcher's configuration, which holds the app's version token
        new EOS(1);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        // version_service and SERVER_API name port 8080; this run's server is on a free port, so
        // connections to 8080 are handed to it as to a proxy (it answers by the request's path).
        InetSocketAddress stub = new InetSocketAddress("127.0.0.1", new URL(server.apiUrl()).getPort());
        direct = ProxySelector.getDefault();
        // Replaces the JVM-wide default, so URL connections made by the app during the test
        // consult this selector.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only port 8080 is rerouted. Every other URI, including the stub's own free port,
                // goes through the saved selector and is not proxied again.
                return uri.getPort() == 8080 ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, stub)) : direct.select(uri);
            }

            // Failed proxy connections are not recorded anywhere.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(direct);
    }

    /**
     * Makes the shadow TelephonyManager report this id, and returns it so the test can build the
     * expected row key.
     */
    private String deviceId(String id) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        return id;
    }

    /**
     * Reads under the server's monitor, like the other reads of server.data here. It gives null
     * until IMEIdeviceID exists and holds the key, which is what the waitFor loops poll for.
     */
    private JsonElement deviceNode(String key) {
        synchronized (server) {
            JsonObject devices = server.data.getAsJsonObject("tree").getAsJsonObject("IMEIdeviceID");
            return devices == null ? null : devices.get(key);
        }
    }

    @Test
    public void splashWithTheCurrentVersionOpensWelcomeAndWritesTheDeviceRow() {
        // The record key is the device id, a dash, then the device name from getDeviceName.
        String key = deviceId("350000000000101") + "-" + SplashActivity.getDeviceName();
        app.start(SplashActivity.class, new Intent());

        assertEquals(WelcomeActivity.class, app.next(8000).getClass());
        // The record may land after Welcome has opened, so the server is polled for up to 8
        // seconds.
        assertTrue(app.waitFor(() -> deviceNode(key) != null, 8000));
        JsonObject row = deviceNode(key).getAsJsonObject();
        assertEquals(LoginPrefs.getFcmId(context), row.get("fcmId").getAsString());
        assertEquals("350000000000101", row.get("imei").getAsString());
    }

    @Test
    public void splashWithoutTheDeviceIdKeysTheRowByTheAndroidId() {
        // With the phone-state permission withdrawn, the device id can't be read. The record is
        // then expected under Settings.Secure.ANDROID_ID.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        app.start(SplashActivity.class, new Intent());

        assertEquals(WelcomeActivity.class, app.next(8000).getClass());
        assertTrue(app.waitFor(() -> deviceNode("a1b2c3d4e5f60708-" + SplashActivity.getDeviceName()) != null, 8000));
    }

    @Test
    public void splash2WithTheCurrentVersionRegistersTheDeviceAndOpensWelcome() {
        String imei = deviceId("350000000000202");
        app.start(SplashActivity2.class, new Intent());
        assertEquals(WelcomeActivity.class, app.next(10000).getClass());
        // Scans the devices array under the server lock. Rows without an IMEI field are skipped,
        // and once a match is found, |= keeps found true.
        synchronized (server) {
            boolean found = false;
            for (JsonElement row : server.data.getAsJsonArray("devices")) {
                found |= row.getAsJsonObject().has("IMEI") && imei.equals(row.getAsJsonObject().get("IMEI").getAsString());
            }
            assertTrue(found);
        }
    }

    @Test
    public void aPermissionDeniedForGoodLetsEachSplashGoOn() {
        // Only READ_SMS is refused, so it is the permission each splash asks for, as the next
        // assertion checks.
        shadowOf(context).denyPermissions(Manifest.permission.READ_SMS);
        for (Class<? extends Activity> splash : Arrays.<Class<? extends Activity>>asList(SplashActivity.class, SplashActivity2.class)) {
            Activity screen = app.start(splash, new Intent()).current;
            assertEquals(Manifest.permission.READ_SMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // Takes the system permission screen's intent off the queue of started activities.
            shadowOf(screen).getNextStartedActivity(); // the system's permission screen
            // Answers the request with code 100 as denied. The splash must still go on to Welcome.
            screen.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_SMS}, new int[] {PackageManager.PERMISSION_DENIED});

            assertEquals(WelcomeActivity.class, app.next(10000).getClass());
        }
    }

    @Test
    public void withoutNetworkEachSplashRestartsWhenAConnectionComes() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Class<? extends Activity> splash : Arrays.<Class<? extends Activity>>asList(SplashActivity.class, SplashActivity2.class)) {
            // Both mobile and Wi-Fi read as disconnected before the splash starts.
            for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            }
            Activity screen = app.start(splash, new Intent()).current;
            // Wi-Fi then connects, and the connectivity broadcast is sent. Within 3 seconds the
            // splash must finish and start a new copy of its own class.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            assertEquals(splash, app.next(3000).getClass());
            assertTrue(screen.isFinishing());
        }
    }
}
