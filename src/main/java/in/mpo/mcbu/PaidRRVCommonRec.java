/*
 * Looks up the payment receipt of one application by its number and shows the details on screen.
 * onCreate reads ChildServiceID, ActivityName and Flag from the launching intent, then wires the
 * Home, Back and Submit buttons. Submit checks the input and the network, then starts
 * getAppDetails. That task calls the SOAP method "getpaidapplication" in the background and leaves
 * the raw reply in the shared field resTxt. onPostExecute reads resTxt back on the UI thread and
 * either fills the receipt labels from the "PaidStatus" JSON array, shows "No Details Found!", or
 * raises an alert.
 */
package in.mpo.mcbu;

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

public class PaidRRVCommonRec extends Activity {
	
	Context context = null;
	Button btnSubmit, btnBack;
	EditText etAppNo;
	private ProgressDialog dialog;
	/**
	 * Resolved once when the class loads, from the "CommonUni" key, and shared by every instance
	 * of this activity.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	/**
	 * Written by doInBackground and read by onPostExecute, so its exact text decides which result
	 * branch runs.
	 */
	String resTxt = "Null";
	String Identifier = "";
	/**
	 * Fixed service code sent with every request; ChildServiceID and Flag come from the intent
	 * instead.
	 */
	String ServiceID = "MCBU";
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg,ActivityName;
	String ChildServiceID;
	String Flag;
	RelativeLayout header, footer;
	RelativeLayout lnlPay;
	TextView txtheadingDLDeatail;
	LinearLayout viewResult, lnlResult;
	TextView txtResult;
	TextView lbltxtEnrollNo, lbltxtCourseName,lbltxtAppNo, lbltxtName, lbltxtDOB, lbltxtFatherName, lbltxtChannelID,lbltxtTotalAmount, lbltxtTransID, lbltxtPaymentStatus ,lbltxtPaymentMode;
	/**
	 * Keeps the latest task so onDestroy can cancel it while it is still running.
	 */
	private getAppDetails GetAppDetails;

