/*
 * Looks up an admission application by its number and shows the returned record. Tapping submit
 * hides the keyboard and any earlier result, checks that the number is not blank and that a
 * network is available, then starts the getAppDetails task. Its background step calls the
 * GetAdmissionStatus SOAP operation and leaves the raw reply in resTxt. onPostExecute then reads
 * that reply on the UI thread to fill the detail fields, show an alert or show a "No Details
 * Found!" notice. The progress dialog is created in onCreate and used by the task, and onDestroy
 * cancels a task still running.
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
import android.view.View.OnClickListener;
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

public class AddmissionStatus extends Activity{

	// Initializing Variables
	
		// Views Variable	
			RelativeLayout	header, 
								footer;
			EditText		etAppNo;
			Button			btnSubmit, btnBack;
			TextView		txtPayStatus, txtAppno, txtCourseName, 
							txtName, txtFName, txtDOB, txtGender, 
							txtEnrollNo, txtHeading, txtResult;
			LinearLayout	lnlPay, lnlResult, viewResult;
			
	Context context = null;
	private ProgressDialog dialog;	
	private getAppDetails GetAppDetails;
	String alertMsg;
	/**
	 * Carries the raw reply, or a marker such as "Error", from the background step to
	 * onPostExecute; the task resets it before each call.
	 */
	String resTxt = "Null";
	String Identifier = "";
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	/**
	 * Static endpoint looked up from the "BHOJ" key when the class loads; every request from this
	 * screen goes there.
	 */
	private static  String URL = Validation.WebServiceURL("BHOJ");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_addmission_status);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();
		
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		//Edittext controls
		etAppNo = (EditText)findViewById(R.id.etAppNo);
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		
		//TextView controls 
		txtResult = (TextView)findViewById(R.id.txtResult);
		txtPayStatus = (TextView)findViewById(R.id.txtPayStatus);
		txtName = (TextView)findViewById(R.id.txtName);
		txtFName = (TextView)findViewById(R.id.txtStFName);
		txtDOB = (TextView)findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView)findViewById(R.id.txtAppNo);
		txtCourseName = (TextView)findViewById(R.id.txtCourseName);
		txtGender = (TextView)findViewById(R.id.txtGender);
		
		//Button
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		//Edittext Filters
		etAppNo.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(20), alphaNumericFilter } );
		
		//Button Back
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddmissionStatus.this, Reservation.class);
				startActivity(i);
			}
		});
		
		//Common Button for All
		ImageButton imgHome = (ImageButton)findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View view) {
				Intent i = new Intent(AddmissionStatus.this, LinksActivity.class);
				startActivity(i);
			}
		});	
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Both panels are hidden first, so a new query never leaves the previous record or
				// notice on screen while it runs or if it fails.
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.GONE);
				
				if(checkValidation())
				{
					if( NetworkUtilities.isNetworkAvailable(AddmissionStatus.this) ) {  
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
		            }else{
		        		alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
		            	alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
		            }
				}
			}
		});
	}
		
		private boolean checkValidation() {
			boolean ret = true;
			
			if (!Validation.hasText(etAppNo, "Application No can not be blank")) ret = false;
			 
			return ret;
		}
	
	// allows letters and digits only
	InputFilter alphaNumericFilter = new InputFilter(){
		
		// Returning "" drops the whole inserted chunk when any character in it is not a letter or
		// digit, and null keeps the input as typed; pasting "AB-12" inserts nothing, while "AB12"
		// goes in whole. The length filter placed before it caps the field at 20 characters.
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			for (int i = start; i < end; i++) {
				if ( !Character.isLetterOrDigit( source.charAt(i) ) ) {
					return "";
				}
			}
			return null;		
		}
	};
	
	private class getAppDetails extends
	AsyncTask<String, Void, Boolean> {		
		@Override 
		    protected void onPreExecute() {
		        dialog.show();
		        dialog.setCancelable(false);
		        dialog.setCanceledOnTouchOutside(false);
		    }
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			// A task cancelled before its work starts fetches nothing; AsyncTask then calls
			// onCancelled instead of onPostExecute, so this null is never unboxed.
			if(isCancelled())
				return null;
			
			Boolean ret = false;		
			
			resTxt = "null";
			String appNo = etAppNo.getText().toString().trim();
			String[] pName = { "AppNo" };
			String[] pValue = { appNo };
			try {		
				
				resTxt = WebService.soapService("GetAdmissionStatus", URL, pName, pValue);
				
				// A reply containing "anyType{}" is replaced by a message, which then fails the
				// test below and ends in the "No Details Found!" branch.
				if(resTxt.contains("anyType{}")){
					 resTxt = "No response from server!!";
				}
				// Success needs the key name to appear and the case-sensitive text "Null" to be
				// absent, so a reply holding "Null" anywhere counts as no record; the lowercase
				// "null" set above does not match it.
				if(!resTxt.contains("Null") && resTxt.contains("ApplicationStatus")){
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This marker sends onPostExecute to the error alert rather than the no-details
				// notice.
				resTxt = "Error";
			}
			
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
			boolean ret = result;
			
			if(ret){					
								
				try {
					if(!resTxt.equals("0")){	
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jArray = jObject.getJSONArray("ApplicationStatus");
						
						// Each element overwrites the same fields, so with several entries the
						// values of the last one stay on screen.
						for(int i = 0; i < jArray.length(); i++){
							
							JSONObject json = jArray.getJSONObject(i);				
							
							txtPayStatus.setText(json.getString("PayStatus").toString());
							txtAppno.setText(json.getString("Application_No").toString());
							txtCourseName.setText(json.getString("CourseName").toString());
							txtName.setText(json.getString("Name").toString());
							txtFName.setText(json.getString("Father_Name").toString());
							txtDOB.setText(json.getString("DOB").toString());
							txtGender.setText(json.getString("Gender").toString());
							txtEnrollNo.setText(json.getString("Enroll_No").toString());
							
							lnlResult.setVisibility(LinearLayout.VISIBLE);
							viewResult.setVisibility(LinearLayout.GONE);
						}
					}
					
				} catch (JSONException e) {
					// A malformed reply is logged and reported to the user with an alert.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
				}
				
			}else{
				
				// Replies containing "Error", such as the marker set when the call throws, get the
				// alert; all others, including the no-response message, show the no-details
				// notice.
				if(resTxt.contains("Error")){
		    		alertMsg = "We caught some problem, Please try again later";
		    		alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
				}else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(LinearLayout.GONE);
					viewResult.setVisibility(LinearLayout.VISIBLE);
				}					
			}				
		}		
	}
	
	@Override
	protected void onDestroy() {
		
		// A task still running is cancelled with interruption so it does not deliver results to
		// the destroyed screen; AsyncTask skips onPostExecute for a cancelled task.
		if(GetAppDetails!= null){
		if(GetAppDetails.getStatus()!=AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		}
		
		super.onDestroy();
		
	}
}
