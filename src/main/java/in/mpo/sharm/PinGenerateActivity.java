/*
 * A two-step screen for setting up a login PIN. On the first submit the entered user ID and
 * password go to the remote GetLogin service through the getLogin background task. A matching
 * reply switches Mode to "Pin", locks the credential fields and shows the PIN fields. On the
 * second submit the credentials and PIN are written to the local UserProfileDetails table, and the
 * user is sent to LoginActivity. The Mode field, the UserName and Password fields and resTxt carry
 * state between the click handler, the task and its result handler, so the password step must
 * succeed before the PIN step can run.
 */
package in.mpo.sharm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import in.mpo.database.NetworkUtilities;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinGenerateActivity extends Activity {
	private static String URL = Validation.WebServiceURL("SHRAM");
	RelativeLayout header, footer, relPinNo, relConfirmPinNo;
	getLogin login;
	EditText etUserId, etPwd, etPinNo, etConfirmPinNo;
	Spinner spnDepartment;
	/**
	 * UserName and Password are captured in the password step and reused unchanged in the PIN
	 * step's insert, since their fields are disabled once Mode becomes "Pin".
	 */
	String UserName, Password, OTP, resTxt, alertMsg, KioskUserID, TableName = "UserProfileDetails", PinNo = "", ConfirmPinNo = "";
	String UserID = "", FatherName = "", Name = "", Pwd = "", Param = "", AppNo = "", userid = "",
			MSG = "", CollegeCode = "", ServiceID = "", ChannelID, Type = "", SerID = "";
	Button btnSubmit;
	ShowAlert alert = new ShowAlert();
	/**
	 * Mode picks which validation and action the submit button performs. Only a successful
	 * getLogin result changes it from "Password" to "Pin".
	 */
	String Mode = "Password", DBName = "UserProfile";
	Context context;
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	/**
	 * One progress dialog shared by the task: shown in onPreExecute, dismissed in onPostExecute,
	 * and also in onDestroy if still visible.
	 */
	private ProgressDialog dialog;
	ArrayList<ObjectWithID> DepartmentList = new ArrayList<ObjectWithID>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shram_activity_pin_generate);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);

		context = getApplicationContext();
		dialog = new ProgressDialog(this);

		etUserId = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPinNo = (EditText) findViewById(R.id.etPinNo);
		etConfirmPinNo = (EditText) findViewById(R.id.etConfirmPinNo);
		relPinNo = (RelativeLayout) findViewById(R.id.relPinNo);
		relConfirmPinNo = (RelativeLayout) findViewById(R.id.relConfirmPinNo);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserName = etUserId.getText().toString().trim();
				Password = etPwd.getText().toString().trim();
				if (Mode == "Password") {
					if (checkValidation(Mode)) {
						String[] whereArgs = { UserName };
						TableName = "UserProfileDetails";
						// Clears any locally stored rows for this user ID before contacting the
						// server, so a later PIN step inserts a fresh row.
						dbUpdate.DeleteOldData("UserID=?", whereArgs, TableName);
						if (NetworkUtilities.isNetworkAvailable(PinGenerateActivity.this)) {
							login = new getLogin();
							login.execute();
						} else {
							alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
							alert.showAlertDialog(PinGenerateActivity.this, alertMsg, true);
						}
					}
				} else if (Mode == "Pin") {
					if (checkValidation(Mode)) {
						PinNo = etPinNo.getText().toString().trim();
						ConfirmPinNo = etConfirmPinNo.getText().toString().trim();
						// Removes an existing row with the same ServiceID and PIN before
						// inserting, so saving the same PIN twice leaves one row rather than
						// duplicates.
						String[] whereArgs = { SerID, PinNo };
						dbUpdate.DeleteOldData("ServiceID=? AND Pin=?", whereArgs,
								TableName);
						String[] columns = {"UserID", "Password", "Pin", "IsLoginPin", "IsLoginPwd", "ServiceID"};
						// Marks the row as PIN login ("1") rather than password login ("0").
						String[] value = {UserName, Password, PinNo, "1", "0", SerID};
						if (dbUpdate.insertData(columns, value, TableName) > 0) {
							alertMsg="Your Pin has been Successfully Generated!!";
						} else {
							alertMsg = "Unable to save your Pin, please try again";
							alert.showAlertDialog(PinGenerateActivity.this, alertMsg, true);
							// On a failed insert the user stays on this screen and can press Save
							// again.
							return;
						}
						AlertDialog dialog = new AlertDialog.Builder(PinGenerateActivity.this).create();
						dialog.setMessage(alertMsg);
						dialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(PinGenerateActivity.this,
										LoginActivity.class);
								// Set before starting LoginActivity so that screen receives the
								// "Login By Pin" value through Global.
								Global.stringToPass="Login By Pin";
								startActivity(i);
							}
						});
						dialog.show();
					}
				}
			}
		});
	}

	/**
	 * Walks every interface and returns the first non-loopback address of the requested family,
	 * judged by whether it contains a colon. For IPv6 the zone suffix after '%' is cut and the
	 * text uppercased, e.g. "fe80::1%wlan0" becomes "FE80::1". It returns "" when nothing matches
	 * or enumeration throws.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = sAddr.indexOf(':') < 0;
						if (useIPv4) {
							if (isIPv4) 
								return sAddr;
						} else {
							if (!isIPv4) {
								// strip the IPv6 zone suffix
								int delim = sAddr.indexOf('%'); 	
								return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ignored) {
		} 
		return "";
	}

	private boolean checkValidation(String Mode) {
		// Every check runs even after one fails, because ret is only ever set false, so each empty
		// or mismatched field is passed to its own Validation call.
		boolean ret = true;
		if (Mode == "Password") {
			if (!Validation.hasText(etUserId, "UserName can not be blank"))
				ret = false;
			if (!Validation.hasText(etPwd, "Password can not be blank"))
				ret = false;
		} else {
			if (!Validation.hasText(etPinNo, "PinNo can not be blank"))
				ret = false;
			if (!Validation.hasText(etConfirmPinNo, "Confirm PinNo can not be blank"))
				ret = false;
			if (!Validation.PasswordMatch(etPinNo, etConfirmPinNo, "Password does not match"))
				ret = false;
		}
		return ret;
	}

	private class getLogin extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... urls) {
			if (isCancelled()) {
				return null;
			}
			boolean isValid = false;
			resTxt = "";
			UserName = etUserId.getText().toString().trim();
			Password = etPwd.getText().toString().trim();
			String[] _paramName = { "UserID", "Password" };
			String[] _paramValue = { UserName, Password };
			try {
				resTxt = WebService.soapService("GetLogin", URL, _paramName, _paramValue);
				// A bare "anyType{}" reply becomes a readable message. Since it then lacks
				// "LoginDetails", isValid stays false and onPostExecute shows that message as is.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the reply to contain "LoginDetails" and not "Null". Any other
				// reply leaves isValid false, and resTxt decides the message.
				if (resTxt.contains("Null") || !resTxt.contains("LoginDetails")) {

				} else {
					isValid = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "error" marker makes onPostExecute show the generic retry message instead of
				// the raw text.
				resTxt = "error";
			}
			return isValid;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					JSONObject jsObject = new JSONObject(resTxt);
					JSONArray jsArray = jsObject.getJSONArray("LoginDetails");
					// If the array holds several entries, the fields keep the values of the last
					// one.
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject c = jsArray.getJSONObject(i);
						UserID = c.getString("user_id").toString();
						Name = c.getString("NAME").toString();
						FatherName = c.getString("FATHERNAME").toString();
						Pwd = c.getString("password").toString();
						MSG = c.getString("MSG").toString();
					}
					// The server's user_id must equal the typed user name and MSG must be "N" to
					// go on to the PIN step. Otherwise MSG itself is shown as the alert text.
					if (UserID.equals(UserName) && MSG.equals("N")) {
						Mode = "Pin";
						etUserId.setEnabled(false);
						etPwd.setEnabled(false);
						btnSubmit.setText("Save");
						relPinNo.setVisibility(View.VISIBLE);
						relConfirmPinNo.setVisibility(View.VISIBLE);
						LoginInfo loginInfo = LoginInfo.getInstance(context);
						loginInfo.saveData("UserID", UserID);
						loginInfo.saveData("UserID", UserName);
						loginInfo.saveData("Password", Password);
						loginInfo.saveData("IsLoginPin", "0");
						loginInfo.saveData("LoginByPin", "1");
					} else {
						alert.showAlertDialog(PinGenerateActivity.this, MSG, true);
					}
				} catch (JSONException jex) {
					jex.printStackTrace();
					// A reply that passed the text checks but is not valid JSON is shown to the
					// user verbatim.
					alertMsg = resTxt;
					alert.showAlertDialog(PinGenerateActivity.this, alertMsg, true);
				}
			} else if (resTxt.toLowerCase().contains("error") || resTxt.contains("Null")) {
				alertMsg = "User Name and Password does not matched!";
				if (resTxt.toLowerCase().contains("error")) {
					alertMsg = "We caught some problem, Please try again later";
				}
				alert.showAlertDialog(PinGenerateActivity.this, alertMsg, true);
			} else {
				alertMsg = resTxt;
				alert.showAlertDialog(PinGenerateActivity.this, alertMsg, true);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels an unfinished login task so its result handler does not act on a destroyed
		// activity, and dismisses the dialog before the window goes away.
		if (login != null && login.getStatus() != AsyncTask.Status.FINISHED) {
			login.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
