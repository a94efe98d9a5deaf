/* Stand-in for Firebase Cloud Messaging (served by Google's servers through the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.firebase.messaging;

import android.os.Bundle;

/** A push message as the messaging host delivers it. */
public final class RemoteMessage {
	final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}
}
