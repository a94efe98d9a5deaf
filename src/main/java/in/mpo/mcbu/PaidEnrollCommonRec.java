/*
 * Looks up a paid application by its application number through the SOAP method
 * "getpaidapplication" and shows the payment details it returns. The launching intent supplies
 * ChildServiceID, ActivityName and Flag, and these are sent unchanged with the typed number.
 * Submit hides the keyboard, clears the old result, validates the field and checks the network,
 * then runs the getAppDetails task. That task stores the raw reply in the shared field resTxt and
 * returns a success flag. onPostExecute uses both to fill the labels, show "No Details Found!" or
 * show an error alert. onDestroy cancels an unfinished task and dismisses the progress dialog.
 */
package in.mpo.mcbu;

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
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PaidEnrollCommonRec extends Activity{
	Context context = null;
	/**
	 * Written by doInBackground and read by onPostExecute. It holds the raw reply, a replacement
	 * message, or the marker "Error".
	 */
	String resTxt = "Null";
	
	String ChildServiceID,ActivityName,Flag;
	String Identifier = "";
	/**
	 * Resolved once, when the class loads, from the "CommonUni" key.
	 */
	private static String URL=Validation.WebServiceURL("CommonUni");
	/**
	 * Sent as the first SOAP parameter on every request.
	 */
	String ServiceID = "MCBU";
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	
	
	private ProgressDialog dialog;
	ShowAlert alert= new ShowAlert();
	String alertMsg;
	Button btnBack,btnSubmit;
	
	EditText etAppNo;
	TextView lbltxtEnrollNo,lbltxtCourseName,lbltxtAppNo,lbltxtName,
	lbltxtDOB,lbltxtFatherName,lbltxtChannelID,lbltxtTotalAmount,lbltxtTransID,lbltxtPaymentStatus,lbltxtPaymentMode;
	TextView txtheadingDLDeatail,txtResult;
	LinearLayout viewResult;
	LinearLayout lnlResult;
	RelativeLayout header,footer,lnlPay;
	
	private getAppDetails GetAppDetails;
	/**
	 * Rejects the whole inserted chunk if any character in it is not a letter or digit. Returning
	 * "" drops the chunk and returning null keeps it. For example, pasting "AB-12" inserts
	 * nothing, while "AB12" is kept.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mcbu_paidreceipt_exam);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		
		header= (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer= (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		context = this.getApplicationContext();
		
		etAppNo = (EditText) findViewById(R.id.etEnrollNo);
		// Input is capped at 20 characters and also passes through the letters-and-digits filter.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
	
		btnSubmit = (Button) findViewById(R.id.btnSubmit);			
		btnBack = (Button) findViewById(R.id.btnBack);
				
		ImageButton home=(ImageButton) findViewById(R.id.imgBtnHome);
        home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent i = new Intent(PaidEnrollCommonRec.this,Universities.class);
				startActivity(i);
				}
			});	
        
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PaidEnrollCommonRec.this, PaidReceipt.class);
				startActivity(i);
			}
		});
				
		lnlResult= (LinearLayout) findViewById(R.id.lnlResult);
		viewResult= (LinearLayout) findViewById(R.id.viewResult);
		txtResult= (TextView) findViewById(R.id.txtResult);
	
		lbltxtEnrollNo= (TextView) findViewById(R.id.txtEnrollNo);
		lbltxtCourseName= (TextView) findViewById(R.id.txtCourseName);
		lbltxtAppNo= (TextView) findViewById(R.id.txtAppNo);
		lbltxtName= (TextView) findViewById(R.id.txtName);
		lbltxtDOB= (TextView) findViewById(R.id.txtDOB);
		lbltxtFatherName= (TextView) findViewById(R.id.txtFatName);
		lbltxtChannelID= (TextView) findViewById(R.id.txtChanelId);
		lbltxtTotalAmount= (TextView) findViewById(R.id.txtTotalAmount);
		lbltxtTransID= (TextView) findViewById(R.id.txtTransID);
		lbltxtPaymentStatus= (TextView) findViewById(R.id.txtPaymentStatus);
		lbltxtPaymentMode= (TextView) findViewById(R.id.txtPaymentMode);
		
		context = this.getApplicationContext();
		
		Bundle b = getIntent().getExtras();
		// These extras become the ChildServiceID and Flag request parameters and the heading text.
		if(!b.getString("ChildServiceID").equals(null)){
	        ChildServiceID = b.getString("ChildServiceID"); 
	        ActivityName = b.getString("ActivityName"); 
	        Flag = b.getString("Flag"); 
	        txtheadingDLDeatail.setText(ActivityName);
	     }
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The keyboard is hidden and both result views are hidden first, so details from
				// an earlier lookup never stay on screen during a new one.
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				// The task starts only when the field is non-blank and a network is available.
				// Otherwise the user sees a validation message or an alert.
				if (checkValidation()) {
					if(NetworkUtilities.isNetworkAvailable(PaidEnrollCommonRec.this))
							{
								GetAppDetails = new getAppDetails();
								GetAppDetails.execute();	
							}
							else{
								alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
								alert.showAlertDialog(PaidEnrollCommonRec.this, alertMsg, true);
							}
					
				}
			}
		});
		
	}

	private boolean checkValidation() {		
		return Validation.hasText(etAppNo,"Application No can not be blank");
	}
	
	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so it will not update
		// the views of a destroyed activity.
		if(GetAppDetails!=null && (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED))
			{
				GetAppDetails.cancel(true);
			}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Returns null if cancellation happened before the work began.
			if (isCancelled()) return null;
			Boolean state = false;
			resTxt = "null";
			String strAppNo = etAppNo.getText().toString().trim();
			// Parameter names and values are paired by index, so both arrays must keep the same
			// order.
			String[] arrParm = { "ServiceID", "ChildServiceID", "AppNo", "Flag"};
			String[] arrVal = { ServiceID, ChildServiceID, strAppNo, Flag };	
			
			try {
				resTxt=WebService.soapService("getpaidapplication", URL, arrParm, arrVal);
				// An empty SOAP reply renders as "anyType{}". Replacing it with a message makes it
				// fail the PaidStatus check below, so it ends as "No Details Found!".
				if(resTxt.contains("anyType{}") )
			      {
					resTxt = "No response from server!!" ;
			      }
				// Success needs a "PaidStatus" key and no "Null" substring anywhere in the reply.
				// A reply containing "Null" in any field is treated as no result.
				if (!resTxt.contains("Null") && resTxt.contains("PaidStatus")) {
					state = true; 
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This marker tells onPostExecute to show the error alert rather than the
				// no-details view.
				resTxt = "Error"  ; 
			}
			
			return state;
		}

		@Override
		protected void onPostExecute(final Boolean state) {
			// The dialog is dismissed before any branch runs, so it closes on success and on
			// failure alike.
			if (dialog.isShowing()) {
				dialog.dismiss();
	        }
			
			if (state) {
				try {
					if(!resTxt.equals("0")){				
						JSONObject json = new JSONObject(resTxt);				
						JSONArray PaidStatus = json.getJSONArray("PaidStatus");	
						// Every element writes to the same labels, so only the last one stays
						// visible. With two records, the second record's values are shown.
						for (int i=0;i<PaidStatus.length();i++){ 
							JSONObject o = PaidStatus.getJSONObject(i);
							lbltxtEnrollNo.setText(o.getString("EnrollNo").toString());
							lbltxtCourseName.setText(o.getString("CourseName").toString());
							lbltxtAppNo.setText(o.getString("ApplicationNo").toString());
							lbltxtName.setText(o.getString("Name").toString());
							lbltxtDOB.setText(o.getString("DOB").toString());
							lbltxtFatherName.setText(o.getString("FatherName").toString());
							lbltxtChannelID.setText(o.getString("ChannelID").toString());
							lbltxtTotalAmount.setText(o.getString("TotalAmount").toString());
							lbltxtTransID.setText(o.getString("TransID").toString());
							lbltxtPaymentStatus.setText(o.getString("PaymentStatus").toString());
							lbltxtPaymentMode.setText(o.getString("PaymentMode").toString());
							
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (final JSONException e) {
					// Malformed JSON or a missing key leads to the same no-details view as an
					// empty result.
					e.printStackTrace();	
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}else{
				// Only an exception produces "Error". Any other failure, such as "No response from
				// server!!", shows "No Details Found!" instead of an alert.
				if(resTxt.contains("Error")){
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PaidEnrollCommonRec.this, alertMsg, true);
				}else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}	

	}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by back or by an outside touch, so the user waits
			// until the task finishes.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
	
	
}
