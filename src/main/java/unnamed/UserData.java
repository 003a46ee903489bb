/*
 * Plain record of one device's user details, all kept as public Strings.
 */
package unnamed;

/**
 * One device's record under IMEIdeviceID in the realtime database, as SplashActivity writes and
 * reads it.
 */
public class UserData {
    public String name;
    public String email;
    public String mobile;
    public String imei;
    public String fcmId;
    public String appVersion;
    public String date;

    /**
     * Leaves every field null. The seven-argument constructor below fills the fields in their
     * declared order.
     */
    public UserData() {
    }

    public UserData(String name, String email, String mobile, String imei, String fcmId, String appVersion, String date) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.imei = imei;
        this.fcmId = fcmId;
        this.appVersion = appVersion;
        this.date = date;
    }
}
