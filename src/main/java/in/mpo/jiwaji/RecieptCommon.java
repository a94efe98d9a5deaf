/*
 * Looks up the payment receipt of a paid application through a SOAP web service and shows it on
 * screen. The screen that opens it passes ChildServiceID, ActivityName (used as the heading) and
 * Flag as intent extras. The submit button validates the application number and checks for a
 * network, then runs the getExamReciept task. Its doInBackground sends ServiceID, ChildServiceID,
 * AppNo and Flag to "getpaidapplication" and keeps the raw reply in resTxt. onPostExecute then
 * parses that reply into the transaction and applicant text views, or shows "No Details Found!" or
 * a slow-connection alert, and onDestroy cancels a task that has not finished.
 */
package in.mpo.jiwaji;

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
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RecieptCommon extends Activity {

Button btnSubmit;
private ProgressDialog dialog;

String alertMsg;
private getExamReciept GetExamReciept;
Context context = null;
/**
 * Shared between doInBackground, which stores the reply text or the markers "Error" and "No
 * response from server!!" here, and onPostExecute, which decides what to show from it.
 */
String resTxt="Null";
private static String URL = Validation.WebServiceURL("CommonUni");
/**
 * ServiceID is fixed and sent with every request; ChildServiceID, like Flag, comes from the intent
 * extras and is forwarded unchanged.
 */
String Identifier = "",ServiceID="1003",ChildServiceID;
SoapObject request = null;
SoapObject response = null;
ObjectWithID ObjectID = null;
ShowAlert alert = new ShowAlert();

EditText etEnrollNo;
TextView txtheadingDLDeatail,txtEnrollNo;

RelativeLayout header,footer;
Button btnBack;
LinearLayout lnlResult;
LinearLayout viewResult;
RelativeLayout lnlPay;
TextView txtResult, txtTransID,txtTransAmt,txtTransStatus,txtChannelID,txtTransMode;
String ActivityName,Flag;
TextView txtName,txtFName,txtDOB,txtAppno,txtAppStatus,txtApplyFor,txtCourseName,txtStudentType;

/**
 * Rejects the whole inserted chunk if any character in it is not a letter or digit: returning ""
 * drops the input and returning null keeps it. For example, pasting "AB-12" inserts nothing, while
 * typing "A" is accepted.
 */
InputFilter alphaNumericFilter  = new InputFilter() {
    public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
     for (int i = start; i < end; i++) {
      if (!Character.isLetterOrDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.jiwaji_reciept_commmon);
	
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
	footer = (RelativeLayout) findViewById(R.id.footer);
	UiUtils.adjustHeaderFooterMargins(header, footer);
	
	dialog = new ProgressDialog(this);      
	txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
	txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
	etEnrollNo= (EditText) findViewById(R.id.etEnrollNo);
	etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
	
	context = getApplicationContext();
	Bundle extras =getIntent().getExtras();
		/* Fetch the value passed from Activity for checking the source of call */
		if (!extras.getString("ChildServiceID").equals(null))
		{
			ChildServiceID = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
			
		}
	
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
	txtAppno = (TextView) findViewById(R.id.txtAppNo);
	txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
	txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
	txtCourseName = (TextView) findViewById(R.id.txtCourseName);
	txtStudentType = (TextView) findViewById(R.id.txtStudentType);
	
	btnSubmit = (Button) findViewById(R.id.btnSubmit);
	// Both filters run on every edit, so the field holds at most 20 characters, all letters or
	// digits.
	etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
	
	btnBack = (Button) findViewById(R.id.btnBack);
	btnBack.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Starts a new ViewReciept activity instead of finishing this one, so this screen
			// stays on the back stack.
			Intent i = new Intent(RecieptCommon.this, ViewReciept.class);
			startActivity(i);
		}
	});
	
	ImageButton ImgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
	ImgBtnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent i = new Intent(RecieptCommon.this,LinksActivity.class);
                    startActivity(i);  
               
            }
        });
	btnSubmit.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{	
			  InputMethodManager inputManager = (InputMethodManager) RecieptCommon.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			  inputManager.hideSoftInputFromWindow(RecieptCommon.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			  // Hides both result panels before every lookup, so an earlier receipt or message
			  // does not stay visible while the new request runs or after it fails.
			  lnlResult.setVisibility(View.GONE);
			  viewResult.setVisibility(View.GONE);
			  
				if (checkValidation())
				{
					if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this))
					{
						GetExamReciept = new getExamReciept();
						GetExamReciept.execute();	
					}
					else
					{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
					}
					
				}
		}
	});
}

