/*
 * Looks up an application by the number typed into the screen and shows its payment and applicant
 * details. The submit handler hides the keyboard and both result panels, then checks that the
 * field has text and that a network is available before it starts a getAppDetails task. The task
 * calls the SOAP method "getApplicationStatus" off the UI thread and leaves the raw reply in the
 * shared field resTxt. onPostExecute then either parses that reply into the detail views, shows
 * "No Details Found!", or raises an alert. onDestroy cancels a task that has not finished, and the
 * back and home buttons open other screens.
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

public class ApplicationStatus extends Activity{

	Context context = null;
	/**
	 * Holds the most recent lookup task, replaced on every submit, so that onDestroy can cancel
	 * it.
	 */
	private getAppDetails GetAppDetails;
	/**
	 * Shared between threads: doInBackground writes the server reply or a status text here, and
	 * onPostExecute reads it afterwards to decide what to show.
	 */
	String resTxt = "Null";
	TextView txtHeading;
	TextView txtTransID;
	TextView txtTransAmt;
	TextView txtTransStatus;
	TextView txtChannelID;
	TextView txtName;
	TextView txtFName;
	TextView txtDOB;
	TextView txtEnrollNo;
	TextView txtAppno;
	TextView txtAppStatus;
	TextView txtApplyFor;
	TextView txtCourseName;
	TextView txtTransMode;
	TextView txtResult;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	EditText etAppNo;
	Button btnSubmit;
	Button btnBack;
	String Identifier = "";
	String alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	/**
	 * Resolved once, when the class loads, and used by every request from this screen.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");

	private ProgressDialog dialog;
	RelativeLayout header,footer;
	RelativeLayout lnlPay; 
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// One dialog is created per activity and reused: each task shows it in onPreExecute and
		// dismisses it in onPostExecute.
		dialog = new ProgressDialog(ApplicationStatus.this);
		context = getApplicationContext();
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		 
		UiUtils.adjustHeaderFooterMargins(header,footer);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
	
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

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Filters run in order: input is first capped at 20 characters, then any inserted text
		// holding a non-alphanumeric character is dropped.
		etAppNo.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// This opens Reservation as a new activity without finishing this one, so this
				// screen stays on the back stack.
				Intent i = new Intent(ApplicationStatus.this, Reservation.class);
				startActivity(i);
			}
		});
		
		
		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(ApplicationStatus.this,LinksActivity.class);
				startActivity(i);
			}
		});
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// Both panels are hidden before a new lookup so the previous result is not
					// shown while the next request runs or after it fails.
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.GONE);
					// The network check and the request run only if the field passed validation; a
					// blank number never reaches the server.
					if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)){
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();	
					}else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this,alertMsg, true);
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
			// Returning "" replaces the inserted chunk with nothing, and returning null keeps it
			// unchanged. For example, pasting "AB-12" inserts nothing, while typing "AB12" is
			// kept.
			for (int index = start; index < end; index++) {
				if (!Character.isLetterOrDigit(source.charAt(index))) {
					return "";
				}
			}
			return null;
		}
	};
	/**
	 * Runs one lookup: onPreExecute shows the blocking dialog, doInBackground fetches the reply
	 * into resTxt, and onPostExecute updates the views on the UI thread.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns at once; AsyncTask then calls onCancelled
			// instead of onPostExecute, so the null result is never used.
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			resTxt = "null";
			String appno = etAppNo.getText().toString().trim();
			
			
			String[] param = new String[] { "AppNo"};
			String[] values = new String[] { appno};
			
			try {
				resTxt = WebService.soapService("getApplicationStatus", URL,param, values);
				// After this replacement the reply no longer contains "ApplicationStatus", so
				// status stays false and the screen shows "No Details Found!".
				if(resTxt.contains("anyType{}"))
				{
					resTxt = "No response from server!!";
				}
				// Success needs both tests, and the "Null" test is case-sensitive.
				// '{"ApplicationStatus":[...]}' passes, but a reply holding "Null" anywhere, even
				// inside a field value, fails and is treated as no details.
				if (!resTxt.contains("Null") && resTxt.contains("ApplicationStatus")){
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a failed connection, leaves status false and resTxt set
				// to "Error".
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
					
					 // Every row writes into the same set of views, so when the array has several
					 // rows only the last row's values remain on screen.
					 JSONArray jsonArray = jsonRootObject.getJSONArray("ApplicationStatus");
                     for(int i=0; i < jsonArray.length(); i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

					// getString throws JSONException when a key is missing. The catch below only
					// logs it, so lnlResult, hidden at submit time, stays hidden even if some
					// fields were already filled in.
					txtTransStatus.setText(jsonObject.getString("PaymentStatus").toString());
				    txtTransMode.setText(jsonObject.getString("PaymentMode").toString());
				    txtAppStatus.setText(jsonObject.getString("AppStatus").toString());
				    txtApplyFor.setText(jsonObject.getString("Apply_For").toString());
				    txtTransAmt.setText(jsonObject.getString("trans_amt").toString());
				    txtChannelID.setText(jsonObject.getString("channel_id").toString());
				    txtAppno.setText(jsonObject.getString("Application_no").toString());
				    txtCourseName.setText(jsonObject.getString("CourseName").toString());
				    txtName.setText(jsonObject.getString("Name").toString());
				    txtFName.setText(jsonObject.getString("Father_Name").toString());
				    txtDOB.setText(jsonObject.getString("Dob").toString());
				    txtEnrollNo.setText(jsonObject.getString("Enroll_No").toString());
				    txtTransID.setText(jsonObject.getString("trans_id").toString());
				  
					// The details panel is shown and the message panel hidden. With an empty array
					// the loop never runs and both panels stay hidden.
					lnlResult.setVisibility(View.VISIBLE);
					viewResult.setVisibility(View.GONE);
                     }
				}
				
				}catch (JSONException e) {
					  e.printStackTrace();
					 }
			} else {
				// A false result with "Error" in resTxt means the request threw, so an alert is
				// shown. Any other false result, such as an empty reply or one without a match,
				// shows the inline "No Details Found!" message instead.
				if(resTxt.contains("Error")){
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(ApplicationStatus.this,alertMsg, true);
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
			// The dialog cannot be dismissed by back or an outside touch, so the user cannot start
			// a second lookup while one is running.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Returns whatever Validation.hasText reports for the application number field, passing the
	 * message meant for a blank field.
	 */
	private boolean checkValidation() {
		boolean l = Validation.hasText(etAppNo, "Application No can not be blank");
		return l;
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) also interrupts a running background thread. After cancellation AsyncTask
		// skips onPostExecute, so the views of the destroyed activity are not updated.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		super.onDestroy();
	}

}
