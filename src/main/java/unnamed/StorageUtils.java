/*
 * Checks external storage state, builds a database path and formats the current time.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StorageUtils {
    public static Boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED gives true; a read-only mount or any other state gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns null unless external storage is mounted read-write. Otherwise the path is fixed
     * under the app's data directory, and mkdirs creates all of it, dbName included, as
     * directories when absent.
     */
    public static String getDatabasePath(String dbName) {
        if (!isExternalStorageMounted())
            return null;

        try {
            String path = "/data/data/com.tordavan.oye24order/databases/" + dbName;
            File f = new File(path);

            if (!f.exists()) {
                f.mkdirs();
            }

            return f.getPath();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    public static String getCurrentTimestamp() {
        // Locale.US keeps month abbreviations in English whatever the device language; the time is
        // read in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }
}
