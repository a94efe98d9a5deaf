/*
 * Looks up one application by the number typed into the field and shows its personal, course and
 * payment details. A submit tap hides the keyboard and both result panels, checks the field is not
 * blank and a network is available, then starts getAppDetails. Its background step sends the
 * trimmed number to the getApplicationStatus SOAP call and stores the raw reply in resTxt.
 * onPostExecute then reads that shared string on the UI thread and fills the detail views, shows
 * the "No Details Found!" panel, or raises an alert. onDestroy cancels an unfinished request and
 * closes the progress dialog.
 */
package in.mpo.rdvv;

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
	
	EditText etAppNo;
	Button btnSubmit, btnBack;
	private ProgressDialog dialog;
	TextView txtHeading,txtAppno,txtApplyFor,txtCourseName,txtName,txtFName,txtDOB;
	TextView txtEnrollNo,txtTransID,txtTransAmt,txtTransStatus,txtTransMode,txtResult,txtChannelID;
	TextView txtAppStatus;
	RelativeLayout footer;
	LinearLayout lnlResult,viewResult;
	RelativeLayout header, lnlPay;
	
	Context context = null;
	/**
	 * Raw reply text, written by the background step and read afterwards by onPostExecute; it also
	 * carries the markers "Error" and "No response from server!!" in place of a real reply.
	 */
	String resTxt="Null";
	private static String URL = Validation.WebServiceURL("BHOJ");
	/**
	 * Last started request, kept so onDestroy can cancel it if it has not finished.
	 */
	private getAppDetails GetAppDetails;

	/** Declare Element **/
	String Identifier = "",alertMsg;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);	
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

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
		txtDOB= (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno= (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus= (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor= (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName= (TextView) findViewById(R.id.txtCourseName);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// Caps input at 20 characters and rejects any typed or pasted chunk that holds a character
		// other than a letter or digit.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		//Back Button
		btnBack = (Button) findViewById(R.id.btnBack);
		// Opens Reservation with a plain intent; this activity is not finished and stays beneath
		// it.
		btnBack.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ApplicationStatus.this, Reservation.class);
				startActivity(i);
			}
		});

		// Home Button
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ApplicationStatus.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				
				// Both panels are hidden so a previous lookup's result is not left on screen while
				// the new one loads or if validation fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				// validation
				if (checkValidation()) { 
					if (NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}
				}
				
			}
		});
		
	}
	
	// Validation Check 

	private boolean checkValidation() {
		// Validation.hasText is given the message to report for an empty field; this returns false
		// in that case and true otherwise.
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;	
		
		return ret;
	}	

	// code to AlphabetsAndNumberFilter for filtering String
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The whole inserted range from start to end is checked, so one bad character rejects
			// all of it: pasting "AB-12" inserts nothing, while "AB12" is kept.
			boolean keepOriginal = true;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (!Character.isLetterOrDigit(c)) {
					keepOriginal = false;
				}
			}
			// Returning null accepts the change as typed; returning "" replaces the inserted range
			// with nothing.
			if (keepOriginal)
				return null;
			else {
				return "";
			}
		}
	};


	@Override
	protected void onDestroy() {
		// A request still pending or running is cancelled with interruption, and a showing dialog
		// is dismissed so its window does not outlive the activity.
		if ((GetAppDetails != null)
				&& (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)) {
			GetAppDetails.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	


	
	/**
	 * Run through execute() with no arguments; the Boolean result reports whether the reply looked
	 * like a status record.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Back presses and outside taps cannot close the dialog, so the user waits until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				// Reached only if cancel ran before this step began; a cancelled task gets
				// onCancelled instead of onPostExecute, so this null is not unboxed there.
				return null;
			}

			boolean success = false;
			resTxt = "null";

			String appNo = etAppNo.getText().toString().trim();

			// The service takes parallel arrays of parameter names and values; index 0 pairs the
			// name "AppNo" with the trimmed number.
			String[] field = new String[1];
			field[0] = "AppNo";
			String[] data = new String[1];
			data[0] = appNo;
			
			try {
				resTxt = WebService.soapService("getApplicationStatus", URL, field,data);
				// An empty SOAP result arrives as text containing "anyType{}"; it is swapped for a
				// message that fails the check below, so the user ends up seeing "No Details
				// Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
					}				
				// Success needs the text "ApplicationStatus" and no "Null" anywhere:
				// {"ApplicationStatus":[...]} passes, while a reply that names the array but also
				// holds "Null" fails.
				if (!resTxt.contains("Null") && resTxt.contains("ApplicationStatus")) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				// Any failure of the call, including an interrupt from cancel, becomes the "Error"
				// marker with success left false.
				e.printStackTrace();
				resTxt = "Error";
			}
			return success;
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {

				if (result) {
					if (!resTxt.equals("0")) {
						// A reply that is not valid JSON, or a row missing any key read below,
						// throws JSONException and lands in the catch.
						JSONObject responseJson = new JSONObject(resTxt);
						JSONArray jsonArray = responseJson.getJSONArray("ApplicationStatus");						
						
						// Each row writes the same views, so with several rows the last one stays
						// on screen; an empty array shows neither panel, since both were hidden on
						// submit.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject e = jsonArray.getJSONObject(i);
							 
							String PaymentStatus = e.getString("PaymentStatus").toString();
							String PaymentMode = e.getString("PaymentMode").toString();
							String AppStatus = e.getString("AppStatus").toString();
							String ApplyFor = e.getString("Apply_For").toString();
							String trans_amt = e.getString("trans_amt").toString();
							String channel_id = e.getString("channel_id").toString();
							String Application_no = e.getString("Application_no").toString();
							String CourseName = e.getString("CourseName").toString();
							String Name = e.getString("Name").toString();
							String Father_Name = e.getString("Father_Name").toString();
							String Dob = e.getString("Dob").toString();
							String Enroll_No = e.getString("Enroll_No").toString();
							String trans_id = e.getString("trans_id").toString();
							
							txtTransStatus.setText(PaymentStatus);
							txtTransMode.setText(PaymentMode);
							txtAppStatus.setText(AppStatus);
							txtApplyFor.setText(ApplyFor);
							txtTransAmt.setText(trans_amt);
							txtChannelID.setText(channel_id);
							txtAppno.setText(Application_no);
							txtCourseName.setText(CourseName);
							txtName.setText(Name);
							txtFName.setText(Father_Name);
							txtDOB.setText(Dob);
							txtEnrollNo.setText(Enroll_No);
							txtTransID.setText(trans_id);
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							
						}
					}
				} else {
					// The "Error" marker comes from the catch in doInBackground, but any failed
					// reply containing that word also takes this branch.
					if (resTxt.contains("Error")) {	
						alertMsg = "Your internet connection is slow, Please try again later";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					} else{
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e1) {
				// Malformed JSON is logged and reported as "No Details Found!".
				e1.printStackTrace();
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}

	}


}
