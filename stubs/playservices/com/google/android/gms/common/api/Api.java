/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.common.api;

/** A Play services API that a client is built with. */
public final class Api {
}
