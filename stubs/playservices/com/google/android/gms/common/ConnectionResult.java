/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.common;

/** The outcome of connecting to Play services. */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
