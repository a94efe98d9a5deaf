/*
 * Looks up one unpaid application by number through a SOAP call, shows its transaction and student
 * details, then hands payment details to a payment-request activity. Submit validates the number,
 * checks connectivity and runs getAppDetails. Its onPostExecute parses a two-part reply, fills the
 * text views and stores ServiceID, ServiceName, ChildServiceId, ChildServicename and MSG in
 * fields. Pay builds its request from those fields and from the displayed amount and application
 * number. Until a lookup succeeds, Pay therefore sends the initial or extra-supplied values.
 */
package in.mpo.dhsgu;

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
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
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

public class PayUnpaidApplication extends Activity {

	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	Context context = null;
	private ProgressDialog dialog;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
	 * AsyncTask runs the two in that order.
	 */
	String resTxt = "Null";
	String Identifier = "";
	/**
	 * ServiceID starts as BUBPL and is sent with the first lookup. A successful lookup overwrites
	 * it with the server's value, which later lookups from this screen then send instead.
	 */
	String ServiceName, ServiceID = "BUBPL", ChildServiceId, ChildServicename,
			ActivityName, Flag;
	SoapObject request = null;
	SoapObject response = null;
	private getAppDetails GetAppDetails;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	String MSG;

	RelativeLayout header, footer;

	LinearLayout viewResult;

	Struct_PaymentReqst struct_PaymentReqst;

	EditText etAppNo, etMobileNo, etEmailID;
	Button btnSubmit, btnBack, btnPayment;
	LinearLayout lnlResult;

	RelativeLayout lnlPay;
	TextView txtResult, txtTransAmt, txtAppno, txtName, txtFName, txtDOB,
			txtEnrollNo, txtCourseName, txtGender, txtPayFor, txtTransStatus;

