/*
 * Covers three small Android helpers: tinting a drawable with a colour resource, caching the icon
 * font typeface, and checking that GpsTracker leaves no location listener behind. Each test calls
 * its helper directly with the Robolectric application context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.tordavan.oye24order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawableIsTintedWithTheColourResource() {
        Drawable drawable = DrawableUtils.loadTintedDrawable(context, android.R.drawable.ic_menu_add, R.color.colorPrimary);
        int colour = ContextCompat.getColor(context, R.color.colorPrimary);
        // The tint is checked as an SRC_IN colour filter built from the resolved colour, not from
        // the resource ID.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), drawable.getColorFilter());
    }

    @Test
    public void iconFontIsLoadedFromTheAssetOnce() {
        assertNotNull(IconFontLoader.getTypeface(context));
        // The call with null returns the cached instance. This works only because an earlier call
        // with a real context has already loaded it.
        assertSame(IconFontLoader.getTypeface(context), IconFontLoader.getTypeface(null));
    }

    @Test
    public void gpsTrackerLeavesNoLocationListenerBehind() {
        // The permission and both providers are set up so the tracker actually requests updates;
        // the test then checks that none are left registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new GpsTracker(context);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
