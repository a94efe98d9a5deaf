/*
 * Looks up a paid application by the number the user types and shows its payment and applicant
 * details. On submit, the keyboard and any earlier results are hidden, the field is checked for
 * text, and the network is checked before a background task starts. The task sends the service ID,
 * child service ID, application number and flag to a SOAP method and stores the raw reply in
 * resTxt. onPostExecute then reads resTxt on the UI thread. A reply carrying a PaidStatus array
 * fills the result panel; otherwise an error alert or a not-found message appears. onDestroy
 * cancels a task that is still running.
 */
package in.mpo.bu;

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
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RecieptCommon extends Activity {

	RelativeLayout header, footer, lnlPay;

	TextView txtheadingDLDeatail, txtFName, txtDOB, txtName, txtAppno,
			txtAppStatus, txtApplyFor, txtStudentType, txtCourseName,
			txtEnrollNo, txtTransID;
	Context context = null;
	Button btnBack, btnSubmit;

	/**
	 * resTxt is shared state: doInBackground writes the raw reply or an "Error" marker, and
	 * onPostExecute chooses what to show from its content. ServiceID is fixed and always sent as
	 * the first SOAP value.
	 */
	String resTxt = "Null", Identifier = "", ServiceID = "BUBPL",
			ActivityName, ChildServiceID;
	EditText etEnrollNo;

	String Flag;
	/**
	 * Resolved once when the class loads, so every instance of this screen calls the same
	 * endpoint.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	TextView txtResult, txtTransAmt, txtTransStatus, txtChannelID,
			txtTransMode;
	LinearLayout lnlResult, viewResult;
	private ProgressDialog dialog;

	ShowAlert alert = new ShowAlert();
	String alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_reciept_commmon);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		this.header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		this.footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(this.header, this.footer);
		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
		context = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// When present, ChildServiceID, ActivityName and Flag are copied from the launching
		// intent; ChildServiceID and Flag go into every request, and ActivityName becomes the
		// heading.
		if (!extras.getString("ChildServiceID").equals(null)) {
			ChildServiceID = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);

		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);

		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		txtStudentType = (TextView) findViewById(R.id.txtStudentType);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Limit the length and allow only letters and digits
		etEnrollNo.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), this.alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);
		ImageButton imgBtn_Home = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtn_Home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(RecieptCommon.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Back starts ViewReciept with a plain intent rather than calling finish().
				Intent intent = new Intent(RecieptCommon.this,
						ViewReciept.class);
				startActivity(intent);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((InputMethodManager) RecieptCommon.this.getSystemService(
						Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						RecieptCommon.this.getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Hiding both panels first means a failed or empty lookup never leaves the
				// previous applicant's details on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this)) {
						// A new task is created on each submit because an AsyncTask instance can
						// execute only once; the field keeps the latest one so onDestroy can
						// cancel it.
						GetExamReciept = new getExamReciept();
						GetExamReciept.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
					}
				}

			}
		});
	}

	/**
	 * Returns false when the application number field has no text; the message is handed to
	 * Validation.hasText, which decides how it is shown.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(this.etEnrollNo,
				"Application No can not be blank")) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Checks each character in source from start to end and, if any is not a letter or digit,
	 * returns "" so the whole inserted chunk is dropped; null keeps the edit unchanged. For
	 * example, pasting "AB-12" inserts nothing, while "AB12" is accepted.
	 * Character.isLetterOrDigit also accepts non-ASCII letters and digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int k = start; k < end; k++) {
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}
			return null;
		}
	};

	private class getExamReciept extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			RecieptCommon.this.dialog.show();
			RecieptCommon.this.dialog.setCancelable(false);
			RecieptCommon.this.dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (isCancelled()) {
				// A task cancelled before it starts skips the web call entirely.
				return null;
			}
			Boolean ret = false;
			resTxt = "null";
			String AppNo = etEnrollNo.getText().toString().trim();
			String[] InputParameterName = { "ServiceID", "ChildServiceID",
					"AppNo", "Flag"};
			// Names and values are paired by index, so both arrays must keep the same order and
			// length.
			String[] InputParameterValue = { ServiceID, ChildServiceID, AppNo, Flag };
			try {
				resTxt = WebService.soapService("getpaidapplication", URL,
						InputParameterName, InputParameterValue);

				// An empty SOAP reply becomes a message that contains neither "PaidStatus" nor
				// "Error", so ret stays false and the screen shows "No Details Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs both conditions: no "Null" anywhere in the reply and a
				// "PaidStatus" key. A reply containing both substrings therefore counts as not
				// found.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("PaidStatus")) {
						ret = true;
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker tells onPostExecute to show the problem alert instead of the
				// not-found message.
				resTxt = "Error";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (RecieptCommon.this.dialog.isShowing()) {
				RecieptCommon.this.dialog.dismiss();
			}
			if (result) {
				try {
					if (resTxt.equals("0")) {
					} else {
						JSONObject json_data;
						JSONArray jArray = new JSONObject(resTxt)
								.getJSONArray("PaidStatus");
						// Each array element writes to the same views, so with several entries
						// only the last one stays displayed.
						for (int i = 0; i < jArray.length(); i++) {
							json_data = jArray.getJSONObject(i);
							txtTransStatus.setText(json_data.getString(
									"PaymentStatus").toString());
							txtTransMode.setText(json_data.getString(
									"PaymentMode").toString());
							txtTransAmt.setText(json_data.getString(
									"TotalAmount").toString());
							txtChannelID.setText(json_data.getString(
									"ChannelID").toString());

							txtAppno.setText(json_data
									.getString("ApplicationNo").toString());
							txtCourseName.setText(json_data
									.getString("CourseName").toString());
							txtName.setText(json_data.getString("Name")
									.toString());
							txtFName.setText(json_data
									.getString("FatherName").toString());
							txtDOB.setText(json_data.getString("DOB")
									.toString());
							txtEnrollNo.setText(json_data
									.getString("EnrollNo").toString());
							txtTransID.setText(json_data
									.getString("TransID").toString());

						}

						// The panel is made visible only after the loop finishes, so a missing key
						// part-way through leaves it hidden.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					// Malformed JSON or a missing field lands here and shows the generic problem
					// alert.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
				}
			} else {
				// Exceptions thrown during the web call set resTxt to "Error"; any other false
				// result is treated as no matching record.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so no views are touched after the activity is
		// destroyed.
		if (GetExamReciept != null
				&& GetExamReciept.getStatus() != AsyncTask.Status.FINISHED) {
			GetExamReciept.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Holds the most recently started lookup and stays null until the first submit.
	 */
	private getExamReciept GetExamReciept;
}
