/*
 * Screen that looks up an application by number through a SOAP call and shows its payment and
 * applicant details. Submit hides both result panels and checks that the field has text and that a
 * network is available. It then starts a getAppDetails task, which makes the call off the main
 * thread, stores the raw reply in resTxt and returns whether it looks like a status reply.
 * onPostExecute reads resTxt and either fills the text views from the JSON rows, shows "No Details
 * Found!", or shows an alert. onDestroy shares the progress dialog and the running task,
 * cancelling an unfinished task and closing the dialog.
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
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ApplicationStatus extends Activity{

	/**
	 * Resolved once when the class loads, from the "BHOJ" key, and shared by every instance; each
	 * request posts to it.
	 */
	private static String URL =Validation.WebServiceURL("BHOJ");

	TextView txtHeading ,txtResult;
	RelativeLayout header,footer,lnlPay;
	Button btnBack,btnSubmit;
	EditText etAppNo;
	LinearLayout lnlResult,viewResult;
	Context context = null;
	private ProgressDialog dialog;

	/**
	 * resTxt carries the raw reply from the background task to onPostExecute; the task resets it
	 * to "null" before each call, and "error" marks an exception.
	 */
	String alertMsg,resTxt="Null",Identifier="";
	TextView txtTransID,txtTransAmt,txtTransStatus,txtChannelID,txtTransMode,txtName,txtFName,txtAppStatus
	,txtDOB,txtEnrollNo,txtAppno,txtApplyFor,txtCourseName;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	
	/**
	 * Rejects the whole inserted chunk if any character in it is not a letter or digit: typing or
	 * pasting "AB-12" inserts nothing, while "AB12" is kept. Returning null accepts the text
	 * unchanged.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//initialize value
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		etAppNo= (EditText) findViewById(R.id.etAppNo);
		lnlResult= (LinearLayout) findViewById(R.id.lnlResult);
		viewResult= (LinearLayout) findViewById(R.id.viewResult);
		
		txtResult= (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);

		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		
		// The length cap runs first, so at most 20 characters, all letters or digits, can reach
		// the request.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

		// back button listener
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens Reservation as a new activity rather than finishing this one.
				Intent intent = new Intent(ApplicationStatus.this,Reservation.class);
				startActivity(intent);
			}
		});

		// home button listener
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ApplicationStatus.this,LinksActivity.class);
				startActivity(intent);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard so it does not cover the progress dialog or the results.
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Both panels are hidden before validation, so a failed check or a missing network
				// leaves no stale result from an earlier search on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)){
						// A new task is made on each tap because an AsyncTask can execute only
						// once; the field keeps the latest one for onDestroy.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}else{
						alertMsg="We don't have found any internet connection"
							+ " in your phone, Please enable internet connection and try again.";
					    alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}	   
				}
			}
		});
		
	}

	/**
	 * Returns false when Validation.hasText rejects the application number field, passing it the
	 * message to use; no request is sent then.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etAppNo,"Application No can not be blank")) 
			ret = false;
		return ret;
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task skips the call; AsyncTask does not run onPostExecute for a
			// cancelled task, so this null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			boolean result = false;
			resTxt = "null";

			String appNo=etAppNo.getText().toString().trim();

			String[] arParamName={"AppNo"};
			String[] arParamVal={appNo};

			try{
				// The number is sent as the single SOAP parameter "AppNo" to the
				// getApplicationStatus method.
				resTxt=WebService.soapService("getApplicationStatus", URL, arParamName, arParamVal);
				// An empty SOAP reply becomes a message that contains neither "Error" nor
				// "ApplicationStatus", so it ends as "No Details Found!".
				if(resTxt.contains("anyType{}"))
					resTxt="No response from server!!";
				// Success needs the "ApplicationStatus" key and no "Null" text anywhere in the
				// reply, so a reply where any one field reads "Null" is treated as not found.
				if(!resTxt.contains("Null") && resTxt.contains("ApplicationStatus"))
					result = true;
				
			}catch (Exception e) {
				e.printStackTrace();
				// This marker sends onPostExecute to the retry alert instead of "No Details
				// Found!".
				resTxt="error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if(!resTxt.equals("0")){
						JSONObject jsonRootObject;
						jsonRootObject = new JSONObject(resTxt);

						//Get the instance of JSONArray that contains JSONObjects
						JSONArray jsonArray = jsonRootObject.getJSONArray("ApplicationStatus");
						//Iterate the jsonArray and show the info of JSONObjects
						for(int i=0; i < jsonArray.length(); i++){
							// Each row overwrites the same text views, so with several rows only
							// the last one stays on screen; an empty array leaves both panels
							// hidden.
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							String Trans_status= jsonObject.getString("PaymentStatus").toString();
							String Trans_mode= jsonObject.getString("PaymentMode").toString();
							String AppStatus= jsonObject.getString("AppStatus").toString();
							String ApplyFor= jsonObject.getString("Apply_For").toString();
							String Trans_amt= jsonObject.getString("trans_amt").toString();
							String ChannelID= jsonObject.getString("channel_id").toString();
							String AppNo= jsonObject.getString("Application_no").toString();
							String CourseName= jsonObject.getString("CourseName").toString();
							String Name= jsonObject.getString("Name").toString();
							String FName= jsonObject.getString("Father_Name").toString();
							String DOB= jsonObject.getString("Dob").toString();
							String EnrollNo= jsonObject.getString("Enroll_No").toString();
							String TransID= jsonObject.getString("trans_id").toString();

							txtTransStatus.setText(Trans_status);
							txtTransMode.setText(Trans_mode);
							txtAppStatus.setText(AppStatus);
							txtApplyFor.setText(ApplyFor);
							txtTransAmt.setText(Trans_amt);
							txtChannelID.setText(ChannelID);
							txtAppno.setText(AppNo);
							txtCourseName.setText(CourseName);
							txtName.setText(Name);
							txtFName.setText(FName);
							txtDOB.setText(DOB);
							txtEnrollNo.setText(EnrollNo);
							txtTransID.setText(TransID);
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}

					}
				} catch (JSONException e) {
					// Bad JSON is logged and shown as "No Details Found!".
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}else{
				// "error" comes from the exception in doInBackground; "Error" is matched anywhere
				// in the server's reply.
				if(resTxt.contains("Error") || resTxt.equals("error")){
					alertMsg  = "We caught some problem, Please try again later";
				    alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				}else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be dismissed by the user, so it closes only in onPostExecute or onDestroy.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels with interruption so that onPostExecute is not run against a destroyed activity.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		// Dismissed here so the dialog does not outlive the activity window.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Null until the first submit, which is why onDestroy checks for null first.
	 */
	private getAppDetails GetAppDetails;
}
