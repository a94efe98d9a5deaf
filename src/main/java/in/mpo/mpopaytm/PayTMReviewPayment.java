/*
 * Shows a payment review screen: it takes a payment request parcel from the launching intent, asks
 * a SOAP web service for the portal charge, total, reference and token, and fills the fields from
 * the reply. GetPaymentDtls, started from onCreate, makes the call off the UI thread. Its
 * onPostExecute parses the reply and sets txnToken and strPaymentString, which the pay button
 * reads before it moves on to payTMRequest. onDestroy cancels the task and closes the progress
 * dialog.
 */
package in.mpo.mpopaytm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTMReviewPayment extends Activity {
	/**
	 * Resolved once when the class loads and shared by every instance; both service names are
	 * called at this address.
	 */
	private static String URL = Validation.WebServiceURL("EPG");
	ShowAlert alert;
	Context context;

	TextView txtTransAmt, txtResult, etServiceName, etAppName, etTransID,
			etAppNo, etTransAmt, etPortalAmt, etTotalAmt, txtKioskID;
	Button btnPayment, btnPayBack, btnBack;
	ProgressDialog dialog;
	String alertMsg, ChannelID, KioskServiceID, isSingleKiosk, KioskUserID;
	/**
	 * Written by doInBackground and read by onPostExecute: it holds the raw reply, a substitute
	 * message or "Error", and on failure it becomes the alert text.
	 */
	String resTxt = null;
	DBAdapter db = null;
	private Boolean isUserTimedOut = false;
	GetDatabase dbUpdate = null;
	Struct_PayTMPaymentReqst Struct_PayTMPaymentReqst;
	Intent intent;
	String DBName = "KioskDetails";
	private GetPaymentDtls getPaymentDtls;
	RelativeLayout relEChallan, relMobileRecharge, relResult, header, footer;
	LinearLayout lnlResult;
    String txnToken,txnMID,resPonse,strPaymentString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_payment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		alert = new ShowAlert();
		context = this.getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// This same parcel is later passed on to payTMRequest, so its service IDs, amounts and
		// contact fields feed both the web call and the next screen.
		Struct_PayTMPaymentReqst = (Struct_PayTMPaymentReqst) extras
				.getParcelable("PaymentDetails");
		dialog = new ProgressDialog(PayTMReviewPayment.this);
		db = new DBAdapter(PayTMReviewPayment.this, DBName);
		dbUpdate = new GetDatabase(PayTMReviewPayment.this, DBName);
		etTransAmt = (TextView) findViewById(R.id.etTransAmt);
		etTransID = (TextView) findViewById(R.id.etTransID);
		etAppNo = (TextView) findViewById(R.id.etAppNo);
		etServiceName = (TextView) findViewById(R.id.etServiceName);
		etAppName = (TextView) findViewById(R.id.etAppName);
		etPortalAmt = (TextView) findViewById(R.id.etPortalAmt);
		etTotalAmt = (TextView) findViewById(R.id.etTotalAmt);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		btnBack = (Button) findViewById(R.id.btnBack);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		// Without the parcel no request is made and the pay button is disabled.
		if (extras.getParcelable("PaymentDetails") != null) {
			// Only service "TOP" with child service "R", compared after upper-casing, changes the
			// amount label.
			if(Struct_PayTMPaymentReqst.get_ServiceID().toUpperCase().equals("TOP")&Struct_PayTMPaymentReqst.get_ChildServiceID().toUpperCase().equals("R")){
				txtTransAmt.setText("Recharge Amount");	
			}
			txtResult.setText(Struct_PayTMPaymentReqst.get_resMSG());
			(getPaymentDtls = new GetPaymentDtls()).execute();
		} else {
			btnPayment.setEnabled(false);
		}

		// The kiosk sections (relMobileRecharge, relEChallan) and the kiosk settings are never set
		// on this screen, so they are shown or hidden only where a screen has them.
		if (relMobileRecharge != null && relEChallan != null) {
		if (isSingleKiosk.equals("Y") || KioskServiceID.equals("42")) {
			relMobileRecharge.setVisibility(View.GONE);
			relEChallan.setVisibility(View.GONE);
		} else {
			relMobileRecharge.setVisibility(View.VISIBLE);
			relEChallan.setVisibility(View.VISIBLE);
		}
		}

		btnPayment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtilities.isNetworkAvailable(PayTMReviewPayment.this)) {
                 // Both fields stay null until onPostExecute parses a reply, so an early tap or a
                 // failed fetch shows this alert instead of starting payTMRequest; a space
                 // anywhere in the payment string has the same effect.
                 if (txnToken != null && strPaymentString != null && !strPaymentString.contains(" ")) {				
					Intent intent = new Intent(PayTMReviewPayment.this,
							payTMRequest.class);
					intent.putExtra("PaymentDetails", Struct_PayTMPaymentReqst);
					intent.putExtra("strToken",strPaymentString);
					startActivity(intent);
				 } else {
					alertMsg = "We are not able to get payment details. Please try again later!. Sorry for inconvenience!";
					alert.showAlertDialog(PayTMReviewPayment.this, alertMsg,
							true);
				  }
			 } else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(PayTMReviewPayment.this, alertMsg,
							true);
				}
			}
		});

	}

	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * Cancelling an unfinished task means onCancelled runs instead of onPostExecute, so the
	 * destroyed screen is never updated. Dismissing the dialog keeps it from outliving the
	 * activity window.
	 */
	protected void onDestroy() {
		if (getPaymentDtls != null
				&& getPaymentDtls.getStatus() != AsyncTask.Status.FINISHED)
			getPaymentDtls.cancel(true);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The Boolean it returns tells onPostExecute whether to parse resTxt as JSON or show it as the
	 * error text.
	 */
	private class GetPaymentDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The user cannot dismiss the dialog, so it stays up until onPostExecute or onDestroy
			// closes it.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			resTxt = null;
			// Service ID "2009" selects getPaymentStringDTE; any other, e.g. "TOP", selects
			// getPaymentSDK. Both get the same eight parameters, with AppMode fixed to "Android".
			String SERVICE_NAME = Struct_PayTMPaymentReqst.get_ServiceID()
					.equals("2009") ? "getPaymentStringDTE" : "getPaymentSDK";
			if (isCancelled()) {
				return null;
			}
			try {
				resTxt = WebService.soapService(
						SERVICE_NAME,
						URL,
						new String[] { "ApplicationID", "TransAmt",
								"serviceId", "ChildServiceID", "UserName",
								"EMailID", "MobileNo", "AppMode" },
						new String[] {
								Struct_PayTMPaymentReqst.get_ApplicationNo(),
								Struct_PayTMPaymentReqst.get_TransAmt(),
								Struct_PayTMPaymentReqst.get_ServiceID(),
								Struct_PayTMPaymentReqst
										.get_ChildServiceID(),
								Struct_PayTMPaymentReqst.get_UserName(),
								Struct_PayTMPaymentReqst.get_eMailID(),
								Struct_PayTMPaymentReqst.get_MobileNo(),
								"Android" });

				// An empty SOAP value arrives as "anyType{}". The message that replaces it matches
				// none of the tests below, so the result stays false.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Tests run in order: a reply holding both "&&" and "Error", or holding "Null",
				// fails; otherwise one holding "Payment" succeeds, and anything else keeps false.
				// E.g. "Payment&&Error" fails while {"Payment":[...]} succeeds.
				if (resTxt.contains("&&") & resTxt.contains("Error")) {
					result = false;
				} else if (resTxt.contains("Null")) {
					result = false;
				} else if (resTxt.contains("Payment")) {
					result = true;
				}

			} catch (Exception exp) {
				// A null reply also ends here, through resTxt.contains, leaving result false and
				// "Error" as the alert text.
				exp.printStackTrace();
				resTxt = "Error";
			}
			return result;

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {

				try {
					// The reply must be a JSON object with a "Payment" array. Each element
					// overwrites the same views and fields, so the last element wins. A parse
					// failure shows the payment details alert.
					JSONObject json = new JSONObject(resTxt);
					JSONArray jArray = json.getJSONArray("Payment");
					Double opBalance = 0.0;
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject m = jArray.getJSONObject(i);

						etPortalAmt.setText(m.getString("PortalCharge")
								.toString());
						etTransAmt.setText(Struct_PayTMPaymentReqst
								.get_TransAmt());
						etTotalAmt
								.setText(m.getString("TotalAmount").toString());
						etTransID.setText(m.getString("ReferenceNo").toString());
						etAppNo.setText(Struct_PayTMPaymentReqst
								.get_ApplicationNo());
						etServiceName.setText(Struct_PayTMPaymentReqst
								.get_ServiceName());
						etAppName.setText(Struct_PayTMPaymentReqst
								.get_ChildServiceName());

						lnlResult.setVisibility(View.VISIBLE);
						// For MID "M1", PayTMTxnID "T9", ReferenceNo "R5", TotalAmount "101.00"
						// and CallBackURL "cb", the string built below is M1##T9##R5##101.00##cb.
						// Any missing key throws and leads to the alert in the catch.
						txnMID = m.getString("MID").toString();
						txnToken = m.getString("PayTMTxnID").toString();
						// MID##token##reference##total##callback, handed on to payTMRequest
						strPaymentString = txnMID+"##"+txnToken+"##"+m.getString("ReferenceNo").toString()+"##"+m.getString("TotalAmount").toString()+"##"+m.getString("CallBackURL").toString();
						// A string with a space does not enable the button here, and the click
						// handler rejects it again.
						if (!txnToken.equals(null)&&!strPaymentString.contains(" ")) {
							btnPayment.setEnabled(true);	
						}
					
						
						
					}

				} catch (Exception ex) {
					alertMsg = "We are not able to get payment details. Please try again later!. Sorry for inconvenience!";
					alert.showAlertDialog(PayTMReviewPayment.this, alertMsg,
							true);
				}
			} else {
				// Both branches show resTxt as it stands: the server's text, the no-response
				// message, or "Error".
				if (resTxt.equals("Error")) {
					alertMsg = resTxt;
					alert.showAlertDialog(PayTMReviewPayment.this, alertMsg,
							true);
				} else {
					alertMsg = resTxt;
					alert.showAlertDialog(PayTMReviewPayment.this, alertMsg,
							true);
				}
			}

		}

	}

}
