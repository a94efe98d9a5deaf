/*
 * Fetches a payment string for one application from a SOAP service, shows the amounts and
 * reference number, and lets the user open the portal page. onCreate reads a
 * Struct_MPOPaymentReqst from the "PaymentDetails" extra and starts GetPaymentDtls. Its
 * doInBackground calls the service and classifies the reply by substring checks. Its onPostExecute
 * parses the JSON "Payment" array into the views and stores the "msg" value in resPonse. The pay
 * button stays disabled until resPonse is non-empty, and a click passes resPonse to PaymentView as
 * its "Payment" extra. onDestroy cancels the task if it is still running.
 */
package in.mpo.mpopayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopaytm.Struct_PayTMPaymentReqst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ReviewPayment extends Activity 
{
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	Struct_PayTMPaymentReqst Struct_PayTMPaymentReqst;

	Button btnPayment,btnHome,btnBack;
	LinearLayout lnlResult;
	TextView etTransAmt,etTransID,etAppNo,etServiceName,etAppName,etPortalAmt,etTotalAmt,txtResult,txtNoResult;
	RelativeLayout relResult,header, footer;
	String txnToken,txnMID;

	/**
	 * Address for the "EPG" service, resolved once for the class.
	 */
	private static String URL = Validation.WebServiceURL("EPG");
	SoapObject request = null;
	String resTxt=null;
    SoapObject response = null;
    /**
     * Sent to the service in the ReturnURL column of each request.
     */
    String ReturnURL=Validation.ServerURL("http://mobile.payportal.example/MPOWebservices/EPG/PaymentResponse.aspx");
    /**
     * resPonse holds the "msg" value from the last parsed array entry and is the only value handed
     * to PaymentView.
     */
    String alertMsg,strPaymentString,resPonse;
    String[] responseRes;
    private GetPaymentDtls getPaymentDtls;
    ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_payment);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		Bundle extras = getIntent().getExtras();
		struct_MPOPaymentReqst = extras.getParcelable("PaymentDetails");
		etTransAmt = (TextView)findViewById(R.id.etTransAmt);
		etTransID = (TextView)findViewById(R.id.etTransID);
		etAppNo = (TextView)findViewById(R.id.etAppNo);
		etServiceName = (TextView)findViewById(R.id.etServiceName);
		etAppName = (TextView)findViewById(R.id.etAppName);
		etPortalAmt = (TextView)findViewById(R.id.etPortalAmt);
		etTotalAmt = (TextView)findViewById(R.id.etTotalAmt);

		txtResult = (TextView)findViewById(R.id.txtResult);
		btnPayment=(Button)findViewById(R.id.btnPayment);
		btnHome=(Button)findViewById(R.id.btnHome);
		btnBack=(Button)findViewById(R.id.btnBack);
		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		// Without the extra no fetch starts and the pay button stays disabled, so nothing reads
		// the null struct.
		if(extras.getParcelable("PaymentDetails")!= null)
		{
			txtResult.setText(struct_MPOPaymentReqst.get_resMSG());
			getPaymentDtls = new GetPaymentDtls();
			getPaymentDtls.execute();	
		}
		else 
		{
			btnPayment.setEnabled(false);
		}

		ImageButton imgBtnHome = (ImageButton)this.findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				Intent intent = new Intent(ReviewPayment.this,LinksActivity.class);
				startActivity(intent);
			}
		});

		btnPayment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Guards a click before the fetch has filled resPonse or after it failed.
				if(resPonse != null && !resPonse.equals(""))
				{
					Intent intent = new Intent(ReviewPayment.this, PaymentView.class);
					intent.putExtra("Payment", resPonse);
					startActivity(intent);
				}else{
						alertMsg="We are not able to get payment details. Please try again later!. Sorry for inconvenience!";
						alert.showAlertDialog(ReviewPayment.this, alertMsg, true);
				}
			}
		}); /* btnPayment.setOnClickListener */
	}
	
	@Override
	protected void onDestroy() {
		// Stops an unfinished fetch; a cancelled AsyncTask does not run onPostExecute, so no views
		// are touched after destroy.
		if(getPaymentDtls !=null && getPaymentDtls.getStatus() != GetPaymentDtls.Status.FINISHED){
			getPaymentDtls.cancel(true);
		}
		super.onDestroy();
	}
	
	private class GetPaymentDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled while fetching; onPostExecute re-enables it only once a non-empty msg
			// arrives.
			btnPayment.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			resTxt=null;
			String strMethodName;
			// Service "2009" calls a different method name; the parameters sent are the same
			// either way.
			if(struct_MPOPaymentReqst.get_ServiceID().equals("2009")){
				strMethodName = "getPaymentStringDTE";
			}else{
				strMethodName = "getPaymentString";
			}

			if(isCancelled())
				return null;
			try {

				// Columns and ColumnValue are parallel: the i-th name is sent with the i-th value,
				// so both arrays must be reordered together.
				final String[] Columns = { "ApplicationID", "TransAmt", "serviceId", "ChildServiceID", 
						"UserName", "EMailID","MobileNo", "AppMode", 
						"ReturnURL", "AppLastName"};

				final String[] ColumnValue = {struct_MPOPaymentReqst.get_ApplicationNo(),
						struct_MPOPaymentReqst.get_TransAmt(),struct_MPOPaymentReqst.get_ServiceID(),
						struct_MPOPaymentReqst.get_ChildServiceID(),struct_MPOPaymentReqst.get_UserName(),			                                 
						struct_MPOPaymentReqst.get_eMailID(),struct_MPOPaymentReqst.get_MobileNo(),
						"Android",ReturnURL,struct_MPOPaymentReqst.get_ApplicationLastName()};

				resTxt = WebService.soapService(strMethodName,URL, Columns, ColumnValue);

				// Checked first, so the empty-reply text is swapped for a readable message; that
				// message holds none of the later markers, so result stays false and the alert
				// shows it.
				if(resTxt.contains("anyType{}"))
					resTxt="No response from server!!";
				
				// An error reply must contain both "&&" and "Error".
				if(resTxt.contains("&&") && resTxt.contains("Error"))
					return false;
				if(resTxt.contains("Null"))
					return false;
				
				// Success needs the "Payment" key that onPostExecute reads as the JSON array.
				if(resTxt.contains("Payment"))
				{				
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure leaves result false, so onPostExecute shows "Error" in the alert.
				resTxt = "Error";
			}
			return result;

		}/* doInBackground() */

		@Override 
		protected void onProgressUpdate(Void... values) {	
		}/* onProgressUpdate */

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(Boolean result) {

			if(result)
			{
				Double TotalAmount=0.0;

				try{

					// A reply containing "NM" skips parsing, leaving the result panel hidden and
					// showing no alert.
					if(!resTxt.contains("NM"))
					{
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jArray = jObject.getJSONArray("Payment");
						double portalAmount = 0;
					
						
						// Every entry writes the same views, so with several entries the last one
						// decides what is shown and what resPonse holds.
						for (int i = 0; i < jArray.length(); i++) 
						{							
							JSONObject object = jArray.getJSONObject(i);

							// For service 42 with child RMS, and for MPTC eChallan, the portal
							// charge comes from the request struct; every other service takes it
							// from the entry's "PortalCharge" field.
							if(struct_MPOPaymentReqst.get_ServiceID().equals("42") && struct_MPOPaymentReqst.get_ChildServiceID().equals("RMS")){
								
								double TransAmt=Double.parseDouble(struct_MPOPaymentReqst.get_TransAmt().toString());
								portalAmount = struct_MPOPaymentReqst.get_PortalCharge();
								TotalAmount = TransAmt +portalAmount;	
								etPortalAmt.setText(String.valueOf(struct_MPOPaymentReqst.get_PortalCharge()));
							}else   if(struct_MPOPaymentReqst.get_ServiceID().equals("MPTC") && struct_MPOPaymentReqst.get_ChildServiceName().contains("eChallan")){
								double TransAmt=Double.parseDouble(struct_MPOPaymentReqst.get_TransAmt().toString());
								portalAmount = struct_MPOPaymentReqst.get_PortalCharge();
								TotalAmount = TransAmt + portalAmount;	
								etPortalAmt.setText(String.valueOf(struct_MPOPaymentReqst.get_PortalCharge()));	
							}else{
								double TransAmt=Double.parseDouble(struct_MPOPaymentReqst.get_TransAmt().toString());
	                            portalAmount = Double.parseDouble(object.getString("PortalCharge").toString());
								// Example: TransAmt "100" and PortalCharge "10.5" give TotalAmount
								// 110.5, shown as "110.5".
								TotalAmount = TransAmt + portalAmount;
								etPortalAmt.setText(object.getString("PortalCharge").toString());	
							}					
					
							resPonse=object.getString("msg").toString();
                         
							etTransAmt.setText(struct_MPOPaymentReqst.get_TransAmt());
							etTotalAmt.setText(String.valueOf(TotalAmount));	
							etTransID.setText(object.getString("ReferenceNo").toString());						
							etAppNo.setText(struct_MPOPaymentReqst.get_ApplicationNo());
							etServiceName.setText(struct_MPOPaymentReqst.get_ServiceName());
							etAppName.setText(struct_MPOPaymentReqst.get_ChildServiceName());							

							lnlResult.setVisibility(View.VISIBLE);
							
							if(!resPonse.equals(null) && !resPonse.equals(""))
							{
								// Only here does the pay button become usable after a successful
								// fetch.
								btnPayment.setEnabled(true);
							}
						}

					}

				}	
				catch(Exception e)
				{e.printStackTrace();
					alertMsg="We are not able to get payment details. Please try again later!. Sorry for inconvenience!";
					alert.showAlertDialog(ReviewPayment.this, alertMsg, true);}
			} 
			else 
			{
				// Both branches show resTxt, which holds the raw reply, the empty-reply message or
				// "Error".
				if (resTxt.equals("Error"))
				{
					
					alertMsg=resTxt;
					alert.showAlertDialog(ReviewPayment.this, alertMsg, true);
				}
				else
				{
					alertMsg=resTxt;
					alert.showAlertDialog(ReviewPayment.this, alertMsg, true);
				}
			}

		} 

	}

}
