/*
 * Process-wide mutable values kept as public static fields, so any class reads and writes them
 * directly, with no locking and nothing saved to storage; they go back to these initial values
 * whenever the process restarts. Most strings start as "" and counts and amounts as zero, so
 * callers can concatenate or compare them without a null check.
 */
package unnamed;

public class AppSessionState {
	
	public static String webPage ="";
	public static Boolean isReady = false;
	public static String lastValue ="";
	public static String lastLabel ="";

	public static String title ="";

	public static Boolean isVisible = false;
	public static Boolean locationChosen = false;
	public static String deliveryScheduleTime ="";

	public static String paymentFor ="";
	public static String orderType ="";
	public static String sortText ="";
	public static String titleText ="";
	public static int currentCount =0;
	public static int pageCount =0;
	public static int categoryCount =0;

	public static int pendingCount =0;
	public static int itemCount =0;
	public static int totalCount =0;
	public static double latestAmount =0;
	public static double totalAmount =0;
	

	public static String displayText ="";
	public static String hintText ="";
	public static String trackingPropertyId ="364";
	public static String defaultName ="";
	public static String defaultLabel ="";
	public static String defaultCounter ="0";
	public static String defaultId ="0";

	/**
	 * Unlike the fields around them, these three have no initializer and stay null until assigned,
	 * so callers must check them before calling methods on them.
	 */
	public static String imei;
	public static String serverDateTime;
	public static String headerText;

	public static String greetingText ="";
	public static String labelText ="";

	public static String lastMenuScreen  ="";
	public static String androidVersion ="";
	public static String appVersion ="";
	public static String merchantKey ="";
	public static String merchantSalt ="";
	public static String txnId ="";
	public static Boolean isFiltered = false;
	public static int maxCount =0;

}
