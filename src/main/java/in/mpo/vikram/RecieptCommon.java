/*
 * Takes an application number, sends it to a SOAP web service together with the fixed service ID
 * and the child service ID and flag received from the launching intent, and shows the paid-receipt
 * details that come back as JSON. A Submit click hides the keyboard and both result panels,
 * validates the input, checks the network, then runs a new getExamReciept task. Its background
 * step stores the raw reply in the shared resTxt field, and onPostExecute reads resTxt on the UI
 * thread to fill the text views or show a not-found or error message. onDestroy cancels an
 * unfinished task and dismisses the progress dialog.
 */
package in.mpo.vikram;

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

	/**
	 * Resolved once when the class loads, using the key "CommonUni", and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");

	TextView txtTransID, txtTransStatus, txtTransMode, txtTransAmt,
			txtChannelID, txtAppno, txtHeading, txtName, txtFName, txtDOB,
			txtAppStatus, txtResult, txtApplyFor, txtCourseName, txtEnrollNo,
			txtStudentType;
	Button btnSubmit, btnBack;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	EditText etEnrollNo;
	/**
	 * Flag, ChildServiceID and ActivityName come from the intent extras; ChildServiceID and Flag
	 * are sent as request values and ActivityName becomes the heading.
	 */
	String Flag, ChildServiceID, ActivityName, alertMsg;

	RelativeLayout header, footer, lnlPay;
	TextView txtheadingDLDeatail;
	Context context = null;
	/**
	 * Written by doInBackground and read by onPostExecute; its content decides which result branch
	 * runs.
	 */
	String resTxt = "Null";

	String Identifier = "";
	/**
	 * Fixed value sent as the first request property on every lookup.
	 */
	String ServiceID = "VKRM";
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;

	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;
	/**
	 * Kept so that onDestroy can cancel a lookup that is still running.
	 */
	private getExamReciept GetExamReciept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vikram_reciept_commmon);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		dialog = new ProgressDialog(this);

		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);

		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
	
		context = this.getApplicationContext();

		Bundle bundle = getIntent().getExtras();
		// ViewReciept, the caller shown here, always puts ChildServiceID, ActivityName and Flag
		// into the extras.
		if (!bundle.getString("ChildServiceID").equals(null)) {
			ChildServiceID = bundle.getString("ChildServiceID");
			ActivityName = bundle.getString("ActivityName");
			Flag = bundle.getString("Flag");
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

		// Get reference of widgets
		txtName = (TextView) findViewById(R.id.txtName);

		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		txtStudentType = (TextView) findViewById(R.id.txtStudentType);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Caps input at 20 characters and passes it through alphaNumericFilter, so only letters
		// and digits reach the request.
		etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20), alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(RecieptCommon.this,
						ViewReciept.class);
				startActivity(myIntent);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(RecieptCommon.this,
						LinksActivity.class);
				startActivity(myIntent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden before a new lookup, so results from the previous number
				// don't stay on screen while the task runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this)) {
						// A fresh task is created on each click, because an AsyncTask instance can
						// be executed only once.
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

	private boolean checkValidation() {
		// Returns true only when the field has text; otherwise Validation.hasText is given the
		// blank-field message and submission stops.
		return Validation.hasText(etEnrollNo, "Application No can not be blank");
	}

	/**
	 * Rejects a whole insertion rather than single characters: if any character in source[start,
	 * end) is not a letter or digit, it returns "" and the insertion is dropped. Returning null
	 * keeps the input as typed. For example, pasting "AB-12" inserts nothing, while "AB12" is
	 * accepted.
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

	@Override
	protected void onDestroy() {
		if (GetExamReciept != null
				&& GetExamReciept.getStatus() != AsyncTask.Status.FINISHED)
			GetExamReciept.cancel(true);
		// Dismissing here stops the dialog from outliving its window when the activity is
		// destroyed while a lookup is running.
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	// ============================Start AsyncTask Functions
	private class getExamReciept extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) { 			
			
			// A cancelled task returns early; AsyncTask then calls onCancelled instead of
			// onPostExecute, so the null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			String appNo;
			// Reset so that a reply from an earlier lookup cannot steer this run's result.
			resTxt = "null";

			appNo = etEnrollNo.getText().toString().trim();
			

			final String SOAP_Action = "getpaidapplication";

			// PropertyName and PropertyValue are parallel arrays, so the name at each index pairs
			// with the value at the same index and their order must match.
			final String[] PropertyName = { "ServiceID", "ChildServiceID",
					"AppNo", "Flag" };

			final String[] PropertyValue = { ServiceID, ChildServiceID, appNo,
					Flag };

			// Connecting to Web Service
			try {
				resTxt = WebService.soapService(SOAP_Action, URL, PropertyName,
						PropertyValue);

				// An empty SOAP result arrives as "anyType{}" and is replaced with a message that
				// cannot pass the success check below.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// Succeeds only when the reply mentions "PaidStatus" and does not contain "Null".
				// A JSON body with a PaidStatus array gives true, while "No response from
				// server!!" gives false and later shows "No Details Found!".
				if (!resTxt.contains("Null") && resTxt.contains("PaidStatus"))
					result = true;
				else
					result = false;

			} catch (Exception e) {				 
				e.printStackTrace();
				// The "Error" marker sends onPostExecute to the generic problem alert instead of
				// the not-found message.
				resTxt = "Error";
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			// The dialog can't be cancelled by the user, so it stays up until onPostExecute
			// dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean result1) {
			if (dialog.isShowing())
				dialog.dismiss();

			if (result1) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jsonResponse = new JSONObject(resTxt);
						JSONArray jsonMainNode = jsonResponse
								.getJSONArray("PaidStatus");

						// Every element writes into the same text views, so when the array holds
						// several entries only the last one stays visible.
						for (int i = 0; i < jsonMainNode.length(); i++) {
							JSONObject jsonChildNode = jsonMainNode
									.getJSONObject(i);
							txtTransStatus.setText(jsonChildNode.getString(
									"PaymentStatus").toString());
							txtTransMode.setText(jsonChildNode.getString(
									"PaymentMode").toString());
							txtTransAmt.setText(jsonChildNode.getString(
									"TotalAmount").toString());
							txtChannelID.setText(jsonChildNode.getString(
									"ChannelID").toString());

							txtAppno.setText(jsonChildNode.getString(
									"ApplicationNo").toString());

							txtCourseName.setText(jsonChildNode.getString(
									"CourseName").toString());
							txtName.setText(jsonChildNode.getString("Name")
									.toString());
							txtFName.setText(jsonChildNode
									.getString("FatherName").toString());
							txtDOB.setText(jsonChildNode.getString("DOB")
									.toString());

							txtEnrollNo.setText(jsonChildNode.getString(
									"EnrollNo").toString());

							txtTransID.setText(jsonChildNode
									.getString("TransID").toString());
						}
						// lnlResult holds the receipt details and viewResult holds the not-found
						// text, so only one of them is shown at a time.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
	// ============================End AsyncTask
}
