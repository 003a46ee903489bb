/*
 * Writes each message at warning level under the AppLog tag.
 */
package unnamed;

import android.util.Log;

/**
 * The flip view's warning log.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String msg) {
        Log.w(TAG, msg);
    }
}
