/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/** The App Indexing API: tells the phone's search which page of the app a person is viewing. */
public final class AppIndex {
	public static final Api API = new Api();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
