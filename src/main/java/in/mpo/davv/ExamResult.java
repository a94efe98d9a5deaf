/*
 * Fetches exam result records for an enrollment number from the same SOAP service and lists them
 * as text. The submit click validates the field, checks connectivity and starts a getExamResult
 * task. That task shows a blocking progress dialog, calls getResultStatus off the UI thread and
 * stores the reply in the shared resTxt field. onPostExecute renders each row of the reply's
 * ApplicationStatus array into txtResult, or else shows a not-found message or an error alert.
 * onDestroy cancels a task still running.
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

public class ExamResult extends Activity
{
	Context context = null;
	/**
	 * resTxt is set on the worker thread and read afterwards in onPostExecute. It holds the reply,
	 * "Error" after an exception, or the empty-reply message.
	 */
	String resTxt = "Null", alertMsg;
	private ProgressDialog dialog;
	/**
	 * Kept so onDestroy can cancel it; each submit creates a new task because one instance runs
	 * only once.
	 */
	private getExamResult GetExamResult;
	String Identifier="";
	SoapObject request = null;
	SoapObject response = null;
	
	ObjectWithID ObjectID = null;
	TextView txtBillAmt, txtTotalAmt, txtResult, txtDueDate, txtHeading;
	EditText etRollNo;
	RelativeLayout lnlPay, footer, header;
	LinearLayout lnlResult, viewResult;
	Button btnBack, btnSubmit;
	private	static String URL = Validation.WebServiceURL("BHOJ");
	ShowAlert alert = new ShowAlert();
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();
		
		header	   = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer     = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		etRollNo 		= (EditText) findViewById(R.id.etRollNo);
		lnlResult 		= (LinearLayout) findViewById(R.id.lnlResult);
		viewResult 		= (LinearLayout) findViewById(R.id.viewResult);
		txtResult 		= (TextView) findViewById(R.id.txtResult);
		btnSubmit 		= (Button)findViewById(R.id.btnSubmit);
		// Input is limited to 20 characters, and any insertion holding a non letter or digit is
		// rejected as a whole.
		etRollNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter });
        
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ExamResult.this,Reservation.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() 
		{
	    	 public void onClick(View v)
	    	 {
	    		 Intent intent = new Intent(ExamResult.this,LinksActivity.class);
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
			
				// Both panels are hidden first, so the previous result disappears before the new
				// request starts.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// validating all fields
				if(checkValidation())
				{
			 		if(NetworkUtilities.isNetworkAvailable(ExamResult.this))
			 		{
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

	/**
	 * Returns false when Validation.hasText rejects etRollNo, handing it the message to report.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;

		if (!Validation.hasText(etRollNo, "Enrollment No can not be blank"))
			ret = false;

		return ret;
	}
	
	//   ===========================================================
	   // String Async Call to server
	   private class getExamResult extends AsyncTask<String, Void, Boolean>
	   {
		   @Override
		   protected void onPreExecute()
		   {
		       dialog.show();
		       // The dialog cannot be dismissed, which blocks a second submit until the reply
		       // arrives.
		       dialog.setCancelable(false);
		       dialog.setCanceledOnTouchOutside(false);							
		   }
		
		   @Override
		   protected Boolean doInBackground(String... params)
		   {
			   // On cancellation AsyncTask calls onCancelled, not onPostExecute, so this null is
			   // not unboxed there.
			   if (isCancelled())
				   return null;
			
			   Boolean ret = false;
			   resTxt = "null";
			   
				// Read and trimmed on the worker thread, then sent as the single RollNo parameter.
				String RollNo = etRollNo.getText().toString().trim();
			   
			   String columnList[] =	{"RollNo" };											
			   String valueList[]={	RollNo };
			   
			   try 
			   {
				   resTxt=WebService.soapService("getResultStatus", URL, columnList, valueList);
				   // An empty SOAP reply becomes a message without either marker, which leads to
				   // "No Details Found!" rather than the alert.
				   if(resTxt.contains("anyType{}"))
				   {
					   resTxt = "No response from server!!";
				   }
				   // A reply counts as a result only if it contains "BrochureFeeReciept" and not
				   // "Null". onPostExecute then reads the array stored under the ApplicationStatus
				   // key.
				   if(!resTxt.contains("Null") && resTxt.contains("BrochureFeeReciept"))
				   {
					   ret = true;
				   }
			   } catch (Exception e) 
			   {
				   e.printStackTrace();				
				   // The "Error" marker selects the retry alert in onPostExecute.
				   resTxt = "Error";
			   }
			   return ret;
		   }
	    
		   @Override
		   protected void onPostExecute(Boolean result1)
		   {
			   if (dialog.isShowing())
			   {
					dialog.dismiss();
			   }
			   if(result1)
			   {
				   try 
				   {
					   // A reply of exactly "0" displays nothing and leaves both panels hidden.
					   if(!resTxt.equals("0"))
					   {
						   JSONObject jObj = new JSONObject(resTxt);
						   JSONArray ObjArry = jObj.getJSONArray("ApplicationStatus");
						   // Cleared first so repeated submits do not pile earlier results onto
						   // this text.
						   txtResult.setText("");
						   for (int i = 0; i < ObjArry.length(); i++) 
						   {
						   	// The result: the fields of the row, one a line.
						   	if (i > 0) txtResult.append("\n\n");
						   	// UiUtils.fieldLines formats one row. With two rows the text reads row
						   	// one, a blank line, then row two.
						   	txtResult.append(UiUtils.fieldLines(ObjArry.getJSONObject(i)));
						   	viewResult.setVisibility(View.VISIBLE);
						   }
					   }
				   }
				   catch (JSONException e) 
				   {
					   // Unlike the not-found path, a JSON failure here shows the retry alert.
					   // Text already appended for earlier rows stays visible in txtResult.
					   e.printStackTrace();
					   alertMsg = "We caught some problem, Please try again later";
					   alert.showAlertDialog(ExamResult.this, alertMsg, true);
				   }
			   }
			   else
			   {
				   // ret is false because the request threw, marked by "Error", or because the
				   // reply lacked the success marker.
				   if(resTxt.contains("Error"))
				   {
					   alertMsg = "We caught some problem, Please try again later";
			     alert.showAlertDialog(ExamResult.this, alertMsg, true);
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
		   // Cancels with interruption so an unfinished request does not deliver into a destroyed
		   // activity.
		   if(GetExamResult != null && (GetExamResult.getStatus() != AsyncTask.Status.FINISHED)) 
		   {
			   GetExamResult.cancel(true);
		   }
		   super.onDestroy();
	   }	   

	/**
	 * Rejects the whole inserted chunk, by returning "", if any character is not a letter or
	 * digit; null keeps the input unchanged. "R1/2" is refused as a whole, while "R12" is
	 * accepted.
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
