/*
 * Fetches an exam result for the number typed into the screen and prints it as text. Submitting
 * hides the keyboard and both panels, validates the field, checks the network, and starts a
 * getExamResult task. That task calls the SOAP method "getResultStatus" in the background and
 * leaves the reply in resTxt. onPostExecute turns each row of the reply's "ApplicationStatus"
 * array into lines of text, or shows "No Details Found!" or an alert. onDestroy cancels a task
 * that has not finished.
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

public class ExamResult extends Activity{

	Context context = null;
	/**
	 * Holds the latest task so onDestroy can cancel it; each submit replaces it.
	 */
	private getExamResult GetExamResult;
	/**
	 * Written by doInBackground and read by onPostExecute, so it carries the reply, or the status
	 * text, from the worker thread to the UI thread.
	 */
	String resTxt = "Null";
	TextView txtHeading;
	TextView txtDueDate;
	TextView txtBillAmt;
	TextView txtTotalAmt;
	TextView txtResult;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	EditText etRollNo;
	Button btnSubmit;
	Button btnBack;
	String Identifier = "";
	String alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	private static String URL = Validation.WebServiceURL("BHOJ");

	private ProgressDialog dialog;
	RelativeLayout header,footer;
	RelativeLayout lnlPay; 
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(ExamResult.this);
		context = getApplicationContext();
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		 
		UiUtils.adjustHeaderFooterMargins(header,footer);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Input is capped at 20 characters, and pasted or typed text containing any
		// non-alphanumeric character is dropped as a whole.
		etRollNo.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);
		
		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(ExamResult.this,LinksActivity.class);
				startActivity(i);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(ExamResult.this, Reservation.class);
				startActivity(i);
			}
		});
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// Clears the panels left over from the previous lookup before validation and
					// the request.
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.GONE);
					if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ExamResult.this)){
						GetExamResult = new getExamResult();
						GetExamResult.execute();	
					}else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ExamResult.this,alertMsg, true);
					}
					}

			}
		});
	}

	// Rejects the whole input when it contains any non-alphanumeric character
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int index = start; index < end; index++) {
				if (!Character.isLetterOrDigit(source.charAt(index))) {
					return "";
				}
			}
			return null;
		}
	};
	private class getExamResult extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			// Reset for each run so text from an earlier lookup cannot decide the outcome of this
			// one.
			resTxt = "null";
			
			String rollno = etRollNo.getText().toString().trim();
			
			String[] param = new String[] { "RollNo"};
			String[] values = new String[] { rollno};
			
			try {
				resTxt = WebService.soapService("getResultStatus", URL,param, values);
				if(resTxt.contains("anyType{}"))
				{
					resTxt = "No response from server!!";
				}
				// The success marker is "BrochureFeeReciept", but the parser below reads an
				// "ApplicationStatus" array. A reply needs the marker to reach the parser and the
				// array to avoid the JSON error alert.
				if (!resTxt.contains("Null") && resTxt.contains("BrochureFeeReciept")){
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown exception leaves status false and resTxt "Error".
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (result) {
				
				try{
				if(!resTxt.equals("0"))
				{
					JSONObject jsonRootObject = new JSONObject(resTxt);
					
					 // A reply without an "ApplicationStatus" array throws JSONException here,
					 // which the catch below logs and reports with an alert.
					 JSONArray jsonArray = jsonRootObject.getJSONArray("ApplicationStatus");
                     // Cleared first because rows are appended, so text from an earlier lookup is
                     // not mixed into the new result.
                     txtResult.setText("");
                     for(int i=0; i < jsonArray.length(); i++){
                     	// The result: the fields of the row, one a line.
                     	if (i > 0) txtResult.append("\n\n");
                     	txtResult.append(UiUtils.fieldLines(jsonArray.getJSONObject(i)));
                     	// The panel is shown only inside the loop, so an empty array leaves it
                     	// hidden with empty text.
                     	viewResult.setVisibility(View.VISIBLE);
                     }
				}
				
				}catch (JSONException e) {
					  // This catch also covers a reply that is not valid JSON at all, which fails
					  // when the root object is built.
					  e.printStackTrace();
					  alertMsg = "We caught some problem, Please try again later";
					  alert.showAlertDialog(ExamResult.this,alertMsg, true);
					 }
			} else {
				// An "Error" status means the request threw. Any other failure, including an empty
				// reply or a missing marker, is shown inline as "No Details Found!".
				if(resTxt.contains("Error")){
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(ExamResult.this,alertMsg, true);
				}else
				{
				txtResult.setText("No Details Found!");
			    lnlResult.setVisibility(View.GONE);
			    viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Blocks back and outside touches so only one request runs at a time from this screen.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	private boolean checkValidation() {
		// Passes the field and the message for a blank value to Validation.hasText and returns its
		// verdict.
		boolean l = Validation.hasText(etRollNo, "Enrollment No can not be blank");
		return l;
	}
	
	@Override
	protected void onDestroy() {
		// A task that is pending or running is cancelled with interruption, so onPostExecute does
		// not run against a destroyed activity.
		if (GetExamResult != null && GetExamResult.getStatus() != AsyncTask.Status.FINISHED)
			GetExamResult.cancel(true);
		super.onDestroy();
	}

}
