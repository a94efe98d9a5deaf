/*
 * Looks up one application number on a SOAP web service and shows the returned application and
 * payment details. onCreate wires the views and buttons. A submit click validates the field,
 * checks connectivity and starts a getAppDetails task. The task shows a blocking progress dialog
 * and calls getApplicationStatus off the UI thread. It leaves the raw reply in the shared resTxt
 * field, which onPostExecute parses into the detail TextViews or turns into a not-found message or
 * an error alert. onDestroy cancels a task still running, and alphaNumericFilter plus a
 * 20-character limit restrict what can be typed.
 */
package in.mpo.davv;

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
	/**
	 * resTxt is written by doInBackground and read by onPostExecute after it. It holds the raw
	 * service reply, "Error" after an exception, or a substitute message for an empty reply.
	 */
	String resTxt = "Null", alertMsg;
	private ProgressDialog dialog;
	/**
	 * Holds the most recent task so onDestroy can cancel it. A new instance is made for each
	 * submit because an AsyncTask can be executed only once.
	 */
	private getAppDetails GetAppDetails;
	String Identifier="";
	SoapObject request = null;
	SoapObject response = null;
	
	ObjectWithID ObjectID = null;
	TextView txtResult, txtTransID, txtTransAmt, txtTransMode, txtTransStatus, txtChannelID, txtHeading;
	TextView txtName, txtFName, txtDOB, txtEnrollNo, txtAppno, txtAppStatus, txtApplyFor, txtCourseName;
	EditText etAppNo;
	RelativeLayout lnlPay, footer, header;
	LinearLayout lnlResult, viewResult;
	Button btnBack, btnSubmit;
	/**
	 * Static, so the URL is resolved once when the class is loaded and is shared by every instance
	 * of this screen.
	 */
	private	static String URL = Validation.WebServiceURL("BHOJ");
	ShowAlert alert = new ShowAlert();
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();
		
		header	   = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer     = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		etAppNo 		= (EditText) findViewById(R.id.etAppNo);
		lnlResult 		= (LinearLayout) findViewById(R.id.lnlResult);
		viewResult 		= (LinearLayout) findViewById(R.id.viewResult);
		txtResult 		= (TextView) findViewById(R.id.txtResult);
		txtTransID 		= (TextView) findViewById(R.id.txtTransID);
		txtTransAmt 	= (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus 	= (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID 	= (TextView) findViewById(R.id.txtChannelID);
		txtTransMode 	= (TextView) findViewById(R.id.txtTransMode);
		txtName			= (TextView)findViewById(R.id.txtName);
		txtFName		= (TextView)findViewById(R.id.txtStFName);
		txtDOB			= (TextView)findViewById(R.id.txtStDOB);
		txtEnrollNo		= (TextView)findViewById(R.id.txtEnrollNo);
		txtAppno		= (TextView)findViewById(R.id.txtAppNo);
		txtAppStatus	= (TextView)findViewById(R.id.txtAppStatus);
		txtApplyFor		= (TextView)findViewById(R.id.txtApplyFor);
		txtCourseName	= (TextView)findViewById(R.id.txtCourseName);
		btnSubmit 		= (Button)findViewById(R.id.btnSubmit);
		// The length filter caps input at 20 characters. alphaNumericFilter then rejects any
		// insertion that contains something other than a letter or digit.
		etAppNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter });
        
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back starts Reservation as a new activity on top of the stack rather than
				// finishing this one.
				Intent intent = new Intent(ApplicationStatus.this,Reservation.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() 
		{
	    	 public void onClick(View v)
	    	 {
	    		 Intent intent = new Intent(ApplicationStatus.this,LinksActivity.class);
	    		 startActivity(intent);
	    	 }
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager inputMgr= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
				// Both result panels are hidden before each lookup, so a previous answer is not
				// left on screen while the new one loads or fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// validating all fields
				if(checkValidation())
				{
			 		if(NetworkUtilities.isNetworkAvailable(ApplicationStatus.this))
			 		{
			 			// A fresh task per click, stored in the field so onDestroy can still reach
			 			// it.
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

	/**
	 * Returns false when Validation.hasText rejects etAppNo, passing it the message to report. The
	 * lookup runs only when this returns true.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;

		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;

		return ret;
	}
	
	//   ===========================================================
	   // String Async Call to server
	   private class getAppDetails extends AsyncTask<String, Void, Boolean>
	   {
		   @Override
		   protected void onPreExecute()
		   {
		       dialog.show();
		       // The dialog is not cancelable, so the user cannot dismiss it and submit again
		       // while a request is in flight.
		       dialog.setCancelable(false);
		       dialog.setCanceledOnTouchOutside(false);							
		   }
		
		   @Override
		   protected Boolean doInBackground(String... params)
		   {
			   // A cancelled task returns early. AsyncTask then calls onCancelled instead of
			   // onPostExecute, so this null result is never unboxed there.
			   if (isCancelled())
				   return null;
			
			   Boolean ret = false;
			   resTxt = "null";
			   
				// The field is read on the worker thread, and trimming means " A12 " is sent as
				// "A12".
				String Appno = etAppNo.getText().toString().trim();
			   
			   String columnList[] =	{"AppNo" };											
			   String valueList[]={	Appno };
			   
			   try 
			   {
				   // Sends the single AppNo parameter; columnList and valueList are paired by
				   // index.
				   resTxt=WebService.soapService("getApplicationStatus", URL, columnList, valueList);
				   // An empty SOAP reply is replaced by a message that contains neither marker
				   // checked below. It therefore leaves ret false and ends in the not-found
				   // branch, not the error alert.
				   if(resTxt.contains("anyType{}"))
				   {
					   resTxt = "No response from server!!";
				   }
				   // Success requires the reply to name the ApplicationStatus array and not
				   // contain "Null". A JSON object with that key passes, while a reply containing
				   // "Null", or the empty-reply message, leaves ret false.
				   if(!resTxt.contains("Null") && resTxt.contains("ApplicationStatus"))
				   {
					   ret = true;
				   }
			   } catch (Exception e) 
			   {
				   e.printStackTrace();				
				   // The "Error" marker is what makes onPostExecute show the retry alert instead
				   // of the not-found text.
				   resTxt = "Error";
			   }
			   return ret;
		   }
	    
		   @Override
		   protected void onPostExecute(Boolean result1)
		   {
			   // Dismissal is guarded so a dialog that is already gone is not dismissed again.
			   if (dialog.isShowing())
			   {
					dialog.dismiss();
			   }
			   if(result1)
			   {
				   try 
				   {
					   // A reply of exactly "0" shows nothing and leaves both panels hidden from
					   // the submit click.
					   if(!resTxt.equals("0"))
					   {
						   JSONObject jObj = new JSONObject(resTxt);
						   JSONArray ObjArry = jObj.getJSONArray("ApplicationStatus");
						   // Every row writes into the same TextViews, so with several rows only
						   // the last stays on screen. With an empty array lnlResult is never made
						   // visible.
						   for (int i = 0; i < ObjArry.length(); i++) 
						   {
							   JSONObject e = ObjArry.getJSONObject(i);
							   
							   txtTransStatus.setText(e.getString("PaymentStatus").toString());
							   txtTransMode.setText(e.getString("PaymentMode").toString());
							   txtAppStatus.setText(e.getString("AppStatus").toString());
							   txtApplyFor.setText(e.getString("Apply_For").toString());
							   txtTransAmt.setText(e.getString("trans_amt").toString());
							   txtChannelID.setText(e.getString("channel_id").toString());
							   
							   txtAppno.setText(e.getString("Application_no").toString());
							   txtCourseName.setText(e.getString("CourseName").toString());
							   txtName.setText(e.getString("Name").toString());
							   txtFName.setText(e.getString("Father_Name").toString());
							   txtDOB.setText(e.getString("Dob").toString());							   
							   txtEnrollNo.setText(e.getString("Enroll_No").toString());							   
							   txtTransID.setText(e.getString("trans_id").toString());
							   							   
							   lnlResult.setVisibility(View.VISIBLE);
							   viewResult.setVisibility(View.GONE);
						   }
					   }
				   }
				   catch (JSONException e) 
				   {
					   // Any missing key or malformed JSON lands here and is shown to the user as
					   // not found, not as an error.
					   e.printStackTrace();
					   txtResult.setText("No Details Found!");
					   lnlResult.setVisibility(View.GONE);
					   viewResult.setVisibility(View.VISIBLE);
				   }
			   }
			   else
			   {
				   // ret is false here either because the request threw, marked by "Error", or
				   // because the reply lacked the success marker.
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
		
		   @Override
		   protected void onProgressUpdate(Void... values)
		   {}
	   }
	
	   @Override
	   protected void onDestroy()
	   {
		   // Cancels with interruption so an unfinished request does not reach onPostExecute after
		   // the activity is gone.
		   if(GetAppDetails != null && (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)) 
		   {
			   GetAppDetails.cancel(true);
		   }
		   super.onDestroy();
	   }	   

	/**
	 * Returning "" drops the whole inserted chunk if any of its characters is not a letter or
	 * digit, and returning null accepts it unchanged. Pasting "AB-12" inserts nothing, while
	 * "AB12" goes in as typed. Character.isLetterOrDigit accepts Unicode letters and digits, not
	 * only ASCII ones.
	 */
	InputFilter alphaNumericFilter = new InputFilter() 
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
			// Only keep characters that are alphanumeric
			for (int i = start; i < end; ++i) 
		    {
	            char c = source.charAt(i);
	            if (!Character.isLetterOrDigit(c)) 
	            {
	                return "";
	            }
	        }
	        return null;
		}
	};
}
