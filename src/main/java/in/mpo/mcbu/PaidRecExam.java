/*
 * Looks up the payment details of an exam application. The user enters an application number, and
 * on submit a background task calls the getpaidapplication SOAP operation with the fixed ServiceID
 * MCBU, ChildServiceID EXAM and Flag PaidReciptExam. The task stores the raw reply in the shared
 * resTxt field during doInBackground and reads it again in onPostExecute. That step either fills
 * the labelled TextViews from the PaidStatus JSON array or shows an error alert or a "No Details
 * Found!" panel. The progress dialog is shown before the call, dismissed afterwards, and cleaned
 * up together with the task in onDestroy.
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

public class PaidRecExam extends Activity {
	
	Context context=null;
	private ProgressDialog dialog;
	/**
	 * Resolved once when the class loads, so every instance and every request uses the same
	 * endpoint.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	private getAppDetails GetAppDetails;
	/**
	 * Written by the background thread and read on the UI thread after the task ends. Its content
	 * decides both the success flag and which message the user sees.
	 */
	String resTxt="Null";
	Button btnSubmit,btnBack;
	EditText etAppNo;
	
	TextView lbltxtEnrollNo,lbltxtCourseName,lbltxtAppNo,lbltxtName,
	lbltxtDOB,lbltxtFatherName,lbltxtChannelID,lbltxtTotalAmount,lbltxtTransID,
	lbltxtPaymentStatus,lbltxtPaymentMode;
	TextView txtResult,txtheadingDLDeatail;
	LinearLayout lnlResult;
	LinearLayout viewResult;
	
	String Identifier = "";
	SoapObject request= null;
	SoapObject response=null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();	
	String alertMsg;
	RelativeLayout header,footer;
	RelativeLayout lnlPay;
	
	String ServiceID = "MCBU";
	String ChildServiceID = "EXAM";
	String Flag = "PaidReciptExam";
	
	/**
	 * Rejects an entire insertion when any character in it is not a letter or digit: returning an
	 * empty string drops the chunk, and returning null keeps it unchanged. For example, pasting
	 * "AB-12" inserts nothing, while typing "AB12" is accepted.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {return "";}
            } return null;
        }
    };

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
		txtheadingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		txtheadingDLDeatail.setText("Exam");
		
		etAppNo = (EditText) findViewById(R.id.etEnrollNo);
		// The LengthFilter runs first and caps the field at 20 characters before the alphanumeric
		// check sees the text.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidRecExam.this,Universities.class);
			startActivity(st);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidRecExam.this,LinksActivity.class);
			startActivity(st);
			}
		});
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView)findViewById(R.id.txtResult);
		
		lbltxtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);
		lbltxtCourseName = (TextView)findViewById(R.id.txtCourseName);
		lbltxtAppNo = (TextView)findViewById(R.id.txtAppNo);
		lbltxtName = (TextView)findViewById(R.id.txtName);
		lbltxtDOB = (TextView)findViewById(R.id.txtDOB);
		lbltxtFatherName = (TextView)findViewById(R.id.txtFatName);
		lbltxtChannelID = (TextView)findViewById(R.id.txtChanelId);
		lbltxtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);
		lbltxtTransID = (TextView)findViewById(R.id.txtTransID);
		lbltxtPaymentStatus = (TextView)findViewById(R.id.txtPaymentStatus);
		lbltxtPaymentMode = (TextView)findViewById(R.id.txtPaymentMode);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard and both result panels so that an earlier lookup's details do
				// not stay visible while the new request runs.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// The network check runs only after validation passes, so a blank number stops
				// here without starting a task.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(PaidRecExam.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(PaidRecExam.this, alertMsg, true);
					}
				}
			}
		});
	}
	
	/**
	 * Returns false when Validation.hasText reports the field as empty, and passes it the message
	 * to use.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etAppNo,"Application No can not be blank"))
			ret = false;
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Cancelling with interruption stops a request still in progress, and dismissing the
		// dialog keeps it from outliving the activity's window.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	
	// Fetches the paid application details for the entered application number
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// Made non-cancelable so the user cannot dismiss the spinner while the SOAP call is
			// still running.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	
	protected Boolean doInBackground(String... args0) {
		// A task cancelled before it starts returns without calling the service.
		if(isCancelled()) return null;
		
			boolean status = false;
			resTxt = "null";
	
			// Reads the EditText from the background thread and trims the value so surrounding
			// spaces are not sent.
			String AppNo = etAppNo.getText().toString().trim();

			// The names and values arrays are matched by index, so their order must stay aligned.
			String param[] = { "ServiceID","ChildServiceID","AppNo","Flag" };
			String param_values[] = { ServiceID,ChildServiceID,AppNo,Flag };
			
			try {
				resTxt = WebService.soapService("getpaidapplication",URL, param, param_values);
				// An empty SOAP reply becomes a readable message. Because that message lacks
				// "PaidStatus", the check below then reports failure.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs "PaidStatus" somewhere in the reply and "Null" nowhere in it. For
				// example, a reply of {"PaidStatus":[...]} gives true, while "Null" or any other
				// text gives false.
				if (resTxt.contains("Null") || !(resTxt.contains("PaidStatus"))) {
					status = false;
				} else {
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Marks the failure so that onPostExecute shows the retry alert instead of the
				// not-found panel.
				resTxt = "error";
			}
			return status;
		}

		protected void onProgressUpdate(Void... values) {

		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				JSONObject jObj = null;
				try {
					if(!resTxt.equals("0"))
					{
						jObj = new JSONObject(resTxt);
						JSONArray jsonArr = jObj.getJSONArray("PaidStatus");
						// Every element writes to the same labels, so when there are several
						// entries the last one is what stays on screen.
						for (int i = 0; i < jsonArr.length(); i++) 
						{
							JSONObject obj = jsonArr.getJSONObject(i);
						
							lbltxtEnrollNo.setText(obj.getString("EnrollNo").toString());
							lbltxtCourseName.setText(obj.getString("CourseName").toString());	
							lbltxtAppNo.setText(obj.getString("ApplicationNo").toString());	
							lbltxtName.setText(obj.getString("Name").toString());	
							lbltxtDOB.setText(obj.getString("DOB").toString());	
							lbltxtFatherName.setText(obj.getString("FatherName").toString());	
							lbltxtChannelID.setText(obj.getString("ChannelID").toString());	
							lbltxtTotalAmount.setText(obj.getString("TotalAmount").toString());	
							lbltxtTransID.setText(obj.getString("TransID").toString());	
							lbltxtPaymentStatus.setText(obj.getString("PaymentStatus").toString());	
							lbltxtPaymentMode.setText(obj.getString("PaymentMode").toString());	
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// A malformed reply is logged and shown as "No Details Found!".
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
				else
				{
					// A reply containing "Error", or the "error" marker set when an exception
					// occurs, gives an alert. Every other failure, such as an empty reply, shows
					// the "No Details Found!" panel.
					if(resTxt.contains("Error") || resTxt.equals("error"))
						{
							alertMsg = "We caught some problem, Please try again later";
							alert.showAlertDialog(PaidRecExam.this, alertMsg, true);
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