	/**
	 * Rejects the whole inserted chunk, by returning an empty string, if any character in it is
	 * not a letter or digit. Returning null keeps the input as typed. Pasting "A1-" therefore
	 * drops all three characters, not just the dash.
	 */
	InputFilter alphaNumericFilter = new InputFilter() { 
		public CharSequence filter(CharSequence source, int start, int
				end, Spanned dest, int dstart, int dend) { 
			for (int i = start; i < end; i++) { if
			(!Character.isLetterOrDigit(source.charAt(i))) { return ""; } }
			return null; 
		} 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcbu_paidreceipt_exam);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// Created once here and reused by every run of getAppDetails.
		dialog = new ProgressDialog(this);
		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		context = this.getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etEnrollNo);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		ImageButton Home = (ImageButton) findViewById(R.id.imgBtnHome);
		Home.setOnClickListener(new OnClickListener() {
//			====== Go to next activity Universities==========
			@Override
			public void onClick(View v) {
				// Starts a new Universities screen; this activity is not finished, so it stays on
				// the back stack.
				Intent mainActivity = new Intent(PaidRRVCommonRec.this, Universities.class);
				startActivity(mainActivity);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {
			//=======================Go to back activity of menu button==================;
			@Override
			public void onClick(View v) {
				Intent mainActivity = new Intent(PaidRRVCommonRec.this, PaidReceipt.class);
				startActivity(mainActivity);
			}
		});

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		lbltxtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		lbltxtCourseName = (TextView) findViewById(R.id.txtCourseName);
		lbltxtAppNo = (TextView) findViewById(R.id.txtAppNo);
		lbltxtName = (TextView) findViewById(R.id.txtName);
		lbltxtDOB = (TextView) findViewById(R.id.txtDOB);
		lbltxtFatherName = (TextView) findViewById(R.id.txtFatName);
		lbltxtChannelID = (TextView) findViewById(R.id.txtChanelId);
		lbltxtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		lbltxtTransID = (TextView) findViewById(R.id.txtTransID);
		lbltxtPaymentStatus = (TextView) findViewById(R.id.txtPaymentStatus);
		lbltxtPaymentMode = (TextView) findViewById(R.id.txtPaymentMode);
		
	

		context = this.getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// The heading, ActivityName and Flag are set only when the ChildServiceID extra is
		// present; otherwise ChildServiceID and Flag stay null when the request is built.
		if (extras.getString("ChildServiceID") != null) {
			ChildServiceID = extras.getString("ChildServiceID");
//			======Display Exam Name==========
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}

		//		============Work on submit button to getExamReceipt====================

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both result panels are hidden before each lookup, so the previous receipt does
				// not stay visible while the new request runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);


				// check internet connection before calling this asyntask...

				if(checkValidation()){

					// The task starts only after validation passes and a network is available;
					// otherwise an alert is shown and no request is made.
					if (NetworkUtilities.isNetworkAvailable(PaidRRVCommonRec.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}

					// internet connection not found,give alert to user...
					else {

						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(PaidRRVCommonRec.this, alertMsg, true);
					}
				}
			}
		});
	}
	
	/**
	 * Returns false when Validation.hasText rejects the application-number field, and that stops
	 * Submit from sending anything.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;
		if (!Validation.hasText(etAppNo,"Application No can not be blank")) ret = false;
		return ret;
	}
	
	@Override
	protected void onDestroy() 
	{
		// A task still pending or running is cancelled with interruption, and the dialog is
		// dismissed, so neither outlives the activity.
		if(GetAppDetails!=null)
		{
			if(GetAppDetails.getStatus()!= Status.FINISHED)
			{
				GetAppDetails.cancel(true);
			}	
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/*AsyncTask for ExamReceipt*/
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		/**
		 * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it
		 * blocks the screen until onPostExecute or onDestroy dismisses it.
		 */
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Returning here on cancellation means AsyncTask calls onCancelled instead of
			// onPostExecute, so the null never reaches the Boolean check.
			if(isCancelled())
			{
				return null;
			}

			boolean result = false;
			// Resetting the field stops a previous reply from being judged again if the call
			// throws before assigning it.
			resTxt = "null";
			String appNo = etAppNo.getText().toString().trim();
			// Names and values are paired by index: ServiceID, ChildServiceID, the trimmed
			// application number, then Flag.
			String[] pname = new String[] { "ServiceID", "ChildServiceID",  "AppNo", "Flag" };
			String[] pval = new String[] { ServiceID, ChildServiceID, appNo, Flag };
			String method = "getpaidapplication";
			try {
				resTxt = WebService.soapService(method, URL, pname, pval);

				// An empty SOAP result is replaced with a message that contains neither "Null" nor
				// "PaidStatus", so it ends in the "No Details Found!" branch.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs both checks. {"PaidStatus":[...]} gives true, but the same reply
				// with a field holding "Null" anywhere gives false.
				if (!resTxt.contains("Null")
						&& resTxt.contains("PaidStatus")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The lowercase "error" is matched by the equals check in onPostExecute and
				// produces the "try again later" alert.
				resTxt = "error";
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before any branch, so it also goes away on the failure
			// paths.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {

				try {
					if (resTxt.equals("0"))
						return;
					// resTxt must be a JSON object with a "PaidStatus" array; anything else throws
					// JSONException and shows "No Details Found!".
					JSONObject jsonobject = new JSONObject(resTxt);
					JSONArray jsonArray = jsonobject.getJSONArray("PaidStatus");

					// Every element writes to the same labels, so with several entries only the
					// last one stays on screen.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						lbltxtEnrollNo.setText(jsonObject.getString("EnrollNo").toString());
						lbltxtCourseName.setText(jsonObject.getString("CourseName").toString());
						lbltxtAppNo.setText(jsonObject.getString("ApplicationNo").toString());
						lbltxtName.setText(jsonObject.getString("Name").toString());
						lbltxtDOB.setText(jsonObject.getString("DOB").toString());
						lbltxtFatherName.setText(jsonObject.getString("FatherName").toString());
						lbltxtChannelID.setText(jsonObject.getString("ChannelID").toString());
						lbltxtTotalAmount.setText(jsonObject.getString("TotalAmount").toString());
						lbltxtTransID.setText(jsonObject.getString("TransID").toString());
						lbltxtPaymentStatus.setText(jsonObject.getString("PaymentStatus").toString());
						lbltxtPaymentMode.setText(jsonObject.getString("PaymentMode").toString());
						// The receipt panel is shown and the message panel hidden once a record's
						// fields are all read; a missing key stops this earlier.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					// Reached when the reply is not valid JSON or lacks one of the eleven keys
					// read above, because getString throws on a missing key.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			} else if(resTxt.contains("Error") || resTxt.equals("error")){

				// Covers a thrown exception ("error") or a service reply that contains "Error".
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(PaidRRVCommonRec.this, alertMsg,true);
			}

			else {
				// Covers an empty reply, a reply containing "Null", or one without "PaidStatus".
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}

		}
	}
}
