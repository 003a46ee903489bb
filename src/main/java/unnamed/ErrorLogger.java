/*
 * Logs at error level with the message, or "null" when there is none, plus the stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The app's one crash log: every catch block hands its exception here.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