/**
 * Returns whatever Validation.hasText reports for the field, passing it the message for a blank
 * application number.
 */
private boolean checkValidation()
{
	boolean rollvalid = Validation.hasText(etEnrollNo,"Application No can not be blank");
	boolean ret=false;
	if(rollvalid)
	{
		ret=true;
	}
	return ret;
}

@Override
protected void onDestroy()
{
	if(GetExamReciept != null)
	{
		// cancel(true) may interrupt the background thread, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so no views are updated after the activity is
		// gone.
		if(GetExamReciept.getStatus() != AsyncTask.Status.FINISHED)
		{
			GetExamReciept.cancel(true);
		}
	}
	super.onDestroy();
}


private class getExamReciept extends AsyncTask<String, Void,  Boolean>
{

	@Override
	protected void onPreExecute()
	{
		dialog.show();
		// The dialog cannot be dismissed by back or an outside touch, which blocks repeat submits
		// while a request is running.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		// A task cancelled before it starts returns null, not false.
		if (isCancelled())
			return null;
		Boolean blnRet = false;
		// Resets the shared reply so that text from an earlier lookup cannot be parsed again if
		// this call fails.
		resTxt = "null";
		
		String EnRollNo=etEnrollNo.getText().toString().trim();
		
		String Vals[]={ServiceID,ChildServiceID,EnRollNo,Flag};
		String Keys[]={"ServiceID","ChildServiceID","AppNo","Flag"};

		
		try
		{
			resTxt = WebService.soapService("getpaidapplication", URL,Keys,Vals);
			
			// An empty SOAP reply is replaced with a message that has no "PaidStatus" in it, so
			// blnRet stays false and the screen shows "No Details Found!".
			if (resTxt.contains("anyType{}"))
			{
				// No Response
				resTxt = "No response from server!!";
			}
			// Success needs the "PaidStatus" key and no "Null" text anywhere in the reply. For
			// example, a reply that has "PaidStatus" but one field equal to "Null" counts as a
			// failure.
			if (!resTxt.contains("Null")&& resTxt.contains("PaidStatus"))
			{
					
				blnRet = true;
					
			}
			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
			// onPostExecute looks for this marker to show the slow-connection alert instead of "No
			// Details Found!".
			resTxt = "Error";
		}
		return blnRet;

	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		if (dialog.isShowing()) 
		{
			dialog.dismiss();
	    }
		if (result)
		{
			try {
				
				if(!resTxt.equals("0"))
				{	
					JSONObject jsonObject = new JSONObject(resTxt);
					JSONArray jsonArray = jsonObject.getJSONArray("PaidStatus");
					
					// Every array element writes to the same text views, so when there are several
					// the last one is what stays on screen. getString throws JSONException for a
					// missing key, which goes to the catch with some views already filled.
					for(int i=0;i < jsonArray.length();i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
					
								txtTransStatus.setText(obj.getString("PaymentStatus").toString());
								txtTransMode.setText(obj.getString("PaymentMode").toString());
								txtTransAmt.setText(obj.getString("TotalAmount").toString());
								txtChannelID.setText(obj.getString("ChannelID").toString());
								
								txtAppno.setText(obj.getString("ApplicationNo").toString());
								txtCourseName.setText(obj.getString("CourseName").toString());
								txtName.setText(obj.getString("Name").toString());
								txtFName.setText(obj.getString("FatherName").toString());
								txtDOB.setText(obj.getString("DOB").toString());
								
								// Replaces the label beside the input with the returned EnrollNo
								// value.
								txtEnrollNo.setText(obj.getString("EnrollNo").toString());
								txtTransID.setText(obj.getString("TransID").toString());
					
					}
					lnlResult.setVisibility(View.VISIBLE);
				
					viewResult.setVisibility(View.GONE);
				}
				
			} 
			catch (JSONException e) 
			{
				// On a parse failure the result panel stays hidden from the submit click, and "No
				// Details Found!" is shown.
				e.printStackTrace();
				txtResult.setText("No Details Found!");
				viewResult.setVisibility(View.VISIBLE);
			}
		}
		else 
		{
			// Only an exception in doInBackground sets "Error"; an empty or unmatched reply goes
			// to the else branch.
			if(resTxt.contains("Error"))
			{
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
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
}
