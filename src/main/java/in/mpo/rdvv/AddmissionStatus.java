/*
 * Looks up the admission status for an application number and shows the returned record. A tap on
 * submit hides the keyboard and both result panels, checks that the field is filled and that a
 * network is available, then starts the getAppDetails task. The task calls the GetAdmissionStatus
 * SOAP operation in the background and keeps the raw reply in the shared resTxt field. Its
 * UI-thread callback reads that field to fill the detail views, show "No Details Found!", or raise
 * an alert. onDestroy cancels a running task and closes the progress dialog.
 */
package in.mpo.rdvv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddmissionStatus extends Activity {

	/**
	 * Resolved once, when the class loads, from the "BHOJ" key, and shared by every instance of
	 * this screen.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	RelativeLayout header, footer;
	Context context = null;
	/**
	 * Written by the background task and read afterwards in onPostExecute. Besides real replies,
	 * it can hold the markers "No response from server!!" and "error".
	 */
	String resTxt = "Null";
	String Identifier = "";
	SoapObject request = null;
	SoapObject response = null;
	private getAppDetails GetAppDetails;
	ObjectWithID ObjectID = null;
	Button btnSubmit, btnBack;
	EditText etAppNo;
	TextView txtName, txtCourseName, txtFName, txtResult, txtDOB, txtGender, txtHeading,
			txtPayStatus, txtEnrollNo, txtAppno;
	String alertMsg;
	LinearLayout lnlResult, viewResult;
	RelativeLayout lnlPay;
	/**
	 * One dialog per screen: shown in onPreExecute, dismissed in onPostExecute or onDestroy.
	 */
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_addmission_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		dialog = new ProgressDialog(this);

		context = getApplicationContext();

		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		txtGender = (TextView) findViewById(R.id.txtGender);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// The length cap of 20 applies first, then the alphanumeric check.
		etAppNo.setFilters(
				new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent imain = new Intent(AddmissionStatus.this, Reservation.class);
				startActivity(imain);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent imain = new Intent(AddmissionStatus.this, LinksActivity.class);
				startActivity(imain);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden before every lookup, so a previous result never stays on
				// screen beside a new one.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(AddmissionStatus.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(AddmissionStatus.this, alertMsg,
								true);
					}
				}
			}

		});

	}

	/**
	 * Returning "" drops the whole inserted chunk, and null keeps it as typed. Pasting "AB-12"
	 * therefore inserts nothing. Character.isLetterOrDigit accepts any Unicode letter or digit,
	 * not only ASCII.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {

				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}

			}
			return null;
		}
	};

	/**
	 * Returns false when the application number is blank, passing the message to
	 * Validation.hasText.
	 */
	private boolean checkValidation() {

		boolean ret = true;

		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;

		return ret;
	}

	@Override
	protected void onDestroy() {
		// cancel(true) stops a pending lookup once the screen is gone. Dismissing the dialog here
		// keeps a showing dialog from outliving its window.
		if (GetAppDetails != null)
			if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
				GetAppDetails.cancel(true);
			}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {

			// A task cancelled before it starts skips the request.
			if (isCancelled()) {
				return null;
			}
			boolean ret = false;
			// The field is reset so that a reply from an earlier lookup cannot steer this run's
			// result.
			resTxt = "null";
			String AppNo = etAppNo.getText().toString().trim();
			String[] ParamList = {
					"AppNo"
			};
			String[] ParamVal = {
					AppNo
			};
			try {
				resTxt = WebService.soapService("GetAdmissionStatus",
						URL, ParamList, ParamVal);
				// "anyType{}" marks an empty reply. A reply containing "Null" is a failure.
				// Otherwise only a reply mentioning "ApplicationStatus" counts as success:
				// {"ApplicationStatus":[...]} gives true, while "Null" gives false and ends as "No
				// Details Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				} else if (!resTxt.contains("Null")) {
					if (resTxt.contains("ApplicationStatus")) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "error" marker makes onPostExecute show the slow-connection alert instead of
				// the empty-result panel.
				resTxt = "error";
			}
			return ret;
		}

		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					// A true result already implies the reply contains "ApplicationStatus", so a
					// bare "0" cannot reach here; the check still guards the parse.
					if (!resTxt.equals("0")) {
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jsonArray = jObject
								.getJSONArray("ApplicationStatus");
						// Every entry writes the same views, so with several entries the last one
						// is shown. An empty array leaves both panels hidden, as the submit click
						// left them.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							txtPayStatus.setText(jsonObject.getString("PayStatus").toString() + "");
							txtAppno.setText(jsonObject.getString("Application_No").toString() + "");
							txtCourseName.setText(
									jsonObject.getString("CourseName").toString() + "");
							txtName.setText(jsonObject.getString("Name").toString() + "");
							txtFName.setText(
									jsonObject.getString("Father_Name").toString() + "");
							txtDOB.setText(jsonObject.getString("DOB").toString() + "");
							txtGender.setText(jsonObject.getString("Gender").toString() + "");
							txtEnrollNo.setText(
									jsonObject.getString("Enroll_No").toString() + "");
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// Failures marked "Error" or "error" raise an alert. Every other failure,
				// including "No response from server!!" and "Null", shows "No Details Found!".
				if (resTxt.contains("Error") || resTxt.equals("error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by the user, so no second submit starts while a
			// request is running.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

}
