/*
 * Reads and writes login and profile values in the private SharedPreferences file "Login", plus
 * the FCM id in a separate file "fcm". Each getter opens the file by name and returns a fixed
 * default when the key is absent, and each setter writes one key and commits it synchronously.
 * Keys hold strings, ints or a boolean, and each key must be read with the same type it was
 * written with. clearLogin wipes the whole "Login" file, but the "fcm" file survives it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {

    public static String getLatitude(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. getSharedPreferences
        // returns the same cached instance for a given name, so values written by the setters are
        // visible here straight away.
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // Coordinates are stored as text, not numbers; an empty string means none has been saved
        // or the value was cleared.
        return sharePrefs.getString("Latitude", "");
    }
    /**
     * SharedPreferences treats putString with a null value as removing the key, so passing null
     * here makes getLatitude return "" afterwards.
     */
    public static void setLatitude(Context context, String latitude) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Latitude", latitude);
        // commit() writes to disk on the calling thread and returns whether the write succeeded;
        // that result is ignored here.
        editor.commit();
    }
    /**
     * Removes only this key and leaves the rest of the login data. apply() updates memory at once
     * and writes to disk in the background, so a getLatitude call right after this already returns
     * "".
     */
    public static void clearLatitude(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("Latitude");
        editor.apply();
    }
    public static String getLongitude(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("Longitude", "");
    }
    public static void setLongitude(Context context, String longitude) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Longitude", longitude);
        editor.commit();
    }
    /**
     * Works like clearLatitude; the two coordinates are cleared independently, so clearing both
     * takes both calls.
     */
    public static void clearLongitude(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("Longitude");
        editor.apply();
    }

    /**
     * Drops the stored one-time code alone, so a later getOtp returns "" while the user's other
     * login values stay.
     */
    public static void clearOtp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("Otp");
        editor.apply();
    }
    /**
     * Reads the separate "fcm" file, so this file name must stay the same as the one in setFcmId.
     */
    public static String getFcmId(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("fcm", 0);
        return sharePrefs.getString("FCMID", "");
    }
    /**
     * The user id and pass id are strings that default to ""; clearLogin removes both.
     */
    public static String getLoginUserId(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("LoginUserId", "");
    }
    public static String getLoginPassId(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("LoginPassId", "");
    }

    /**
     * Returns whatever string setVersionNo was given; an empty result means none was saved.
     */
    public static String getVersionNo(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("VersionNo", "");
    }
    public static String getCustomerName(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("CustomerName", "");
    }
    public static String getAddress(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // The key is lowercase "address", unlike the capitalised keys around it. Keys are
        // case-sensitive, so setAddress and this getter must keep the same spelling.
        return sharePrefs.getString("address", "");
    }
    public static String getLandmark(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("Landmark", "");
    }
    public static String getAddressType(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("AddressType", "");
    }
    public static String getAlternateNo(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // Defaults to "0" rather than "", so parsing the default as a number gives zero instead of
        // failing.
        return sharePrefs.getString("AlternateNo", "0");
    }
    public static String getEMail(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("EMail", "");
    }
    /**
     * Dates here are plain strings; nothing in this class checks their format, so getDob returns
     * exactly what setDob stored.
     */
    public static String getDob(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("DOB", "");
    }
    public static String getAniversaryDate(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("AniversaryDate", "");
    }
    public static String getGender(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("Gender", "");
    }
    public static String getOpeningLimit(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // Amounts are stored as strings and default to "0.0", so Double.parseDouble gives 0.0 on a
        // fresh install. A non-numeric value saved by setOpeningLimit would make that parse throw.
        return sharePrefs.getString("OpeningLimit", "0.0");
    }

    public static String getTransactionEntry(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("TransactionEntry", "0.0");
    }

    /**
     * City, State and Location names are kept apart from their numeric ids (CityId, StateId,
     * LocationId), so updating one does not update the other.
     */
    public static String getCity(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("City", "");
    }
    public static String getState(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("State", "");
    }
    public static String getLocation(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("Location", "");
    }
    public static String getCustomerCode(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("CustomerCode", "");
    }
    /**
     * Returns "" both when no code was saved and after clearOtp or clearLogin.
     */
    public static String getOtp(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        return sharePrefs.getString("Otp", "");
    }
    public static String getGatewayTransId(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // The key is written in capitals and defaults to "0"; setGatewayTransId writes the same
        // key.
        return sharePrefs.getString("GATEWAYTRANSID", "0");
    }

    public static String getBalance(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences("Login", 0);
        // Like the other amounts, the balance is text that defaults to "0.0"; setBalance stores
        // whatever string it is given without checking that it is numeric.
        return sharePrefs.getString("Balance", "0.0");
    }


    public static int getCityId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        // Ids are stored with putInt, so they must be read with getInt; calling getString on one
        // of these keys throws ClassCastException. A value of 0 means it was never set.
        return preference.getInt("CityId", 0);
    }
    public static int getStateId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("StateId", 0);
    }
    public static int getLocationId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("LocationId", 0);
    }
    public static int getAccountId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("AccountId", 0);
    }
    public static int getCustomerId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("CustomerId", 0);
    }
    public static int getHubId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("HubId", 0);
    }
    /**
     * Two separate counter ids are kept, one under KitchenCounterId and one under
     * TakeAwayKitchenCounterId, and each defaults to 0.
     */
    public static int getKitchenCounterId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("KitchenCounterId", 0);
    }
    public static int getTakeAwayKitchenCounterId(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getInt("TakeAwayKitchenCounterId", 0);
    }

    /**
     * Returns false when the key has never been written or after clearLogin.
     */
    public static boolean getUserState(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Login", 0);
        return preference.getBoolean("UserState", false);
    }
    /**
     * Removes every key in "Login", including the ids, coordinates, one-time code and UserState,
     * then commits synchronously. After this call every getter here that reads "Login" returns its
     * default, while the FCM id in "fcm" is kept.
     */
    public static void clearLogin(Context context) {
        context.getSharedPreferences("Login", 0).edit().clear().commit();
    }

    public static void setFcmId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("fcm", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("FCMID", value);
        editor.commit();
    }
    public static void setLoginUserId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LoginUserId", value);
        editor.commit();
    }
    /**
     * Stored as plain text in the private preferences file, like every other value here.
     */
    public static void setLoginPassId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LoginPassId", value);
        editor.commit();
    }
    public static void setVersionNo(Context context, String ver) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("VersionNo", ver);
        editor.commit();
    }
    public static void setCustomerName(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CustomerName", value);
        editor.commit();
    }
    /**
     * Takes the limit as a string, so the caller decides how it is formatted; getOpeningLimit
     * returns it exactly as saved.
     */
    public static void setOpeningLimit(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("OpeningLimit", value);
        editor.commit();
    }
    public static void setLandmark(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Landmark", value);
        editor.commit();
    }
    public static void setAddressType(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("AddressType", value);
        editor.commit();
    }
    public static void setGatewayTransId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("GATEWAYTRANSID", value);
        editor.commit();
    }
    /**
     * Read back through getTransactionEntry, which shares the "0.0" default with the other amount
     * strings.
     */
    public static void setTransactionEntry(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("TransactionEntry", value);
        editor.commit();
    }
    public static void setAddress(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writes the lowercase "address" key that getAddress reads.
        editor.putString("address", value);
        editor.commit();
    }
    public static void setAlternateNo(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("AlternateNo", value);
        editor.commit();
    }
    public static void setEMail(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("EMail", value);
        editor.commit();
    }
    public static void setDob(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DOB", value);
        editor.commit();
    }
    public static void setAniversaryDate(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("AniversaryDate", value);
        editor.commit();
    }
    public static void setGender(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Gender", value);
        editor.commit();
    }
    public static void setCity(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("City", value);
        editor.commit();
    }
    public static void setState(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("State", value);
        editor.commit();
    }
    public static void setLocation(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Location", value);
        editor.commit();
    }
    public static void setCustomerCode(Context context, String customerCode) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CustomerCode", customerCode);
        editor.commit();
    }
    /**
     * Overwrites any earlier code; clearOtp removes it without touching other keys.
     */
    public static void setOtp(Context context, String otp) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Otp", otp);
        editor.commit();
    }
    public static void setBalance(Context context, String balance) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Balance", balance);
        editor.commit();
    }

    /**
     * Stores the id as an int. Passing 0 cannot be told apart from never having set it, because
     * getCityId also defaults to 0.
     */
    public static void setCityId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CityId", value);
        editor.commit();
    }
    public static void setStateId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("StateId", value);
        editor.commit();
    }
    /**
     * Written as an int like the other ids; calling setLocation does not change this value.
     */
    public static void setLocationId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("LocationId", value);
        editor.commit();
    }
    public static void setCustomerId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CustomerId", value);
        editor.commit();
    }
    public static void setAccountId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("AccountId", value);
        editor.commit();
    }
    public static void setHubId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("HubId", value);
        editor.commit();
    }
    public static void setKitchenCounterId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("KitchenCounterId", value);
        editor.commit();
    }
    public static void setTakeAwayKitchenCounterId(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("TakeAwayKitchenCounterId", value);
        editor.commit();
    }
    /**
     * Stored under "SavedAddressFlag" as an int, so it must be read back with getInt; clearLogin
     * removes it together with the saved name and text.
     */
    public static void setSavedAddressFlag(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("SavedAddressFlag", value);
        editor.commit();
    }
    /**
     * The saved address name and text are strings under their own keys, separate from "address"
     * and Landmark.
     */
    public static void setSavedAddressName(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("SavedAddressName", value);
        editor.commit();
    }
    public static void setSavedAddressText(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("SavedAddressText", value);
        editor.commit();
    }

    /**
     * Boolean keys must be read with getBoolean; getUserState returns false when the key is
     * absent.
     */
    public static void setUserState(Context context, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences("Login", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("UserState", value);
        editor.commit();
    }
}
