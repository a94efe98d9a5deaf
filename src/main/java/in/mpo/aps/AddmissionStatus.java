/*
 * Looks up one admission application by its number and shows the details. The submit handler hides
 * the keyboard and both result panels, requires a non-blank number and an available network, then
 * runs getAppDetails. That task calls the GetAdmissionStatus SOAP method off the main thread and
 * leaves the reply in resTxt. onPostExecute reads that shared field to fill the detail TextViews
 * from the ApplicationStatus JSON array, or else shows the message panel or an alert. onDestroy
 * cancels an unfinished lookup and closes the progress dialog.
 */
package in.mpo.aps;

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

public class AddmissionStatus extends Activity {
	Context context = null;
	RelativeLayout header, footer,lnlPay;
	EditText etAppNo;
	LinearLayout lnlResult, viewResult;
	TextView txtResult, txtPayStatus, txtName, txtFName, txtCourseName, 
	txtDOB, txtEnrollNo, txtAppno, txtHeading, txtGender;
	/**
	 * Holds the server reply. doInBackground writes it on the worker thread, and onPostExecute
	 * reads it afterwards on the UI thread to decide what to display.
	 */
	String resTxt = "Null";
	String Identifier = "";
	Button btnSubmit, btnBack;
	private ProgressDialog dialog;
	SoapObject request = null;
	SoapObject response = null;
	/**
	 * Resolved once when the class loads, from the key "BHOJ", and shared by every instance of
	 * this screen.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	ObjectWithID ObjectID = null;
	/**
	 * Keeps the most recent lookup so onDestroy can cancel it. Each submit replaces the reference,
	 * so only the latest task is tracked.
	 */
	private getAppDetails GetAppDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bhoj_addmission_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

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
		txtCourseName=(TextView) findViewById(R.id.txtCourseName);
		txtGender = (TextView) findViewById(R.id.txtGender);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// Input is capped at 20 characters and restricted to letters and digits, so only such text
		// can reach the trimmed AppNo parameter.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });


		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(AddmissionStatus.this,Reservation.class);
				startActivity(myIntent);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(AddmissionStatus.this,LinksActivity.class);
				startActivity(myIntent);
			}
		});


		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				// Both panels are hidden before validation, so a result from the previous lookup
				// is not left on screen while a new one runs or after validation fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
			
				if (checkValidation()) {
					if(NetworkUtilities.isNetworkAvailable(AddmissionStatus.this))
					{
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}
					else
					{
						alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
					}
				}
			}
		});
	}

	private boolean checkValidation() 
	{
		boolean ret = true;
		if (!Validation.hasText(etAppNo,"Application No can not be blank")) ret = false;
		return ret;
	}

	private class getAppDetails extends AsyncTask<String, Void,  Boolean> 
	{
		
		protected Boolean doInBackground(String... arg0)
		{
			// A task cancelled before it starts returns null. AsyncTask then calls onCancelled
			// instead of onPostExecute, so the null is never unboxed there.
			if (isCancelled()) return null;

			Boolean result = false;
			// Resetting the reply means a failed call cannot leave an earlier reply in place for
			// onPostExecute to reuse.
			resTxt="null";
			
			String AppNo = etAppNo.getText().toString().trim();
			String[] paramname = { "AppNo"};
			String[] paramvalue = { AppNo};

			try 
			{	
				resTxt = WebService.soapService("GetAdmissionStatus", URL,paramname,paramvalue);
				// An empty SOAP reply is turned into a message that contains neither "Null" nor
				// "ApplicationStatus". The result therefore stays false and the screen shows "No
				// Details Found!".
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// Both checks are case-sensitive. For example, {"ApplicationStatus":[...]} gives
				// true, but a reply with "Null" anywhere in it gives false even when the key is
				// present.
				if ((!resTxt.contains("Null")) && (resTxt.contains("ApplicationStatus")))
					result = true;
				

			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// The "Error" marker is what makes onPostExecute show the slow-connection alert
				// instead of the no-details panel.
				resTxt = "Error";
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute or
			// onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		protected void onPostExecute(Boolean result) 
		{
			if(dialog.isShowing())
				dialog.dismiss();
			if(result)
			{
				try 
				{
					if (resTxt.equals("0"))
					{
						
					}
					else 
					{
						JSONArray jsonRes=null;

						JSONObject jsonResponse = new JSONObject(resTxt);
						jsonRes = jsonResponse.getJSONArray("ApplicationStatus");

						// Every element writes to the same TextViews, so the last one wins. With
						// two entries, the second entry's values are the ones shown.
						for (int i = 0; i < jsonRes.length(); i++)
						{

							JSONObject c = jsonRes.getJSONObject(i);
							// getString throws JSONException when a key is missing. The catch
							// below then hides the detail panel even if some fields were already
							// set.
							txtPayStatus.setText(c.getString("PayStatus").toString());
							txtAppno.setText(c.getString("Application_No").toString());			
							txtCourseName.setText(c.getString("CourseName").toString());
							txtName.setText(c.getString("Name").toString());
							txtFName.setText(c.getString("Father_Name").toString());
							txtDOB.setText(c.getString("DOB").toString());
							txtGender.setText(c.getString("Gender").toString());
							txtEnrollNo.setText(c.getString("Enroll_No").toString());

							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				} 

			}
			else
			{
				// Only an exception produces "Error". Any other failure, such as "No response from
				// server!!" or the initial "null", falls through to the no-details panel.
				if (resTxt.contains("Error"))
				{	
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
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

	protected void onDestroy() 
	{		
		// A task is cancelled only if it has not finished. cancel(true) also interrupts the worker
		// thread if the SOAP call is still running.
		if (GetAppDetails!=null) if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		// The dialog belongs to this activity's window, so it is closed before the activity goes
		// away.
		if (dialog.isShowing()) dialog.dismiss();
		super.onDestroy();
	}

	// Rejects any input chunk that contains a non-alphanumeric character
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			// Returning null keeps the typed text unchanged. The empty string above drops the
			// whole chunk, so pasting "AB-12" inserts nothing.
			return null;
		}
	};
	
}
