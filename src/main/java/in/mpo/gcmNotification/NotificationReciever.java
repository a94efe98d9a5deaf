package in.mpo.gcmNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class NotificationReciever extends IntentService {

	String message = "";

	NotificationCompat.Builder builder;

	public static final int notifyID = 9001;

	public NotificationReciever() {
		// IntentService uses this string as the name of the worker thread that runs
		// onHandleIntent.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	private void sendNotification(String msg) {
	
	}
}
