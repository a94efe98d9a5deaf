/*
 * Looks up payment details for an application number through a SOAP call and shows them in a
 * result panel. The submit handler hides both panels, checks that the field is not empty and that
 * the network is up, then starts the getAppDetails task. The task's background step stores the raw
 * reply in resTxt and returns whether the reply names a PaidStatus array. Its post step reads
 * resTxt and then fills the labels, shows an alert, or shows a not-found message. The progress
 * dialog and the running task are fields, so onDestroy can cancel the task and close the dialog.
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
import android.widget.ImageView;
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

public class PaidUnpaidCbs extends Activity {

	Button btnSubmit, btnBack;
	EditText etAppNo;
	RelativeLayout header, footer, lnlPay;
	TextView txtResult, lbltxtEnrollNo, lbltxtCourseName, lbltxtAppNo, lbltxtName,
			lbltxtDOB, lbltxtFatherName, lbltxtChannelID, lbltxtTotalAmount,
			lbltxtTransID, lbltxtPaymentStatus, lbltxtPaymentMode, txtheadingDLDeatail;
	ImageView imgIcon;
	LinearLayout lnlResult, viewResult;
	Context context = null;
	/**
	 * The endpoint is computed once when the class loads and is shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	private getAppDetails GetAppDetails;
	private ProgressDialog dialog;
	/**
	 * resTxt carries the reply from doInBackground to onPostExecute; AsyncTask makes the
	 * background write visible on the UI thread before onPostExecute runs.
	 */
	String alertMsg, resTxt = "Null", Identifier = "";
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	/**
	 * These three values go with every request, paired by position with the names in pname inside
	 * doInBackground.
	 */
	String ServiceID    = "MCBU";
	String ChildServiceID = "CBAD";
	String Flag = "PaidUnPaidCbs";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcbu_paidreceipt_exam);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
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
		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		txtheadingDLDeatail.setText("Counter Base");
		

		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.addm_status);

		etAppNo = (EditText) findViewById(R.id.etEnrollNo);
		// LengthFilter caps input at 20 characters; alphaNumericFilter then rejects any insertion
		// holding a character that is not a letter or digit.
		etAppNo.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaNumericFilter});
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
	
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainMenu = new Intent(PaidUnpaidCbs.this, Universities.class);
				// The new activity is started without finishing this one, so this screen stays on
				// the back stack.
				startActivity(mainMenu);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainMenu = new Intent(PaidUnpaidCbs.this, PaidUnpaid.class);
				startActivity(mainMenu);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// hide virtual keyboard
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden before a new lookup, so an earlier result is not left on
				// screen while the task runs or when validation fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Validation Check
				if (checkValidation()) {
		             boolean isOnline = NetworkUtilities.isNetworkAvailable(PaidUnpaidCbs.this);
		             if(isOnline)
		             {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
		             }
		             else
		             {
		            	alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
		     			alert.showAlertDialog(PaidUnpaidCbs.this, alertMsg, true);
		             }
				}
			}
		});
	}

	/**
	 * Returns false when Validation.hasText rejects the field, passing it the message for that
	 * case, and true otherwise.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;
		else

			return ret;
		return ret;
	}
	
	  /**
	   * An edit is rejected whole if any inserted character fails Character.isLetterOrDigit:
	   * returning "" replaces the insertion with nothing, and null keeps it as typed. Pasting
	   * "AB-12" inserts nothing because of the hyphen, while "AB12" goes in unchanged; letters and
	   * digits outside ASCII also pass.
	   */
	  InputFilter alphaNumericFilter = new InputFilter()
	  { 
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	                               Spanned dest, int dstart, int dend)
	    { 
	      for (int i = start; i < end; i++)
	      { 
	        if (!Character.isLetterOrDigit(source.charAt(i)))
	        {
	          return ""; 
	        } 
	      } 

	      return null; 
	    } 
	  }; 


	@Override
	protected void onDestroy() {
		// A task still pending or running is cancelled with interruption, so AsyncTask calls
		// onCancelled instead of onPostExecute against this destroyed activity.
		if (GetAppDetails != null) {
			if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
				GetAppDetails.cancel(true);
			}
		}
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Fetches the payment details for the entered application number.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Back presses and outside taps cannot close the dialog; it stays until onPostExecute
			// or onDestroy dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// A task cancelled before this point skips the web call; onPostExecute is not called
			// for a cancelled task, so the null result is never unboxed.
			if (isCancelled()) {
				return null;
			}		
			boolean status = false;
			
			resTxt = "null";
			// The number is read when the task runs, after the click handler has validated it.
			String appNo = etAppNo.getText().toString().trim();
			String[] pname = new String[] { "ServiceID", "ChildServiceID",
					"AppNo", "Flag" };
			String[] pvalue = new String[] { ServiceID, ChildServiceID, appNo, Flag };
			try {
				// Any exception from the call is caught below and sets resTxt to "error", which
				// onPostExecute reports as an alert.
				resTxt = WebService.soapService("getpaidapplication", URL, pname,
						pvalue);
				// An empty SOAP value becomes this message; it holds neither "PaidStatus" nor
				// "Error", so it ends in the "No Details Found!" branch.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Both tests are case-sensitive: status is true only when the reply contains
				// "PaidStatus" and has no "Null" anywhere, so a reply with a Null value is never
				// parsed.
				if (!resTxt.contains("Null"))
					if (resTxt.contains("PaidStatus")) {
						status = true;
					}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			// True only means the text contains "PaidStatus"; parsing it as a JSON object holding
			// a "PaidStatus" array can still throw and reach the catch.
			if (result) {
				try {
					if (!resTxt.equals("0"))
					{
						JSONArray data = new JSONObject(resTxt).getJSONArray("PaidStatus");
						// Read each record
						for (int i = 0; i < data.length(); i++) {
							JSONObject c = data.getJSONObject(i);

							lbltxtEnrollNo.setText(c.getString("EnrollNo").toString());
							lbltxtCourseName.setText(c.getString("CourseName").toString());
							lbltxtAppNo.setText(c.getString("ApplicationNo").toString());
							lbltxtName.setText(c.getString("Name").toString());
							lbltxtDOB.setText(c.getString("DOB").toString());
							lbltxtFatherName.setText(c.getString("FatherName").toString());
							lbltxtChannelID.setText(c.getString("ChannelID").toString());
							lbltxtTotalAmount.setText(c.getString("TotalAmount").toString());
							lbltxtTransID.setText(c.getString("TransID").toString());
							lbltxtPaymentStatus.setText(c.getString("PaymentStatus").toString());
							lbltxtPaymentMode.setText(c.getString("PaymentMode").toString());
						
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a record missing any of the read keys gives the generic
					// alert.
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PaidUnpaidCbs.this, alertMsg, true);
				}
			} else if (resTxt.contains("Error") || resTxt.equals("error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(PaidUnpaidCbs.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);				
			}
		}
	}
}
