/*
 * Looks up an unpaid Bhoj application by its number through a SOAP web service, shows the
 * applicant and fee details, and forwards a payment request to ReviewPayment. The Flag and
 * ActivityName extras from the previous screen set the service query and the heading. Submitting
 * runs the getAppDetails task, whose onPostExecute parses the reply and fills ServiceID,
 * ServiceName, ChildServiceId, ChildServicename and MSG. The pay handler later reads those fields,
 * along with the shown amount and application number, so a successful lookup has to come before
 * paying.
 */
package in.mpo.bhoj;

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
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PayUnpaidApplication extends Activity {
	RelativeLayout header, footer, lnlPay;
	TextView txtHeading, txtheadingDLDeatail, txtTransStatus, txtTransAmt,
			txtTransID, txtTransMode, txtChannelID, txtName, txtFName, txtDOB,
			txtEnrollNo, txtAppno, txtGender, txtCourseName, txtAppStatus,
			txtPayFor;
	LinearLayout lnlResult, viewResult;
	TextView txtResult;
	EditText etAppNo, etEmailID, etMobileNo;
	Button btnSubmit, btnBack, btnPayment;
	private ProgressDialog dialog;
	Context context = null;
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	/**
	 * Holds the raw service reply or a marker set by the lookup task; onPostExecute reads it to
	 * choose which result to show.
	 */
	String resTxt = "Null";
	String Flag, ActivityName, MSG, ServiceName, ServiceID, ChildServicename,
			ChildServiceId;
	String Identifier = "";
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	Struct_PaymentReqst struct_PaymentReqst;
	ShowAlert alert = new ShowAlert();
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	String alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_pay_unpaid_application);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the Intent carries no extras, so this screen expects to be
		// started with Flag and ActivityName set, as PayUnpaid does.
		Flag = extras.getString("Flag");
		ActivityName = extras.getString("ActivityName");
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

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
		// setFilters replaces any filters set by the layout. Mobile numbers are capped at 10
		// characters, and application numbers at 20 letters or digits.
		etMobileNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent k = new Intent(PayUnpaidApplication.this,PayUnpaid.class);
				startActivity(k);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent k = new Intent(PayUnpaidApplication.this,
						LinksActivity.class);
				startActivity(k);
			}
		});
		btnPayment.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String strEmailID = etEmailID.getText().toString().trim();
				String strMobileNo = etMobileNo.getText().toString().trim();
				String BilAmt = txtTransAmt.getText().toString();
				String PRN = txtAppno.getText().toString().trim();
				// Built from whatever the last successful lookup stored, with ChildServicename
				// passed in two argument slots and fixed trailing values. It is built before
				// validation but only handed on when validation passes.
				struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(PRN,
						ChildServicename, BilAmt, ServiceName, ServiceID,
						ChildServicename, ChildServiceId, strEmailID, strMobileNo,
						MSG, "", 0.0, "");
				if (checkValidation("Pay")) {
					Intent k = new Intent(PayUnpaidApplication.this,
							ReviewPayment.class);
					k.putExtra("PaymentDetails", struct_MPOPaymentReqst);
					startActivity(k);
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(PayUnpaidApplication.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (checkValidation("CV")) {
					if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) {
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
	 * Runs the lookup off the UI thread using the typed application number and Flag. Its Boolean
	 * only says whether the reply looked like usable details; resTxt carries the text that
	 * onPostExecute parses.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				// A cancelled task returns null. AsyncTask then calls onCancelled instead of
				// onPostExecute, so the null never reaches the result check.
				return null;
			} else {
				boolean result = false;
				resTxt = "null";
				String strAppNo = etAppNo.getText().toString().trim();
				String[] keys = { "AppNo", "Flag" };
				String[] values = { strAppNo, Flag };
				try {
					resTxt = WebService.soapService("PayUnpaidApplications", URL,
							keys, values);
					// An empty SOAP reply is replaced by a message. That text contains neither
					// TransDetails nor Error, so it ends in the No Details Found branch. Example:
					// the reply anyType{} gives result false, and onPostExecute then shows No
					// Details Found!.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success needs the reply to mention TransDetails and not contain Null; a
					// reply containing Null anywhere counts as not found.
					if(!resTxt.contains("Null") && resTxt.contains("TransDetails")){
					result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Error is the marker onPostExecute looks for to show the generic failure
					// alert instead of No Details Found.
					resTxt = "Error";
				}
				return result;
			}
		}
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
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
					// The reply is expected as two JSON objects joined by ##: the first holds a
					// TransDetails array of applicant data, the second a PayDetails array of fee
					// data. Example: {TransDetails:[...]}##{PayDetails:[...]} splits into
					// tempText[0] and tempText[1].
					if (!resTxt.equals("0")) {
						String separator = "##";
						String[] tempText = resTxt.split(separator);
						JSONObject jsonObj = new JSONObject(tempText[0]
								.toString());
						JSONArray appDetails = jsonObj
								.getJSONArray("TransDetails");
						// Each array element overwrites the same views, so with several entries
						// the last one is what stays shown. The status is always set to Unpaid.
						for (int i = 0; i < appDetails.length(); i++) {
							JSONObject c = appDetails.getJSONObject(i);
							txtTransStatus.setText("Unpaid");
							txtPayFor.setText(c.getString("PaymentFor")
									.toString());
							txtAppno.setText(c.getString("ApplicationNo")
									.toString());
							txtName.setText(c.getString("Name").toString());
							txtFName.setText(c.getString("FatherName")
									.toString());
							txtDOB.setText(c.getString("DOB").toString());
							txtEnrollNo.setText(c.getString("EnrollNo")
									.toString());
							txtCourseName.setText(c.getString("CourseName")
									.toString());
						}
						JSONObject jsonObjPay = new JSONObject(tempText[1]
								.toString());
						JSONArray appDetailsPay = jsonObjPay
								.getJSONArray("PayDetails");
						// These fields feed the payment request built in the pay handler. The
						// result panel is made visible only inside this loop, so an empty
						// PayDetails array leaves it hidden even though the applicant fields were
						// filled.
						for (int i = 0; i < appDetailsPay.length(); i++) {
							JSONObject c = appDetailsPay.getJSONObject(i);
							ServiceID = c.getString("ServiceID").toString();
							ServiceName = c.getString("ServiceName").toString();
							ChildServiceId = c.getString("ChildServiceId")
									.toString();
							ChildServicename = c.getString("ChildServiceName")
									.toString();
							MSG = c.getString("MSG").toString();
							txtTransAmt.setText(c.getString("BillAmt")
									.toString());
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					lnlResult.setVisibility(View.GONE);
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
							true);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
						true);
			} else {
				// Reached when the reply lacked TransDetails or contained Null, and resTxt does
				// not contain Error.
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}
	private boolean checkValidation(String ButtonName) {
		// Each check runs even after an earlier one fails, so every field for the given mode is
		// validated in one pass instead of stopping at the first problem.
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank")){ret = false;}
		if (ButtonName.equals("Pay")) {
			if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) {ret = false;}
			if (!Validation.hasText(etEmailID, "Email Address can not be blank")) {ret = false;}
			if (!Validation.isEmailAddress(etEmailID, true)) {ret = false;}
		}
		return ret;
	}
	/* Used To avoid special character */
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning an empty string rejects the whole inserted text if any character is not a
			// letter or digit; returning null accepts it unchanged. Example: pasting AB-12 inserts
			// nothing, while AB12 goes in.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
   /**
    * Applied to the application number field with the same rule as above;
    * Character.isLetterOrDigit also accepts letters and digits from non-Latin scripts.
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
		// GetAppDetails is null until the first submit. A task still pending or running is
		// cancelled with interruption, so onPostExecute does not run against this destroyed
		// screen.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * Holds the most recent lookup task, so each submit replaces it and only the latest one is
	 * cancelled in onDestroy.
	 */
	private getAppDetails GetAppDetails;
}
