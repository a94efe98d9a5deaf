/*
 * Reads and writes a registration id under the key "regId" in the private "UserDetails"
 * preferences, and can look up the name of the first Google account on the device.
 */
package in.mpo.gcmNotification;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class Register {

	ProgressDialog prgDialog;
	String regId = "";

	public static final String REG_ID = "regId";

	String eMail = null;

	Context applicationContext;

	public Register(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public String getRegId() {
		final SharedPreferences prefs = applicationContext
				.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		// Returns the empty string when no id has been stored yet.
		return prefs.getString(REG_ID, "");
	}

	private void storeRegIdinSharedPref(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"UserDetails", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}

	private String getEmailId() {
		AccountManager mAccountManager = AccountManager
				.get(applicationContext);
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		return accounts[0].name;
	}

}
