/*
 * Looks up one unpaid application by its number and lets the user pay for it. The category flag
 * from the launching intent picks the heading and is sent, with the application number, to the
 * "PayUnpaidApplications" SOAP operation in a background task. A successful reply fills the
 * student and transaction views and stores the service fields that the payment button later packs
 * into a Struct_PaymentReqst. So a Submit lookup must succeed before Pay carries real service
 * values; before that those fields are still null. onDestroy cancels a lookup that is still
 * running.
 */
package in.mpo.davv;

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

public class PayUnpaidApplication extends Activity{
	EditText etAppNo, etMobileNo, etEmailID;
	TextView txtHeading, txtAppno, txtName, txtFName, txtGender, txtDOB, txtEnrollNo, txtCourseName, txtPayFor;
	TextView txtTransID, txtTransAmt, txtTransMode, txtTransStatus, txtChannelID, txtAppStatus,txtheadingDLDeatail,txtResult;
	Button btnSubmit, btnBack, btnPayment;
	RelativeLayout header, lnlPay, footer;
	LinearLayout lnlResult, viewResult;
	
	Context context = null;
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	/**
	 * Holds the raw reply between doInBackground and onPostExecute; the marker "Error" and the
	 * server's own text decide which message onPostExecute shows.
	 */
	String resTxt = "Null";
	String Flag,MSG,ServiceID,ServiceName,ChildServiceId,ChildServicename, ActivityName;
	/**
	 * Static, so it is resolved once when the class loads and shared by every instance of this
	 * screen.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	String Identifier = "";
	SoapObject request = null;
    SoapObject response = null;
    ObjectWithID ObjectID = null;
    ShowAlert alert = new ShowAlert();
    String alertMsg;
    Struct_PaymentReqst struct_PaymentReqst;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_pay_unpaid_application);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);

		Bundle b = getIntent().getExtras();
		// The launching intent must carry a "Flag" extra; with no extras or no flag, this line or
		// the equals call below dereferences null.
		Flag = b.getString("Flag");
		
		// Each flag PayUnpaid can send maps to a heading; any other value leaves ActivityName
		// null.
		if (Flag.equals("PayUnpaidRegularExam")){
			ActivityName = "Exam Form";
		}
		else if (Flag.equals("PayUnpaidSuppExam")){
			ActivityName = "Supp Exam Form";
		}
		else if (Flag.equals("PayUnpaidFCSEDE")){
			ActivityName = "FCSEDE Form";
		}
		else if (Flag.equals("PayUnpaidBroucher")){
			ActivityName = "Brouchure Fee Form";
		}
		else if (Flag.equals("PayUnpaidCertificate")){
			ActivityName = "Counter Base Applications";
		}
		 
		 context = this.getApplicationContext();
		 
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
		txtName = (TextView)findViewById(R.id.txtName);
		txtFName = (TextView)findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtPayFor = (TextView) findViewById(R.id.txtPayFor);
		txtGender = (TextView)findViewById(R.id.txtGender);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		
		
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// Caps the application number at 20 characters and applies alphaNumericFilter to every
		// typed or pasted chunk.
		etAppNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20), alphaNumericFilter});
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayUnpaidApplication.this, PayUnpaid.class);
				startActivity(intent);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayUnpaidApplication.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		
				
		btnPayment.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String strEmailID = etEmailID.getText().toString().trim();
				String strMobileNo = etMobileNo.getText().toString().trim();
				String strTransAmt = txtTransAmt.getText().toString();
				String appNo = txtAppno.getText().toString().trim();
				// Built from what the last successful lookup stored: the amount and application
				// number come from the result views filled from the server reply, not from the
				// input field. ChildServicename fills both the second and the sixth constructor
				// argument.
				struct_PaymentReqst = new Struct_PaymentReqst(appNo, ChildServicename, strTransAmt, ServiceName, ServiceID, ChildServicename, ChildServiceId, strEmailID, strMobileNo, MSG, "");
				// "Pay" runs the mobile and email checks on top of the application-number check.
				if (checkValidation("Pay")){
						Intent billDeskPaymentRequest = new Intent(PayUnpaidApplication.this, BillDeskPaymentRequest.class);
						billDeskPaymentRequest.putExtra("PaymentDetails", struct_PaymentReqst);
						startActivity(billDeskPaymentRequest);
				}
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						         InputMethodManager.HIDE_NOT_ALWAYS);

				// Hides earlier results so details from a previous number do not stay on screen
				// while the new lookup runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// "CV" checks only the application number; validation runs before the network
				// test, so a blank number never reaches the service.
				if (checkValidation("CV")){
				if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) {
					GetAppDetails = new getAppDetails();
					GetAppDetails.execute();
				} else {

					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg,
							true);

				}
				}
			}
		});
			
	}
	/**
	 * Runs every check without stopping at the first failure, so each bad field gets its own error
	 * from Validation, and returns true only if all pass. For example, under "Pay" with a blank
	 * email both hasText and isEmailAddress run on that field.
	 */
	private boolean checkValidation(String validationFor) {
		
		boolean ret = true;
		
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;
		if (validationFor.equals("Pay")){
		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) ret = false;
		if (!Validation.hasText(etEmailID, "Email Address can not be blank"))ret = false;
		if (!Validation.isEmailAddress(etEmailID,true )) ret = false;
		}
		
