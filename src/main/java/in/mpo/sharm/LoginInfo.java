/*
 * Keeps login values in the private "LoginInfo" SharedPreferences file behind one lazily created
 * shared instance; LoginActivity stores UserID through saveData, and getData returns "" for any
 * missing key.
 */
package in.mpo.sharm;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfo {

	private static LoginInfo LoginDetails;
	private SharedPreferences sharedPreferences;

	public LoginInfo(Context context) {
		sharedPreferences = context.getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
	}
	/**
	 * The first caller's Context builds the instance; contexts passed later are ignored.
	 */
	public static LoginInfo getInstance(Context context) {
		if (LoginDetails == null) {
			LoginDetails = new LoginInfo(context);
		}
		return LoginDetails;
	}
	public void saveData(String key, String value) {
		SharedPreferences.Editor savepre = sharedPreferences.edit();
		savepre.putString(key, value);
		// commit writes synchronously before returning.
		savepre.commit();
	}
	public String getData(String sharedPrefItemKey) {
		if (sharedPreferences != null) {
			return sharedPreferences.getString(sharedPrefItemKey, "");
		}
		return "";
	}
	
}
