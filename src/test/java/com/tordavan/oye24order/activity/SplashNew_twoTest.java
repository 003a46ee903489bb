/*
 * Runs the splash screen against the stub server and checks where it leads in each start-up case:
 * a new user, an outdated version, a refused permission, an unreachable server and no network.
 * Each test changes one input before start (a system property, a permission or the connectivity
 * shadow), then waits for the next activity or a toast. allowPermissions grants location and
 * phone-state access first, so only the test that denies one takes the permission path.
 */
package com.tordavan.oye24order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.userprofile.NoInternetConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashNew_twoTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void allowPermissions() throws Exception {
        AppDriver.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void newUserReachesWelcome() {
        app.start(SplashNew_two.class, new Intent());
        assertEquals(WelcomeActivity.class, app.next(8000).getClass());
    }

    @Test
    public void olderVersionAsksForUpdate() {
        // With APPVersion at 0.9 the splash must show the update prompt before going on.
        System.setProperty("APPVersion", "0.9");
        app.start(SplashNew_two.class, new Intent());
        assertTrue(app.waitFor(() -> AppDriver.dialog() != null, 8000));
        assertTrue(app.texts().contains("We have found you are using older version, Would you like to update it?"));
        // Declining the update keeps the splash alive, and it still continues to the welcome
        // screen.
        app.tap("NO");
        assertFalse(app.current.isFinishing());
        assertEquals(WelcomeActivity.class, app.next(8000).getClass());
    }

    @Test
    public void permissionDeniedForGoodStillGoesOn() {
        // Denied before start, READ_PHONE_STATE makes the splash ask for it at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        app.start(SplashNew_two.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(app.current).getLastRequestedPermission();
        // Clearing queued activities means next() can only see what starts after the denial is
        // answered.
        shadowOf(app.current).clearNextStartedActivities();
        // The answer is fed by hand, using the request's own code and permissions, because the
        // request is only recorded in the shadow.
        app.current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(WelcomeActivity.class, app.next(8000).getClass());
    }

    @Test
    public void serverDownShowsToast() {
        // No stub listens on port 9 of the loopback address, so the call fails and the generic
        // error toast must appear.
        System.setProperty("stringlivehttps", "http://127.0.0.1:9/api/");
        app.start(SplashNew_two.class, new Intent());
        assertTrue(app.waitFor(() -> "Something went wrong please try again.".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void noNetworkOpensNoInternetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected, so no connection is reported to the splash.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.start(SplashNew_two.class, new Intent());
        assertEquals(NoInternetConnection.class, app.next(8000).getClass());
    }
}
