/*
 * Looks up one application by number through a SOAP web service and shows the applicant, course
 * and payment details it returns. The submit handler hides both result panels, validates the field
 * and checks the network, then starts a getAppDetails task. That task's doInBackground fills the
 * shared resTxt field and returns a flag, and onPostExecute reads resTxt on the UI thread to fill
 * the text views or show a message. A progress dialog that the user cannot dismiss covers the
 * call. onDestroy cancels a task that is still running, so its UI step does not run.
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
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ApplicationStatus extends Activity {

	private ProgressDialog dialog;
	/**
	 * Resolved once when the class loads and shared by every instance of this screen; every lookup
	 * goes to this endpoint.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	private getAppDetails GetAppDetails;
	
	RelativeLayout header, footer, lnlPay;
	Context context =null;
	/**
	 * resTxt is written by the background task and read later by onPostExecute, and the markers it
	 * is tested for ("Null", "ApplicationStatus", "Error") decide which branch runs there.
	 */
	String resTxt="Null", Identifier = "",alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	LinearLayout lnlResult, viewResult;
	EditText etAppNo;
	Button btnBack, btnSubmit;
	TextView txtHeading, txtName, txtFName, txtDOB, txtEnrollNo, txtAppno, txtTransID, txtTransMode, txtTransAmt, txtTransStatus, txtAppStatus, 
	txtApplyFor, txtCourseName, txtChannelID, txtResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(ApplicationStatus.this);
		context =getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID= (TextView) findViewById(R.id.txtTransID);
		txtTransAmt= (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus= (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID= (TextView) findViewById(R.id.txtChannelID);
		txtTransMode= (TextView) findViewById(R.id.txtTransMode);; 
		txtName= (TextView) findViewById(R.id.txtName);; 
		txtFName= (TextView) findViewById(R.id.txtStFName);; 
		txtDOB= (TextView) findViewById(R.id.txtStDOB);; 
		txtEnrollNo= (TextView) findViewById(R.id.txtEnrollNo);; 
		txtAppno=(TextView) findViewById(R.id.txtAppNo);; 
		txtAppStatus=(TextView) findViewById(R.id.txtAppStatus);; 
		txtApplyFor=(TextView) findViewById(R.id.txtApplyFor);; 
		txtCourseName=(TextView) findViewById(R.id.txtCourseName);; 
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
        // The length filter runs first, then alphaNumericFilter sees what is left. Pasting "AB-12"
        // is refused as a whole because of the dash, while "AB12" goes in unchanged.
        etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
        {
        	Intent intent = new Intent(ApplicationStatus.this, Reservation.class);
        	ApplicationStatus.this.startActivity(intent);
        }
        });
        
     // Imagebutton Click Event Handler
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationStatus.this,
						LinksActivity.class);
				ApplicationStatus.this
						.startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            // Both panels are hidden before each lookup, so a failed or empty new lookup never
	            // leaves the previous applicant's details on screen.
	            lnlResult.setVisibility(LinearLayout.GONE);
            	viewResult.setVisibility(LinearLayout.GONE);
	            if (checkValidation()){
	            	if (NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)) {
						// A new task object is made on every click because an AsyncTask instance
						// can run only once; the field keeps the latest one so onDestroy can
						// cancel it.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
	            	}else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}
	            }
	        }
	    }); 
	}
	
	/**
	 * Validation.hasText is given the message to show for an empty field; a false result stops the
	 * submit before any network check or web call.
	 */
	private boolean checkValidation() {
		boolean ret = true;
	
		if (!Validation.hasText(etAppNo,"Application No can not be blank"))
			ret = false;
	
		return ret;
	}
	
	InputFilter alphaNumericFilter = new InputFilter() {
	    
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning "" drops the whole inserted span if any one character is not a letter or
            // digit, and returning null accepts the input as typed. A deletion gives an empty
            // source range, so the loop does not run and the deletion passes.
            for (int k = start; k < end; k++) {
                if (!Character.isLetterOrDigit(source.charAt(k)) ) {
                    return "";
                }
            }
            return null;
        }}; 
        
     @Override
     protected void onDestroy()
    {
    	if(GetAppDetails!=null){
    		// cancel(true) interrupts the worker; a cancelled task gets onCancelled instead of
    		// onPostExecute, so no views are touched once the activity is gone.
    		if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {    			
    			GetAppDetails.cancel(true); // Force close
    		}   		
    	}
    	super.onDestroy();
    }
    
     private class getAppDetails extends AsyncTask<String, Void, Boolean> {
 		@Override
 		protected Boolean doInBackground(String... params) {
 			
 			// This null is returned only for a cancelled task, and onPostExecute is not called for
 			// such a task.
 			if (isCancelled()) return null;
 			boolean result = false;
 			resTxt = "null";
 			String App_no = etAppNo.getText().toString().trim();
 				String[] myargValues = { App_no };
 				String[] myargNames = { "AppNo"};
 				try {
 					resTxt = WebService.soapService("getApplicationStatus", URL, 
 							myargNames, myargValues);
 					// An empty SOAP reply arrives as "anyType{}". It is replaced with a message
 					// that contains neither marker, so result stays false and onPostExecute shows
 					// "No Details Found!".
 					if (resTxt.contains("anyType{}")) {
 						resTxt = "No response from server!!";
 					} 					
 					// Success needs the reply to name the ApplicationStatus array and not to
 					// contain "Null"; contains is case sensitive, so "null" does not count.
 					if (!resTxt.contains("Null") && resTxt.contains("ApplicationStatus")) {
 							result = true;
 					} 	
 				} catch (Exception e) {
 					e.printStackTrace();
 					// Any exception from the call leaves result false and sets "Error", which
 					// onPostExecute turns into the problem alert instead of the not-found text.
 					resTxt = "Error";
 				}
 			
 			return result;
 		}

 		@Override
 		protected void onPreExecute() {
 			dialog.show();
 			// Made non-cancelable so Back cannot close the dialog while the call runs; only
 			// onPostExecute dismisses it.
 			dialog.setCancelable(false);
 			dialog.setCanceledOnTouchOutside(false);
 		}

 		@Override
 		protected void onProgressUpdate(Void... values) {
 		}

 		@Override
 		protected void onPostExecute(Boolean result) {
 			if (dialog.isShowing())
 				dialog.dismiss();  			
 			if (result){
 				try {
 					if (!resTxt.equals("0")) {
 						JSONObject jsnObject = new JSONObject(resTxt);
 						JSONArray jsnArry = jsnObject.getJSONArray("ApplicationStatus");

 						// Every row writes into the same text views, so with several rows only the
 						// last row's values stay on screen. An empty array writes nothing, and
 						// both panels remain hidden.
 						for (int i = 0; i < jsnArry.length(); i++) {
 							JSONObject jsnObj = jsnArry.getJSONObject(i);
 							String PaymentStatus = jsnObj.getString("PaymentStatus").toString();
 							String PaymentMode = jsnObj.getString("PaymentMode").toString();
 							String AppStatus = jsnObj.getString("AppStatus").toString();
 							String Apply_for = jsnObj.getString("Apply_For").toString();
 							String trans_amt = jsnObj.getString("trans_amt").toString();
 							String channel_id = jsnObj.getString("channel_id").toString();
 							String Application_no = jsnObj.getString("Application_no").toString();
 							String CourseName = jsnObj.getString("CourseName").toString();
 							String Name = jsnObj.getString("Name").toString();
 							String Father_Name = jsnObj.getString("Father_Name").toString();
 							String Dob = jsnObj.getString("Dob").toString();
 							String Enroll_No = jsnObj.getString("Enroll_No").toString();
 							String trans_id = jsnObj.getString("trans_id").toString();
 							txtTransStatus.setText(PaymentStatus); 
 							txtTransMode.setText(PaymentMode);
 							txtAppStatus.setText(AppStatus);
 							txtApplyFor.setText(Apply_for);
 							txtTransAmt.setText(trans_amt); 
 				            txtChannelID.setText(channel_id); 
 				            txtAppno.setText(Application_no);
 				            txtCourseName.setText(CourseName);
 							txtName.setText(Name); 
 							txtFName.setText(Father_Name); 
 							txtDOB.setText(Dob); 
 				            txtEnrollNo.setText(Enroll_No); 
 				            txtTransID.setText(trans_id);
 				           lnlResult.setVisibility(LinearLayout.VISIBLE);
 			        		viewResult.setVisibility(LinearLayout.GONE);
 						}
 					}
 				} catch (JSONException e) {
 					// A reply that is not valid JSON, or a row that lacks one of the keys, ends
 					// here with only a stack trace, and the panels stay hidden as the submit
 					// handler left them.
 					e.printStackTrace();
 				}
 			}else{
 				// The alert appears only for the "Error" set by the catch in doInBackground or for
 				// a reply containing that word; every other failed reply shows the not-found
 				// panel.
 				if (resTxt.contains("Error")) {
 	 					alertMsg = "We caught some problem, Please try again later";
 	                alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
 	 				
 	 			}else{
 	 				txtResult.setText("No Details Found!");
                 	lnlResult.setVisibility(LinearLayout.GONE);
                 	viewResult.setVisibility(LinearLayout.VISIBLE);
 	 			}
 			}
 		}
 	}
}
