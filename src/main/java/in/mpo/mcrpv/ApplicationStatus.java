/*
 * Looks up one application number through the getApplicationStatus SOAP method and shows the
 * payment, applicant and course details it returns. A submit click hides the keyboard and both
 * result panels, checks that the field is not blank and that a network is available, then starts a
 * new getAppDetails task. The task shows a non-cancelable progress dialog, calls the service off
 * the UI thread and leaves the raw reply in the shared resTxt field. onPostExecute reads resTxt on
 * the UI thread and then fills the detail panel lnlResult, shows the message panel viewResult, or
 * raises an alert. onDestroy cancels an unfinished task and closes the dialog.
 */
package in.mpo.mcrpv;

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

public class ApplicationStatus extends Activity
{
	Context context = null;
	ObjectWithID ObjectID = null;
	Button btnBack, btnSubmit;
	/**
	 * Raw service reply, written by doInBackground and read by onPostExecute; instead of a reply
	 * it can also hold "Error" or "No response from server!!".
	 */
	String resTxt = "Null";
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	/**
	 * Static, so the endpoint is resolved once when the class loads and is shared by every
	 * instance of this activity.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	String Identifier = "";
	RelativeLayout header, footer, lnlPay;
	TextView txtAppno, txtAppStatus, txtTransID, txtTransAmt, txtTransStatus, txtChannelID, txtTransMode, txtName, txtFName, txtDOB, txtEnrollNo;
	TextView txtResult, txtApplyFor, txtCourseName, txtHeading;
	EditText etAppNo;
	LinearLayout lnlResult, viewResult;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	SoapObject request = null, response = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bhoj_application_status);
		
		//Portrait orientation only
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Created once per activity and reused by every lookup; onPreExecute shows it, and
		// onPostExecute and onDestroy close it.
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		
		//set header and footer margin
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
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
		btnSubmit = (Button) findViewById (R.id.btnSubmit);
		
		//set MaxLength = 20 and allow only letters and digits
		// Each setFilters call replaces the whole filter array, so the length limit and the
		// letter/digit filter must be passed together in one call.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnBack = (Button) findViewById(R.id.btnBack);
		// Starts Reservation without calling finish, so this screen stays on the back stack
		// beneath it.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ApplicationStatus.this, Reservation.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent i = new Intent(ApplicationStatus.this, LinksActivity.class);
				startActivity(i);
			}
		});
		
		//Submit button: validate input and fetch application status
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The decor view's window token lets the keyboard be hidden whichever view holds
				// focus.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Hiding both panels first means that a failed validation, or a lookup still
				// running, never leaves the previous result on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				if(checkValidation())
				{
					if (NetworkUtilities.isNetworkAvailable(ApplicationStatus.this))
					{
						// A fresh task is made on each click, because an AsyncTask instance can be
						// executed only once; the field keeps the latest one so onDestroy can
						// cancel it.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}
					else
					{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}
				}
			}
		});
	}
	
	
	// validation check
	private boolean checkValidation()
	{
		// Stays true unless Validation.hasText rejects the field, which is passed the blank-field
		// message.
		boolean ret = true;
		//Validate App No
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
		ret = false;
		return ret;
	}
	
	
	/**
	 * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so the dialog must be dismissed here.
	 */
	@Override
	protected void onDestroy()
	{
		//Canceling AsyncTask if already running
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
		{	
			GetAppDetails.cancel (true);	
		}
		if(dialog.isShowing())
		{	dialog.dismiss();	}
		super.onDestroy();
	}
	
	
	//Allowing only letters and digits
	InputFilter alphaNumericFilter = new InputFilter() {
		// Runs on every edit. Returning "" drops the whole inserted text if any character is not a
		// letter or digit, and returning null keeps it as typed. Example: pasting "AB-12" inserts
		// nothing, while typing "A" or "7" goes through.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for(int i=start;i<end;i++){
				if(! Character.isLetterOrDigit(source.charAt(i)))
					return "";
			}
			return null;
		}
	};
	
	
	//AsyncTask method for background thread
	private class getAppDetails extends AsyncTask<String, Void, Boolean>
	{
		protected void onPreExecute()
		{
			//Show progress dialog while the background task runs
			dialog.show();
			// With both flags off, neither the back key nor a touch outside closes the dialog
			// while the call runs; only onPostExecute or onDestroy does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		protected Boolean doInBackground(String... urls)
 		{
			//Stop if the task was cancelled
			if (this.isCancelled())
			{	return null;	}
			
			Boolean done = false;
			// Clears the previous lookup's reply; lowercase "null" does not match the
			// case-sensitive "Null" check below.
			resTxt = "null";
 			
			//Getting data from EditText
			String AppNo = etAppNo.getText().toString().trim();
			
			//Calling WebMethod
			String PropertyNames[] = {"AppNo"};
			String PropertyValues[] = {AppNo};
			try 
			{
				// PropertyNames and PropertyValues are matched by position, so the one parameter
				// sent is AppNo, holding the trimmed field text.
				resTxt = WebService.soapService ("getApplicationStatus", URL, PropertyNames, PropertyValues);
				
				// "anyType{}" is how an empty SOAP element prints. The replacement text contains
				// neither "ApplicationStatus" nor "Error", so done stays false and onPostExecute
				// shows "No Details Found!".
				if (resTxt.contains("anyType{}"))
				{	resTxt = "No response from server!!";   				}
				
				// Success needs both tests to pass: the reply must not contain "Null" anywhere,
				// and it must contain "ApplicationStatus", the key parsed later. Both contains
				// calls are case-sensitive.
				if (!(resTxt.contains("Null")))
				{	if(resTxt.contains("ApplicationStatus"))
					done = true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				// This marker steers onPostExecute, which shows the slow-connection alert when
				// done is false and resTxt contains "Error".
				resTxt = "Error";
			}
			return done;
 		}
		protected void onProgressUpdate(Void... voids) 
		{
		}
		protected void onPostExecute(Boolean result) 
		{
			//Dismiss progress dialog
			if(dialog.isShowing())
			{	dialog.dismiss();	}	
			if(result == true)
			{
				try
				{   			
					if(!resTxt.equals("0"))
					{
						JSONObject rootobj = new JSONObject(resTxt);
						
						JSONArray AllApplicants = rootobj.getJSONArray("ApplicationStatus");
						// Every row writes into the same views, so with several rows only the last
						// one stays on screen; an empty array skips the loop and leaves both
						// panels hidden.
						for (int i = 0; i < AllApplicants.length(); i++)
						{
							JSONObject subobj = AllApplicants.getJSONObject(i);
							
							// getString throws JSONException for a missing key. The catch below
							// then shows "No Details Found!", although views filled before that key
							// keep their new text.
							txtTransStatus.setText(subobj.getString("PaymentStatus").toString());
							txtTransMode.setText(subobj.getString("PaymentMode").toString());
							txtAppStatus.setText(subobj.getString("AppStatus").toString());
							txtApplyFor.setText(subobj.getString("Apply_For").toString());
							txtTransAmt.setText(subobj.getString("trans_amt").toString());
							txtChannelID.setText(subobj.getString("channel_id").toString());
							txtAppno.setText(subobj.getString("Application_no").toString());
							txtCourseName.setText(subobj.getString("CourseName").toString());
							txtName.setText(subobj.getString("Name").toString());
							txtFName.setText(subobj.getString("Father_Name").toString());
							txtDOB.setText(subobj.getString("Dob").toString());
							txtEnrollNo.setText(subobj.getString("Enroll_No").toString());
							txtTransID.setText(subobj.getString("trans_id").toString());
							
							// The detail panel is shown and the message panel hidden, so only one
							// of the two is visible after a successful parse.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Reached when the reply is not valid JSON, lacks the array, or has a row that
					// lacks one of the keys.
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
			else if(resTxt.contains("Error"))
			{
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
			}
			else
			{
				// Reached when done is false and resTxt has no "Error", for example after an empty
				// reply was turned into "No response from server!!".
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}	
 		}
	}
}
