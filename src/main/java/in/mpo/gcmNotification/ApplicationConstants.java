package in.mpo.gcmNotification;

/**
 * Class to hold all the configurations used across the application
 */
public class ApplicationConstants {
	// Google Project Number
	static final String SENDERID = "YOUR_GCM_SENDER_ID";
	
	// Message Key
	static final String MSG_KEY = "message";
	/**
	 * Package-private, like the other constants here, so only classes in this package can read it.
	 */
	static final String APP_SERVER_URL = "";
}
