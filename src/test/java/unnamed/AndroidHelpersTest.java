package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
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
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), drawable.getColorFilter());
    }

    @Test
    public void iconFontIsLoadedFromTheAssetOnce() {
        assertNotNull(IconFontLoader.getTypeface(context));
        assertSame(IconFontLoader.getTypeface(context), IconFontLoader.getTypeface(null));
    }
}
