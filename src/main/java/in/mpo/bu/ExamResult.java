/*
 * Looks up an exam result by enrollment number through the same SOAP service and prints each
 * returned row as text in a single result view. The submit handler hides the panels, validates the
 * field and checks the network. A getExamResult task then stores the reply in the shared resTxt
 * field and returns a flag. onPostExecute uses that flag to choose between rendering rows, showing
 * the not-found text and raising an error alert. onDestroy cancels a running task so its UI step
 * does not run.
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

public class ExamResult extends Activity {

	private ProgressDialog dialog;
	private static String URL = Validation.WebServiceURL("BHOJ");
	private getExamResult GetExamResult;
	
	RelativeLayout header, footer, lnlPay;
	Context context =null;
	String resTxt="Null", Identifier = "",alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	LinearLayout lnlResult, viewResult;
	EditText etRollNo;
	Button btnBack, btnSubmit;
	TextView txtHeading, txtTotalAmt, txtBillAmt, txtDueDate, txtResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(ExamResult.this);
		context =getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
        // Allows up to 20 letters or digits; a paste that holds any other character is rejected
        // whole by alphaNumericFilter.
        etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
        {
        	Intent intent = new Intent(ExamResult.this, Reservation.class);
        	ExamResult.this.startActivity(intent);
        }
        });
        
     // Imagebutton Click Event Handler
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamResult.this,
						LinksActivity.class);
				ExamResult.this
						.startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            // Both panels are cleared before each lookup, so an old result is not left showing
	            // beside a new failure.
	            lnlResult.setVisibility(LinearLayout.GONE);
            	viewResult.setVisibility(LinearLayout.GONE);
	            if (checkValidation()){
	            	if (NetworkUtilities.isNetworkAvailable(ExamResult.this)) {
						// A fresh task is needed on each click because an AsyncTask runs once; the
						// field lets onDestroy reach the latest one.
						GetExamResult = new getExamResult();
						GetExamResult.execute();
	            	}else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ExamResult.this, alertMsg, true);
					}
	            }
	        }
	    }); 
	}
	
	private boolean checkValidation() {
		boolean ret = true;
	
		// An empty field shows this message through Validation.hasText and blocks the lookup.
		if (!Validation.hasText(etRollNo,"Enrollment No can not be blank"))
			ret = false;
	
		return ret;
	}
	
	InputFilter alphaNumericFilter = new InputFilter() {
	    
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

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
    	if(GetExamResult!=null){
    		if (GetExamResult.getStatus() != AsyncTask.Status.FINISHED) {    			
    			// A cancelled task gets onCancelled rather than onPostExecute, so the dialog and
    			// views are left alone after destruction.
    			GetExamResult.cancel(true); // Force close
    		}   		
    	}
    	super.onDestroy();
    }
    
     private class getExamResult extends AsyncTask<String, Void, Boolean> {
 		@Override
 		protected Boolean doInBackground(String... params) {
 			
 			// This null is returned only when the task is already cancelled, a case in which
 			// onPostExecute is not called.
 			if (isCancelled()) return null;
 			boolean result = false;
 			resTxt = "null";
 			String Roll_No = etRollNo.getText().toString().trim();
 				String[] myargValues = { Roll_No };
 				String[] myargNames = { "RollNo"};
 				try {
 					resTxt = WebService.soapService("getResultStatus", URL, 
 							myargNames, myargValues);
 					// An empty SOAP reply becomes a message that lacks the success marker, which
 					// leads to "No Details Found!".
 					if (resTxt.contains("anyType{}")) {
 						resTxt = "No response from server!!";
 					} 					
 					// Success is judged by the "BrochureFeeReciept" marker, while onPostExecute
 					// reads the "ApplicationStatus" array; rows appear only when the reply carries
 					// both.
 					if (!resTxt.contains("Null") && resTxt.contains("BrochureFeeReciept")) {
 							result = true;
 					} 	
 				} catch (Exception e) {
 					e.printStackTrace();
 					// A failed call is marked "Error" so onPostExecute shows the problem alert
 					// rather than the not-found text.
 					resTxt = "Error";
 				}
 			
 			return result;
 		}

 		@Override
 		protected void onPreExecute() {
 			dialog.show();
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
 						// A reply without an "ApplicationStatus" array throws JSONException here.
 						// It is caught below, and "No Details Found!" is shown.
 						JSONArray jsnArry = jsnObject.getJSONArray("ApplicationStatus");

 						// The text view is cleared first because rows are appended. For example,
 						// two rows give the first row's lines, a blank line, then the second row's
 						// lines.
 						txtResult.setText("");
 						for (int i = 0; i < jsnArry.length(); i++) {
 							// The result: the fields of the row, one a line.
 							if (i > 0) txtResult.append("\n\n");
 							txtResult.append(UiUtils.fieldLines(jsnArry.getJSONObject(i)));
 							// The view is made visible inside the loop, so an empty array leaves
 							// it hidden and nothing is displayed.
 							viewResult.setVisibility(View.VISIBLE);
 						}
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 					// Unlike the application status screen, a parse failure here is reported to
 					// the user as not found.
 					txtResult.setText("No Details Found!");
 					viewResult.setVisibility(LinearLayout.VISIBLE);
 				}
 			}else{
 				// Only the "Error" text from the failed call, or a reply containing that word,
 				// raises the alert.
 				if (resTxt.contains("Error")) {
 	 					alertMsg = "We caught some problem, Please try again later";
 	                alert.showAlertDialog(ExamResult.this, alertMsg, true);
 	 				
 	 			}else{
 	 				txtResult.setText("No Details Found!");
                 	lnlResult.setVisibility(LinearLayout.GONE);
                 	viewResult.setVisibility(LinearLayout.VISIBLE);
 	 			}
 			}
 		}
 	}
}
