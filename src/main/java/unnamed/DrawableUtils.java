/*
 * Loads a drawable resource against the context's theme and can paint it in a colour resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;

public class DrawableUtils {
    public static Drawable loadDrawable(Context context, int drawableRes) {
        Drawable drawable;
        // Above API 23 the framework call with a theme is used; older versions go through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
        } else {
            drawable = ResourcesCompat.getDrawable(context.getResources(), drawableRes, context.getTheme());
        }
        return drawable;
    }

    public static Drawable loadTintedDrawable(Context context, int drawableRes, int tintRes) {
        Drawable drawable = loadDrawable(context, drawableRes);
        // SRC_IN keeps each pixel's alpha but replaces its colour, so the shape is drawn solid in
        // the tint.
        drawable.setColorFilter(ContextCompat.getColor(context, tintRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