		return ret;
	}

	/**
	 * Calls the service off the UI thread and reports success as a Boolean; the raw reply is left
	 * in resTxt for onPostExecute to parse.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Not cancelable, so the user cannot dismiss the spinner and act on the screen while
			// the request is in flight.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			
		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			// A task already cancelled returns null here; AsyncTask then calls onCancelled instead
			// of onPostExecute, so this null is never unboxed in onPostExecute.
			if (isCancelled()) {
				return null;
			}

			boolean authResult = false;

			resTxt = "null";
			final String strAppNo = etAppNo.getText().toString().trim();
			String[] arrParaName = { "AppNo", "Flag" };
			String[] arrPara = { strAppNo, Flag };

			try {
				resTxt = WebService.soapService(
						"PayUnpaidApplications", URL, arrParaName,
						arrPara);
				// An empty SOAP reply ("anyType{}") becomes a message that then fails the
				// "TransDetails" test below, so onPostExecute shows "No Details Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the reply to contain "TransDetails" and not "Null"; any other
				// reply leads to the not-found panel or, for "Error", the connection alert.
				if (!resTxt.contains("Null") && resTxt.contains("TransDetails")) {
					authResult = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker lets onPostExecute show the slow-connection alert instead of
				// the not-found panel.
				resTxt = "Error";
			}
			return authResult;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				
				try {
					if (!resTxt.equals("0")) {
						String res = resTxt;
						// first part holds the transaction details, second part the payment details
						String[] arrRes = res.split("##");

						 // Each TransDetails entry overwrites the same views, so with several
						 // entries the last one is what the user sees.
						 JSONObject jObject = new JSONObject(arrRes[0]);                     
							JSONArray array = jObject.getJSONArray("TransDetails");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);   

								txtTransStatus.setText(object.getString("PayStatus").toString());
								txtPayFor.setText(object.getString("PaymentFor").toString());
								txtTransAmt.setText(object.getString("TotalAmount").toString());
								txtAppno.setText(object.getString("ApplicationNo").toString());
								txtName.setText(object.getString("Name").toString());
								txtFName.setText(object.getString("FatherName").toString());
								txtDOB.setText(object.getString("DOB").toString());
								txtEnrollNo.setText(object.getString("EnrollNo").toString());
								txtCourseName.setText(object.getString("CourseName").toString());
								txtGender.setText(object.getString("Gender").toString());
					       }
							
							 // The service fields stored here feed the Pay button's
							 // Struct_PaymentReqst; as above, the last PayDetails entry wins.
							 JSONObject jObjectPayDet = new JSONObject(arrRes[1]);                     
								JSONArray arryPayDet = jObjectPayDet.getJSONArray("PayDetails");
								for (int i = 0; i < arryPayDet.length(); i++) {
									JSONObject objPayDet = arryPayDet.getJSONObject(i);   

									ServiceID = objPayDet.getString("ServiceID").toString();
									ServiceName = objPayDet.getString("ServiceName").toString();
									ChildServiceId = objPayDet.getString("ChildServiceId").toString();
									ChildServicename = objPayDet.getString("ChildServiceName").toString();
									MSG = objPayDet.getString("MSG").toString();
									// The result panel becomes visible only inside this loop, so
									// an empty PayDetails array leaves it hidden even though the
									// transaction views were filled.
									lnlResult.setVisibility(View.VISIBLE);
									viewResult.setVisibility(View.GONE);
									
									
								}
						}

				} catch (JSONException e) {
					// A malformed reply or a missing key lands here and shows the not-found panel;
					// views and fields set before the failure keep those values.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Matches both the marker from doInBackground's catch and any server reply that
				// contains the text "Error".
				if (resTxt.contains("Error")) {

					alertMsg = "Your internet connection is slow, Please try again later";
					alert
							.showAlertDialog(PayUnpaidApplication.this,
									alertMsg, true);

				} else {
					
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Returning "" drops the whole inserted chunk if any character in it is not a letter or digit,
	 * and null accepts it unchanged. For example, pasting "AB-12" inserts nothing, while typing
	 * "7" inserts it.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int i = start;
			while (i < end) {
				if (!Character.isLetterOrDigit((source.charAt(i)))) {
					return "";
				}
				i++;
			}
			return null;
		}
	};
	InputFilter numericFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int i = start;
			while (i < end) {
				if (!Character.isLetterOrDigit((source.charAt(i)))) {
					return "";
				}
				i++;
			}
			return null;
		}
	};
	@Override
	protected void onDestroy() {
		// Cancels an unfinished lookup with interruption, so the task gets onCancelled instead of
		// onPostExecute and does not update views after the activity is destroyed.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != getAppDetails.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		super.onDestroy();
	}
}
