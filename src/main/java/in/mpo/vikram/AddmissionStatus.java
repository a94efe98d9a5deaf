/*
 * Looks up an admission application by its number through a SOAP web service and shows the
 * returned applicant details. onCreate wires the views, the input filter and the buttons. Submit
 * hides the keyboard, clears the previous result, validates the field and checks the network
 * before starting the getAppDetails task. That task shows the shared progress dialog and calls the
 * service on a worker thread. Back on the UI thread it fills the detail views from the JSON reply,
 * or shows a not-found panel or an error alert. onDestroy cancels an unfinished task and dismisses
 * the dialog so neither outlives the screen.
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

public class AddmissionStatus extends Activity{
	/**
	 * Resolved once, when the class loads, from the "BHOJ" key; every request from this screen
	 * goes to this endpoint.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	Context context=null;
	EditText etAppNo;
	Button btnSubmit,btnBack;
	/**
	 * Raw service reply, written by doInBackground and read by onPostExecute; it is set to "Error"
	 * when the call throws, so the two outcomes can be told apart later.
	 */
	String resTxt="Null";
	String Identifier="";
	SoapObject request=null;
	SoapObject response=null;
	ObjectWithID ObjectID=null;
	LinearLayout lnlResult,viewResult;
	TextView txtResult,txtPayStatus,txtName,txtFName,txtDOB,txtGender,txtEnrollNo,txtAppno,txtCourseName,txtHeading;
	private ProgressDialog dialog;
	RelativeLayout lnlPay,header,footer;
	private getAppDetails GetAppDetails;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_addmission_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Adjusting the header and footer margins
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		txtGender = (TextView) findViewById(R.id.txtGender);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		
		// Both filters run on each edit: input is capped at 20 characters, and any insertion
		// containing a non-alphanumeric character is rejected as a whole.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddmissionStatus.this,Reservation.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddmissionStatus.this,LinksActivity.class);
				startActivity(intent);				
			}
		});
		btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hide Keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(AddmissionStatus.this.getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden before a new lookup, so a stale result is not left on
				// screen while the request runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// An AsyncTask instance can execute only once, so each accepted click builds a new
				// task.
				if (checkValidation()) {
					if(NetworkUtilities.isNetworkAvailable(AddmissionStatus.this)){
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}else{
					    alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					    alert.showAlertDialog(AddmissionStatus.this,alertMsg,true);
					}
				}
			}
			
		});
	}
	
	//Following method will check for validation that Application no has not blank
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;
		return ret;
	}
		
	//Cancels the pending request when the activity is destroyed
	@Override 
	protected void onDestroy()
	{
		// A cancelled task does not get onPostExecute, so a reply that arrives after the activity
		// is gone never touches its views.
		if(GetAppDetails!=null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED ){
			GetAppDetails.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	//This following inner class will call the service for fetching details for given application no
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// show the progress dialog while the request is running
			dialog.show();
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute or
			// onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);			
		}

		@Override
		protected Boolean doInBackground(String... arg0)
		{
			if (isCancelled()){
				// This null never reaches onPostExecute's unboxing, because cancelled tasks skip
				// that callback.
				return null;
			}
			Boolean ret=false;
			resTxt="null";
			// The number is read when the task runs and sent as the single "AppNo" parameter of
			// GetAdmissionStatus.
			String App_no=etAppNo.getText().toString().trim();
			String[] param = { "AppNo" };
			String[] param_value = { "" + App_no };
			try {
					resTxt = WebService.soapService("GetAdmissionStatus", URL, param, param_value);
					// "anyType{}" is how ksoap renders an empty element; replacing it makes the
					// check below fail, so an empty reply ends in the not-found panel.
					if (resTxt.contains("anyType{}"))
						resTxt = "No response from server!!";
					 // A reply counts as usable only if it names "ApplicationStatus" and does not
					 // contain "Null"; for example {"ApplicationStatus":[{...}]} gives true.
					 if(!resTxt.contains("Null") & resTxt.contains("ApplicationStatus"))
						 ret=true;
					 else
						 ret=false;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				resTxt="Error";
				ret=false;
			}
			return  ret;
		}
		protected void onPostExecute(Boolean result) 
		{	
			String PayStatus = "",Application_No="",CourseName="",Name="",Father_Name="",DOB="",Gender="",Enroll_No="";
			if (dialog.isShowing())          
			{            
				dialog.dismiss();        
			}
			JSONArray jsonArray;
			if(result){

				try 
				{	
					if(!resTxt.equals("0"))
					{
						JSONObject jsonObject = new JSONObject(resTxt);
						jsonArray = jsonObject.getJSONArray("ApplicationStatus");
						// Every element writes into the same views, so with several entries the
						// last one stays shown; an empty array leaves both panels hidden.
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject obj = jsonArray.getJSONObject(i);				
							// getString throws JSONException when a key is missing, which jumps to
							// the catch block with some views already filled but the result panel
							// hidden.
							PayStatus=obj.getString("PayStatus").toString();
							txtPayStatus.setText(PayStatus);
							Application_No=obj.getString("Application_No").toString();
							txtAppno.setText(Application_No);
							CourseName=obj.getString("CourseName").toString();
							txtCourseName.setText(CourseName);
							Name=obj.getString("Name").toString();
							txtName.setText(Name);
							Father_Name=obj.getString("Father_Name").toString();
							txtFName.setText(Father_Name);
							DOB=obj.getString("DOB").toString();
							txtDOB.setText(DOB);
							Gender=obj.getString("Gender").toString();
							txtGender.setText(Gender);
							Enroll_No=obj.getString("Enroll_No").toString();
							txtEnrollNo.setText(Enroll_No);
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
				}
				}
			} 
			catch (JSONException e)
			{
				// A reply that does not parse is shown as "No Details Found!".
				e.printStackTrace();
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}	
			}
			else
			{
				// Only an exception during the call shows the alert; any other unusable reply,
				// including "No response from server!!", shows the not-found panel.
				if(resTxt.contains("Error"))
				{
					alertMsg="We caught some problem, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this,alertMsg,true);
				}
				else
				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
				
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	//the following input filter will allow only letters and digits
	InputFilter alphaNumericFilter = new InputFilter() 
	{
	    // Returning null keeps the typed text unchanged, while returning "" drops the whole
	    // inserted range; for example, pasting "AB-12" inserts nothing.
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	    {
	         for (int i = start; i < end; i++) 
	         {
	            if (!Character.isLetterOrDigit(source.charAt(i)))
	            { 
	                 return "";
	            }
	         }
	         return null;
	     }
	};	
}
