/*
 * Looks up an exam result for an enrollment number through the getResultStatus SOAP method and
 * prints each returned row, field by field, into one text view. A submit click hides the keyboard
 * and both panels, checks that the field is not blank and that a network is available, then starts
 * a new getExamResult task. The task shows a non-cancelable progress dialog and stores the raw
 * reply in resTxt, which onPostExecute parses on the UI thread. Only viewResult is ever made
 * visible here; lnlResult is only hidden. onDestroy cancels an unfinished task and closes the
 * dialog.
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

public class ExamResult extends Activity
{
	Context context = null;
	ObjectWithID ObjectID = null;
	Button btnBack, btnSubmit;
	/**
	 * Raw reply, written by doInBackground and read by onPostExecute; instead of a reply it can
	 * also hold "Error" or "No response from server!!".
	 */
	String resTxt = "Null";
	private ProgressDialog dialog;
	private getExamResult GetExamResult;
	/**
	 * Static, so the endpoint is resolved once at class load and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	String Identifier = "";
	RelativeLayout header, footer, lnlPay;
	TextView txtTotalAmt, txtBillAmt, txtDueDate;
	TextView txtResult, txtHeading;
	EditText etRollNo;
	LinearLayout lnlResult, viewResult;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	SoapObject request = null, response = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bhoj_exam_result);
		
		//Portrait orientation only
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		
		//set header and footer margin
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnSubmit = (Button) findViewById (R.id.btnSubmit);
		
		//set MaxLength = 20 and allow only letters and digits
		// Each setFilters call replaces the whole filter array, so the length limit and the
		// letter/digit filter are passed together.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExamResult.this, Reservation.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent i = new Intent(ExamResult.this, LinksActivity.class);
				startActivity(i);
			}
		});
		
		//Submit button: validate input and fetch result status
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Both panels are hidden before validation, so an old result never stays on screen
				// during a new lookup.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				if(checkValidation())
				{
					if (NetworkUtilities.isNetworkAvailable(ExamResult.this))
					{
						// A new task is made on each click, since an AsyncTask runs only once; the
						// field keeps it so onDestroy can cancel it.
						GetExamResult = new getExamResult();
						GetExamResult.execute();
					}
					else
					{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ExamResult.this, alertMsg, true);
					}
				}
			}
		});
	}
	
	
	// validation check
	private boolean checkValidation()
	{
		// Stays true unless Validation.hasText rejects the enrollment field, which is passed the
		// blank-field message.
		boolean ret = true;
		//Validate Enrollment No
		if (!Validation.hasText(etRollNo, "Enrollment No can not be blank"))
		ret = false;
		return ret;
	}
	
	
	@Override
	protected void onDestroy()
	{
		//Canceling AsyncTask if already running
		if (GetExamResult != null && GetExamResult.getStatus() != AsyncTask.Status.FINISHED)
		{	
			// cancel(true) may interrupt the worker, and a cancelled task gets onCancelled rather
			// than onPostExecute, so the dialog is closed below.
			GetExamResult.cancel (true);	
		}
		if (dialog != null && dialog.isShowing())
		{	dialog.dismiss();	}
		super.onDestroy();
	}
	
	
	//Allowing only letters and digits
	InputFilter alphaNumericFilter = new InputFilter() {
		// Returning "" drops the whole inserted text if any character fails isLetterOrDigit, and
		// returning null keeps it. Example: pasting "12/34" adds nothing, while typing "1" is
		// kept.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for(int i=start;i<end;i++){
				if(! Character.isLetterOrDigit(source.charAt(i)))
					return "";
			}
			return null;
		}
	};
	
	
	//AsyncTask method for background thread
	private class getExamResult extends AsyncTask<String, Void, Boolean>
	{
		protected void onPreExecute()
		{
			//Show progress dialog while the background task runs
			dialog.show();
			// The dialog cannot be closed by the back key or an outside touch; only onPostExecute
			// or onDestroy dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		protected Boolean doInBackground(String... urls)
 		{
			//Stop if the task was cancelled
			if (this.isCancelled())
			{	return null;	}
			
			Boolean done = false;
			resTxt = "null";
 			
			//Getting data from EditText
			String RollNo = etRollNo.getText().toString().trim();
			
			//Calling WebMethod
			String PropertyNames[] = {"RollNo"};
			String PropertyValues[] = {RollNo};
			try 
			{
				// Sends one parameter, RollNo, holding the trimmed field text; names and values
				// are matched by position.
				resTxt = WebService.soapService ("getResultStatus", URL, PropertyNames, PropertyValues);
				
				// An empty SOAP element prints as "anyType{}". The replacement contains neither
				// "BrochureFeeReciept" nor "Error", so the user sees "No Details Found!".
				if (resTxt.contains("anyType{}"))
				{	resTxt = "No response from server!!";   				}
				
				// Success needs a reply that is free of "Null" and contains "BrochureFeeReciept".
				// The rows are then read from the "ApplicationStatus" array, so a reply must carry
				// both names for any data to show.
				if (!(resTxt.contains("Null")))
				{	if(resTxt.contains("BrochureFeeReciept"))
					done = true;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				// onPostExecute shows the slow-connection alert when done is false and resTxt
				// contains "Error".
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
						
						// getJSONArray throws JSONException when "ApplicationStatus" is absent.
						// The catch below shows the "No Details Found!" message.
						JSONArray AllApplicants = rootobj.getJSONArray("ApplicationStatus");
						// append adds to the existing text, so the view is cleared first to drop
						// the previous lookup's output.
						txtResult.setText("");
						for (int i = 0; i < AllApplicants.length(); i++)
						{
							// The result: the fields of the row, one a line.
							if (i > 0) txtResult.append("\n\n");
							// With two rows, the view holds the first row's lines, then a blank
							// line, then the second row's lines.
							txtResult.append(UiUtils.fieldLines(AllApplicants.getJSONObject(i)));
							// Set inside the loop, so an empty array leaves viewResult hidden and
							// its text empty.
							viewResult.setVisibility(View.VISIBLE);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Reached on invalid JSON, a missing array, or a row that cannot be read.
					txtResult.setText("No Details Found!");
					viewResult.setVisibility(View.VISIBLE);
				}
			}
			else if(resTxt.contains("Error"))
			{
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ExamResult.this, alertMsg, true);
			}
			else
			{
				// Reached when done is false and resTxt has no "Error", for example after an empty
				// reply.
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}	
 		}
	}
}
