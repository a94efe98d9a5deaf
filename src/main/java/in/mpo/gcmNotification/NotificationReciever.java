/*
 * Turns an incoming push intent into a system notification. onHandleIntent reads the message
 * extra, and sendNotification posts it on the "push" channel with a tap action that opens
 * FirebaseNotification carrying the same text. Only after that is the wake lock taken by
 * GcmBroadcastReceiver released.
 */
package in.mpo.gcmNotification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import in.mpo.mpmobile.FirebaseNotification;
import in.mpo.mpmobile.R;

public class NotificationReciever extends IntentService {

	String message = "";

	NotificationCompat.Builder builder;

	/**
	 * A fixed id, so each new message replaces the notification already on screen instead of
	 * adding another one.
	 */
	public static final int notifyID = 9001;

	public NotificationReciever() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		message = intent.getStringExtra(ApplicationConstants.MSG_KEY);
		sendNotification(message);
		// Releases the wake lock that GcmBroadcastReceiver took for this intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Channels exist only from Android O on; creating an already existing channel id again
		// does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(this, FirebaseNotification.class).putExtra("message", msg);
		builder = new NotificationCompat.Builder(this, "push").setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(msg).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(notifyID, builder.build());
	}
}
