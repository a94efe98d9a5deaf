/*
 * Looks up the paid-application receipt for an application number and shows its payment and
 * applicant details. onCreate takes the heading, Flag and ChildServiceID from the launching
 * intent, wires the views, and makes the submit button hide the keyboard and both result panels,
 * validate the field, check the network and start a getExamReciept task. The task's doInBackground
 * calls the SOAP method "getpaidapplication" and stores the raw reply in resTxt. Its onPostExecute
 * reads resTxt to fill the detail views, show "No Details Found!" or raise an alert. onDestroy
 * cancels a task that has not finished.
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
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RecieptCommon extends Activity {

	LinearLayout lnlResult,viewResult;
	EditText etEnrollNo;
	Button btnSubmit, btnBack;
	
	Context context = null;
	private ProgressDialog dialog;
	/**
	 * Written in doInBackground and read in onPostExecute; the values "Error" and "No response
	 * from server!!" steer the failure branch.
	 */
	String resTxt = "Null";
	
	String Identifier = "";
	/**
	 * Resolved once per class load from Validation.WebServiceURL with the key "CommonUni".
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	String ServiceID = "1004";
	
	SoapObject request = null;
	SoapObject response = null;
	private getExamReciept GetExamReciept;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	RelativeLayout header,footer;
	TextView txtName,txtHeading, txtFName,txtDOB, txtEnrollNo, txtAppno,txtheadingDLDeatail,txtResult;
	TextView txtTransStatus,txtTransMode,txtTransAmt,txtChannelID,txtTransID,txtAppStatus,txtApplyFor,txtCourseName,txtStudentType;
	

	/**
	 * Filled from intent extras; Flag and ChildServiceID go into every request along with the
	 * number typed in.
	 */
	String ChildServiceID, ActivityName, Flag,alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.davv_reciept_commmon);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		txtheadingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		txtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);
		etEnrollNo = (EditText)findViewById(R.id.etEnrollNo);
		etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
		context = getApplicationContext();
		
		
		 
		// Extras set by ViewReciept supply the heading and the two values sent with each request.
		Bundle extras=getIntent().getExtras();
		if (!extras.getString("ChildServiceID").equals(null)) {
			ChildServiceID = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}
		
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		
		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult= (TextView)findViewById(R.id.txtResult);
		
		txtTransID = (TextView)findViewById(R.id.txtTransID);
		txtTransAmt = (TextView)findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView)findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView)findViewById(R.id.txtChannelID);
		txtTransMode = (TextView)findViewById(R.id.txtTransMode);
		
		txtName =(TextView)findViewById(R.id.txtName);
		txtFName =(TextView)findViewById(R.id.txtStFName);
		txtDOB =(TextView)findViewById(R.id.txtStDOB);
		txtAppno = (TextView)findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView)findViewById(R.id.txtAppStatus);
		
		txtApplyFor = (TextView)findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView)findViewById(R.id.txtCourseName);
		txtStudentType = (TextView)findViewById(R.id.txtStudentType);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// at most 20 characters, letters and digits only
		etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter }); 
		
		btnBack = (Button) findViewById(R.id.btnBack);
		// Starts ViewReciept with a new intent without calling finish, so this activity stays on
		// the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent act1 = new Intent(RecieptCommon.this, ViewReciept.class);

				startActivity(act1);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent act1 = new Intent(RecieptCommon.this, LinksActivity.class);
				startActivity(act1);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);				
				
				// Both panels are hidden first so an earlier result does not stay on screen during
				// a new lookup or after a failed validation.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				if (checkValidation()) {
					
					if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this)) {
					
						// A new task is built for each click because an AsyncTask instance can
						// execute only once.
						GetExamReciept = new getExamReciept();
						GetExamReciept.execute();
					
					}
					else {
						
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
						
					}
						
				} 
			}
		});
		
	}

	/**
	 * Returns false when Validation.hasText rejects the field, passing the message for a blank
	 * application number.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etEnrollNo,"Application No can not be blank"))
			ret = false;
		return ret;
	}
	
	/**
	 * Checks each inserted character; one non-alphanumeric character drops the whole insertion by
	 * returning "", while null keeps it unchanged. For example, pasting "AB-12" inserts nothing,
	 * but typing "AB12" is kept.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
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
	protected void onDestroy() {
		// cancel(true) interrupts a pending or running lookup, and onPostExecute is then not
		// called, so the views of a destroyed activity are not updated.
		if (GetExamReciept != null && GetExamReciept.getStatus() != AsyncTask.Status.FINISHED) {
			GetExamReciept.cancel(true);
		}

		super.onDestroy();
	}

	
	private class getExamReciept extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Stop if cancelled
			if (isCancelled()) {
				return null;
			}

			// Stays false if the SOAP call throws, and resTxt then holds "Error" for
			// onPostExecute.
			Boolean resultFlag = false;
			resTxt = "null";
			
			String enno = etEnrollNo.getText().toString().trim();

			// Parallel arrays: the name at index i labels the value at index i.
			String KeyNames[] = { "ServiceID", "ChildServiceID", "AppNo", "Flag" };
			String KeyValues[] = { ServiceID, ChildServiceID, enno, Flag };
				
			try {
					
				resTxt = WebService.soapService("getpaidapplication", URL, KeyNames, KeyValues);
				
				// An empty SOAP reply is replaced by a message without "Error", so onPostExecute
				// shows "No Details Found!" rather than an alert.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the "PaidStatus" key and no "Null" anywhere in the reply, so a
				// reply containing "Null" in any field counts as no details.
				if (!resTxt.contains("Null") && resTxt.contains("PaidStatus")) {
					resultFlag = true;
				} else {
					resultFlag = false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			
			return resultFlag;
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

			// Dismissed before branching so the dialog is closed on every outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				try {

					if (!resTxt.equals("0")) {

							JSONObject paidobj = new JSONObject(resTxt);
							JSONArray paidarray = paidobj.getJSONArray("PaidStatus");
							JSONObject o = null;
								
							// Every record writes to the same views, so with two entries in
							// PaidStatus only the second one stays visible.
							for (int i = 0; i < paidarray.length(); i++) {
								
								o = paidarray.getJSONObject(i);
								
								txtTransStatus.setText(o.getString("PaymentStatus").toString());
								txtTransMode.setText(o.getString("PaymentMode").toString());
								txtTransAmt.setText(o.getString("TotalAmount").toString());
								txtChannelID.setText(o.getString("ChannelID").toString());
								txtAppno.setText(o.getString("ApplicationNo").toString());
								txtCourseName.setText(o.getString("CourseName").toString());
								
								txtName.setText(o.getString("Name").toString());
								txtFName.setText(o.getString("FatherName").toString());
								txtDOB.setText(o.getString("DOB").toString());
								txtEnrollNo.setText(o.getString("EnrollNo").toString());
								txtTransID.setText(o.getString("TransID").toString());
								
							}
							
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);						
					
					}

				} catch (JSONException e) {
					// A malformed reply is logged and reported with an alert. The dialog is already
					// dismissed and both panels stay hidden.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
				}
			}
			else {
							
				// "Error" comes from the catch in doInBackground; any other failed reply shows the
				// no-details panel instead.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
					
				}
				else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}

			
		}

		@Override
		protected void onPreExecute() {
			
			dialog.show();
			// Not cancelable, so the dialog blocks input until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);			
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	
}
