/*
 * Looks up an application by its number through a SOAP web service and shows the payment,
 * applicant and course details it returns. onCreate binds the views, limits what can be typed and
 * wires the buttons. The submit click checks the number and the network, then starts
 * getAppDetails. That task calls the service off the UI thread and leaves the raw reply in the
 * shared resTxt field; onPostExecute then parses it as JSON to fill the result fields, or shows a
 * not-found text or an error alert. onDestroy cancels a task that is still running.
 */
package in.mpo.aps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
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

	/**
	 * Resolved once when the class loads and shared by every instance of this screen.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ"); 
	Context context = null;
	/**
	 * Last service reply or a marker text. doInBackground writes it and onPostExecute reads it,
	 * and AsyncTask runs the latter on the UI thread afterwards, so the write is visible there.
	 */
	String resTxt = "Null";

	Button btnBack,btnSubmit;
	RelativeLayout header,footer,lnlPay;
	EditText etAppNo;
	TextView txtHeading ,txtAppno,txtResult ,txtChannelID ,txtDOB ,
				txtTransID , txtAppStatus , txtTransStatus  ,txtTransMode 
						,txtEnrollNo, txtFName,txtTransAmt; 
	TextView txtName ,txtCourseName ,txtApplyFor;
	LinearLayout lnlResult, viewResult;

	String Identifier ="";
	SoapObject request = null;
	SoapObject response = null;
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	ObjectWithID ObjectID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(ApplicationStatus.this);		
		context = getApplicationContext();

		header = (RelativeLayout)findViewById(R.id.RelativeLayout1); 
		footer = (RelativeLayout)findViewById(R.id.footer);  

		UiUtils.adjustHeaderFooterMargins(header, footer);

		etAppNo = (EditText)findViewById(R.id.etAppNo);	
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);

		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView)findViewById(R.id.txtResult);

		txtTransID = (TextView)findViewById(R.id.txtTransID);
		txtTransAmt = (TextView)findViewById(R.id.txtTransAmt);

		txtTransStatus = (TextView)findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView)findViewById(R.id.txtChannelID);
		txtTransMode = (TextView)findViewById(R.id.txtTransMode);

		txtName = (TextView)findViewById(R.id.txtName);
		txtFName = (TextView)findViewById(R.id.txtStFName);
		txtDOB = (TextView)findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);

		txtAppno = (TextView)findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView)findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView)findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView)findViewById(R.id.txtCourseName);

		btnSubmit = (Button)findViewById(R.id.btnSubmit);

		// LengthFilter runs first and caps the field at 20 characters; alphaNumericFilter then
		// rejects any inserted text that holds something other than a letter or digit.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nxtPage = new Intent(ApplicationStatus.this, Reservation.class);
				startActivity(nxtPage);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ApplicationStatus.this, LinksActivity.class);              
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Both result panels are hidden before a new lookup, so results for an earlier
				// number never stay on screen while this one runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				// A request starts only when the number passes validation and a network is
				// present; otherwise nothing is sent.
				if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)) {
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
	 * True only when Validation.hasText accepts the field; the blank-field message is handed to
	 * that call.
	 */
	private boolean checkValidation() { 

		boolean ret = true; 
		if (!Validation.hasText(etAppNo,"Application No can not be blank")) ret = false;  
		
		return ret; 
	}


	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			if (isCancelled()){
				return null;
			}
			boolean ret = false;
			// Cleared first, so a reply from an earlier run can never be mistaken for this one.
			resTxt = "null";

			String itAppNo = etAppNo.getText().toString().trim();

			String[] methodParams = new String[]{"AppNo"};
			String[] paramsVal = new String[]{itAppNo};

			try {

				resTxt = WebService.soapService("getApplicationStatus", URL, methodParams, paramsVal);

				// A reply holding the ksoap2 empty marker anyType{} becomes a message. That text
				// has neither Null nor ApplicationStatus in it, so ret stays false and
				// onPostExecute shows No Details Found!.
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs a reply without Null that names the ApplicationStatus key. For
				// example, {"ApplicationStatus":[...]} gives true, while a reply that also
				// contains Null gives false.
				if(!resTxt.contains("Null")){
					if(resTxt.contains("ApplicationStatus"))
						ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute looks for this marker to show the retry alert instead of the
				// not-found text.
				resTxt = "Error";
			}

			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (success) {

				try {
					if(!resTxt.equals("0")){

						JSONObject joResult = new JSONObject(resTxt);

						JSONArray jaObject = joResult.getJSONArray("ApplicationStatus");
						// Every row writes into the same views, so with several rows the last one
						// stays on screen. If a key is missing from the first row, JSONException
						// is thrown before the panel is made visible and is only logged.
						for (int i = 0; i < jaObject.length(); i++) {
							JSONObject joObject = jaObject.getJSONObject(i);


							txtTransStatus.setText(joObject.getString("PaymentStatus").toString());
							txtTransMode.setText(joObject.getString("PaymentMode").toString());
							txtAppStatus.setText(joObject.getString("AppStatus").toString());
							txtApplyFor.setText(joObject.getString("Apply_For").toString());
							txtTransAmt.setText(joObject.getString("trans_amt").toString());
							txtChannelID.setText(joObject.getString("channel_id").toString());
							txtAppno.setText(joObject.getString("Application_no").toString());

							txtCourseName.setText(joObject.getString("CourseName").toString());
							txtName.setText(joObject.getString("Name").toString());
							txtFName.setText(joObject.getString("Father_Name").toString());
							txtDOB.setText(joObject.getString("Dob").toString());
							
							txtEnrollNo.setText(joObject.getString("Enroll_No").toString());

							txtTransID.setText(joObject.getString("trans_id").toString());

							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace(); 
				}

			} else {

				if(resTxt.contains("Error")){
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				} else {
					lnlResult.setVisibility(View.GONE);
					txtResult.setText("No Details Found!");
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		protected void onPreExecute() {

			// The dialog cannot be closed by back or by an outside touch, so it only goes away in
			// onPostExecute.
			dialog.show();	
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		//Destroy every task if it is running

		if(GetAppDetails != null) if(GetAppDetails.getStatus() != Status.FINISHED){GetAppDetails.cancel(true); 	}

		super.onDestroy();
	}

	String alertMsg;  
	ShowAlert alert = new ShowAlert();

	/**
	 * Returning "" drops the whole inserted span when any character is not a letter or digit, so
	 * pasting "AB-12" inserts nothing. Returning null keeps the input as typed. isLetterOrDigit
	 * also accepts non-Latin letters and digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))		) {
					return "";
				}
			}
			return null;
		}
	}; 

}
