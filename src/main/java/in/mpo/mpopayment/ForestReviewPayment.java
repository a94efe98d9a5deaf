/*
 * Screen that shows a forest booking for review and fetches the payment request string before the
 * user can pay. onCreate reads the booking details and a parcelled payment request from the
 * launching intent, and starts GetPaymentDtls only when that parcel is present. The task calls the
 * getPaymentString SOAP method in the background and stores the reply in resTxt. onPostExecute
 * then parses the reply as JSON, fills the detail views and keeps the msg value in Message. The
 * Pay button forwards Message to PaymentView, and onDestroy cancels a still-running task so no
 * result reaches a destroyed screen.
 */
package in.mpo.mpopayment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.epg.Struct_PaymentString;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.reservation.Struct_ForestBooking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ForestReviewPayment extends Activity{

	RelativeLayout header,footer;
	TextView etTransAmt, etTransID,etAppNo, etServiceName, etAppName,etLeaderName,etPersonCount,etDob,etParkName,etParkZone,etSlot;
	Button btnPayment, btnHome,btnBack;
	TextView txtNoResult,txtResult;
	Struct_ForestBooking struct_ForestBooking;
	LinearLayout lnlResult;
	RelativeLayout relResult;
	Struct_PaymentString t_Struct_PaymentString;
	String PortalCharge, ReferNo;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst ;
	Struct_PaymentReqst m_Struct_PaymentReqst ;
	private GetPaymentDtls getPaymentDtls ;
	String personName, zoneId,date,parkName,slot,t_Count;
	/**
	 * Resolved once when the class loads; doInBackground posts the getPaymentString call to this
	 * endpoint.
	 */
	private static String URL = Validation.WebServiceURL("EPG");
	String[] responseRes;
	private static String NAMESPACE = "http://tempuri.org/";
	private static String SOAP_ACTION = "http://tempuri.org/";
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute; AsyncTask guarantees the write finishes before the read.
	 */
	String resTxt = null;
	ShowAlert alert = new ShowAlert();
	String resPonse;
	String alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	String AppMode= "Android";
	/**
	 * Payment string from the server; it stays null until onPostExecute parses a reply, and the
	 * Pay button forwards whatever it holds at click time.
	 */
	String Message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_acctivity_payment_request);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer= (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);		
		
		Intent intent = getIntent();
		// Assumes the launching intent carries extras; every booking value is only displayed,
		// except personName, which doInBackground also sends as UserName.
		Bundle b = intent.getExtras();
		personName = b.getString("personName");
		zoneId = b.getString("zoneId");
		date = b.getString("date");
		parkName = b.getString("parkName");
		slot = b.getString("slot");
		t_Count = b.getString("t_Count");
		struct_MPOPaymentReqst = (Struct_MPOPaymentReqst) b.getParcelable("PaymentDetails");
		
		etTransAmt = (TextView) findViewById(R.id.etTransAmt);
		etTransID=(TextView) findViewById(R.id.etTransID);
		etAppNo=(TextView) findViewById(R.id.etAppNo);
		etServiceName=(TextView) findViewById(R.id.etServiceName);
		etAppName =(TextView) findViewById(R.id.etAppName);
		
		etLeaderName =(TextView) findViewById(R.id.etLeaderName);
		etPersonCount =(TextView) findViewById(R.id.etPersonCount);
		etDob =(TextView) findViewById(R.id.etDob);
		etParkName =(TextView) findViewById(R.id.etParkName);
		etParkZone =(TextView) findViewById(R.id.etParkZone);
		etSlot =(TextView) findViewById(R.id.etSlot);
		
		btnPayment = (Button)findViewById(R.id.btnPayment);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnBack = (Button)findViewById(R.id.btnBack);
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		relResult = (RelativeLayout)findViewById(R.id.relResult);
		txtNoResult=(TextView)findViewById(R.id.txtNoResult);	
		txtResult=(TextView)findViewById(R.id.txtResult);	
		
		// Without the payment parcel there is nothing to request, so the task never starts and Pay
		// stays disabled.
		if(b.getParcelable("PaymentDetails")!=null){
			getPaymentDtls =(GetPaymentDtls) new GetPaymentDtls().execute();
		  } else {
		  btnPayment.setEnabled(false);
		  }
		
		// Back and the home image both start LinksActivity as a new screen; neither one finishes
		// this activity.
		btnBack.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ForestReviewPayment.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton homeLink = (ImageButton)findViewById(R.id.imgBtnHome);
		homeLink.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ForestReviewPayment.this, LinksActivity.class);
				startActivity(intent);
			}});
		
		btnPayment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// Message is null until a reply has been parsed; on a failed parse this button has
				// already been disabled.
				Intent paymentView = new Intent(ForestReviewPayment.this, PaymentView.class);
				paymentView.putExtra("Payment",Message);
				startActivity(paymentView);		
				
			}});
		
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
		// onPostExecute, so a destroyed activity's views are never touched.
		if (getPaymentDtls != null && getPaymentDtls.getStatus() != AsyncTask.Status.FINISHED) {
			getPaymentDtls.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Takes no parameters; all inputs come from the enclosing activity's fields and intent. true
	 * means a reply arrived, false means the call threw.
	 */
	private class GetPaymentDtls extends AsyncTask<String, Void,	Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			boolean result = false;
			resTxt = "Error";
			
			// Returns null only when the task is already cancelled; onPostExecute is not called in
			// that case, so the null is never unboxed.
			if(isCancelled()) return null;
			
			try {
				
				
				String eMailID= struct_MPOPaymentReqst.get_eMailID();
				String MobileNo= struct_MPOPaymentReqst.get_MobileNo();
				String TransAmt= struct_MPOPaymentReqst.get_TransAmt();
				String ApplicationID= struct_MPOPaymentReqst.get_ApplicationNo();
				String ServiceID= struct_MPOPaymentReqst.get_ServiceID();
				String ChildServiceID= struct_MPOPaymentReqst.get_ChildServiceID();
				
				// UserName comes from the intent's personName extra, not from the payment parcel.
				String UserName= getIntent().getExtras().getString("personName");
				String ReturnURL= Validation.ServerURL("http://mpoandroid.mponline.gov.in/MPOWebservices/EPG/PaymentResponse.aspx");
				

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;

				String method_name = "getPaymentString";
				SoapObject request = new SoapObject(NAMESPACE, method_name);

				request.addProperty("ApplicationID",ApplicationID);
				request.addProperty("TransAmt",TransAmt);
				request.addProperty("serviceId",ServiceID);
				request.addProperty("ChildServiceID",ChildServiceID);
				request.addProperty("UserName",UserName);
				request.addProperty("EMailID",eMailID);
				request.addProperty("MobileNo",MobileNo);
				request.addProperty("AppMode",AppMode);
				request.addProperty("ReturnURL",ReturnURL);

				envelope.setOutputSoapObject(request); 

				HttpTransportSE httpTransport = new HttpTransportSE(URL);
				httpTransport.call(SOAP_ACTION+method_name,envelope);
				// A null response throws on toString and is handled like any other failure,
				// leaving result false.
				Object response = envelope.getResponse();
				resTxt=response.toString();

				result = true;

			} catch (Exception Ex) {
				Ex.printStackTrace();
				resTxt = "Error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {

				try {
					// Expects an object with a Payment array whose entries hold msg, PortalCharge
					// and ReferenceNo; a missing key or malformed text throws into the catch
					// below.
					JSONObject jObject = new JSONObject(resTxt);
					JSONArray mJsonArray = jObject.getJSONArray("Payment");

					// Each entry overwrites Message, PortalCharge and ReferNo and refills the same
					// views, so with two entries the user sees the second entry's ReferenceNo. An
					// empty array leaves every view untouched and Message null.
					for (int j = 0; j < mJsonArray.length(); j++){

						JSONObject json_payment = mJsonArray.getJSONObject(j);

						Message = json_payment.getString("msg").toString();
						PortalCharge = json_payment.getString("PortalCharge").toString();
						ReferNo = json_payment.getString("ReferenceNo").toString();

						lnlResult.setVisibility(View.VISIBLE);
						relResult.setVisibility(View.GONE);
						
						// The success text shown here comes from the parcel, not from the server
						// reply.
						txtResult.setText(struct_MPOPaymentReqst.get_resMSG());
						etLeaderName.setText(personName);
						etPersonCount.setText(t_Count);
						etDob.setText(date);
						etParkName.setText(parkName);
						etParkZone.setText(zoneId);
						etSlot.setText(slot);
						
						etTransAmt.setText(struct_MPOPaymentReqst.get_TransAmt());
						etTransID.setText(ReferNo);
						etAppNo.setText(struct_MPOPaymentReqst.get_ApplicationNo());
						etServiceName.setText(struct_MPOPaymentReqst.get_ServiceName());
						etAppName.setText(struct_MPOPaymentReqst.get_UserName());

					}

				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "Error";
					// Any parse failure blocks payment and swaps the details panel for the
					// no-result panel.
					btnPayment.setEnabled(false);
					alertMsg ="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ForestReviewPayment.this, alertMsg, true);
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}

			}else {

				// A failed call shows the slow-connection alert whatever resTxt holds, then the
				// no-result panel replaces the details panel.
				if(resTxt.contains("Error")){
					alertMsg ="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ForestReviewPayment.this, alertMsg, true);
				}
				else{
					alertMsg ="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ForestReviewPayment.this, alertMsg, true);
				}

				relResult.setVisibility(View.VISIBLE);
				lnlResult.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
}
