/* Stand-in for Firebase Cloud Messaging (served by Google's servers through the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that the messaging host tells of a new registration token and of each message. */
public abstract class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
