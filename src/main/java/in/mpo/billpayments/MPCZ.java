/*
 * Lets the user look up an electricity bill by IVRS number or account ID through a SOAP call,
 * shows the returned bill, and then starts a payment through a second SOAP call. The Submit button
 * validates the input, checks for a network connection and runs getMPCZDtls, which calls
 * PostRAPDRPData, parses the BillDetails JSON into the text views and fields, and compares
 * CurrentDate with DueDate to show either the normal pay section or the advance pay section.
 * Either pay button runs proceedPayment, which sends the saved dataString and finalAmt to
 * RAPDRPinsert and passes the resulting Struct_MPOPaymentReqst to ReviewPayment. Both tasks share
 * the fields resTxt, TotalAmt, dataString, AccountID and ConsumerName, and the single
 * ProgressDialog, so a lookup must succeed before a payment has data to send.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.BillPayments;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MPCZ extends Activity {

	LinearLayout viewResult;
	LinearLayout lnlResult,lnlAdvPay,lnlContDtls;
	Context context = null;
	TextView  txtResult,txtConsumerName, txtConsumerAdd , txtAccountID, txtSurchargeAmt,  txtBillMonth, txtBillDate, txtBillAmt, txtTotalAmt, txtDueDate;
	ImageButton btnPopUp;
	Button btnSubmit,btnPayment,btnAdvpayment;
	EditText etIVRSNo,etAdvAmt,etEmailID,etMobileNo;
	/**
	 * resTxt holds the raw response of the most recent SOAP call and is overwritten by both tasks;
	 * TotalAmt comes from the lookup, and finalAmt is the amount a click handler chooses for the
	 * payment call.
	 */
	String resTxt="Null",TotalAmt="",finalAmt;
	private ProgressDialog dialog;
	Button btnBack,btnBookingCont;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert=new ShowAlert();
	Spinner spnServiceName,spnIdentifier;
	/**
	 * Built once when the activity is created and used as the endpoint by both background tasks.
	 */
	String URL = Validation.WebServiceURL("MPEB");
	CheckBox chkAdvAmt;
	RelativeLayout lnlPay;
	String CurrentDate,DueDate,ConsumerName,BillAmt,ServiceID,ServiceName,ChildServiceId,ChildServiceName,UniqueID,MSG,AccountID;
	/**
	 * Opaque value taken from the lookup response and sent back unchanged as the dataString
	 * parameter of RAPDRPinsert.
	 */
	String dataString;
	double PortalCharge;
	String alertMsg;
	Bundle bundleData;
	Struct_MPEB struct_MPEB;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	Struct_PaymentReqst struct_PaymentReqst;
	TextView txtHeading,headingDLDeatail;
	ImageView imgIcon ;
	TableRow tblRow;
	/**
	 * The task references are kept only so onDestroy can cancel any task that is still running.
	 */
	private getMPCZDtls GetMPCZDtls;
	private proceedPayment ProceedPayment;
	RelativeLayout header,footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billpayment_mpcz);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);

		context = getApplicationContext();
		etIVRSNo = (EditText) findViewById(R.id.etIVRSNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtConsumerName = (TextView) findViewById(R.id.txtConsumerName);
		txtConsumerAdd = (TextView) findViewById(R.id.txtConsumerAdd);
		spnIdentifier = (Spinner)findViewById(R.id.spnIdentifier); 
		loadSpinner();
		txtAccountID = (TextView) findViewById(R.id.txtAccountID);
		txtBillMonth = (TextView) findViewById(R.id.txtBillMonth);
		txtBillDate = (TextView) findViewById(R.id.txtBillDate);
		txtBillAmt = (TextView) findViewById(R.id.txtBillAmt);
		txtTotalAmt =  (TextView) findViewById(R.id.txtTotalAmt);
		txtDueDate = (TextView) findViewById(R.id.txtDueDate);
		txtSurchargeAmt = (TextView) findViewById(R.id.txtSurchargeAmt);
		btnPayment =(Button) findViewById(R.id.btnPayment);
		lnlPay =(RelativeLayout) findViewById(R.id.lnlPay);
		
		lnlAdvPay =(LinearLayout) findViewById(R.id.lnlAdvPay);
		chkAdvAmt =(CheckBox) findViewById(R.id.chkAdvAmt);
		etAdvAmt = (EditText) findViewById(R.id.etAdvAmt);
		// Caps the advance amount at 10 characters, including any decimal point.
		etAdvAmt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		tblRow = (TableRow) findViewById(R.id.tableRow7);
		lnlContDtls =(LinearLayout) findViewById(R.id.lnlContDtls);
		
		btnAdvpayment =(Button) findViewById(R.id.btnAdvPayment);
		// Checking the box clears the amount and contact fields, so values from an earlier attempt
		// are not reused, and shows the entry sections. Unchecking hides lnlPay, the amount field
		// and the contact section but leaves lnlAdvPay visible and keeps the typed text.
		chkAdvAmt.setOnCheckedChangeListener(new  OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etAdvAmt.setText("");
					etEmailID.setText("");
					etMobileNo.setText("");
					lnlPay.setVisibility(View.VISIBLE);	
					lnlAdvPay.setVisibility(View.VISIBLE);
					etAdvAmt.setVisibility(View.VISIBLE);
					lnlContDtls.setVisibility(View.VISIBLE);
				} else {
					lnlPay.setVisibility(View.GONE);	
					etAdvAmt.setVisibility(View.GONE);
					lnlContDtls.setVisibility(View.GONE);
				}
				
			}
		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		etIVRSNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});

		btnBack = (Button) findViewById(R.id.btnBack);
		// Opens BillPayments with a new intent without finishing this activity, so it stays on the
		// back stack; Home does the same with LinksActivity.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent clb1 = new Intent(MPCZ.this,BillPayments.class);
				startActivity(clb1);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent clb1 = new Intent(MPCZ.this,LinksActivity.class);
				startActivity(clb1);
			}
		});


		// Normal payment for the bill's TotalAmt. checkAdvAmt checks the advance amount only when
		// the box is checked, so here it validates just the mobile number and email.
		btnPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkAdvAmt()) {
					finalAmt = TotalAmt;
					ProceedPayment = new proceedPayment();
					ProceedPayment.execute();
				}
			}
		});

		btnPopUp = (ImageButton) findViewById(R.id.btn_Pop_Alert);
		// A new popup is inflated on every click and shown centred; its dismiss button closes only
		// that instance.
		btnPopUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater 
				= (LayoutInflater)getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.popup, null);
				final PopupWindow popupWindow = new PopupWindow(
						popupView, 
						LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);

				Button btnDismiss = (Button)popupView.findViewById(R.id.dismiss);
				btnDismiss.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}});

				popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				
			}});
		
		// finalAmt is set to TotalAmt first, but a payment starts only when the checkbox is
		// checked, so a click with it unchecked does nothing.
		btnAdvpayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finalAmt = TotalAmt;
				if(chkAdvAmt.isChecked()) {
					if(checkValidation() && checkAdvAmt()) {
						finalAmt = etAdvAmt.getText().toString();
						// The advance amount must be more than 99.00.
						// For example, "150.50" proceeds and "99" shows the minimum alert.
						double advAmt;
						// Text that does not parse as a number becomes 0, so it falls into the
						// minimum-amount alert instead of throwing.
						try { advAmt = Double.parseDouble(finalAmt); } catch (NumberFormatException e) { advAmt = 0; }
						if(advAmt >99.00) {
							ProceedPayment = new proceedPayment();
							ProceedPayment.execute();
						} else {
							alertMsg = "Please Enter Minimum RS 100.00";
							alert.showAlertDialog(MPCZ.this, alertMsg, true);
						} 
					}
				}
			}
		});
		


		// submit Result data
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Unchecking triggers the checkbox listener before the explicit resets below.
				// Together they hide every result and payment section, so an earlier bill does not
				// stay on screen if the new lookup fails.
				chkAdvAmt.setChecked(false);

				etMobileNo.setText("");
				etEmailID.setText("");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				lnlPay.setVisibility(View.GONE);
				lnlContDtls.setVisibility(View.GONE);
				lnlAdvPay.setVisibility(View.GONE);

				// The lookup starts only when the number field passes validation and a network
				// connection is reported.
				if(checkValidation()){
					if (NetworkUtilities.isNetworkAvailable(MPCZ.this)){
						GetMPCZDtls = new getMPCZDtls();
						GetMPCZDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(MPCZ.this, alertMsg,true);
					}
				}

			}
		});

	} // On Create close



	/**
	 * Returns true when d1 is on or before d2, both in dd/MM/yyyy form. If either string fails to
	 * parse, the exception is caught and false is returned, and the lookup then shows the advance
	 * payment layout.
	 */
	public static boolean CheckDates(String d1, String d2) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		boolean b = false;
		try {
			// Each string is parsed twice; the two tests together give "not after". Equal calendar
			// days compare equal because the pattern has no time fields.
			if(df.parse(d1).equals(df.parse(d2)) || df.parse(d1).before(df.parse(d2))) {
				b = true;//If start date is on or before end date
			}
			else{
				b = false; //If start date is after the end date
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Only checks that the number field passes Validation.hasText; the spinner choice is not
	 * validated.
	 */
	private boolean checkValidation(){
		boolean ret = true;
		if (! Validation.hasText(etIVRSNo,"IVRS ID can not be blank")) ret = false;
		return ret;
	}
	/**
	 * Each check assigns ret separately instead of returning early, so every check runs even after
	 * one fails. The mobile number and email are always checked; the advance amount only when the
	 * box is checked.
	 */
	private boolean checkAdvAmt(){
		boolean ret = true;
		if(chkAdvAmt.isChecked()) {
			if (! Validation.hasText(etAdvAmt,"Advance Payment can not be blank")) ret = false;
		}
		if(! Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) ret = false;
		if(! Validation.isEmailAddress(etEmailID,true)) ret = false;
		return ret;
	}
	
	public void loadSpinner()
	{
		try {
			ArrayList<ObjectWithID> resultArrList = new ArrayList<ObjectWithID>();
			resultArrList.removeAll(resultArrList);
			// The first item, with id "0", is a placeholder. onItemSelected compares ids, and only
			// "rms" switches the hint to IVRS Number; every other choice, the placeholder
			// included, gets the Account ID hint.
			resultArrList.add(new ObjectWithID("0", "SELECT IDENTIFIER"));
			resultArrList.add(new ObjectWithID("ccnb", "ACCOUNT ID - URBAN"));
			resultArrList.add(new ObjectWithID("rms", "IVRS NUMBER - RURAL"));
			resultArrList.add(new ObjectWithID("flat_rate", "Flat Rate Agriculture Bill"));
			
			ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(this,
					android.R.layout.simple_spinner_item,resultArrList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnIdentifier.setAdapter(adapter);
			spnIdentifier.setOnItemSelectedListener(spnIdentifierOnSelectedListener);

		} catch (SQLException e) {e.printStackTrace();}
	}
	
	private OnItemSelectedListener spnIdentifierOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id){
		
			// Any change of identifier clears the typed number, so the field never holds a number
			// entered under the previous type.
			etIVRSNo.setText("");
			if(((ObjectWithID)spnIdentifier.getSelectedItem()).getId().equals("rms")){
				etIVRSNo.setHint("Enter IVRS Number");
			} else {
				etIVRSNo.setHint("Enter Account ID");
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}	
	};


	private class getMPCZDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task returns null, but AsyncTask then calls onCancelled instead of
			// onPostExecute, so the null Boolean is never unboxed there.
			if (isCancelled()) return null;
			Boolean bResult=false;
			resTxt = "null";

			// calling soap Service PostRAPDRPData
			String IVSRNo = etIVRSNo.getText().toString().trim();
			String[] soapParamName = {"IVSRNo","Identifier"};
			// The Identifier parameter is sent as the literal "SN" whatever the spinner shows.
			String[] soapParamValue = {IVSRNo,"SN"};

			try{
				resTxt = WebService.soapService("PostRAPDRPData", URL, soapParamName,soapParamValue);
				// ksoap2 renders an empty element as "anyType{}". That is replaced with a message
				// that has no "BillDetails", so bResult stays false and the message is later shown
				// in txtResult.
				if(resTxt.contains("anyType{}")) resTxt="No response from server!!";
				if(!resTxt.contains("Null") && resTxt.contains("BillDetails"))  bResult=true;
			} catch(Exception e){
				e.printStackTrace();
				// The "error" marker sends onPostExecute to the generic problem alert rather than
				// printing the raw text.
				resTxt = "error";
				bResult=false;
			};
			return bResult;
		}

		@Override
		protected void onPostExecute(Boolean bResult) {
			// One dialog is shared by both tasks and shown in their onPreExecute, so it is
			// dismissed here before the UI is updated.
			if(dialog.isShowing())dialog.dismiss();
			
			if (bResult){
				try {
					if(!resTxt.equals("0")) {
					 	// Each array element overwrites the same fields and views, so with two
					 	// bill entries the screen, TotalAmt and dataString hold the second entry's
					 	// values.
					 	JSONArray jArrBillDetails = new JSONObject(resTxt).getJSONArray("BillDetails");
						for(int i=0;i<jArrBillDetails.length();i++){
							JSONObject jObjBillDetail = jArrBillDetails.getJSONObject(i);
							AccountID = jObjBillDetail.getString("AccountID").toString();
							String BillMonth = jObjBillDetail.getString("BillMonth").toString();
							String BillDate = jObjBillDetail.getString("BillDate").toString();
							String BillAmt = jObjBillDetail.getString("BillAmt").toString();
							TotalAmt = jObjBillDetail.getString("TotalAmt").toString();
							DueDate = jObjBillDetail.getString("DueDate").toString();
							// Hyphens become slashes so CheckDates can parse the value with
							// dd/MM/yyyy; a day-month-year value with hyphens turns into that
							// form, but any other field order will not parse and CheckDates
							// returns false.
							DueDate = DueDate.replace("-", "/");
							ConsumerName = jObjBillDetail.getString("ConsumerName").toString();
							String ConsumerAdd = jObjBillDetail.getString("ConsumerAdd").toString();
							String DiscomID = jObjBillDetail.getString("DiscomID").toString();
							CurrentDate = jObjBillDetail.getString("CurrentDate").toString();
							CurrentDate = CurrentDate.replace("-", "/").toString();
							// Saved for proceedPayment, which sends it back to the server without
							// reading it.
							dataString = jObjBillDetail.getString("dataString").toString();

							
							txtConsumerName.setText(ConsumerName);
							txtConsumerAdd.setText(ConsumerAdd);
							txtAccountID.setText(AccountID);
							txtBillMonth.setText(BillMonth);
							txtBillDate.setText(BillDate);
							txtBillAmt.setText(BillAmt);
							txtTotalAmt.setText(TotalAmt);
							txtDueDate.setText(DueDate);
							tblRow.setVisibility(View.GONE);
							// True when CurrentDate is on or before DueDate: the normal pay button
							// and contact details are shown. Otherwise, including when a date
							// fails to parse, only the advance pay section appears, and its
							// contact fields stay hidden until the checkbox is ticked.
							boolean chkDate = MPCZ.CheckDates(CurrentDate, DueDate);
							if(chkDate) {
								lnlPay.setVisibility(View.VISIBLE);
								lnlAdvPay.setVisibility(View.GONE);
								btnPayment.setVisibility(View.VISIBLE);
								btnAdvpayment.setVisibility(View.GONE);
								lnlContDtls.setVisibility(View.VISIBLE);
							} else {
								lnlPay.setVisibility(View.GONE);
								lnlAdvPay.setVisibility(View.VISIBLE);
								btnPayment.setVisibility(View.GONE);
								btnAdvpayment.setVisibility(View.VISIBLE);
								lnlContDtls.setVisibility(View.GONE);
							}
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							struct_MPEB = new Struct_MPEB(AccountID,BillMonth,BillDate,BillAmt,TotalAmt,DueDate,ConsumerName,ConsumerAdd,DiscomID,0.00);
							
						}
				 	}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(MPCZ.this, alertMsg,true);
				}

			} else if (resTxt.equals("error") || resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(MPCZ.this, alertMsg,true);
			} else {
				txtResult.setText(resTxt);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled by Back or by touching outside, so it stays until
			// onPostExecute dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		};
		@Override
		protected void onProgressUpdate(Void... values) {}
	}

	private class proceedPayment extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... param) {
			if (isCancelled()) return null;
			Boolean bResult=false;
			resTxt = "null";
			// calling soap Service RAPDRPinsert
			String[] soapParamName = {"dataString","BillAmt"};
			// finalAmt is set by the click handler before execute(): TotalAmt for a normal
			// payment, or the typed amount for an advance payment.
			String[] soapParamValue = {dataString,finalAmt};
			
			try{
				resTxt = WebService.soapService("RAPDRPinsert", URL, soapParamName,soapParamValue);
				if(resTxt.contains("anyType{}")) resTxt="No response from server!!";
				// Success here only requires a response with no "Null" that is not the
				// empty-response message; unlike the lookup, it does not check for "BillDetails".
				if(!resTxt.contains("Null") && !resTxt.equals("No response from server!!"))  bResult=true;
			} catch(Exception e){
				e.printStackTrace();
				resTxt = "error";
				bResult=false;
			}
			return bResult;
		}

		@Override
		protected void onPostExecute(Boolean bResult) {
			if(dialog.isShowing())dialog.dismiss();
			if (bResult){
				try {
					// A bare "0" response shows "No Details Found" in the result area instead of
					// opening the review screen.
					if(!resTxt.equals("0")) {
						JSONArray jArrBillDetails = new JSONObject(resTxt).getJSONArray("BillDetails");
						// Email and mobile are read once before the loop, since every element uses
						// the same values.
						String EmailID = etEmailID.getText().toString().trim();
						String MobileNo = etMobileNo.getText().toString().trim();
						// As in the lookup, each element overwrites the fields, so the request is
						// built from the last element only.
						for(int i=0;i<jArrBillDetails.length();i++){
							JSONObject jObjBillDetail = jArrBillDetails.getJSONObject(i);
							BillAmt = jObjBillDetail.getString("BillAmt").toString();
							ServiceID = jObjBillDetail.getString("ServiceID").toString();
							ServiceName = jObjBillDetail.getString("ServiceName").toString();
							ChildServiceId = jObjBillDetail.getString("ChildServiceId").toString();
							ChildServiceName = jObjBillDetail.getString("ChildServiceName").toString();
							MSG = jObjBillDetail.getString("MSG").toString();
							
						}
						// Combines AccountID and ConsumerName from the lookup, the service fields
						// and MSG from this response, and the typed contact details, then hands
						// them to ReviewPayment under the "PaymentDetails" extra.
						struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(AccountID, ConsumerName, BillAmt, ServiceName, ServiceID, ChildServiceName, ChildServiceId, EmailID, MobileNo, MSG, "", 0.0, "");
						Intent clb2 = new Intent(MPCZ.this, ReviewPayment.class);
						clb2.putExtra("PaymentDetails", struct_MPOPaymentReqst);
						startActivity(clb2);
					} else  {
						txtResult.setText("No Details Found");
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(MPCZ.this, alertMsg,true);
				}

			} else if (resTxt.equals("error") || resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(MPCZ.this, alertMsg,true);
			} else {
				alertMsg = "No Details Found";
				alert.showAlertDialog(MPCZ.this,alertMsg,true);
			}
		}
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		};
		@Override
		protected void onProgressUpdate(Void... values) {}
	}

	@Override
	protected void onDestroy() {
		// Cancelling tasks that have not finished stops onPostExecute from touching views or
		// starting activities after this activity is destroyed; cancel(true) also interrupts a
		// thread blocked on the SOAP call.
		if( GetMPCZDtls != null && GetMPCZDtls.getStatus() != AsyncTask.Status.FINISHED)
			GetMPCZDtls.cancel(true);    	
		if( ProceedPayment != null && ProceedPayment.getStatus() != AsyncTask.Status.FINISHED)
			ProceedPayment.cancel(true);
		super.onDestroy();
	}

}
