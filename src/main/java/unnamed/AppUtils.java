/*
 * Converts the session's server date-time text, or a caller's own date text, into
 * "/Date(millis+0530)/" strings, checks connectivity, and turns loose text into int or String
 * values. The two server-time converters share one parse: split on spaces, then on "/" and ":",
 * adjust the hour for the "kk" pattern, rebuild the text as "day/month/year-hour:min" and parse
 * it. Every method catches its own failures and falls back to null, 0, "" or false instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static String TAG = "abp";

    /**
     * Reads AppSessionState.serverDateTime as "month/day/year hour:min:sec AM|PM" and returns
     * "/Date(millis+0530)/". Any failure, including a null serverDateTime, is logged and returns null.
     */
    public static String toJsonDate() {
        String day = "", month = "", year = "", hour = "", min = "", sec = "", amPM = "";
        String input;
        try {
            input = AppSessionState.serverDateTime;

            // Without a space every part stays empty and the hour step is skipped because amPM is
            // empty, so parsing "//-:" fails and null is returned.
            if (input.contains(" ")) {
                String textdate = (input.split(" ")[0]);
                String texttime = (input.split(" ")[1]);
                if (textdate.contains("/")) {
                    month = textdate.split("/")[0];
                    day = textdate.split("/")[1];
                    year = textdate.split("/")[2];
                }
                hour = texttime.split(":")[0];
                min = texttime.split(":")[1];
                sec = texttime.split(":")[2];

                // A missing third token throws and gives null; a token other than AM or PM leaves
                // the hour as written.
                amPM = input.split(" ")[2];

            }

            // Converts to the 1-24 hour form "kk" reads: "3" PM becomes "15", "12" PM stays "12",
            // and "12" AM becomes "24", read as 00. Other AM hours are left unchanged.
            if ((amPM.equals("PM") && Integer.parseInt(hour) < 12) || (amPM.equals("AM") && Integer.parseInt(hour) == 12)) {
                hour = String.valueOf(Integer.parseInt(hour) + 12);
            } else if (amPM.equals("PM") && Integer.parseInt(hour) == 12) {
                hour = String.valueOf(Integer.parseInt(hour) + 0);
            }

            // Seconds are dropped, so the result has minute precision: "3:05:09 PM" ends here as
            // hour "15", minute "05".
            String dd = day + "/" + month + "/" + year + "-" + hour + ":" + min;

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-kk:mm");
            Date date = sdf.parse(dd);
            // The millis come from parsing in the device's default time zone; the "+0530" suffix
            // is fixed text, not derived from them.
            long JsonDateOf = date.getTime();

            return "/Date(" + JsonDateOf + "+0530)/";
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Same parse as toJsonDate, but minOffset is added to the minute text before parsing.
     */
    public static String toJsonDateWithOffset(int minOffset) {
        String day = "", month = "0", year = "", hour = "", min = "", sec = "", amPM = "";
        String input;
        try {
            input = AppSessionState.serverDateTime;

            if (input.contains(" ")) {
                String textdate = (input.split(" ")[0]);
                String texttime = (input.split(" ")[1]);
                if (textdate.contains("/")) {
                    month = textdate.split("/")[0];
                    day = textdate.split("/")[1];
                    year = textdate.split("/")[2];
                }
                hour = texttime.split(":")[0];
                min = texttime.split(":")[1];
                sec = texttime.split(":")[2];

                amPM = input.split(" ")[2];

            }

            if ((amPM.equals("PM") && Integer.parseInt(hour) < 12) || (amPM.equals("AM") && Integer.parseInt(hour) == 12)) {
                hour = String.valueOf(Integer.parseInt(hour) + 12);
            } else if (amPM.equals("PM") && Integer.parseInt(hour) == 12) {
                hour = String.valueOf(Integer.parseInt(hour) + 0);
            }

            // SimpleDateFormat is lenient by default, so an overflowing minute rolls over: minute
            // "50" with offset 15 becomes "65", which reads as five past the next hour.
            String dd = day + "/" + month + "/" + year + "-" + hour + ":" + String.valueOf(Integer.parseInt(min) + minOffset);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-kk:mm");
            Date date = sdf.parse(dd);
            long JsonDateOf = date.getTime();

            return "/Date(" + JsonDateOf + "+0530)/";
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Parses the caller's text as "dd/MM/yyyy-HH:mm", where hours run 0-23 unlike the "kk" above,
     * and wraps the millis the same way; text that fails to parse is logged and gives null.
     */
    public static String toJsonDateFromString(String inputDateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm");
            Date date = sdf.parse(inputDateString);
            long millis = date.getTime();

            return "/Date(" + millis + "+0530)/";
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected or connecting. Each probe
     * has its own try, so when getNetworkInfo gives null for a type the device lacks, the other
     * type is still checked.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        Boolean mobileConnected = false;
        Boolean wifiConnected = false;
        boolean isConnected = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                mobileConnected = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            try {
                wifiConnected = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        if (mobileConnected == false) {
            if (wifiConnected == true)
                isConnected = true;
        } else {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Gives 0 for null, empty or "null" text (any case, spaces allowed around it) and for anything
     * Integer.parseInt rejects, such as "12.5" or " 7", since only the "null" check trims.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        try {
            if (value != null && value.length() > 0 && !value.trim().equalsIgnoreCase("null")) {
                result = Integer.parseInt(value);
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Maps null, empty and "null" text to ""; any other value comes back untrimmed, so "  " is
     * returned as is.
     */
    public static String nullToEmpty(String value) {
        String result = "";
        try {
            if (value != null && value.length() > 0 && !value.trim().equalsIgnoreCase("null")) {
                result = value;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Parses as a double and rounds with DecimalFormat's default half-even mode: "2.5" gives 2,
     * "3.5" gives 4, "2.7" gives 3. Unparseable, null-like or out-of-int-range text gives 0.
     */
    public static int parseIntFromDecimal(String value) {
        int result = 0;
        DecimalFormat decimalFormat = new DecimalFormat("0");
        try {
            if (value != null && value.length() > 0 && !value.trim().equalsIgnoreCase("null")) {
                result = Integer.parseInt(decimalFormat.format(Double.parseDouble(value)) + "");
            }
        } catch (Exception ex) {
        }

        return result;
    }

}
