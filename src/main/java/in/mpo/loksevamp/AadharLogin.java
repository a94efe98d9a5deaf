/*
 * Runs a two-step Aadhaar OTP sign-in against the LokSeva web API. The first request asks for an
 * OTP and the second checks it; both go through call() and a new OTPTask. Each task decides which
 * step it is from whether the OTP panel is visible when it starts, and the panel is shown only
 * after a successful OTP request. After a verified OTP, signedIn stores the IS_LOGIN preference.
 * It then either returns RESULT_OK to a caller that asked for a result or opens
 * EDistrictAppFromActivity with the four ids this screen received.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by Aadhaar OTP: the e-district sends an OTP to the mobile number of the Aadhaar and
 * checks it. Once signed in ("IS_LOGIN"), a screen that asked for the sign-in gets it back;
 * otherwise the application form of the service follows, with the same ids.
 */
public class AadharLogin extends Activity {

	RelativeLayout header, footer;
	TextView headingDLDeatail;
	EditText etAadharNo, etOTP;
	Button btnBack, btnGetOTP, btnVerifyOTP;
	LinearLayout lnlOTP;
	/**
	 * The OTP request sets AadharNo and the verify request reuses it, so the number checked is the
	 * one the OTP was sent for; the field is disabled in between.
	 */
	String HeaderText, ServiceID, DepartmentID, RegID, AadharNo, resTxt, alertMsg;
	String LSGURL = Validation.WebServiceURL("LokSeva");
	ShowAlert alert = new ShowAlert();
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_aadhar_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		// Any of the four ids may be absent. They are only forwarded, so a null here reaches
		// EDistrictAppFromActivity unchanged.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			HeaderText = bundle.getString("HEADER_NAME");
			ServiceID = bundle.getString("SER_ID");
			DepartmentID = bundle.getString("DEP_ID");
			RegID = bundle.getString("REG_ID");
		}
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("आधार से लॉगिन");

		etAadharNo = (EditText) findViewById(R.id.etAadharNo);
		etOTP = (EditText) findViewById(R.id.etOTP);
		lnlOTP = (LinearLayout) findViewById(R.id.lnlOTP);
		btnGetOTP = (Button) findViewById(R.id.btnGetOTP);
		btnVerifyOTP = (Button) findViewById(R.id.btnVerifyOTP);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnGetOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && short-circuit runs the length check only after the blank check has
				// passed.
				if (Validation.hasText(etAadharNo, "Aadhar No can not be blank")
						&& Validation.CheckLength(etAadharNo, "Aadhar No Must be Contain 12 digits", 12)) {
					AadharNo = etAadharNo.getText().toString().trim();
					// Uri.encode percent-escapes the value so it stays a single query parameter.
					call("generate_aadhaar_otp?aadhaar_no=" + Uri.encode(AadharNo));
				}
			}
		});
		btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Validation.hasText(etOTP, "OTP can not be blank")) {
					call("verify_aadhaar_otp?aadhaar_no=" + Uri.encode(AadharNo) + "&otp="
							+ Uri.encode(etOTP.getText().toString().trim()));
				}
			}
		});
	}

	private void call(String method) {
		if (NetworkUtilities.isNetworkAvailable(this)) {
			// The method name with its query is appended to the API path, e.g. LSGURL +
			// "Mobileapi/public_live_apis.asmx/generate_aadhaar_otp?aadhaar_no=...".
			new OTPTask().execute(LSGURL + "Mobileapi/public_live_apis.asmx/" + method);
		} else {
			alertMsg = "We don't found any internet connection in your device please try again later";
			alert.showAlertDialog(this, alertMsg, true);
		}
	}

	/** Signed in: back to the screen that asked, or on to the application form. */
	private void signedIn() {
		Utilities.SaveBooleanPreferences(this, "IS_LOGIN", true);
		// getCallingActivity is non-null only when this screen was started for a result, so
		// RESULT_OK goes back to that screen.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK);
		} else {
			Intent intent = new Intent(this, EDistrictAppFromActivity.class);
			intent.putExtra("HEADER_NAME", HeaderText);
			intent.putExtra("DEP_ID", DepartmentID);
			intent.putExtra("SER_ID", ServiceID);
			intent.putExtra("REG_ID", RegID);
			startActivity(intent);
		}
		// Finishing in both branches removes the sign-in screen from the back stack.
		finish();
	}

	/** Sends the OTP request or check; a "response" with response_code "1" is a success. */
	private class OTPTask extends AsyncTask<String, Void, Boolean> {
		boolean verify;

		@Override
		protected void onPreExecute() {
			// Captured before the request runs, because a successful OTP request makes the panel
			// visible and the next task must then be a verification.
			verify = lnlOTP.getVisibility() == View.VISIBLE;
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... url) {
			resTxt = WebService.getDetails(url[0]);
			// A reply that contains "Null" or lacks "response" skips JSON parsing and leads to the
			// slow-connection message.
			return !resTxt.contains("Null") && resTxt.contains("response");
		}

		@Override
		protected void onPostExecute(Boolean isData) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Default message, kept when the reply is rejected or its JSON cannot be parsed.
			alertMsg = "Your internet connection is slow, Please try again later";
			if (isData) {
				try {
					JSONObject response = new JSONObject(resTxt).getJSONObject("response");
					// Code "1" on an OTP request opens the OTP panel and locks the number field
					// and the Get OTP button. In every parsed case the service's response_message
					// is shown.
					if (response.getString("response_code").equals("1")) {
						if (verify) {
							signedIn();
							// Returning skips the alert, since signedIn has already finished this
							// screen.
							return;
						}
						lnlOTP.setVisibility(View.VISIBLE);
						etAadharNo.setEnabled(false);
						btnGetOTP.setVisibility(View.GONE);
					}
					alertMsg = response.getString("response_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			alert.showAlertDialog(AadharLogin.this, alertMsg, true);
		}
	}
}
