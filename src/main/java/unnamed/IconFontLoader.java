/*
 * Loads the icon font from the app assets on the first call, then returns that same Typeface from
 * a static map keyed by asset path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class IconFontLoader {
	private static final Map<String, Typeface> cache = new HashMap<>();

	public static Typeface getTypeface(Context context) {
		String path = "fonts/fontawesome-webfont.ttf";
		Typeface typeface = cache.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), path);
			cache.put(path, typeface);
		}
		return typeface;
	}
}
