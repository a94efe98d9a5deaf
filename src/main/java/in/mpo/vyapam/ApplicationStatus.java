/*
 * Lets the user look up an application by its number and optional date of birth, and shows the
 * stored applicant and payment details. Tapping submit hides the keyboard and clears old results,
 * checks the number and the network, then starts a getAppDetails task. The task calls a SOAP
 * service off the main thread and leaves the raw reply in the shared resTxt field with a true or
 * false flag. onPostExecute then reads resTxt on the main thread and either fills the detail
 * views, shows "No Details Found!", or raises an alert. A progress dialog is shown for the whole
 * call, and onDestroy cancels a task that is still running.
 */
package in.mpo.vyapam;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ApplicationStatus extends Activity implements OnClickListener {
	RelativeLayout lnlPay,header,footer;
	Context context = null;
	Button btnBack,btnSubmit;
	private ProgressDialog dialog;
	/**
	 * Shared between the task's two halves: doInBackground writes the reply or a marker string
	 * such as "error", and onPostExecute reads it to pick which branch to show.
	 */
	String resTxt = "Null";
	String Identifier = "";
	SoapObject request =null;
	SoapObject response =null;
	ObjectWithID ObjectID = null;
	TextView txtHeading,txtName,txtFName,txtDOB,txtGender,txtAppno,txtExamCity,txtCategory,txtMotherName,txtChannelID,txtTransID,txtTransMode,txtTransAmt,txtTransStatus,
	txtResult;
	ShowAlert alert = new ShowAlert();
	/**
	 * The last task started is kept so onDestroy can cancel it if it has not finished.
	 */
	private getAppDetails GetAppDetails;
	EditText etAppNo,etDOBUser;
	String alertMsg;
	LinearLayout lnlResult,viewResult;
	/**
	 * Static, so it is resolved once when the class loads and is shared by every instance of this
	 * screen.
	 */
	private static String URL = Validation.WebServiceURL("VYAPAM");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_application_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// One dialog is reused for every lookup: it is shown in onPreExecute and dismissed in
		// onPostExecute or onDestroy.
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		etAppNo = (EditText)findViewById(R.id.etAppNo);
		etDOBUser = (EditText)findViewById(R.id.etDOBUser);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView)findViewById(R.id.txtResult);
		txtTransID = (TextView)findViewById(R.id.txtTransID);
		txtTransAmt = (TextView)findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView)findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView)findViewById(R.id.txtChannelID);
		txtTransMode = (TextView)findViewById(R.id.txtTransMode);
		txtName = (TextView)findViewById(R.id.txtName);
		txtFName = (TextView)findViewById(R.id.txtFatherName);
		txtDOB = (TextView)findViewById(R.id.txtStDOB);
		txtGender = (TextView)findViewById(R.id.txtGender);
		txtAppno = (TextView)findViewById(R.id.txtAppNo);
		txtExamCity = (TextView)findViewById(R.id.txtExamCity);
		txtCategory = (TextView)findViewById(R.id.txtCategory);
		txtGender = (TextView)findViewById(R.id.txtGender);
		txtMotherName = (TextView)findViewById(R.id.txtMotherName);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		// Filters run in array order, so input is first cut to 20 characters and then checked by
		// alphaNumericFilter.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		btnBack = (Button)findViewById(R.id.btnBack);
		btnDOB.setOnClickListener(this);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationStatus.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationStatus.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard so it does not cover the result panel that appears after the
				// lookup.
				InputMethodManager mgr = (InputMethodManager) getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden first, so results from an earlier lookup do not stay on
				// screen while a new one runs or after it fails validation.
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.GONE);
				if(checkValidation() == true) {
					if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)){
						// A new task is made on each tap because an AsyncTask instance can run
						// only once, and the field is replaced so onDestroy cancels the latest
						// one.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}
					else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}
				}
			}
		});
	}
	/**
	 * Only the application number is required; the date of birth may be blank and is then sent as
	 * an empty string.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;
		return ret;
	}
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Reject the whole input if any character is not alphanumeric
			for (int i = start; i < end; i++) {
				// Returning "" drops the whole inserted chunk, while null keeps it; pasting
				// "AB-12" inserts nothing because '-' fails, even though the other four characters
				// pass.
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	protected void onDestroy() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a late reply does
		// not touch views of a destroyed activity.
		if(GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED){
			GetAppDetails.cancel(true);
		}
		// Dismissed here so the dialog window is not left attached to an activity that is going
		// away.
		if(dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	//    For Date
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	/**
	 * Filled with today's date on each tap and used as the picker's starting date.
	 */
	private int mYear, mMonth, mDay;
	ImageButton btnDOB;

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v == btnDOB) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			// This local is named dialog as well, so inside this block it hides the ProgressDialog
			// field.
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					etDOBUser.setError(null);
					// monthOfYear is zero-based, so picking 5 March 2001 gives day 5 and month 2,
					// which becomes "05/03/2001".
					etDOBUser.setText(String.format("%02d", dayOfMonth)+"/"+String.format("%02d", (monthOfYear + 1))+"/"+year);
				}
			}, mYear, mMonth, mDay);
			dialog.show();
		}
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... urls) {
			if(isCancelled())
				return null;
			boolean success = false;
			// Reset so a reply from an earlier run is not read again if this call throws before
			// assigning it.
			resTxt = "null";
			String ApplicationNo = etAppNo.getText().toString().trim();
			String DOB = etDOBUser.getText().toString().trim();
			// Parameter names are paired by index with the values in args.
			String params[] = {"ApplicationNo", "DOB"};
			String args[] = {ApplicationNo,DOB};
			try 
			{
				resTxt = WebService.soapService("ApplicationStatus", URL, params, args);
				// An "anyType{}" reply is an empty SOAP result and is replaced with a readable
				// message.
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";;         
					// This check runs whether or not the message above was set; "No response from
					// server!!" has no "ApplicationStatus", so success stays false and the screen
					// shows "No Details Found!". The "Null" test is case-sensitive.
					if(!resTxt.contains("Null") && resTxt.contains("ApplicationStatus"))
						success = true;
			} 
			catch (Exception e1) 
			{
				e1.printStackTrace();
				// The "error" marker sends onPostExecute to the alert branch.
				resTxt = "error";
			}   
			return success;
		}

		protected void onPostExecute(Boolean result) {
			if(dialog.isShowing()) 
				dialog.dismiss();
			if (result){
				try{
					if(!resTxt.equals("0")) 
					{
						JSONObject obj = new JSONObject (resTxt);
						JSONArray jArray = obj.getJSONArray("ApplicationStatus");
						// Each element writes to the same views, so with several elements the last
						// one's values are what remain. An empty array makes neither panel
						// visible.
						for(int i = 0; i < jArray.length(); i++){
							JSONObject cObj = jArray.getJSONObject(i);
							txtTransStatus.setText(cObj.getString("PaymentStatus").toString());
							txtTransMode.setText(cObj.getString("PaymentMode").toString());
							txtCategory.setText(cObj.getString("Category").toString());
							txtTransAmt.setText(cObj.getString("Fees").toString());
							txtChannelID.setText(cObj.getString("ChannelID").toString());
							txtAppno.setText(cObj.getString("AppNo").toString());
							txtMotherName.setText(cObj.getString("MotherName").toString());
							txtExamCity.setText(cObj.getString("ExamCity").toString());
							txtName.setText(cObj.getString("Name").toString());
							txtFName.setText(cObj.getString("FatherName").toString());
							txtDOB.setText(cObj.getString("DOB").toString());
							txtGender.setText(cObj.getString("Gender").toString());
							txtTransID.setText(cObj.getString("TransactionID").toString());
							lnlResult.setVisibility(LinearLayout.VISIBLE);
							viewResult.setVisibility(LinearLayout.GONE);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(LinearLayout.GONE);
					viewResult.setVisibility(LinearLayout.VISIBLE);
				}

			}else if(resTxt.contains("Error") || resTxt.equals("error")){
				alertMsg ="We caught some problem, Please try again later";
				alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
			}else{
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.VISIBLE);
			}
		}

		/**
		 * Runs on the main thread before the request starts. The dialog cannot be dismissed by the
		 * user and closes only in onPostExecute or onDestroy.
		 */
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

}
