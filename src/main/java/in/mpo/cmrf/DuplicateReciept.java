/*
 * Looks up a payment receipt by application number and shows its details. The submit handler hides
 * both result panels, validates the input and checks the network, then starts the getReceipt task.
 * That task calls the GetReceipt SOAP method in the background and leaves the raw reply in the
 * shared resTxt field. onPostExecute parses that reply as JSON and fills the result panel, or
 * shows a "No Details Found!" panel or an error alert. The submit button is disabled while a task
 * runs, and onDestroy cancels any unfinished task.
 */
package in.mpo.cmrf;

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

public class DuplicateReciept extends Activity 
{
	/**
	 * Resolved once when the class loads and shared by every instance; each GetReceipt call is
	 * sent to it.
	 */
	private static String URL = Validation.WebServiceURL("CMRF");
	String AppNo,alertMsg;
	LinearLayout lnlResult, viewResult;
	RelativeLayout header,footer;
	Button btnBack, btnSubmit;
	TextView txtAppno, txtTransMode, txtName, txtTransID, txtTransStatus, txtResult,txtheadingDLDeatail,txtEnrollNo,txtTransAmt, txtDonatedFor;	
	private ProgressDialog dialog;	
	Context context = null;	
	/**
	 * Holds the raw service reply, written by doInBackground and read by onPostExecute; its text
	 * decides which panel or alert appears.
	 */
	String resTxt = "Null";
	SoapObject request = null;
	SoapObject response = null;	
	private getReceipt GetReceipt;
	ObjectWithID ObjectID = null;
	EditText etEnrollNo;
	 ShowAlert alert=new ShowAlert();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmrf_duplicate_receipt);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Created once and reused by every task run, which shows it in onPreExecute and dismisses
		// it in onPostExecute.
		dialog = new ProgressDialog(this);
		txtheadingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		txtEnrollNo=(TextView)findViewById(R.id.txtEnrollNo);
		etEnrollNo=(EditText)findViewById(R.id.etEnrollNo);
		etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
		
		context = getApplicationContext();
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);	
		UiUtils.adjustHeaderFooterMargins(header, footer);

		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		viewResult=(LinearLayout)findViewById(R.id.viewResult);	
		
		txtResult= (TextView)findViewById(R.id.txtResult);
		txtDonatedFor= (TextView)findViewById(R.id.txtDonatedFor);
		txtTransID= (TextView)findViewById(R.id.txtTransID);
		txtTransAmt= (TextView)findViewById(R.id.txtTransAmt);
		txtTransStatus= (TextView)findViewById(R.id.txtTransStatus);
		txtTransMode= (TextView)findViewById(R.id.txtTransMode);
		txtName= (TextView)findViewById(R.id.txtName);
		txtAppno= (TextView)findViewById(R.id.txtAppNo);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);	
		// Both filters apply: input is capped at 20 characters, and any inserted text holding a
		// character that is not a letter or digit is dropped.
		etEnrollNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});
		btnBack = (Button)findViewById(R.id.btnBack);	
		ImageButton btnHome = (ImageButton)findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(DuplicateReciept.this,LinksActivity.class);
				startActivity(i);
				
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back opens the relief fund menu screen, whereas the home button opens
				// LinksActivity.
				Intent i=new Intent(DuplicateReciept.this,LinkActivity.class);
				startActivity(i); 
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() 
		{
			
			
			@Override
			public void onClick(View arg0) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Hiding both panels first means a failed lookup never leaves an earlier receipt
				// on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				if(checkValidation()){		
	
					if (NetworkUtilities.isNetworkAvailable(DuplicateReciept.this ))	
					{
						// Disabled so a second tap cannot start a parallel task; onPostExecute
						// turns it back on when the reply is handled.
						btnSubmit.setEnabled(false);
						GetReceipt = new getReceipt();
						GetReceipt.execute();
					}
					else 
					{
						btnSubmit.setEnabled(true);
						alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(DuplicateReciept.this, alertMsg, true);
					}					
				}
			}
		});
	}
	
	private boolean checkValidation()
	{			
		boolean ret = true;	  
		// Returns false when Validation.hasText rejects the field, which stops the submit handler
		// before the network check.
		if (!Validation.hasText(etEnrollNo, "Application No can not be blank")) ret = false;  
		return ret;
	}
	
	@Override
	protected void onDestroy (){
		
		// Cancelling with interruption stops a pending request, and a cancelled AsyncTask skips
		// onPostExecute, so no view of the destroyed activity is touched.
		if(GetReceipt != null && GetReceipt.getStatus() != AsyncTask.Status.FINISHED)
			GetReceipt.cancel(true);
			
		super.onDestroy();
	}
	/**
	 * Rejects a whole insertion if any character in it is not a letter or digit: returning an
	 * empty string drops the chunk, while null keeps it as typed. For example, pasting AB-12
	 * inserts nothing, while typing AB12 is kept.
	 */
	InputFilter alphaNumericFilter = new InputFilter()
	  { @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
	  
	      for (int i = start; i < end; i++) { 
	          if (!Character.isLetterOrDigit(source.charAt(i))) { 
	              return ""; }
	      }
	      return null; } };
	      
		
	private class getReceipt extends AsyncTask<String, Void, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{		
			dialog.show();
			// Not cancellable, so the user cannot dismiss it with Back or an outside touch while
			// the request is running.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected Boolean doInBackground(String... urls) 
		{
			// check if the task was cancelled
	        if(isCancelled())return null;	 
	        
			boolean flag= false;			
			// Reset so that a reply from an earlier run cannot decide this run's outcome.
			resTxt = "null";
			AppNo= etEnrollNo.getText().toString().trim();
			// Parameter names and values are paired by index, so this sends AppNo set to the
			// trimmed field text.
			String [] param= new String[] {"AppNo"};
			String [] value= new String[]{AppNo};
			
			try{								
				resTxt = WebService.soapService("GetReceipt", URL, param, value);
				
				// An empty SOAP reply becomes a message without Receipt in it, so flag stays false
				// and onPostExecute shows No Details Found!.
				if(resTxt.contains("anyType{}")){
					resTxt = "No response from server!!";
				}
				// Success needs Receipt in the reply and no Null, both checked case-sensitively;
				// the lowercase reset value null therefore does not count as Null.
				if ((!resTxt.contains("Null"))&&(resTxt.contains("Receipt")))
				{
					flag = true;
				}							
			} 
			
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure of the call sets Error, which onPostExecute turns into an alert
				// instead of the no-details panel.
				resTxt="Error";
			}				
			return flag;
		}

		@Override
		protected void onProgressUpdate(Void... progress){}

		@Override
		protected void onPostExecute(Boolean flag) 
		{
			if(dialog.isShowing())
				dialog.dismiss();
			
			if(flag)
			{
				try
				{								
					if (!resTxt.equals("0"))
					{				            	
		            	// The reply is read as an object holding a Receipt array; a missing key or
		            	// malformed JSON throws and is handled in the catch below.
		            	JSONObject jo=new JSONObject(resTxt);
						JSONArray jo_inside=jo.getJSONArray("Receipt");

						// Every entry writes to the same text views, so with two receipts only the
						// second one stays visible.
						for (int i=0; i< jo_inside.length();i++)
						{
							jo=jo_inside.getJSONObject(i);
							 
							txtTransStatus.setText(jo.getString("PaymentStatus").toString());
							txtDonatedFor.setText(jo.getString("PaymentFor").toString());
							txtTransMode.setText(jo.getString("PayMode").toString());
							txtTransAmt.setText(jo.getString("BillAmt").toString());
							txtAppno.setText(AppNo);
							txtName.setText(jo.getString("Name").toString());
							txtTransID.setText(jo.getString("TransID").toString());
						}	
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);
						btnSubmit.setEnabled(true);
					}				
				}
				catch (JSONException e) 
				{					
					// The result panel stays hidden because the submit handler hid it before this
					// task started, and the "No Details Found!" panel is shown instead.
					e.printStackTrace();
					btnSubmit.setEnabled(true);
					txtResult.setText("No Details Found!");
					viewResult.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				btnSubmit.setEnabled(true);
				// Any reply containing Error, including the value set after an exception, shows
				// the alert; every other failed lookup falls through to the no-details panel.
				if(resTxt.contains("Error")){
					
					alertMsg="We caught some problem, Please try again later";
					alert.showAlertDialog(DuplicateReciept.this, alertMsg,true);
				}
				else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}	
}
