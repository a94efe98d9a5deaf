/*
 * Validates both fields and checks the network, then runs getLogin. Its onPreExecute captures the
 * trimmed user name and shows a non-cancellable progress dialog. Its doInBackground calls the
 * service and decides success, and its onPostExecute either opens MainActivity or picks an alert
 * from the reply text. resTxt and UserName are fields shared across these steps.
 */
package in.mpo.nhs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

/**
 * Login of a registered nursing home or clinic through the CheckUserLogin SOAP method. A reply
 * with the "NHS" key opens MainActivity with the user name as "UserID".
 */
public class UserLogin extends Activity {

	private static String URL = Validation.WebServiceURL("NHS");
	EditText etUserName, etPassword;
	Button btnLogin, btnBack;
	RelativeLayout header, footer;
	/**
	 * resTxt starts as "Null", which the success test treats as a failure.
	 */
	String UserName, resTxt = "Null", alertMsg;
	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nhs_user_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLogin.this, LinkActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLogin.this, LinksActivity.class));
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password check runs even when the user name is blank, so both empty fields
				// get their messages.
				boolean validation = Validation.hasText(etUserName, "User Name can not be blank");
				if (!Validation.hasText(etPassword, "Password can not be blank")) {
					validation = false;
				}
				if (validation) {
					if (NetworkUtilities.isNetworkAvailable(UserLogin.this)) {
						new getLogin().execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(UserLogin.this, alertMsg, true);
					}
				}
			}
		});
	}

	private class getLogin extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Read on the main thread before the background call; the same value is later passed
			// on to MainActivity as UserID.
			UserName = etUserName.getText().toString().trim();
			dialog.show();
			// Set once the dialog is shown; back and outside touches cannot dismiss it, so only
			// onPostExecute closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String[] propertyName = { "UserName", "Password" };
			String[] propertyValue = { UserName, etPassword.getText().toString().trim() };
			resTxt = WebService.soapService("CheckUserLogin", URL, propertyName, propertyValue);
			// An empty SOAP reply becomes a message that holds neither "Null", "NHS" nor "Error",
			// so it ends in the mismatch alert.
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			// Success needs "NHS" in the reply and no "Null"; a reply that contains both counts as
			// a failure.
			return !resTxt.contains("Null") && resTxt.contains("NHS");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				Intent intent = new Intent(UserLogin.this, MainActivity.class);
				intent.putExtra("UserID", UserName);
				startActivity(intent);
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(UserLogin.this, alertMsg, true);
			} else {
				alertMsg = "User Name and Password does not matched!";
				alert.showAlertDialog(UserLogin.this, alertMsg, true);
			}
		}
	}
}
