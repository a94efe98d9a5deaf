package in.mpo.gcmNotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	/**
	 * The explicit component sends every received broadcast to NotificationReciever in this app,
	 * whatever the incoming intent named.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that NotificationReciever will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				NotificationReciever.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		// Sets the result for ordered broadcasts once the service start has been requested.
		setResultCode(Activity.RESULT_OK);
	}
}
