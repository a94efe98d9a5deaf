/*
 * Looks up an unpaid application by its number through the "PayUnpaidApplication" SOAP method,
 * shows the applicant and bill details, then gathers an email and mobile number and hands a
 * payment request to ReviewPayment. Submit validates the number, checks the network and starts the
 * getAppDetails task, which calls the service in the background; onPostExecute splits the reply on
 * "##", fills the detail views from the first JSON part and overwrites ServiceID, ServiceName,
 * ChildServiceId, ChildServicename and MSG from the second. The Pay button reads those fields and
 * the filled views, so it only carries server data after a successful lookup.
 */
package in.mpo.jiwaji;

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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PayUnpaidApplication extends Activity 
{
	/**
	 * Resolved once when the class loads and shared by every instance of this activity.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	private ProgressDialog dialog;
	Context  context =null;
	Button btnPayment,btnBack,btnSubmit;
	String  ActivityName, ChildServiceId, Flag,ServiceName,ChildServicename,MSG;
	String alertMsg;
	TextView txtheadingDLDeatail,txtTransStatus,txtPayFor,txtAppno,txtName,txtFName,txtDOB,txtEnrollNo,txtResult,txtCourseName,txtGender;
	TextView txtTransID,txtTransMode,txtTransAmt,txtChannelID,txtHeading,txtAppStatus;
	/**
	 * Kept so onDestroy can cancel a lookup that is still running.
	 */
	private getAppDetails GetAppDetails;
	
	/**
	 * Shared by doInBackground and onPostExecute; holds the raw reply or one of the markers
	 * "null", "No response from server!!" or "Error".
	 */
	String resTxt="Null";
	EditText etAppNo,etEmailID,etMobileNo,etRechargeAmt;
	String Identifier="";
	RelativeLayout header;
	RelativeLayout lnlPay,footer;
	/**
	 * Sent with the first lookup; a successful lookup replaces it with the ServiceID from
	 * PayDetails, so later lookups send the server's value.
	 */
	String ServiceID="1003";
	LinearLayout lnlResult,viewResult;
	
	Struct_PaymentReqst struct_PaymentReqst;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID =null;
	ShowAlert alert = new ShowAlert();	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		 setContentView(R.layout.bhoj_pay_unpaid_application);
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
	     footer = (RelativeLayout)findViewById(R.id.footer);
	     UiUtils.adjustHeaderFooterMargins(header, footer);
	     
		 dialog = new ProgressDialog(this);
		 // ChildServiceId and Flag read here are later sent as lookup parameters, and ActivityName
		 // becomes the screen heading.
		 Bundle extras = getIntent().getExtras();
		 txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		 txtheadingDLDeatail.setText(ActivityName);
			if(!extras.getString("ChildServiceID").equals(null))
			 {
				 ChildServiceId = extras.getString("ChildServiceID");
				 ActivityName = extras.getString("ActivityName");
				 Flag= extras.getString("Flag");
				 txtheadingDLDeatail.setText(ActivityName);	 
			}
		 context=getApplicationContext();
		 etAppNo=(EditText)findViewById(R.id.etAppNo);
		 lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		 viewResult=(LinearLayout)findViewById(R.id.viewResult);
		 txtResult=(TextView)findViewById(R.id.txtResult);
		 btnPayment=(Button)findViewById(R.id.btnPayment);

		 etEmailID=(EditText)findViewById(R.id.etEmailID);
		 etMobileNo=(EditText)findViewById(R.id.etMobileNo);
		 txtTransAmt=(TextView)findViewById(R.id.txtTransAmt);
		 txtTransStatus=(TextView)findViewById(R.id.txtTransStatus);
		 txtName=(TextView)findViewById(R.id.txtName);
		 txtFName=(TextView)findViewById(R.id.txtStFName);
		 txtDOB=(TextView)findViewById(R.id.txtStDOB);
		 txtEnrollNo=(TextView)findViewById(R.id.txtEnrollNo);
		 txtAppno=(TextView)findViewById(R.id.txtAppNo);
		 txtPayFor=(TextView)findViewById(R.id.txtPayFor);
		 txtGender=(TextView)findViewById(R.id.txtGender);
		 txtCourseName=(TextView)findViewById(R.id.txtCourseName);
		 btnSubmit=(Button)findViewById(R.id.btnSubmit);
		 // Caps the application number at 20 characters; alphaNumericFilter rejects a whole
		 // inserted chunk, so pasting "AB-12" inserts nothing.
		 etAppNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20), alphaNumericFilter });
		 
		 btnBack = (Button)findViewById(R.id.btnBack);
		 btnBack.setOnClickListener(new View.OnClickListener() 
		    {
				public void onClick(View v) 
				{
					 // Starts a new PayUnpaid screen rather than finishing this one.
					 Intent mainIntent = new Intent(in.mpo.jiwaji.PayUnpaidApplication.this,in.mpo.jiwaji.PayUnpaid.class);
					 startActivity(mainIntent);
				 }
			});
        
		 ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
 		 imgBtnHome.setOnClickListener(new View.OnClickListener() 
 		  {
 			public void onClick(View v) 
 			{
 				Intent mainIntent = new Intent(in.mpo.jiwaji.PayUnpaidApplication.this,LinksActivity.class);
 				startActivity(mainIntent);
 			}
 		  });
		 
 		 btnPayment.setOnClickListener(new View.OnClickListener() 
 		  {
 			 public void onClick(View v) 
 			 {
 				String email=etEmailID.getText().toString().trim();
				 String MobileNo =etMobileNo.getText().toString().trim();  
				 // Amount and application number come from the result views filled by the lookup,
				 // not from etAppNo, so the payment uses the server's ApplicationNo and BillAmt.
				 String Amt = txtTransAmt.getText().toString();
				 String AppNo=txtAppno.getText().toString().trim();
				 // The struct is built on every tap but handed to ReviewPayment only when the
				 // "Pay" checks pass; putExtra accepts it only as a Serializable or Parcelable.
				 struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(AppNo,ChildServicename,Amt,ServiceName,ServiceID,ChildServicename,ChildServiceId,email,MobileNo,MSG,"",0.0,"");
				 if(checkValidation("Pay") == true)
				 {
				 Intent mainIntent = new Intent(in.mpo.jiwaji.PayUnpaidApplication.this,ReviewPayment.class);
				 mainIntent.putExtra("PaymentDetails",struct_MPOPaymentReqst);
				 startActivity(mainIntent); 
				 }
 			}
 		 });
 		 
 		 btnSubmit.setOnClickListener(new View.OnClickListener() 
 		  {
 			 public void onClick(View v)
 		     {
 				 // Hides the keyboard so the result panels are not covered once they appear.
 				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 				 imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
 				 
 				 // Hides both panels so results from an earlier lookup are not shown while a new
 				 // one runs.
 				 lnlResult.setVisibility(View.GONE);
 				 viewResult.setVisibility(View.GONE);
 				 if(checkValidation("CV") == true)
				 {
 					if (NetworkUtilities.isNetworkAvailable(PayUnpaidApplication.this))
	 				    {
 						 GetAppDetails = new getAppDetails();
 						 GetAppDetails.execute();  
	 				    }
	 				 else
	 				 {
	 					 alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
	 				     alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
	 				 }
				 }
 			  }
 		  });
     }
	/**
	 * By the InputFilter contract, returning "" drops the inserted text and returning null keeps
	 * it unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() { 
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
         for (int k = start; k < end; k++) { 
        	 if (!Character.isLetterOrDigit(source.charAt(k))) 
        	 { 
        		 return ""; 
        	 } 
         } 
         return null; 
		} 
	};
		
	/**
	 * Applies the same letter-or-digit test as alphaNumericFilter.
	 */
	InputFilter numericFilter = new InputFilter() { 
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
         for (int k = start; k < end; k++) { 
        	 if (!Character.isLetterOrDigit(source.charAt(k))) 
        	 { 
        		 return ""; 
        	 } 
         } 
         return null; 
		} 
	};
	
	/**
	 * check all fields are valid then perform operation
	 * 
	 * @param calledVal
	 * @return bit
	 */
	private boolean checkValidation(String calledVal){

	    // Every check runs instead of stopping at the first failure; "CV" checks only the
	    // application number, while "Pay" also checks the mobile number and email.
	    boolean ret = true;
	    if(!Validation.hasText(etAppNo,"Application No can not be blank" )) ret = false;
	    if(calledVal.equals("Pay"))
	    {
	    if(!Validation.PhoneNo(etMobileNo,"Enter Valid Mobile No.")) ret = false;
	    if(!Validation.hasText(etEmailID,"Email Address can not be blank")) ret = false;
	    if(!Validation.isEmailAddress(etEmailID,true)) ret = false;
	    }

	    return ret;
	}

	/**
	 * Runs the lookup off the UI thread; the result is true only when the reply contains
	 * "TransDetails".
	 */
	private class getAppDetails extends AsyncTask <String, Void, Boolean> {
			   
		/**
		 * The dialog cannot be dismissed, so the user cannot act on the form while the request is
		 * in flight.
		 */
		@Override protected void onPreExecute (){ 
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
			   
		protected Boolean doInBackground (String... params){
			if (isCancelled()) {
					return null;
			}
			Boolean out=false;
			// Reset so a reply from an earlier lookup is never parsed again.
			resTxt="null";
							
			String appno=etAppNo.getText().toString().trim();
			String webMethName = "PayUnpaidApplication"; 
			String param[] = {"ServiceID" ,"ChildServiceID","AppNo","Flag"};
			// Matched to param by index, so the two arrays must keep the same order and length.
			String value[] = {ServiceID, ChildServiceId,appno,Flag};
			try
			{
	        // An empty ksoap reply arrives as "anyType{}" and is replaced with a message that
	        // leaves out false.
	        resTxt= WebService.soapService(webMethName,URL,param,value);
	     
	        if(resTxt.contains("anyType{}"))
			{
			    resTxt="No response from server!!";
			}
			// Example: "No response from server!!" contains neither "Null" nor "TransDetails", so
			// out stays false and onPostExecute shows "No Details Found!".
			if(resTxt.contains("Null") || resTxt.contains("Null"))
			{
				out=false;
			}
			else if(resTxt.contains("TransDetails") )
			{
					out=true;
			}
		 }
		 catch (Exception e)
		 {
				e.printStackTrace()  ;
				// This marker makes onPostExecute show the slow-connection alert instead of "No
				// Details Found!".
				resTxt = "Error";
		 }
			return out;
		}
					
		 protected void onProgressUpdate(Void... progress)
		 { }
					
		@Override protected void onPostExecute (Boolean result)
		{ 
			   // The dialog is dismissed before any branch, so it closes on success, on a JSON
			   // error and on failure alike.
			   if (dialog.isShowing()) { dialog.dismiss();	}
					if(result == true)
					{					 
						try
						{	
							if(!resTxt.equals("0"))
							{		
								// The reply is two JSON objects joined by "##": the first holds
								// the TransDetails array and the second holds PayDetails.
								String[] resT=resTxt.split("##");
							
								JSONObject jresDetails = new JSONObject(resT[0]);	
								JSONArray jArrDetails =  jresDetails.getJSONArray("TransDetails");
								// Each entry writes to the same views, so with several entries the
								// last one is what stays on screen.
								for (int i = 0; i < jArrDetails.length(); i++) 
								{
									 //Assign All JSON Objects to their Format
									 JSONObject jo = jArrDetails.getJSONObject(i);
									 				 
									 txtTransStatus.setText(jo.getString("PaymentStatus").toString());
									 txtPayFor.setText(jo.getString("PaymentFor").toString());
									 txtAppno.setText(jo.getString("ApplicationNo").toString());
									 txtName.setText(jo.getString("Name").toString());
									 txtFName.setText(jo.getString("FatherName").toString());
									 txtDOB.setText(jo.getString("DOB").toString());
									 txtEnrollNo.setText(jo.getString("EnrollNo").toString());
									 txtCourseName.setText(jo.getString("CourseName").toString());
									 txtGender.setText(jo.getString("Gender").toString());
								}//for loop
								
								JSONObject jresPayDetails = new JSONObject(resT[1]);	
								JSONArray jArrPay =  jresPayDetails.getJSONArray("PayDetails");
								for (int i = 0; i < jArrPay.length(); i++) 
								{
									 //Assign All JSON Objects to their Format
									 JSONObject jo = jArrPay.getJSONObject(i);
									 
									 // These values replace the ones taken from the intent; the
									 // Pay button and the next lookup use them.
									 ServiceID = jo.getString("ServiceID").toString();
									 ServiceName = jo.getString("ServiceName").toString();
									 ChildServiceId = jo.getString("ChildServiceId").toString();
									 txtTransAmt.setText(jo.getString("BillAmt").toString());
									 ChildServicename=jo.getString("ChildServiceName").toString();
									 MSG = jo.getString("MSG").toString();
									 // The details panel is shown only when PayDetails has at
									 // least one entry.
									 lnlResult.setVisibility(View.VISIBLE);
									 viewResult.setVisibility(View.GONE);
								}//for loop
							}							
						}
						catch (JSONException e)
						{
							// A reply that does not parse as the expected JSON is shown the same
							// way as no data found.
							e.printStackTrace();
							txtResult.setText("No Details Found!");
							lnlResult.setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
						}
					}
					else 
					{
						// Only the "Error" marker from a thrown exception leads to the connection
						// alert; any other false result shows "No Details Found!".
						if(resTxt.contains("Error"))
						{
						     alertMsg = "Your internet connection is slow, Please try again later";
						     alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
						}
						else
						{
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
						}    
					}		
	  }// end onPostExecute
		   
		   
	}// end AsyncTask	

	@Override
	protected void onDestroy() {
    	// A task that has already finished is left alone; cancel(true) also interrupts the
    	// background thread if it is still running.
    	if (GetAppDetails != null
    		&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
    		GetAppDetails.cancel(true);
    	}
   
    	super.onDestroy();
	}
}
