/*
 * Screen that looks up an account by the number typed into the policy field, using the SOAP method
 * GetDishDtls, and shows the returned name, balance and minimum amount. It then calls
 * PayDishRecharge and turns the reply into a payment request for BillDeskPaymentRequest. The
 * submit button starts getDishNetDtls, which fills shared fields such as VcNo, CurrentBalance,
 * ConsumerName, MinAmt, StatusReal and DeactiveDays. The payment button starts proceedPayment,
 * which sends those same fields, so it sends the values of the most recent lookup, or nulls if
 * none has run. Both tasks share one progress dialog and the resTxt field.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.BillPayments;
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

public class SBILife extends Activity {

	Context context = null;
	Button btnBack, btnPayment, btnSubmit;
	LinearLayout lnlContDtls, lnlAdvPay,viewResult,lnlResult;
	TextView headingDLDeatail, txtHeading ,txtResult;
	TextView txtConsumerName, txtMinAmt, txtCurrenBalance, txtVcNo;
	RelativeLayout header, footer,lnlPay;
	CheckBox chkAdvAmt;
	/**
	 * Resolved once when the class loads and shared by every instance and both tasks.
	 */
	private static String URL = Validation.WebServiceURL("DishNet");
	/**
	 * resTxt carries the raw SOAP reply from doInBackground to onPostExecute. Each task resets it
	 * before calling the service, so it always reflects the latest request.
	 */
	String resTxt="Null",Identifier = "", serviceID,alertMsg;
	/**
	 * Filled from the lookup reply, or from the payment reply for RechargeAmt and the service
	 * fields, and sent back unchanged in the payment call.
	 */
	String VcNo,CurrentBalance,ConsumerName,MinAmt,RechargeAmt,StatusReal,DeactiveDays,MSG,ChildServiceId,
	      ServiceName,ChildServiceName,ServiceID;
	EditText  etEmailID,etMobileNo,etDOB,etPolicyNo;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	/**
	 * One dialog is shown by both tasks and dismissed in onDestroy if it is still up.
	 */
	private ProgressDialog dialog;
	/**
	 * Task references are kept only so onDestroy can cancel a task that is still running.
	 */
	private getDishNetDtls GetDishNetDtls;
	private proceedPayment ProceedPayment;
	Struct_PaymentReqst struct_PaymentReqst;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billpayment_sbilife);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		  context = getApplicationContext();
		  
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);
		 UiUtils.adjustHeaderFooterMargins(header, footer);
		
		lnlResult=(LinearLayout) findViewById(R.id.lnlResult);
		viewResult=(LinearLayout) findViewById(R.id.viewResult);
		txtResult=(TextView) findViewById(R.id.txtResult);
		
		txtConsumerName	= (TextView) findViewById(R.id.txtConName);
		txtMinAmt=(TextView) findViewById(R.id.txtMinBalance);
		txtCurrenBalance=(TextView) findViewById(R.id.txtCurrentBalance);
		txtVcNo=(TextView) findViewById(R.id.txtVcNo);
		btnPayment=(Button) findViewById(R.id.btnPayment);
		etEmailID=(EditText) findViewById(R.id.etEmailID);
		etMobileNo=(EditText) findViewById(R.id.etMobileNo);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		etPolicyNo = (EditText) findViewById(R.id.etPolicyNo);
					
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentHomeIcon = new Intent(SBILife.this,BillPayments.class);
				startActivity(intentHomeIcon);
			}
		});
	
		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is built per tap because an AsyncTask instance can execute only once.
				// The field then points at the latest one.
				ProceedPayment = new proceedPayment();
				ProceedPayment.execute();
			}
		});
		
		ImageButton ImgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		ImgBtnHome.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent ob = new Intent(SBILife.this, LinksActivity.class);
			startActivity(ob);
		}
		});	
		btnSubmit.setOnClickListener(new View.OnClickListener() 
		{
		@Override
		public void onClick(View v) {
		Boolean internetAvailable;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Closes the soft keyboard before the result area is refreshed.
			imm.hideSoftInputFromWindow(SBILife.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Hides both the details panel and the message panel, so nothing from an earlier
			// lookup stays visible while the new one runs.
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			VcNo = etPolicyNo.getText().toString().trim();
			// The trimmed number must be at least 11 characters. For example, a 10-character entry
			// shows the alert and sends no request.
			if(VcNo.length()<=10)
			{
				alertMsg = "Please Enter Valid VC No!";
				alert.showAlertDialog(SBILife.this, alertMsg, true);
			}
			else{
			if(checkValidation())
			{
				if(NetworkUtilities.isNetworkAvailable(SBILife.this))
				{
					GetDishNetDtls = new getDishNetDtls();
					GetDishNetDtls.execute();
				}
				else
				{
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
				internetAvailable=true;
				alert.showAlertDialog(SBILife.this, alertMsg,	internetAvailable);
				}
			  }
			}
		 }
		});	
	}
	@Override
	protected void onDestroy() {
		// Cancels unfinished tasks and dismisses the dialog, so no callback touches views of a
		// destroyed activity and the dialog's window is not leaked.
		if (GetDishNetDtls != null  && GetDishNetDtls.getStatus() != AsyncTask.Status.FINISHED)
			GetDishNetDtls.cancel(true);
		
		if (ProceedPayment != null  && ProceedPayment.getStatus() != AsyncTask.Status.FINISHED)
			ProceedPayment.cancel(true);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
	
	private boolean checkValidation() {
		boolean ret = true;
   return ret;
	}
	
	/**
	 * Runs the lookup off the UI thread, then fills the details panel on success or shows a
	 * message panel or an alert on failure.
	 */
	private class getDishNetDtls extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			// Non-cancelable, so the user cannot dismiss it and fire a second request while one is
			// pending.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		protected Boolean doInBackground(final String... args) {
			
			// A task cancelled before it starts returns null. AsyncTask then calls onCancelled
			// instead of onPostExecute, so the null is never unboxed there.
			if (isCancelled())
				return null;
	        String MethodName = "GetDishDtls";
			Boolean ret = false;
			resTxt = "null";
	
	        String[] PropertyName = {"VCNO"};
			String[] PropertyValue = {VcNo};
			try {
				resTxt = WebService.soapService(MethodName, URL, PropertyName, PropertyValue);
				// An empty SOAP reply is replaced by a message. That message lacks "DishNet", so
				// the task fails and "No Details Found!" is shown.
				if(resTxt.contains("anyType{}"))
                {
					resTxt = "No response from server!!";
                }
				// Success needs both conditions. A reply like {"DishNet":[...]} gives true, while
				// a reply containing "Null" gives false and leads to "No Details Found!".
				if(!resTxt.contains("Null"))
				{
			       if(resTxt.contains("DishNet"))
			          ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker sends onPostExecute to the slow-connection alert instead of
				// the no-details message.
				resTxt = "Error";
			}
			return ret;
		}

     protected void onPostExecute(final Boolean success) {
    	 if (dialog.isShowing())
				dialog.dismiss();
			if (success) {
				try {
					if(!resTxt.equals("0"))
					{
						JSONObject jObj = new JSONObject(resTxt);
						JSONArray jsonArr = jObj.getJSONArray("DishNet");
						// Each element overwrites the fields and views, so with several entries
						// only the last one stays shown and is used for payment.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonobj = jsonArr.getJSONObject(i);
							 ConsumerName = jsonobj.getString("Name").toString();
							 VcNo = jsonobj.getString("VcNO").toString();
							 CurrentBalance = jsonobj.getString("Balance").toString();
							 StatusReal = jsonobj.getString("StatusReal").toString();
							 DeactiveDays = jsonobj.getString("DeactiveDays").toString();
							 MinAmt = jsonobj.getString("txtMinAmt").toString();
							 
							 txtConsumerName.setText(ConsumerName);
							 txtCurrenBalance.setText(CurrentBalance);
							 txtMinAmt.setText(MinAmt);
							 txtVcNo.setText(VcNo);
							 lnlResult.setVisibility(View.VISIBLE);
							 viewResult.setVisibility(View.GONE);
						}
				   }
			    } catch (JSONException e) {
				// A reply that is not valid JSON, or that lacks one of the keys read above, lands
				// here and is shown as no details.
				e.printStackTrace();
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			 }
			}else if (resTxt.contains("Error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(SBILife.this, alertMsg,	true);
			} 
			else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			  }
     	}
     protected void onProgressUpdate(final Void... values) {
		}
	}
	
	/**
	 * Sends the looked-up values to the payment service and, on a valid reply, opens
	 * BillDeskPaymentRequest with the details needed to pay.
	 */
	private class proceedPayment extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		protected Boolean doInBackground(final String... args) {
			if (isCancelled())
				return null;
	        String MethodName = "PayDishRecharge";
			Boolean ret = false;
			resTxt = "null";
	
	        // Names and values pair by position, so any change must reorder both arrays together.
	        String[] PropertyName = {"VCNO","currentbalance","Name","minimumamount","rechargeamount","statusreal","deative"};
			String[] PropertyValue = {VcNo,CurrentBalance,ConsumerName,MinAmt,RechargeAmt,StatusReal,DeactiveDays};
			try {
				resTxt = WebService.soapService(MethodName, URL, PropertyName, PropertyValue);
				if(resTxt.contains("anyType{}"))
                {
					resTxt = "No response from server!!";
                }
				// Any reply without "Null" is treated as success. A reply that is not JSON then
				// ends in the JSONException catch, which shows the raw reply.
				if(!resTxt.contains("Null"))
				{
			          ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return ret;
		}

     protected void onPostExecute(final Boolean success) {
    	 if (dialog.isShowing())
				dialog.dismiss();
			if (success) {
				try {
					if(!resTxt.equals("0"))
					{
						JSONObject jObj = new JSONObject(resTxt);
						// The reply must hold a "DishNetDetails" array, otherwise the catch below
						// shows the raw reply.
						JSONArray jsonArr = jObj.getJSONArray("DishNetDetails");
						String EmailId,MobileNo;
						
							EmailId = etEmailID.getText().toString().trim();
							MobileNo = etMobileNo.getText().toString().trim();
							// The last element wins. An empty array leaves the fields with
							// whatever values they held before.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonobj = jsonArr.getJSONObject(i);
								 RechargeAmt = jsonobj.getString("Amt").toString();
								 ServiceID = jsonobj.getString("ServiceID").toString();
								 ServiceName = jsonobj.getString("ServiceName").toString();
								 ChildServiceId  = jsonobj.getString("ChildServiceId").toString();
								 ChildServiceName = jsonobj.getString("ChildServiceName").toString();
								 MSG = jsonobj.getString("MSG").toString();
							}
							// The policy number, the reply fields and the typed email and mobile
							// number are packed into one Parcelable and passed under the extra key
							// "PaymentDetails".
							struct_PaymentReqst = new Struct_PaymentReqst(VcNo, ChildServiceName, RechargeAmt, ServiceName, ServiceID, ChildServiceName, ChildServiceId, EmailId, MobileNo, MSG,"");
							Intent intent1 = new Intent(SBILife.this, BillDeskPaymentRequest.class);
							intent1.putExtra("PaymentDetails", struct_PaymentReqst);
							startActivity(intent1);
					}
				 } catch (JSONException e) {
				e.printStackTrace();
				// On failure the raw service reply is shown as the message text.
				txtResult.setText(resTxt);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			 }
			}else if (resTxt.contains("Error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(SBILife.this, alertMsg,	true);
			} 
			else {
				txtResult.setText(resTxt);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			  }
     	}
     protected void onProgressUpdate(final Void... values) {
		}
	}
}
