/*
 * Looks up a pending application by its number through a SOAP web service, shows the returned
 * details, and passes a payment request to the payment screen. onCreate reads Flag, ActivityName
 * and ChildServiceID from the launching intent. Submit validates the number, checks the network
 * and runs getAppDetails. Its background step calls PayUnpaidApplications, and its result step
 * fills the text views and the service fields ServiceID, ServiceName, ChildServiceId,
 * ChildServicename and MSG. Pay builds a Struct_PaymentReqst from those fields plus the displayed
 * amount and application number, so it relies on a successful lookup having run first.
 */
package in.mpo.bu;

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
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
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

public class PayUnpaidApplication extends Activity
{

	Context context = null;
	/**
	 * ServiceID starts as "BUBPL" and is sent with the lookup. A successful response replaces it
	 * with the server's value, so a second lookup on the same screen sends the replaced value.
	 * resTxt carries the raw response, or the markers "error" or "No response from server!!", from
	 * doInBackground to onPostExecute.
	 */
	String resTxt = "Null", Identifier = "", ServiceID = "BUBPL";
	SoapObject request = null;
	SoapObject response = null;
	String Flag,ActivityName;
	String ChildServiceId;

	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header, footer,lnlPay;
	LinearLayout lnlResult, viewResult ;
	EditText etAppNo, etMobileNo,etEmailID,etRechargeAmt;
	Button btnSubmit, btnPayment, btnBack;
	TextView txtResult, txtTransStatus, txtTransAmt, txtAppno, txtName, txtFName,txtCourseName,txtEnrollNo,
	txtDOB, txtGender,txtPayFor;
	String MSG,alertMsg,ServiceName,ChildServicename;
	Struct_PaymentReqst struct_PaymentReqst;
	TextView txtHeading,txtTransMode,txtTransID,txtChannelID,txtheadingDLDeatail;
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	/**
	 * The service URL is resolved once, when the class loads, from the "CommonUni" key.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_pay_unpaid_application);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		txtheadingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
		txtheadingDLDeatail.setText(ActivityName);
		if (!extras.getString("ChildServiceID").equals(null))
		{
			ChildServiceId = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}
		context = getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etAppNo);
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
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// The application number is capped at 20 characters and may only hold letters and digits.
		etAppNo.setFilters(new InputFilter[]
				{ new InputFilter.LengthFilter(20), alphaNumericFilter });
		btnBack = (Button) findViewById(R.id.btnBack);
		// This For Home Button.........
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent i = new Intent(PayUnpaidApplication.this, LinksActivity.class);
				startActivity(i);

			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Back starts a new PayUnpaid screen on top of this one rather than finishing it.
				Intent i = new Intent(PayUnpaidApplication.this, PayUnpaid.class);
				startActivity(i);

			}
		});
		
		btnPayment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String emailID=etEmailID.getText().toString().trim();
				String mobileNo=etMobileNo.getText().toString().trim();
				// The amount and reference number are read from the text views that the last
				// lookup filled, not from user input.
				String payAmt=txtTransAmt.getText().toString();
				String refNo=txtAppno.getText().toString().trim();;
				// The request is built before validation runs, but it is only passed on when the
				// "Pay" checks succeed.
				struct_PaymentReqst=new Struct_PaymentReqst(refNo,ChildServicename,payAmt,
						ServiceName,ServiceID,ChildServicename,ChildServiceId,emailID,mobileNo,MSG,"");
				if(checkValidation("Pay"))
				{
				Intent intent = new Intent(PayUnpaidApplication.this, BillDeskPaymentRequest.class);
				intent.putExtra("PaymentDetails", struct_PaymentReqst);
				startActivity(intent);
				}
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Earlier results are hidden first, so a failed or rejected lookup never leaves
				// the previous details on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if(checkValidation("CV"))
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
	// ------------------------------Validation Method------------------------------//
	private boolean checkValidation(String ValidationFor)
	{
		// Every check runs even after one fails, because each result only clears isValid. "CV"
		// checks only the application number, while "Pay" also checks the mobile number and the
		// email.
		boolean isValid=true;
		isValid=Validation.hasText(etAppNo, "Application No can not be blank");
		
		
		if(ValidationFor.equals("Pay"))
		{
			if(! Validation.PhoneNo(etMobileNo,"Enter Valid Mobile No."))
				isValid=false;
			if(!Validation.hasText(etEmailID, "Email Address can not be blank"))
				isValid=false;
			
	        if(!Validation.isEmailAddress(etEmailID, true))
	        	isValid=false;
		}
	
		return isValid;

	}
	@Override
	protected void onDestroy()
	{
		// A lookup that is still running is cancelled, so its onPostExecute never runs against
		// this destroyed screen. A cancelled AsyncTask gets onCancelled instead.
		if (GetAppDetails != null) {
			if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
				GetAppDetails.cancel(true);
			}
		}
		super.onDestroy();
	}
	
	InputFilter alphaNumericFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend)
		{
			// Returning "" drops the whole inserted range if any character in it is not a letter
			// or digit, and returning null accepts the input unchanged. For example, pasting
			// "AB-12" inserts nothing, while "AB12" is kept.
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

	InputFilter numericFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend)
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
	
	private class getAppDetails extends AsyncTask<String, Void, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			// The dialog cannot be dismissed while the request runs, so the user cannot start a
			// second lookup over the first.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// The null returned here is never unboxed, because a cancelled task skips
			// onPostExecute.
			if (isCancelled())
				return null;
			boolean flag = false;
			String methodName = "PayUnpaidApplications";
			resTxt = "null";
			String sAppNo= etAppNo.getText().toString().trim();
			
			// Keys and values are paired by index, so both arrays must keep the same order and
			// length.
			String[] keyArr =
			{ "ServiceID", "ChildServiceID","AppNo","Flag" };
			String[] valueArr =
			{ ServiceID, ChildServiceId, sAppNo,Flag };
			try
			{
				resTxt =WebService.soapService(methodName, URL, keyArr, valueArr);
				// A bare "anyType{}" reply is turned into a readable marker. The lookup counts as
				// found only when the text contains "TransDetails" and not "Null".
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null") && resTxt.contains("TransDetails"))
					flag = true;

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure of the call becomes the "error" marker, which onPostExecute reports
				// as an alert rather than as "No Details Found!".
				resTxt = "error";
			}
			return flag;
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
				try
				{
					if (!resTxt.equals("0"))
					{
						// The success response carries two JSON objects joined by "##". The first
						// holds the TransDetails array and the second holds the PayDetails array,
						// as in "{...TransDetails...}##{...PayDetails...}".
						String[] splitStr = resTxt.split("##");
						JSONArray jArray = new JSONObject(splitStr[0]).getJSONArray("TransDetails");
						
						// Each record overwrites the same views, so with several records the last
						// one is what stays displayed.
						for (int i = 0; i < jArray.length(); i++)
						{

							JSONObject obj = jArray.getJSONObject(i);
							
							txtTransStatus.setText(obj.getString("PaymentStatus").toString());
							txtPayFor.setText(obj.getString("PaymentFor").toString());
							txtTransAmt.setText(obj.getString("TotalAmount").toString());
							txtAppno.setText(obj.getString("ApplicationNo").toString());
							txtName.setText(obj.getString("Name").toString());
							txtFName.setText(obj.getString("FatherName").toString());
							txtDOB.setText(obj.getString("DOB").toString());;
							txtEnrollNo.setText(obj.getString("EnrollNo").toString());
							txtCourseName.setText(obj.getString("CourseName").toString());
							txtGender.setText(obj.getString("Gender").toString());

						}
						
						 JSONArray jArray1 = new JSONObject(splitStr[1]).getJSONArray("PayDetails");
						
						for (int i = 0; i < jArray1.length(); i++)
						{

							JSONObject obj1 = jArray1.getJSONObject(i);
							
							// These overwrite the fields that the Pay button and any later lookup
							// read, so payment goes out under the server-supplied service
							// identifiers.
							ServiceID = obj1.getString("ServiceID").toString();
							ServiceName = obj1.getString("ServiceName").toString();
							ChildServiceId = obj1.getString("ChildServiceId").toString();
							ChildServicename = obj1.getString("ChildServiceName").toString();
							MSG = obj1.getString("MSG").toString();

							// The result panel is shown only inside this loop, so an empty
							// PayDetails array leaves it hidden even when TransDetails had data.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
				}
				
			}
			else
			{
				// "error" or text containing "Error" gives an alert. Anything else, including "No
				// response from server!!" or a reply without TransDetails, shows "No Details
				// Found!" in the second panel.
				if (resTxt.equals("error") || resTxt.contains("Error"))
				{
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayUnpaidApplication.this, alertMsg, true);
				}
				else
				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}
	}
}
