/*
 * Fetches an application's status and payment details by application number from a SOAP web
 * service and shows them in a result panel. The submit handler validates the field, checks
 * connectivity, hides stale panels and runs a new getAppDetails task. That task's background step
 * leaves the raw reply in resTxt and returns a flag telling whether it names the ApplicationStatus
 * array. onPostExecute uses that flag and resTxt together to fill thirteen fields, show "No
 * Details Found!" or raise a retry alert. onDestroy cancels an unfinished task.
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

import in.mpo.aks.LinkActivity;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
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

public class ApplicationStatus extends Activity {
	
	EditText etAppNo;
	TextView txtName;
	TextView txtFName;
	TextView txtAppno;
	TextView txtDOB;
	TextView txtChannelID;
	TextView txtAppStatus;
	TextView txtApplyFor;
	TextView txtCourseName;
	TextView txtEnrollNo;
	TextView txtTransID;
	TextView txtTransAmt;
	TextView txtTransStatus;
	TextView txtTransMode;
	
	TextView txtResult;
	TextView txtHeading;
	String alertMsg;
	
	Button btnSubmit;
	Button btnBack;
	
	RelativeLayout header,footer,lnlPay;
	LinearLayout lnlResult,viewResult;
	
	Context context = null;
	/**
	 * Shared between the background step and onPostExecute. It ends up as the raw reply, a
	 * substituted "no response" text, or the marker "Error".
	 */
	String resTxt = "Null";
	String Identifier ="";
	
	SoapObject request = null;
	SoapObject response = null;
	
	ObjectWithID ObjectID = null;
	
	ShowAlert alert = new ShowAlert();
	
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	
	/**
	 * Computed once at class load from Validation.WebServiceURL and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bhoj_application_status);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		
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
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// The length filter runs first and then alphaNumericFilter, so the field holds at most 20
		// letters or digits.
		etAppNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20), alphaNumericFilter});
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener()
			{
			@Override
			public void onClick(View v) 
			{
				// Starts LinkActivity while leaving this screen in the back stack.
				Intent backI= new Intent(ApplicationStatus.this,LinkActivity.class);
				startActivity(backI);
			}
		});
		
		ImageButton goHome = (ImageButton) findViewById(R.id.imgBtnHome);
		goHome.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent backI= new Intent(ApplicationStatus.this,LinksActivity.class);
				startActivity(backI);
			}
		});
		
		btnSubmit.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Clearing both panels first means a failed or empty lookup never leaves a
				// previous applicant's details showing.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				if(checkValidation())
				{
					if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this))
					{
						// Each click needs a new task object, since one AsyncTask can execute only
						// once. Keeping it in a field lets onDestroy reach the running one.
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
	 * Accepts a typed or pasted chunk only if every character is a letter or digit; one bad
	 * character, as in "12 34", discards the whole chunk. Returning null lets the insertion
	 * through unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(src.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	
	/**
	 * The result is false exactly when Validation.hasText rejects the application number field;
	 * the message string is handed to that helper.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;
		if (!Validation.hasText(etAppNo,    "Application No can not be blank"))    
			ret = false;
		
		return ret;
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> 
	{
		@Override
		protected Boolean doInBackground(String... params) 
		{
			// If cancelled before starting, the task skips the service call.
			if(isCancelled()) return null;
			
			Boolean result = false;
			
			resTxt ="null";
			
			final String web_method = "getApplicationStatus";
			
			// The entered number is trimmed and sent as the single AppNo SOAP property.
			String AppNo = etAppNo.getText().toString().trim();
			
			String[] mPropertyName = {"AppNo"};
			String[] mPropertyValue = {AppNo};
			
			try {
				resTxt = WebService.soapService(web_method,URL,mPropertyName,mPropertyValue);
				// Substituting a plain text for an empty "anyType{}" reply keeps result false
				// without the word "Error", so the user sees "No Details Found!".
				if(resTxt.contains("anyType{}"))
					resTxt= "No response from server!!";
				// Matching is case-sensitive. "Null" anywhere in the reply keeps result false, and
				// only a reply naming ApplicationStatus sets it true.
				if(!resTxt.contains("Null"))
				{
					if(resTxt.contains("ApplicationStatus"))
					{
						result = true;
					}
					else
					{
						result = false;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure of the call ends here, and the "Error" marker routes onPostExecute
				// to the retry alert.
				resTxt ="Error";
			}
			return result;
		}
		
		@Override
		protected void onPreExecute(){
			// Made non-cancelable so the user cannot dismiss it and submit again while a request
			// is still pending.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected void onProgressUpdate(Void... unused) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
				
			if(result)
			{
				try 
				{
					if (!resTxt.equals("0"))
					{
						JSONObject reader1 = new JSONObject(resTxt);
						JSONArray jsonArray = reader1.getJSONArray("ApplicationStatus");
						
						// All rows write into the same views, so the last row wins. An empty array
						// fills nothing and both panels stay hidden.
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject job = jsonArray.getJSONObject(i);
							
							// The keys differ in case from the other status screen
							// ("Application_no", "Dob"). A missing key throws JSONException for
							// that row.
							txtTransStatus.setText(job.getString("PaymentStatus").toString());
							txtTransMode.setText(job.getString("PaymentMode").toString());
							txtAppStatus.setText(job.getString("AppStatus").toString());
							txtApplyFor.setText(job.getString("Apply_For").toString());
							txtTransAmt.setText(job.getString("trans_amt").toString());
							txtChannelID.setText(job.getString("channel_id").toString());
							txtAppno.setText(job.getString("Application_no").toString());
							txtCourseName.setText(job.getString("CourseName").toString());
							txtName.setText(job.getString("Name").toString());
							txtFName.setText(job.getString("Father_Name").toString());
							txtDOB.setText(job.getString("Dob").toString());
							txtEnrollNo.setText(job.getString("Enroll_No").toString());
							txtTransID.setText(job.getString("trans_id").toString());
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
					
				}
				catch (JSONException e) 
				{
					// A parse failure only logs. The panels stay as they were: hidden, unless an
					// earlier row already made lnlResult visible with partly filled fields.
					e.printStackTrace();
				}
			}
			else 
			{
				// Any reply that contains "Error" gets the alert. Every other reply that was not a
				// hit is reported as no record.
				if(resTxt.contains("Error"))
				{
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				}
				else
				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels with interruption only a task that has not finished, so a completed task is left
		// alone.
		if  (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED )
		{
			GetAppDetails.cancel(true);
		}
		super.onDestroy();
	}

}
