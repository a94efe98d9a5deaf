/*
 * Looks up one unpaid application by its number and, when it is found, hands its payment data to a
 * payment request screen. The Flag extra from the previous screen picks the heading and is sent
 * with the application number to the "PayUnpaidApplications" SOAP method on a background task. The
 * reply is split on "##" into a TransDetails part, shown in labels, and a PayDetails part, stored
 * in the service fields. The Pay button then builds a Struct_PaymentReqst from those fields, the
 * shown amount and application number, and the typed email and mobile, so it relies on a lookup
 * having completed first.
 */
package in.mpo.mcrpv;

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
	TextView txtHeading, txtAppno, txtPayFor, txtTransID, txtTransMode,
			txtTransStatus, txtChannelID, txtName, txtFName, txtDOB, txtGender,
			txtTransAmt, txtEnrollNo, txtheadingDLDeatail, txtAppStatus,
			txtCourseName;
	Button btnPayment, btnSubmit, btnBack;
	EditText etMobileNo, etEmailID, etAppNo, etRechargeAmt;
	private ProgressDialog dialog;
	/**
	 * Endpoint for every SOAP call made by this screen, computed once when the class loads.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	RelativeLayout header, footer;
	/**
	 * resTxt holds the raw reply and is shared between doInBackground and onPostExecute; the
	 * service fields and MSG are filled from PayDetails and read later by the Pay handler.
	 */
	String resTxt = "Null", ServiceID, ServiceName, ChildServiceId,
			ChildServicename, MSG, Identifier = "", Flag, ActivityName;
	LinearLayout viewResult, lnlPay, lnlResult;
	SoapObject request = null, response = null;
	private getAppDetails GetAppDetails;
	TextView txtResult;
	String alertMsg;

	ObjectWithID ObjectID = null;

	Context context = null;

	ShowAlert alert = new ShowAlert();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_pay_unpaid_application);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		dialog = new ProgressDialog(PayUnpaidApplication.this);

		// Requires an extras bundle with a "Flag" entry; a value matching none of the strings
		// below leaves ActivityName null.
		Flag = getIntent().getExtras().getString("Flag");

		if (Flag.equals("PayUnpaidRegularExam")) {
			ActivityName = "Exam Form";
		} else if (Flag.equals("PayUnpaidSuppExam")) {
			ActivityName = "Supp Exam Form";
		} else if (Flag.equals("PayUnpaidFCSEDE")) {
			ActivityName = "FCSEDE Form";
		} else if (Flag.equals("PayUnpaidBroucher")) {
			ActivityName = "Brouchure Fee Form";
		} else if (Flag.equals("PayUnpaidCertificate")) {
			ActivityName = "Counter Base Applications";
		}

		context = getApplicationContext();

		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		txtheadingDLDeatail.setText(ActivityName);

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

		// Caps the number at 20 characters and requires every insertion to be letters or digits
		// only.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20), alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaidApplication.this,
						PayUnpaid.class);
				PayUnpaidApplication.this.startActivity(intent);
			}
		});

		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaidApplication.this,
						LinksActivity.class);
				PayUnpaidApplication.this.startActivity(intent);
			}
		});

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailid = etEmailID.getText().toString().trim();
				String mobile = etMobileNo.getText().toString().trim();
				// Amount and application number are read from labels filled by the last lookup,
				// not from anything the user typed.
				String transamt = txtTransAmt.getText().toString();
				String appno = txtAppno.getText().toString().trim();

				// Built before validation runs; ChildServicename is passed in two argument
				// positions, and the service values come from the last PayDetails reply.
				struct_PaymentReqst = new Struct_PaymentReqst(appno,
						ChildServicename, transamt, ServiceName, ServiceID,
						ChildServicename, ChildServiceId, emailid, mobile, MSG,
						"");

				// "Pay" mode adds the mobile and email checks, and the payment screen opens only
				// when all of them pass.
				Boolean checkResult = checkValidation("Pay");
				if (checkResult) {
					Intent in = new Intent(PayUnpaidApplication.this,
							BillDeskPaymentRequest.class);
					in.putExtra("PaymentDetails", struct_PaymentReqst);
					startActivity(in);
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Hides the results of any earlier lookup, so a failed lookup does not leave old
				// details on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				Boolean checkResult = checkValidation("CV");
				if (checkResult) {
					if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) {
						// A new task is created on every tap because an AsyncTask instance can run
						// only once; keeping it in a field lets onDestroy cancel it.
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
	 * Each check runs even after an earlier one fails, so every invalid field is tested in one
	 * pass; "CV" checks only the application number, while "Pay" also checks mobile and email.
	 */
	private boolean checkValidation(String strflag) {
		boolean ret = true;

		if (!Validation
				.hasText(etAppNo, "Application No can not be blank"))
			ret = false;

		if (strflag.equals("Pay")) {
			if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
				ret = false;

			if (!Validation.hasText(etEmailID,
					"Email Address can not be blank"))
				ret = false;

			if (!Validation.isEmailAddress(etEmailID, true))
				ret = false;

		}

		return ret;
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			// The user cannot dismiss the dialog, so it stays open until onPostExecute or
			// onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// A cancelled task receives onCancelled instead of onPostExecute, so this null is
			// never unboxed there.
			if (isCancelled())
				return null;

			Boolean bResult = false;
			resTxt = "null";

			// Reads the same field that checkValidation tested just before execute was called.
			String AppNo = etAppNo.getText().toString().trim();
			String[] ParamName = { "AppNo", "Flag" };

			String[] ParamValue = { AppNo, Flag };

			String MethodName = "PayUnpaidApplications";

			try {
				resTxt = WebService.soapService(MethodName, URL, ParamName,
						ParamValue);
				// An empty SOAP reply appears as "anyType{}"; the replacement text has no
				// "TransDetails", so the result stays false and the screen shows "No Details
				// Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// A reply that contains "Null" counts as not found even when it also mentions
				// TransDetails.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("TransDetails")) {
						bResult = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// This marker steers onPostExecute to the slow-connection alert instead of the
				// not-found message.
				resTxt = "Error";
			}
			return bResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {

				try {

					if (!resTxt.equals("0")) {

						// Transaction details and payment details are separated by "##"
						String[] SplitTransDetails = resTxt.split("##");

						JSONObject jTransDetails = new JSONObject(
								SplitTransDetails[0]);
						JSONArray jArray = jTransDetails
								.getJSONArray("TransDetails");
						JSONObject json_data;

						// Each row overwrites the same labels, so with several rows only the last
						// one stays visible.
						for (int i = 0; i < jArray.length(); i++) {
							json_data = jArray.getJSONObject(i);

							txtTransStatus.setText(json_data.getString(
									"PayStatus").toString());

							txtPayFor.setText(json_data.getString("PaymentFor")
									.toString());

							txtTransAmt.setText(json_data.getString(
									"TotalAmount").toString());

							txtAppno.setText(json_data.getString("ApplicationNo")
									.toString());

							txtName.setText(json_data.getString("Name")
									.toString());

							txtFName.setText(json_data.getString("FatherName")
									.toString());

							txtDOB.setText(json_data.getString("DOB").toString());

							txtEnrollNo.setText(json_data.getString("EnrollNo")
									.toString());

							txtCourseName.setText(json_data.getString(
									"CourseName").toString());

							txtGender.setText(json_data.getString("Gender")
									.toString());

						}

						// The text after the first "##" holds the PayDetails object.
						JSONObject jPayDetails = new JSONObject(
								SplitTransDetails[1]);
						JSONArray jArray1 = jPayDetails
								.getJSONArray("PayDetails");
						JSONObject json_data1;

						// As above, the last row wins. The result panel is made visible only
						// inside this loop, so an empty PayDetails array leaves it hidden.
						for (int i = 0; i < jArray1.length(); i++) {
							json_data1 = jArray1.getJSONObject(i);

							ServiceID = json_data1.getString("ServiceID")
									.toString();

							ServiceName = json_data1.getString("ServiceName")
									.toString();

							ChildServiceId = json_data1.getString(
									"ChildServiceId").toString();

							ChildServicename = json_data1.getString(
									"ChildServiceName").toString();

							MSG = json_data1.getString("MSG").toString();
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}
					}
				} catch (JSONException e) {
					// A malformed response is logged and shown as "No Details Found!".
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// Only an exception in doInBackground sets "Error"; any other false result,
				// including "No response from server!!", is shown as not found.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this,
							alertMsg, true);

				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	@Override
	protected void onDestroy() {
		// Stops a running lookup so it cannot update the views of a destroyed activity, and closes
		// the dialog so its window is not leaked.
		if (GetAppDetails != null) {
			if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
				GetAppDetails.cancel(true);
			}
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Returning "" drops the whole inserted chunk if any character in it is not a letter or digit,
	 * and null keeps it unchanged; pasting "AB-12" inserts nothing, while "AB12" goes through.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence cs, int start, int end,
				Spanned spanned, int dStart, int dEnd) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(cs.charAt(i))) {
					return "";
				}
			}

			return null;
		}
	};
	/**
	 * Applies exactly the same letter-or-digit test as alphaNumericFilter.
	 */
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence cs, int start, int end,
				Spanned spanned, int dStart, int dEnd) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(cs.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Filled by the Pay handler and sent as the "PaymentDetails" extra, which requires the type to
	 * be Parcelable or Serializable for putExtra to accept it.
	 */
	Struct_PaymentReqst struct_PaymentReqst;
}
