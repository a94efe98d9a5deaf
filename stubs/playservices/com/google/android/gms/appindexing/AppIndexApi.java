/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Starts and ends the view of a page; this host keeps the page being viewed. */
public class AppIndexApi {
	private Action viewing;

	public void start(GoogleApiClient client, Action action) {
		viewing = action;
	}

	public void end(GoogleApiClient client, Action action) {
		viewing = null;
	}
}
