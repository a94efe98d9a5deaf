package in.mpo.mpmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks off the main thread that the MPOnline web service answers over the current connection,
 * and tells the user when it does not (a network can be up without reaching the service).
 */
public class ConnectUtils extends AsyncTask<Void, Void, Boolean> {

	Activity activity;

	public ConnectUtils(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Validation.WebServiceURL("MPO")).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.getResponseCode();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		if (!connected && !activity.isFinishing()) {
			Toast.makeText(activity, "No response from server!!", Toast.LENGTH_LONG).show();
		}
	}
}
