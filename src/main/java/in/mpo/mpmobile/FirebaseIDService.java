/*
 * Receives Firebase Cloud Messaging callbacks. Each refreshed registration token is logged and
 * forwarded to the server under the single key "RegID". Incoming messages are only passed on to
 * the base class.
 */
package in.mpo.mpmobile;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.mpo.gcmNotification.SendToServer;

public class FirebaseIDService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMIIDService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }
   
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    private void sendRegistrationToServer(String token) {
        SendToServer.sendDetails(new String[] { "RegID" }, new String[] { token });
    }
}
