/*
 * Looks up an unpaid exam application by its number through a SOAP call, shows the applicant and
 * fee details, and passes a payment request on to a review screen. The Submit button validates the
 * number, checks the network and runs getAppDetails. That task fills resTxt in the background.
 * onPostExecute then parses resTxt into the labels and replaces the service fields. The Pay button
 * builds a Struct_MPOPaymentReqst from those fields, the shown amount and the typed mobile and
 * email. So ServiceName, ChildServicename and MSG stay null until a lookup succeeds.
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
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UnpaidReceipt extends Activity{
	
	RelativeLayout header,footer,lnlPay;
	TextView lbltxtPaymentFor,lbltxtPayStatus,lbltxtEnrollNo,lbltxtTotalAmount,txtlblFatherName,txtlblGender,txtlblDOB,txtlblName,txtlblCourseName,txtlblApplicationNo,lbltxtExamfee,txtResult;
	EditText etEmailID,etMobileNo,etAppNo;
	Button btnBack,btnSubmit,btnPayment;
	LinearLayout lnlResult,viewResult;
	Context context = null;
	/**
	 * resTxt is shared between the background step and onPostExecute. ServiceID and ChildServiceID
	 * start as "MCBU" and "EXAM" but are overwritten from PayDetails after a lookup, so later
	 * lookups send the server's values.
	 */
	String resTxt="Null",ServiceName,ServiceID="MCBU",Identifier="",ChildServicename,ChildServiceID="EXAM", MSG,alertMsg;
	private getAppDetails GetAppDetails;
	private ProgressDialog dialog;
	SoapObject request = null;
	SoapObject response=null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	/**
	 * Static, so the web service URL is resolved once when the class loads, not per activity.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");	
	/**
	 * Sent as the "Flag" SOAP parameter; unrelated to the parameter of checkValidation that has
	 * the same name.
	 */
	String Flag="UnPaidReciptExam";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcbu_unpaidreceiptexam);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header 					= (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer 					= (RelativeLayout) findViewById(R.id.footer);
		lnlResult				= (LinearLayout) findViewById(R.id.lnlResult);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		viewResult				= (LinearLayout) findViewById(R.id.viewResult);
		txtResult				= (TextView) findViewById(R.id.txtResult);
		lbltxtExamfee           = (TextView) findViewById(R.id.txtexamfee);
		txtlblApplicationNo		= (TextView) findViewById(R.id.txtAppNo);
		txtlblCourseName		= (TextView) findViewById(R.id.txtCourseName);
		txtlblName				= (TextView) findViewById(R.id.txtName);
		txtlblDOB				= (TextView) findViewById(R.id.txtDOB);
	    txtlblGender			= (TextView) findViewById(R.id.txtGender);
		txtlblFatherName		= (TextView) findViewById(R.id.txtFatName);
		lbltxtEnrollNo		    = (TextView) findViewById(R.id.txtEnrollNo);
		lbltxtPayStatus			= (TextView) findViewById(R.id.txtPayStatus);
		lbltxtPaymentFor		= (TextView) findViewById(R.id.txtPayFor);
		lbltxtTotalAmount		= (TextView) findViewById(R.id.txtTotalAmount);
		btnPayment				= (Button) findViewById(R.id.btnPayment);
		etEmailID				= (EditText) findViewById(R.id.etEmailID);
		etMobileNo				= (EditText) findViewById(R.id.etMobileNo);
		dialog					= new ProgressDialog(this);
		context = getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etEnrollNo);
		int MaxLength=20;
		// alphaNumericFilter is an instance field initialised before onCreate runs, so it is
		// non-null here. Input is capped at 20 characters, letters and digits only.
		etAppNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MaxLength), alphaNumericFilter });
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack					= (Button) findViewById(R.id.btnBack);	
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UnpaidReceipt.this, Universities.class);
				startActivity(intent);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(UnpaidReceipt.this, PaidUnpaid.class);
				startActivity(intent);				
			}
			
		});
		btnPayment.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String MobileNo=etMobileNo.getText().toString().trim();
            	String EmailId=etEmailID.getText().toString().trim();
            	String PayForAmt=lbltxtTotalAmount.getText().toString();
            	String ApplicationNo=txtlblApplicationNo.getText().toString().trim();
			// The request is built before validation but only used if validation passes. The
			// application number comes from the label filled by the lookup, not from the edit box,
			// and the amount is the shown BillAmt.
			struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(ApplicationNo, ChildServicename, PayForAmt, ServiceName, ServiceID, ChildServicename, ChildServiceID, EmailId, MobileNo, MSG,"",0.0,"");
			// The "Pay" check also requires the application number box to be non-blank, besides
			// mobile and email.
			if(checkValidation("Pay"))
			{
				Intent intent = new Intent(UnpaidReceipt.this,ReviewPayment.class);
                intent.putExtra("PaymentDetails", struct_MPOPaymentReqst);
                startActivity(intent);	
			}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both result panels are hidden so stale details from an earlier lookup are not
				// shown while the new one runs.
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.GONE);
				if(checkValidation("CV"))
				{    boolean isOnline = NetworkUtilities.isNetworkAvailable(UnpaidReceipt.this);
				if (isOnline == true) {
					// A fresh task each time, because an AsyncTask instance can be executed only
					// once.
					GetAppDetails = new getAppDetails();
					GetAppDetails.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(UnpaidReceipt.this, alertMsg,
							true);
				}
				}		
			}
		});
	}
	/**
	 * Runs the PayUnpaidApplication call off the UI thread and shows its outcome; it reads and
	 * writes the outer activity's fields directly.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean>
	{   
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// A non-cancelable dialog keeps the user from starting another action while the call
			// is pending.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}		
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean isSuccess = false;
			// A cancelled task gets onCancelled rather than onPostExecute, so this null result is
			// never unboxed there.
			if (isCancelled())
				return null;
			
			final String METHOD_NAME = "PayUnpaidApplication";
			resTxt="null";
			String AppNo = etAppNo.getText().toString().trim();
			String[] key_param = new String[] { "ServiceID", "ChildServiceID","AppNo","Flag" };
			String[] value_param = new String[] { ServiceID,ChildServiceID,AppNo,Flag };

			try {
				resTxt=WebService.soapService(METHOD_NAME,URL, key_param, value_param);
				// An empty SOAP reply is replaced by a message that lacks "TransDetails", so it
				// falls to the "No Details Found!" branch.
				if(resTxt.contains("anyType{}"))
					resTxt="No response from server!!";
				// Success needs "TransDetails" present and "Null" absent; e.g.
				// {"TransDetails":[...]}##{"PayDetails":[...]} succeeds, while "Null" alone fails.
				if (!resTxt.contains("Null") && resTxt.contains("TransDetails"))
				{
					isSuccess=true;
				} else
					isSuccess = false;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				isSuccess = false;
				// The lowercase "error" marker is what onPostExecute checks to show the retry
				// alert.
				resTxt="error";
			}
			
			return isSuccess;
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
				JSONArray jArrDetails;
				JSONArray jArrPay;

				try
				{
					if(!resTxt.equals("0"))
					{
						// response holds the transaction and payment JSON parts separated by "##"
						String[] responseArray=resTxt.split("##");
						JSONObject jresDetails = new JSONObject(responseArray[0]);
						jArrDetails = jresDetails.getJSONArray("TransDetails");
						// Each entry overwrites the same labels, so with several entries only the
						// last one stays visible.
						for (int i = 0; i < jArrDetails.length(); i++)
						{
							JSONObject jo = jArrDetails.getJSONObject(i);
							lbltxtExamfee.setText(jo.getString("exam_fee").toString());
							txtlblApplicationNo.setText(jo.getString("ApplicationNo").toString());
							txtlblCourseName.setText(jo.getString("CourseName").toString());
						    txtlblName.setText(jo.getString("Name").toString());
							txtlblDOB.setText(jo.getString("DOB").toString());
							txtlblGender.setText(jo.getString("Gender").toString());
							txtlblFatherName.setText(jo.getString("FatherName").toString());
							lbltxtEnrollNo.setText(jo.getString("EnrollNo").toString());
							lbltxtPayStatus.setText(jo.getString("PayStatus").toString());
							lbltxtPaymentFor.setText(jo.getString("PaymentFor").toString());
						}
						JSONObject jresPayDetails = new JSONObject(responseArray[1]);
						jArrPay = jresPayDetails.getJSONArray("PayDetails");
						// The last PayDetails entry wins for the service fields. The result panel
						// is made visible only inside this loop, so an empty PayDetails array
						// leaves it hidden.
						for (int i=0;i<jArrPay.length();i++)
						{
							JSONObject jo = jArrPay.getJSONObject(i);
                            ServiceID=jo.getString("ServiceID").toString();
                            ServiceName=jo.getString("ServiceName").toString();
                            ChildServiceID=jo.getString("ChildServiceId").toString();
                            ChildServicename=jo.getString("ChildServiceName").toString();
                            MSG=jo.getString("MSG").toString();
                            lbltxtTotalAmount.setText(jo.getString("BillAmt").toString());
                            lnlResult.setVisibility(LinearLayout.VISIBLE);
                            viewResult.setVisibility(LinearLayout.GONE);
						}
						}
					
				} catch (JSONException e)
				{

					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(LinearLayout.GONE);
					viewResult.setVisibility(LinearLayout.VISIBLE);
				}
			}
			else if (resTxt.contains("Error") || resTxt.equals("error"))
			{
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(UnpaidReceipt.this, alertMsg, true);
			}
			else
			{
				txtResult.setText("No Details Found!");        
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}
	/**
	 * Returning "" drops the whole inserted chunk if any one character is not a letter or digit;
	 * null accepts it unchanged. Pasting "AB-12" inserts nothing, while "AB12" is kept.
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
	
	
	Struct_PaymentReqst struct_PaymentReqst;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	/**
	 * The result is accumulated instead of returned early, so every check runs even after one
	 * fails. The "CV" mode checks only the application number.
	 */
	private boolean checkValidation(String Flag)
	{
		boolean flag = true;
		EditText cEtAppNo = etAppNo;

		if (!Validation.hasText(cEtAppNo, "Application No can not be blank"))
			flag = false;
		if(Flag.equals("Pay"))
		 {
			EditText cMobno = etMobileNo;
			if (!Validation.PhoneNo(cMobno, "Enter Valid Mobile No."))
				flag = false;

			EditText cEmail = etEmailID;
			if (!Validation.hasText(cEmail, "Email Address can not be blank"))
				flag = false;

			// Runs even when the blank check above already failed, so both checks are applied to
			// the email box.
			boolean email1 = Validation.isEmailAddress(cEmail, true);
			if (!email1)
				flag = false;
			
		 }
		return flag;
	}


	@Override
	protected void onDestroy() {
		// A running lookup is cancelled so its onPostExecute cannot update views of a destroyed
		// activity.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		// Dismissing a showing dialog before destruction avoids leaking its window past the
		// activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
