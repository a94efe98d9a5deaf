/*
 * Looks up an unpaid application by its number and hands the fee details to the payment gateway
 * screen. onCreate reads the "Flag" extra to set the heading, binds the views, and wires the
 * Submit and Payment buttons. Submit validates the application number, checks the network and runs
 * getAppDetails. Its background step calls the "PayUnpaidApplications" SOAP method with AppNo and
 * Flag, and its post step parses the reply into the text views and the service fields. Payment
 * packs the displayed values and those service fields into a Struct_PaymentReqst and, once mobile
 * and email pass validation, starts BillDeskPaymentRequest. The service fields stay null until a
 * lookup succeeds, and onDestroy cancels any running lookup.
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
	/*****Objects of LinearLayout/RelativeLayout*****/
	RelativeLayout lnlPay;
	Context context = null;
	/*****Objects of Button *******/
	Button btnSubmit, btnBack;
    /******Objects of TextView*****/
	TextView txtHeading;
	TextView txtAppStatus;
	TextView txtAppno, txtName, txtFName, txtDOB,txtEnrollNo,txtPayFor,txtTransAmt,txtTransStatus, txtGender, txtCourseName;
	TextView txtTransMode, txtTransID, txtChannelID;
	TextView txtResult, txtheadingDLDeatail;
	/*****Object of EditText*****/
	EditText etAppNo, etRechargeAmt, etEmailID, etMobileNo;
	/*****Object of ProgresDialog*****/
    private ProgressDialog dialog;
    /*****Object of other Class*****/
    ShowAlert alert = new ShowAlert();
	
	/**
	 * ServiceName, ServiceID and MSG are filled only from the PayDetails part of a lookup reply
	 * and are later copied into the payment request; ActivityName is the heading chosen from Flag.
	 */
	String alertMsg,ActivityName,ServiceName,ServiceID,MSG;
	/**
	 * The URL is resolved once, when the class loads, so every instance shares the same endpoint.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	/***Declaration *********/
	private getAppDetails GetAppDetails;
    /**
     * resTxt is shared by doInBackground and onPostExecute. It holds the raw reply, "No response
     * from server!!" or "error" after an exception.
     */
    String resTxt = "Null";
    String Identifier = "";
    String Flag;
 	SoapObject request = null;
	SoapObject response = null;
    /*****Object of other Class*****/
	ObjectWithID ObjectID = null;
	RelativeLayout header, footer;
	Button btnPayment;
	Struct_PaymentReqst struct_PaymentReqst;
	LinearLayout lnlResult,viewResult;
	/**
	 * The child service values also come only from PayDetails.
	 */
	String ChildServiceId,ChildServicename;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bhoj_pay_unpaid_application);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnPayment = (Button) findViewById(R.id.btnPayment);
			dialog = new ProgressDialog(this);
			/******Flag passed in by the calling screen*****/
			Bundle extras = getIntent().getExtras();
			// Flag is expected to be one of the five strings PayUnpaid sends. It decides the
			// heading here and is sent as the query parameter in getAppDetails.
			Flag = extras.getString("Flag");
		
		if(Flag.equals("PayUnpaidRegularExam")){
			
			ActivityName="Exam Form";
			 
		}
		else if(Flag.equals("PayUnpaidSuppExam")){
			
			ActivityName="Supp Exam Form";
			
		}else if(Flag.equals("PayUnpaidFCSEDE")){
			
			ActivityName="FCSEDE Form";
		}
		else if(Flag.equals("PayUnpaidBroucher")){
			
			ActivityName="Brouchure Fee Form";
		}
		else if(Flag.equals("PayUnpaidCertificate")){
			
			// This flag's heading, "Counter Base Applications", differs from the grid label
			// "Counter Base".
			ActivityName="Counter Base Applications";
		}

			context = getApplicationContext();
			
			/*****Getting References of TextView******/
			
			txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
			txtheadingDLDeatail.setText(ActivityName);

			/*****Getting References of EditText******/
			etAppNo = (EditText)findViewById(R.id.etAppNo);
			lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
			viewResult = (LinearLayout) findViewById(R.id.viewResult);
			txtResult = (TextView) findViewById(R.id.txtResult);
			etEmailID = (EditText) findViewById(R.id.etEmailID);
			etMobileNo = (EditText) findViewById(R.id.etMobileNo);
			
			txtTransAmt = (TextView)findViewById(R.id.txtTransAmt);
			txtTransStatus= (TextView)findViewById(R.id.txtTransStatus);
			txtName= (TextView)findViewById(R.id.txtName);
			txtFName= (TextView)findViewById(R.id.txtStFName);
			txtDOB= (TextView)findViewById(R.id.txtStDOB);
			txtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);
			txtAppno= (TextView)findViewById(R.id.txtAppNo);
			txtPayFor= (TextView)findViewById(R.id.txtPayFor);
			txtGender = (TextView)findViewById(R.id.txtGender);
			txtCourseName = (TextView)findViewById(R.id.txtCourseName);

			/*****Getting References of Buttons******/
			btnSubmit = (Button)findViewById(R.id.btnSubmit);
			
			// The application number is capped at 20 characters. alphaNumericFilter, a field set
			// during construction and so ready before onCreate, rejects any inserted text that
			// holds a character other than a letter or digit.
			etAppNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});

			/**Getting References of Back Button ********/
			btnBack= (Button)findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent i = new Intent(PayUnpaidApplication.this, PayUnpaid.class);
					startActivity(i);
				} 
			});
			
			ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(PayUnpaidApplication.this, LinksActivity.class);
					startActivity(i);
				}
			});
			
			btnPayment.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                	// These values are read at tap time. The amount and application number
	                	// come from the text views the lookup filled, not from the input box, so
	                	// before a lookup they hold their layout text.
	                	String email = etEmailID.getText().toString().trim();
               		String mobile = etMobileNo.getText().toString().trim();
               		String amount= txtTransAmt.getText().toString();
               		String ApplicationNo = txtAppno.getText().toString().trim();               		
               		String disclaimer= "";
	            	
               		// The request is built before validation, so a failed check just discards it;
               		// ChildServicename fills both the second and the sixth constructor argument.
               		struct_PaymentReqst =  new Struct_PaymentReqst(ApplicationNo, ChildServicename, amount, ServiceName, ServiceID, ChildServicename, ChildServiceId, email, mobile, MSG, disclaimer);
               		
               		// "Pay" adds the mobile and email checks to the application-number check.
               		if (checkValidation("Pay")) {
               			Intent Pay = new Intent(PayUnpaidApplication.this, BillDeskPaymentRequest.class);
	          			 Pay.putExtra("PaymentDetails", struct_PaymentReqst);
	          			 startActivity(Pay);
               		}
	                }
	        });


			/*****making object of SubmitButton******/
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					// Hides the soft keyboard so the result area is visible when the lookup ends.
					inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					// Both result panels are hidden so the previous lookup's details or its "No
					// Details Found!" text do not stay on screen while a new lookup runs.
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.GONE);
					
					// "CV" checks only that the application number is not blank; email and mobile
					// are not needed for the lookup.
					if (checkValidation("CV")) {
						
						if(NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this)) {
							// A new task is created on each tap because an AsyncTask can execute
							// only once; the field keeps the latest one so onDestroy can cancel
							// it.
							GetAppDetails = new getAppDetails();
							GetAppDetails.execute();
						}
						else{
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
						}
					}
				}
			});
	}
	/***********Called when checking validation of input values*********/
	private boolean checkValidation(String ValidationFor) {
		// Every check runs, not only up to the first failure, and ret ends false if any of them
		// failed.
		boolean ret = true;
		
		if (!Validation.hasText(etAppNo, "Application No can not be blank")) ret = false;
		
		// Example: checkValidation("CV") with a filled application number returns true, while
		// checkValidation("Pay") with the same number and an empty email returns false.
		if(ValidationFor.equals("Pay")){
			if (!Validation.PhoneNo(etMobileNo,"Enter Valid Mobile No.")) ret = false;

		}
		if(ValidationFor.equals("Pay")){
			if (!Validation.hasText(etEmailID, "Email Address can not be blank")) ret = false;

			// The email is checked first for blank and then for format; either failure leaves ret
			// false.
			if(!Validation.isEmailAddress(etEmailID, true)) ret = false;
		}
			// Both branches return the value of ret.
			if(ret==false) return false;
			else 
				return ret;
		}
		
		/***********End*********/
		
		/*****Input Filter with letters and digits only*******/
		InputFilter alphaNumericFilter = new InputFilter() {
			
			// Returning "" drops the whole inserted chunk if any character in source from start to
			// end fails, and returning null keeps the input unchanged. Example: pasting "AB-12"
			// inserts nothing, while typing "A" is accepted.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) return "";
				}
				return null;
			}
		};
		/*****Filter End******/

		/*****Input Filter with letters and digits only*******/
		InputFilter numericFilter = new InputFilter() {
			
			// The test is the same as in alphaNumericFilter, so letters pass here too.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) return "";
				}
				return null;
			}
		};
		/*****Filter End******/

		/*****************Fetches the unpaid application details*********/
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		/**
		 * Back presses and outside touches cannot dismiss the dialog, so the user waits until
		 * onPostExecute closes it.
		 */
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task gets onCancelled instead of onPostExecute, so this null result is
			// never unboxed there.
			if(isCancelled())
				return null;
			Boolean valid = false;
			// resTxt is reset so a reply from an earlier run cannot be mistaken for this one.
			resTxt = "null";
			
			String AppNo=etAppNo.getText().toString().trim();
			
			// Names and values match by position: AppNo gets the typed number and Flag gets the
			// extra from PayUnpaid.
			String[] param = { "AppNo", "Flag" };
			String[] param1 = { AppNo, Flag };
			try {
				resTxt = WebService.soapService("PayUnpaidApplications", URL,
				param, param1);

				// A reply containing "anyType{}" is treated as empty and replaced by a message
				// that fails the check below.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs "TransDetails" in the text and no "Null" anywhere. For example, a
				// reply with TransDetails but a "Null" field value is handled as not found.
				if (!resTxt.contains("Null")&& resTxt.contains("TransDetails")) 
				{
						valid = true;
						
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Setting resTxt to "error" makes onPostExecute show the slow-connection alert
				// instead of "No Details Found!".
				resTxt = "error";
			}
			return valid;
		}
		@Override
        protected void onProgressUpdate(Void... values) {}
        
		@Override
		protected void onPostExecute(Boolean result) {
            if(dialog.isShowing())
                dialog.dismiss();
                
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						
						// Response holds the transaction JSON and the payment JSON separated by "##"
						String[] data		= resTxt.split("##");
						JSONObject transResponse = new JSONObject(data[0]);
						JSONArray transDetails= transResponse.getJSONArray("TransDetails");
						// Every element writes to the same views, so when there are several
						// entries the last one is what shows.
						for (int i = 0; i < transDetails.length(); i++) {
							JSONObject jsonObj = transDetails.getJSONObject(i);

							txtTransStatus.setText(jsonObj.getString("PayStatus").toString());
							txtPayFor.setText(jsonObj.getString("PaymentFor").toString());
							txtTransAmt.setText(jsonObj.getString("TotalAmount").toString());
							txtAppno.setText(jsonObj.getString("ApplicationNo").toString());
							txtName.setText(jsonObj.getString("Name").toString());
							txtFName.setText(jsonObj.getString("FatherName").toString());
							txtDOB.setText(jsonObj.getString("DOB").toString());
							txtEnrollNo.setText(jsonObj.getString("EnrollNo").toString());
							txtCourseName.setText(jsonObj.getString("CourseName").toString());
							txtGender.setText(jsonObj.getString("Gender").toString());
						}

						// The values read here are what the Payment button later packs into
						// Struct_PaymentReqst.
						JSONObject payResponse = new JSONObject(data[1]);
						JSONArray payDetails= payResponse.getJSONArray("PayDetails");
						for (int i = 0; i < payDetails.length(); i++) {
							JSONObject jsonObj = payDetails.getJSONObject(i);

							ServiceID= jsonObj.getString("ServiceID").toString();
							ServiceName= jsonObj.getString("ServiceName").toString();
							ChildServiceId= jsonObj.getString("ChildServiceId").toString();
							ChildServicename= jsonObj.getString("ChildServiceName").toString();
							MSG= jsonObj.getString("MSG").toString();

							// The details panel becomes visible only inside this loop, so an empty
							// PayDetails array leaves it hidden even though the transaction views
							// were filled.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}

					}
				} catch (JSONException e) {
					// Malformed JSON is logged, and the screen shows "No Details Found!".
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// "Error" anywhere in the text, or the "error" set after an exception, counts as a
				// connection problem. Any other failed reply, including "No response from
				// server!!", shows "No Details Found!".
				if (resTxt.contains("Error") || resTxt.equals("error")) {
					alertMsg= "Your internet connection is slow, Please try again later";

					alert.showAlertDialog(PayUnpaidApplication.this,alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}
	}
	/*****end*****/
	/*****Method to get called when exit from this Class ******/
	@Override
	protected void onDestroy() {
		// make sure task should be stopped!
		if(GetAppDetails!=null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED){
			// cancel(true) interrupts the background thread if it is running, and a cancelled task
			// skips onPostExecute, so it does not touch the views of a destroyed activity.
			GetAppDetails.cancel(true);
			}
		// The dialog is also dismissed here because a cancelled task never reaches the dismiss
		// call in onPostExecute.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	
}
