/*
 * Looks up an unpaid application by its number through the SOAP method "PayUnpaidApplications",
 * shows the returned student and fee details, and then passes payment details to
 * BillDeskPaymentRequest. The extras from PayUnpaid supply Flag, ChildServiceID and the heading.
 * Submit runs getAppDetails in the background, and its onPostExecute fills the text views and
 * overwrites ServiceID, ServiceName, ChildServiceId, ChildServicename and MSG. The Pay button
 * reads those fields and the displayed amount and application number, so a payment only carries
 * server data after a lookup has succeeded.
 */
package in.mpo.aks;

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

	private static String URL = Validation.WebServiceURL("CommonUni");

	Context context = null;
	/**
	 * resTxt is written by the background task and read in onPostExecute; ServiceID starts as
	 * "BUBPL" and is replaced by the PayDetails value once a lookup succeeds.
	 */
	String resTxt = "Null", Identifier = "", ServiceID = "BUBPL",
			ServiceName, ChildServicename, ChildServiceId;

	private ProgressDialog dialog;
	TextView txtResult;
	EditText etAppNo, etEmailID, etMobileNo, etRechargeAmt;
	TextView txtName, txtFName, txtDOB, txtEnrollNo, txtAppno, txtCourseName,
			txtGender, txtTransAmt, txtTransStatus, txtPayFor, txtAppStatus,
			txtChannelID, txtTransID, txtTransMode;
	String ActivityName, Flag;
	Button btnBack, btnPayment,btnSubmit;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg, MSG;
	TextView txtHeading, txtheadingDLDeatail;

	RelativeLayout header, footer, lnlPay;
	LinearLayout lnlResult, viewResult;
	Struct_PaymentReqst struct_PaymentReqst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bu_pay_unpaid_application);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(this);

		Bundle extrs = getIntent().getExtras();
		txtheadingDLDeatail=(TextView) findViewById(R.id.headingDLDeatail);
		txtheadingDLDeatail.setText(ActivityName);
		
		// Copies the three extras sent by PayUnpaid; ChildServiceId is then the lookup parameter
		// until a response replaces it.
		if (!extrs.getString("ChildServiceID").equals(null)) {
			ChildServiceId = extrs.getString("ChildServiceID");
			ActivityName = extrs.getString("ActivityName");
			Flag=extrs.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}
		context = getApplicationContext();

		header = ((RelativeLayout) findViewById(R.id.RelativeLayout1));
		footer = ((RelativeLayout) findViewById(R.id.footer));
    	UiUtils.adjustHeaderFooterMargins(header, footer);

		// editable fields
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
		
		btnSubmit= (Button) findViewById(R.id.btnSubmit);
		
		// length limit and alphanumeric checker together
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnBack=(Button) findViewById(R.id.btnBack);
		
		ImageButton homeBtn = (ImageButton) findViewById(R.id.imgBtnHome);

		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					Intent intent = new Intent(PayUnpaidApplication.this,
							LinksActivity.class);
					startActivity(intent);
				

			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {

				Intent intent = new Intent(PayUnpaidApplication.this,
						PayUnpaid.class);
				startActivity(intent);
				
			}
		});
		

		btnPayment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String EmailID = etEmailID.getText().toString().trim();
				String MobileNo = etMobileNo.getText().toString().trim();
				// Amount and application number come from the read-only result views filled by the
				// lookup, not from what the user typed in etAppNo.
				String TransAmount = txtTransAmt.getText().toString();
				String AppNo = txtAppno.getText().toString().trim();

				// The request is built before validation from fields set in onPostExecute; until a
				// lookup succeeds, ServiceName, ChildServicename and MSG are still null.
				struct_PaymentReqst = new Struct_PaymentReqst(AppNo,
						ChildServicename, TransAmount, ServiceName, ServiceID,
						ChildServicename, ChildServiceId, EmailID, MobileNo,
						MSG, "");

				// The "Pay" mode adds mobile number and email checks on top of the application
				// number check.
				if (checkValidation("Pay")) {

					Intent intent = new Intent(PayUnpaidApplication.this,
							BillDeskPaymentRequest.class);

					intent.putExtra("PaymentDetails", struct_PaymentReqst);
					startActivity(intent);
				}

			}
		});
		
		
		

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Both result panels are hidden before a new lookup so details from an earlier
				// application are not left on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				if (checkValidation("CV")) {

					if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) 
					{
						// kept so onDestroy can cancel it
						GetAppDetails = new getAppDetails();
						// The task is stored in a field so onDestroy can cancel it if the screen
						// closes mid-request.
						GetAppDetails.execute();
					} 
					else 
					{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
								true);
					}

				}

			}
		});

	}

	

	/**
	 * Every check runs even after an earlier one fails, so each invalid field is checked and the
	 * result is false if any check fails; "CV" mode checks only the application number.
	 */
	private boolean checkValidation(String check) {

		boolean isValid;
		isValid = Validation.hasText(etAppNo, "Application No can not be blank");

		if (check.equals("Pay")) {

			

			if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) {
				isValid = false;
			}

				if (!Validation.hasText(etEmailID,
						"Email Address can not be blank"))
					isValid = false;

				if (!Validation.isEmailAddress(etEmailID, true))
					isValid = false;
			

		}

		return isValid;

	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {

			// A cancelled task's result is never delivered to onPostExecute, because AsyncTask
			// calls onCancelled instead, so returning null here does not reach booleanValue().
			if (isCancelled()) {
				return null;
			}

			Boolean flag = false;

			resTxt = "null";

			String AppId = etAppNo.getText().toString().trim();

			String[] strParaNames = { "ServiceID", "ChildServiceID", "AppNo",
					"Flag" };
			// Names and values pair by index, so the two arrays must stay the same length and
			// order.
			String[] strParaValues = { ServiceID, ChildServiceId, AppId,Flag };

			try {

				resTxt = WebService.soapService("PayUnpaidApplications", URL,
						strParaNames, strParaValues);

				// An empty SOAP reply prints as "anyType{}"; it is swapped for a message without
				// "TransDetails", so flag stays false and the UI shows "No Details Found!".
				if (resTxt.contains("anyType{}"))

					resTxt = "No response from server!!";

				// Success needs a reply that lacks "Null" and contains "TransDetails"; anything
				// else returns false.
				if (!resTxt.contains("Null")) {

					if (resTxt.contains("TransDetails"))
						flag = true;

				}

			} catch (Exception e) {

				e.printStackTrace();
				// The "Error" marker steers onPostExecute to the alert dialog rather than the "No
				// Details Found!" panel.
				resTxt = "Error";

			}

			return flag;

		}

		@Override
		protected void onProgressUpdate(Void... args) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						// The reply holds two JSON objects joined by "##": the first has a
						// TransDetails array and the second a PayDetails array.
						String Data[] = resTxt.split("##");
						JSONObject jsonRootObject = new JSONObject(Data[0]);
						JSONArray jArrDetails = jsonRootObject
								.getJSONArray("TransDetails");

						// If TransDetails holds several entries, each overwrites the views, so the
						// last entry is what stays shown.
						for (int count = 0; count < jArrDetails.length(); count++) {

							JSONObject obj = jArrDetails.getJSONObject(count);

							txtTransStatus.setText(obj
									.getString("PaymentStatus").toString());
							txtPayFor.setText(obj.getString("PaymentFor")
									.toString());
							txtTransAmt.setText(obj.getString("TotalAmount")
									.toString());
							txtAppno.setText(obj.getString("ApplicationNo")
									.toString());
							txtName.setText(obj.getString("Name").toString());
							txtFName.setText(obj.getString("FatherName")
									.toString());
							txtDOB.setText(obj.getString("DOB").toString());
							txtEnrollNo.setText(obj.getString("EnrollNo")
									.toString());
							txtCourseName.setText(obj.getString("CourseName")
									.toString());
							txtGender.setText(obj.getString("Gender")
									.toString());

						}

						JSONObject jsonRootObject1 = new JSONObject(Data[1]);
						JSONArray jArrPayDetails = jsonRootObject1
								.getJSONArray("PayDetails");

						// The last PayDetails entry wins; its ServiceID, ServiceName,
						// ChildServiceId, ChildServicename and MSG are what the Pay button sends.
						for (int count1 = 0; count1 < jArrPayDetails.length(); count1++) {

							JSONObject obj = jArrPayDetails.getJSONObject(count1);

							ServiceID = obj.getString("ServiceID").toString();
							ServiceName = obj.getString("ServiceName")
									.toString();
							ChildServiceId = obj.getString("ChildServiceId")
									.toString();
							ChildServicename = obj.getString(
									"ChildServiceName").toString();
							MSG = obj.getString("MSG").toString();

							// The result panel is made visible only inside this loop, so an empty
							// PayDetails array leaves it hidden.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
				}

			} else {

				// A false result with "Error" means an exception was thrown; any other false
				// result means the server had no matching record.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);

				} else {

					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);

				}

			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by the user, so only onPostExecute closes it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

	}

	/**
	 * Rejects the whole inserted chunk if any character is not a letter or digit; returning null
	 * keeps the input unchanged. For example, pasting "AB-12" inserts nothing, while "AB12" is
	 * kept, and the LengthFilter still caps the field at 20.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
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
		// Only a task that is still pending or running is cancelled; a finished one is left alone.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);

		super.onDestroy();
	}

	/**
	 * Holds the most recently started lookup, or null if Submit has never started one.
	 */
	private getAppDetails GetAppDetails;


}
