package unnamed;

public class AppSessionState {
	
	public static String statusText ="";
	public static Boolean isReady = false;
	public static String lastValue ="";
	public static String lastLabel ="";

	public static String title ="";

	public static Boolean isVisible = false;
	public static Boolean isEnabled = false;
	public static String errorText ="";

	public static String rawText ="";
	public static String summaryText ="";
	public static String sortText ="";
	public static String titleText ="";
	public static int currentCount =0;
	public static int pageCount =0;
	public static int retryCount =0;

	public static int pendingCount =0;
	public static int itemCount =0;
	public static int totalCount =0;
	public static double latestAmount =0;
	public static double totalAmount =0;
	

	public static String displayText ="";
	public static String hintText ="";
	public static String defaultCode ="364";
	public static String defaultName ="";
	public static String defaultLabel ="";
	public static String defaultCounter ="0";
	public static String defaultId ="0";

	public static String notesText;
	public static String footerText;
	public static String headerText;

	public static String greetingText ="";
	public static String labelText ="";

	public static String defaultCount  ="";
	public static String pendingOrderText ="";
	public static String secondaryText ="";
	public static String merchantKey ="";
	public static String merchantSalt ="";
	public static String txnId ="";
	public static Boolean isLoaded = false;
	public static int maxCount =0;

}
