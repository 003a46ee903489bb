/*
 * Each create call returns a new instance that carries no state.
 */
package unnamed;

import android.content.Context;

/**
 * The services handle that MyApplication creates at start; the app reads nothing from it.
 */
public class AppServices {

    public static AppServices create(Context context) {
        return new AppServices();
    }
}
