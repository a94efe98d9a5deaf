/*
 * Looks up an application by enrollment number for a chosen application name, using two SOAP calls
 * to the same web service. On creation the spinner gets a placeholder entry and a background task
 * loads the list of names with action BindApp. Tapping submit validates the enrollment number,
 * checks connectivity and starts a second task, action SearchApplicationNo, whose JSON reply fills
 * the result text views. Both tasks share the progress dialog and the resTxt field: each writes
 * its raw reply there in doInBackground and reads it back in onPostExecute. onDestroy cancels
 * whichever task is still running.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchApplication extends Activity{
	Context context = null;
	EditText etEnrollNo;
	Button btnBack,btnSubmit;
	LinearLayout lnlResult, viewResult;
	TextView txtTransID, txtTransAmt,
	txtTransStatus, txtChannelID, txtTransMode, txtName, txtFName, txtDOB, txtGender,
	  txtAppno, txtExamCity, txtCategory, txtMotherName, txtResult, txtHeading;
	/**
	 * Raw reply of the most recent web service call, shared by both tasks; on failure it instead
	 * holds the no-response message or an error marker, which onPostExecute tests by substring.
	 */
	String resTxt = "Null";
	RelativeLayout lnlPay;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	private getAppName GetAppName;
	private getAppDetails GetAppDetails;

	// URL of the web service
	private static String URL = Validation.WebServiceURL("CommonUni");
	String Identifier = "";
	/**
	 * Sent as the ServiceID key in both requests, so the names BindApp returns and the search that
	 * follows use the same value.
	 */
	String ServiceID = "BUBPL";
	String ChildServiceID;
	Spinner spnAppName;
	RelativeLayout header, footer;
	SoapObject request = null;
	SoapObject response = null;

	ObjectWithID ObjectID = null;

	/**
	 * Backing list of the spinner: index 0 is the placeholder with id "0" added in onCreate, and
	 * names from the BindApp reply are appended after it.
	 */
	List<ObjectWithID> AppNames = new ArrayList<ObjectWithID>();

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_search_application);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// One dialog instance serves both tasks; each shows it in onPreExecute and dismisses it in
		// onPostExecute.
		dialog = new ProgressDialog(SearchApplication.this);

		// Application header
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Get Global Context
		context = getApplicationContext();
		
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID =  (TextView) findViewById(R.id.txtTransID);
		txtTransAmt =  (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus =  (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID =  (TextView) findViewById(R.id.txtChannelID);
		txtTransMode =  (TextView) findViewById(R.id.txtTransMode);
		txtName =  (TextView) findViewById(R.id.txtName);
		txtFName =  (TextView) findViewById(R.id.txtFatherName);
		txtDOB =  (TextView) findViewById(R.id.txtStDOB);
		txtGender =  (TextView) findViewById(R.id.txtGender);
		txtAppno =  (TextView) findViewById(R.id.txtAppNo);
		txtExamCity =  (TextView) findViewById(R.id.txtExamCity);
		txtCategory =  (TextView) findViewById(R.id.txtCategory);
		txtGender =  (TextView) findViewById(R.id.txtGender);
		txtMotherName =  (TextView) findViewById(R.id.txtMotherName);
		spnAppName = (Spinner) findViewById(R.id.spnAppName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setText("Get Details");
		// Max Length of Enrollment No and allowed characters
		etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15), alphaNumericFilter });		
		btnBack = (Button) findViewById(R.id.btnBack);
		// Added before the task starts so the spinner is never empty; if it stays selected, its id
		// "0" is what getAppDetails sends as ChildServiceId, because checkValidation looks only at
		// the enrollment field.
		AppNames.add(new ObjectWithID("0", "Select Application Name"));
		// The adapter is built over the AppNames list itself, so entries that getAppName adds go
		// into the same list the spinner reads.
		FillSpinner();
		// Started without the connectivity check that the search uses; a failed load ends in the
		// generic alert from this task's onPostExecute.
		GetAppName = new getAppName();
		GetAppName.execute();	
		// Home Button
		final ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SearchApplication.this, LinksActivity.class);
				startActivity(in);

			}
		});
	
		// Onclick of Back Button
		btnBack.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SearchApplication.this, Reservation.class);
				startActivity(in);
			}
		});
	
		// Onclick of Submit Button
		btnSubmit.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Hide Keyboard
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Both result panels are hidden before each new search, so an earlier result is
				// not left on screen while the new one loads or after it fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// validation for fields
				boolean validcheck = checkValidation();
				if (validcheck) {
					// check internet connection and then send data on service
					if (NetworkUtilities.isNetworkAvailable(SearchApplication.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(SearchApplication.this, alertMsg, true);
					}
	
				}
			}
	
		});

	}
	
	/**
	 * Builds the adapter directly on AppNames rather than on a copy, so names appended later
	 * appear after notifyDataSetChanged without calling this again.
	 */
	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> adapter_spn1 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, AppNames);

		adapter_spn1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAppName.setAdapter(adapter_spn1);
	}
	/****************** Validation Part ********************************/
	private boolean checkValidation() {
		boolean validcheck;

		validcheck = Validation.hasText(etEnrollNo, "Enrollment No can not be blank");


		return validcheck;
	}

	/**
	 * Rejects a whole edit if any inserted character is not a letter or digit: returning "" drops
	 * the entire insertion, while returning null keeps it as typed. For example, pasting "AB-12"
	 * inserts nothing, while "AB12" goes in. Character.isLetterOrDigit also accepts non-ASCII
	 * letters and digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	/**
	 * Accepts an insertion only when all of it is ASCII letters or spaces; for example "Ram Das"
	 * goes in, while "Ram1" is dropped whole.
	 */
	InputFilter alphaFilter = new InputFilter() {
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
			if (src.equals("")) { // for backspace
				return src;
			}
			if (src.toString().matches("[a-zA-Z ]+")) {
				return src;
			}
			return "";
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling means onPostExecute will not run for a task that ends after the activity is
		// gone, so neither task touches this activity's views or dialog afterwards.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		if (GetAppName != null && GetAppName.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppName.cancel(true);
		}
		super.onDestroy();
	}
	
	/********************* AsyncTask Methods To Connect Webservice ***************/
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
	    /**
	     * Made non-cancelable so back presses and outside touches cannot dismiss the dialog while
	     * the request runs; only onPostExecute dismisses it.
	     */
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
	    protected Boolean doInBackground(String... user) {
	 // A task cancelled before it starts returns at once; AsyncTask then calls onCancelled instead
	 // of onPostExecute, so this null result is never unboxed.
	 if (this.isCancelled()) {
	     return null;
	 }
	 boolean success = false;
	 resTxt = "null";
	 // Read when the task runs, so the id sent belongs to whichever entry is selected at that
	 // moment; with the placeholder selected it is "0".
	 ChildServiceID=String.valueOf(((ObjectWithID) spnAppName.getSelectedItem()).getId());	
	
	 final String action_type = "SearchApplicationNo";			
	 final String enroll = etEnrollNo.getText().toString().trim();	
	 final String Flag = "";
	
	 String[] Keys = { "ServiceID", "ChildServiceId", "enrollNo", "Flag" };
	 String[] Values = { ServiceID, ChildServiceID, enroll, Flag };
	
	 try {
	     resTxt = WebService.soapService(action_type, URL, Keys, Values);
	
	 // An empty SOAP reply becomes a message that lacks the action name, so success stays false
	 // and onPostExecute shows "No Details Found!" rather than the error alert.
	 if (resTxt.contains("anyType{}")) {
	     resTxt = "No response from server!!";
	 }
	
	 // Success requires the reply to contain the action name, which is also the key of the JSON
	 // array read in onPostExecute; any reply containing "Null" is treated as a failure.
	 if (!resTxt.contains("Null") && resTxt.contains(action_type)) {
	     success = true;
	 }
	
	 } catch (Exception e) {
	 e.printStackTrace();
	 // This marker matches the "Error" check in onPostExecute, which shows the error alert.
	 resTxt = "Error";
	 }
	
	 return success;
	 }
	
	    @Override
	    protected void onPostExecute(Boolean success) {
	 if (dialog.isShowing()) {
	     dialog.dismiss();
	 }
	
	 if (success) {
	 	try {
			if(!resTxt.equals("0")) {
				JSONObject URdetail = new JSONObject(resTxt);
				JSONArray DetailArr = URdetail.getJSONArray("SearchApplicationNo");
				// Each entry overwrites the same text views, so with several entries the last one
				// stays on screen; with an empty array neither panel is made visible.
				for (int i = 0; i < DetailArr.length(); i++) {
				    JSONObject detail = DetailArr.getJSONObject(i);
				    // getString throws JSONException when a key is missing, which ends the loop
				    // and shows the generic alert from the catch below.
				    txtTransStatus.setText(detail.getString("PaymentStatus").toString());
				    txtTransMode.setText(detail.getString("PaymentMode").toString());
				    txtCategory.setText(detail.getString("Category").toString());				    
				    txtTransAmt.setText(detail.getString("Fees").toString());
				    txtChannelID.setText(detail.getString("ChannelID").toString());
				    txtAppno.setText(detail.getString("AppNo").toString());	
				    txtMotherName.setText(detail.getString("MotherName").toString());
				    txtExamCity.setText(detail.getString("ExamCity").toString());
				    txtName.setText(detail.getString("Name").toString());
				    txtFName.setText(detail.getString("FatherName").toString());
				    txtDOB.setText(detail.getString("DOB").toString());
				    txtGender.setText(detail.getString("Gender").toString());
				    txtTransID.setText(detail.getString("TransactionID").toString());				 		
				    lnlResult.setVisibility(View.VISIBLE);
			    	viewResult.setVisibility(View.GONE);	
				
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			alertMsg = "We caught some problem, Please try again later";
			alert.showAlertDialog(SearchApplication.this, alertMsg, true);
		}
	  
				
	 }else if(resTxt.contains("Error")){
		 	// Reached when the exception path has set "Error", and also for any server reply that
		 	// happens to contain that word.
		 	alertMsg = "We caught some problem, Please try again later";
		 	alert.showAlertDialog(SearchApplication.this, alertMsg, true);
	    }
	 else {
		 // Reached for every failed reply without "Error" in it, such as an empty reply or one
		 // containing "Null".
		 txtResult.setText("No Details Found!");
		 lnlResult.setVisibility(View.GONE);
	     viewResult.setVisibility(View.VISIBLE);
	 }
	    }

	}
	/**
	 * Async task to load the application names from the web service
	 * */
	private class getAppName extends AsyncTask<String, Void, Boolean> {
	    /**
	     * Shares the dialog with the search task, so whichever task finishes first dismisses it.
	     */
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
	    protected Boolean doInBackground(String... user) {
	 if (this.isCancelled()) {
	     return null;
	 }
	 boolean success = false;
	 resTxt = "null";
	
	 final String action_type = "BindApp";
	
	 String[] Keys = { "ServiceID" };
	 String[] Values = { ServiceID };
	
	 try {
	     resTxt = WebService.soapService(action_type, URL, Keys, Values);
	
	 if (resTxt.contains("anyType{}")) {
	     resTxt = "No response from server!!";
	 }
	
	 // Success here is judged by the "AppDtls" key that onPostExecute parses, not by the action
	 // name.
	 if (!resTxt.contains("Null") && resTxt.contains("AppDtls")) {
	     success = true;
	 }
	
	 } catch (Exception e) {
	 e.printStackTrace();
	 // Lowercase, unlike the search task's marker; this task's onPostExecute does not test it and
	 // shows the same alert for any failure.
	 resTxt = "error";
	 }
	
	 return success;
	 }
	
	    @Override
	    protected void onPostExecute(Boolean success) {
	 if (dialog.isShowing()) {
	     dialog.dismiss();
	 }
	
	 if (success) {
	 	try {
			if(!resTxt.equals("0")) {
				JSONObject URdetail = new JSONObject(resTxt);
				JSONArray DetailArr = URdetail.getJSONArray("AppDtls");
				// Entries are appended after the placeholder in reply order; each needs
				// child_service_id and child_service_name, and that id becomes the ChildServiceId
				// the search sends later.
				for (int i = 0; i < DetailArr.length(); i++) {
				    JSONObject detail = DetailArr.getJSONObject(i);
				    AppNames.add(new ObjectWithID(detail.getString("child_service_id").toString(), detail
							.getString("child_service_name").toString()));
							
				}
				((ArrayAdapter<?>) spnAppName.getAdapter()).notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			alertMsg = "We caught some problem, Please try again later";
			alert.showAlertDialog(SearchApplication.this, alertMsg, true);
		}
	  
				
	 } else {
			// Any failed load, including one with no connection, shows the alert and leaves only
			// the placeholder in the spinner.
			alertMsg = "We caught some problem, Please try again later";
			alert.showAlertDialog(SearchApplication.this, alertMsg, true);
	 }	
	 
	    }
	}
}