	TextView txtChannelID, txtHeading, txtAppStatus, txtTransID, txtTransMode;
	TextView txtheadingDLDeatail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_pay_unpaid_application);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// One dialog is reused by every lookup run from this screen.
		dialog = new ProgressDialog(PayUnpaidApplication.this);
		Bundle extras = getIntent().getExtras();

		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		txtheadingDLDeatail.setText(ActivityName);

		// PayUnpaid supplies all three extras, and this block copies them into the fields that the
		// lookup sends.
		if (!extras.getString("ChildServiceID").equals(null)) {
			ChildServiceId = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");

			txtheadingDLDeatail.setText(ActivityName);

		}

		context = getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtPayFor = (TextView) findViewById(R.id.txtPayFor);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Caps the application number at 20 characters and accepts only letters and digits, using
		// the filter defined below.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20),
				alphaNumericFilter });
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaidApplication.this,
						PayUnpaid.class);
				startActivity(intent);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Intent intent = new Intent(PayUnpaidApplication.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String EmailID = etEmailID.getText().toString().trim();
				String MobileNo = etMobileNo.getText().toString().trim();
				// Amount and number come from the views filled by the last successful lookup, not
				// from the edit box, so editing the box afterwards does not change what is paid
				// for.
				String TransAmt = txtTransAmt.getText().toString();
				String AppNo = txtAppno.getText().toString().trim();
				// The request object is built before validation, but the payment activity starts
				// only when every Pay check passes.
				struct_PaymentReqst = new Struct_PaymentReqst(AppNo,
						ChildServicename, TransAmt, ServiceName, ServiceID,
						ChildServicename, ChildServiceId, EmailID, MobileNo,
						MSG, "");
				if (checkValidation("Pay")) {
					Intent intent = new Intent(PayUnpaidApplication.this,
							BillDeskPaymentRequest.class);
					intent.putExtra("PaymentDetails", struct_PaymentReqst);
					startActivity(intent);
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Hides the previous result first, so stale details are not left on screen if this
				// lookup fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Key CV checks only the application number, while Pay also checks the mobile
				// number and email.
				if (checkValidation("CV")) {
					boolean IsInternetPresent = NetworkUtilities
							.isNetworkAvailable(PayUnpaidApplication.this);
					// check Internet connection
					if (IsInternetPresent) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(PayUnpaidApplication.this,
								alertMsg, true);
					}
				}
			}
		});

	}

	/**
	 * Runs every check even after one fails, so each field's check is still applied. It returns
	 * true only when all applicable checks pass. Any key other than Pay checks only the
	 * application number.
	 */
	private boolean checkValidation(String Key) {
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;

		if (Key.equals("Pay")) {
			if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
				ret = false;
			if (!Validation.hasText(etEmailID, "Email Address can not be blank"))
				ret = false;
			if (!Validation.isEmailAddress(etEmailID, true))
				ret = false;
		}
		return ret;
	}

	/**
	 * Returning an empty string drops the whole inserted chunk if any character in it is not a
	 * letter or digit, so pasting AB-12 inserts nothing. Returning null keeps the input unchanged.
	 * A deletion has an empty source range, so it always passes.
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
	 * Applies the same letter-or-digit test as alphaNumericFilter.
	 */
	InputFilter numericFilter = new InputFilter() {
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
	 * Runs the lookup off the UI thread. It yields true only when the reply contains TransDetails
	 * and does not contain Null.
	 */
	private class getAppDetails extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// AsyncTask does not call onPostExecute for a cancelled task, so this null result is
			// never unboxed there.
			if (isCancelled()) {
				return null;
			}
			Boolean flag = false;
			// Reset first so that a previous lookup's reply cannot be mistaken for this one's.
			resTxt = "null";
			String AppNo = etAppNo.getText().toString().trim();
			String[] PropertyName = {"ServiceID", "ChildServiceID", "AppNo",
					"Flag" };
			// Values pair with PropertyName by index, so both arrays must keep the same order.
			String[] PropertyValue = {ServiceID, ChildServiceId, AppNo, Flag};
			try {
				resTxt = WebService.soapService("PayUnpaidApplications", URL,
						PropertyName, PropertyValue);
				// An anyType{} reply is treated as empty and gives false with a message. An
				// exception sets Error, which onPostExecute reports as a slow connection. Any
				// other reply lacking TransDetails ends as No Details Found.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				else if (!resTxt.contains("Null") && resTxt.contains("TransDetails"))
					flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return flag;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (dialog.isShowing())
				dialog.dismiss();

			if (success) {
				try {
					if (!resTxt.equals("0")) {

						// The reply holds two JSON objects joined by ##. The first carries the
						// TransDetails array and the second the PayDetails array.
						String[] parts = resTxt.split("##");

						JSONArray JsnArray1 = new JSONObject(parts[0])
								.getJSONArray("TransDetails");
						// Each entry overwrites the same views, so when there are several entries
						// the last one is shown.
						for (int i = 0; i < JsnArray1.length(); i++) {
							JSONObject jsn = JsnArray1.getJSONObject(i);

							txtTransStatus.setText(jsn.getString(
									"PaymentStatus").toString());
							txtPayFor.setText(jsn.getString("PaymentFor")
									.toString());
							txtTransAmt.setText(jsn.getString("TotalAmount")
									.toString());
							txtAppno.setText(jsn.getString("ApplicationNo")
									.toString());
							txtName.setText(jsn.getString("Name").toString());
							txtFName.setText(jsn.getString("FatherName")
									.toString());
							txtDOB.setText(jsn.getString("DOB").toString());
							txtEnrollNo.setText(jsn.getString("EnrollNo")
									.toString());
							txtCourseName.setText(jsn.getString("CourseName")
									.toString());
							txtGender.setText(jsn.getString("Gender")
									.toString());

						}

						// These values feed the Pay button's request. The result panel is made
						// visible only inside this loop, so an empty PayDetails array leaves it
						// hidden.
						JSONArray JsnArray2 = new JSONObject(parts[1])
								.getJSONArray("PayDetails");
						for (int i = 0; i < JsnArray2.length(); i++) {
							JSONObject jsn = JsnArray2.getJSONObject(i);
							ServiceID = jsn.getString("ServiceID").toString();
							ServiceName = jsn.getString("ServiceName")
									.toString();
							ChildServiceId = jsn.getString("ChildServiceId")
									.toString();
							ChildServicename = jsn.getString("ChildServiceName").toString();
							MSG = jsn.getString("MSG").toString();
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// A missing key or malformed JSON in either part lands here and shows the
					// no-details message.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// Error is set only by the exception branch in doInBackground. Every other failed
				// reply is shown as no details.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
							true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a lookup that is still pending or running, so its onPostExecute does not touch
		// this activity after it is destroyed.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		super.onDestroy();
	}

}
