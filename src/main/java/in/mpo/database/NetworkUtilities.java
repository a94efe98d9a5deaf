/*
 * Reports connectivity as true only when the system has an active network marked connected and a
 * URL connection object can be created. openConnection does not contact the host, so no request
 * goes out here.
 */
package in.mpo.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtilities
{
	public static boolean isNetworkAvailable(final Context con)
	{
			ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null) 
			{
				NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) 
				{
				    try 
				    {
				       HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
				        return true;
				    } catch (Exception e) {
				          e.printStackTrace();
				    }
				}
			}
        return false;
	}
}
