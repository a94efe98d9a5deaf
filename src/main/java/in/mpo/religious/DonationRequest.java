/*
 * Collects a donation request for the temple named by the "Service" intent extra and hands the
 * server's bill to the payment review screen. On creation it resolves the web service URL from
 * that extra and fills the state spinner from the local State_mst table. If the network is up, it
 * also calls BindDonationList in the background and rebuilds the donation type spinner from the
 * reply. On submit it checks the type, validates the form and network, then sends the fields to
 * InsertDonation. A BillDetails reply is parsed into a Struct_MPOPaymentReqst that starts
 * ReviewPayment. Both background tasks share the resTxt field, the progress dialog and the static
 * URL.
 */
package in.mpo.religious;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen state lives in fields so the inner AsyncTask classes can read and write it; resTxt
 * carries each task's raw server reply from doInBackground to its onPostExecute.
 */
public class DonationRequest extends Activity {
	Context context=null;
	Button btnSubmit,btnBack;
	String resTxt = null,ClassName,AppNo,alertMsg,MSG,ServiceID,ServiceName,ChildServiceId,Amt,ChildServiceName,Service,DonationType;
	private ProgressDialog dialog;
	/**
	 * Static and set in onCreate from the Service extra, so both tasks must only run after
	 * onCreate has assigned it.
	 */
	private static String URL;
	/**
	 * Local database name used by the DBAdapter, the GetDatabase helper and the state query in
	 * FillSpinner.
	 */
	static String DBName="Forest";
	 DBAdapter db = null;
	GetDatabase dbUpdate=null;
	LinearLayout viewResult;
	TextView txtResult,txtHeading;
	    String[] responseResult;
	ShowAlert alert = new ShowAlert();
	SoapObject request= null, response = null;	
	Spinner spnType,spnState;
	EditText etAddress, etDonorName, etDonationAmt,etFName,etPhoneNo,etEmailID,etRemark;
	RelativeLayout header, footer;
	String State,strQuery;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	/**
	 * Entry 0 is always the placeholder with id "0", which the submit handler treats as no type
	 * chosen.
	 */
	List<ObjectWithID> donationTypeList = new ArrayList<ObjectWithID>();
	private getDonationType GetDonationType;
	private SubmitDonationReq submitDonationReq;
	LinearLayout lnlResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.religious_donation_request);	
		setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);
	context= getApplicationContext();
		dialog = new ProgressDialog(this);
		db=new DBAdapter(this, DBName);	
		 dbUpdate = new GetDatabase(this, DBName);
		 // Seeds the placeholder so the spinner has a prompt before the server list arrives, or if
		 // it never does.
		 donationTypeList.add(new ObjectWithID("0","Select Donation Type"));
		 Bundle b = getIntent().getExtras();
			Service = b.getString("Service");
			// Each temple has its own endpoint, looked up from the Service value ("Salkanpur" or
			// "Maihar" when opened from the temple grid).
			URL=Validation.WebServiceURL(Service);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnBack=(Button)findViewById(R.id.btnBack);
		
		etAddress = (EditText) findViewById(R.id.etAddress);
		etDonorName = (EditText) findViewById(R.id.etDonorName);
		etDonationAmt = (EditText) findViewById(R.id.etDonationAmt);
		etFName= (EditText) findViewById(R.id.etDonorFName);
		etPhoneNo= (EditText) findViewById(R.id.etMobileNo);
		etEmailID= (EditText) findViewById(R.id.etEmailID);
		etRemark= (EditText) findViewById(R.id.etRemark);
		txtHeading= (TextView) findViewById(R.id.headingDLDeatail);
		txtResult = (TextView) findViewById(R.id.txtResult);
		
		spnType=(Spinner) findViewById(R.id.spnType);
		spnState=(Spinner) findViewById(R.id.spnState);	
		
		etAddress.setFilters(new InputFilter[] {specialChar});
		if(Service.equals("Salkanpur")){
			txtHeading.setText("Salaknpur Temple");
	
		}
		else if(Service.equals("Maihar")){
			txtHeading.setText("Maihar Temple");
	
		}
		// The phone field drops any typed chunk with a non letter or digit character and caps
		// input at 10 characters.
		etPhoneNo.setFilters(new InputFilter[]{
			    numericFilter, new InputFilter.LengthFilter(10) 
			});
	
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(DonationRequest.this, LinkActivity.class);
					startActivity(intent);
			}
		});	
		
		// Without a connection the type list is not fetched, so only the placeholder stays
		// selectable and submit will refuse with "Please Select Donation Type!".
		if (NetworkUtilities.isNetworkAvailable(DonationRequest.this)) 
			(GetDonationType = new getDonationType()).execute();
		else{
			alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(DonationRequest.this, alertMsg, true);
		}
		 // Runs right away, before the background fetch finishes, so the state spinner and the
		 // placeholder type are shown at once.
		 FillSpinner();		
		ImageButton btnHome=(ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DonationRequest.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// The type is checked before the other fields, so an unchosen type shows its own
				// alert and skips field validation.
				DonationType=((ObjectWithID) spnType.getSelectedItem()).getId();	
				if(!DonationType.equals("0")){
					
				
							// Field validation comes before the network check, so offline users
							// still see field errors first.
							if(checkValidation()){
								
									if (NetworkUtilities.isNetworkAvailable(DonationRequest.this)) 
										 	(submitDonationReq = new SubmitDonationReq()).execute();
									else{
										alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
										alert.showAlertDialog(DonationRequest.this, alertMsg, true);
									}
							}
							
							
					}
					else{
						alertMsg = "Please Select Donation Type!";
						alert.showAlertDialog(DonationRequest.this, alertMsg, true);
					}
			}
		});
	}
	


	/** this is the implementation of the fill spinner with master table data.*/
	public void FillSpinner() {
		ArrayAdapter dataAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, donationTypeList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnType.setAdapter(dataAdapter);
		
	
		strQuery="Select StateID, Statename from State_mst";
		// The prompt "Select State" is passed in along with the query and the database name; the
		// returned list feeds the state spinner.
		List spinneritems = Validation.getAllValuesID(strQuery, "spnState", "Select State", context,DBName);
		ArrayAdapter stateAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, spinneritems);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnState.setAdapter(stateAdapter);
	}
	
	@Override
	protected void onDestroy() {
		if(submitDonationReq!=null && submitDonationReq.getStatus() != AsyncTask.Status.FINISHED)
			submitDonationReq.cancel(true);
	
		if(GetDonationType!=null && GetDonationType.getStatus() != AsyncTask.Status.FINISHED)
			GetDonationType.cancel(true);
	
		super.onDestroy();
	}
	public void AlertBox(String message) {
		// The OK button leaves for the MPBSE screen instead of just closing the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(DonationRequest.this)
				.create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(DonationRequest.this, MPBSE.class);
				startActivity(intent);
			}
		});

		alertDialog.show();
	}
	
	/**This is the implementation of the text box validation method on submit button*/
	private boolean checkValidation() {
		// Every check runs even after one fails, so each bad field is flagged in a single pass;
		// the email is checked for blank text and then for format.
		boolean ret = true;
		if (!Validation.hasText(etDonationAmt, "Donation Ammount can not be blank!"))
			ret = false;
		
		if (!Validation.hasText(etDonorName, "Donor Name can not be blank"))
			ret = false;		
		if (!Validation.PhoneNo(etPhoneNo, "Enter Valid Mobile No."))
			ret = false;
		if (!Validation.hasText(etEmailID, "Email Address can not be blank"))
			ret = false;
		
		if (!Validation.isEmailAddress(etEmailID, true))
			ret = false;
		
		
		return ret;
	}



	/**
	 * The field initializers run when the task is constructed on the click, so they capture the
	 * form text as it was at submit time.
	 */
	private class SubmitDonationReq extends AsyncTask<String, Void, Boolean> {
		
        String   Address = etAddress.getText().toString();
	    String  DonorName = etDonorName.getText().toString();
	    String   DonationAmt = etDonationAmt.getText().toString().trim();
	    String   FName = etFName.getText().toString();
	    String   MobileNo = etPhoneNo.getText().toString().trim();
	    String   EmailID = etEmailID.getText().toString().trim();
	    String   Remark = etRemark.getText().toString();
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;		
			resTxt=null;
			if (isCancelled()) {
		        return null;
		    }					
			DonationType = "";
			DonationType=((ObjectWithID) spnType.getSelectedItem()).getId();	
			String State = "";
			State=((ObjectWithID) spnState.getSelectedItem()).getId();	
			// RequestCell names and ResponseCell values are matched by position, so both arrays
			// must keep the same order and length.
			String[] RequestCell = { "donationtype","donor_name","father_husband_name","donor_address","state","donor_ContactNo","email_address","DonationAmount","remark" };
			String[] ResponseCell = { DonationType, DonorName, FName, Address,State,MobileNo,EmailID,DonationAmt, Remark };			
			try {
					
				String method = "InsertDonation";
				resTxt = WebService.soapService(method, URL, RequestCell,ResponseCell);						
				// The marker of an empty reply is swapped for a readable message, which then
				// matches neither test below and leaves result false.
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs "BillDetails" in the reply with no "&&" or "Null"; for example "No
				// response from server!!" leaves result false and onPostExecute shows "We are
				// unable to submit your request!".
				if(resTxt.contains("&&") || resTxt.contains("Null"))
					result = false;
				else if(resTxt.contains("BillDetails")){
					result = true;
				}			
			
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// Setting "error" steers onPostExecute to the retry alert instead of the inline
				// failure text.
				resTxt = "error";		
				
			}

			return result;

		}

		

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result)
			{							
				try {
					// Each loop pass overwrites the fields, so with several BillDetails entries
					// only the last one reaches the payment request.
					if (!resTxt.equals("0")) {
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jArray = jObject.getJSONArray("BillDetails");
						
						for (int key = 0; key < jArray.length(); key++) {
							JSONObject c = jArray.getJSONObject(key);
							AppNo = c.getString("applicationNo").toString();
							ChildServiceName=c.getString("ChildServiceName").toString();
							Amt=c.getString("TotalAmt").toString();
							ServiceName= c.getString("ServiceName").toString();
							ServiceID= c.getString("ServiceID").toString();
							ChildServiceId=c.getString("ChildServiceId").toString();
							MSG=c.getString("MSG").toString();
						}
					
						struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
								AppNo,DonorName,Amt,ServiceName,ServiceID,ChildServiceName,ChildServiceId,EmailID,
								MobileNo, MSG, "", 0.0,"");
						// The bill travels as the "PaymentDetails" extra to ReviewPayment,
						// together with the donor name, mobile number and email typed in the form.
						Intent intent = new Intent(DonationRequest.this,ReviewPayment.class);
						intent.putExtra("PaymentDetails", struct_MPOPaymentReqst);
						startActivity(intent);
						
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if (resTxt.toLowerCase().contains("error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(DonationRequest.this, alertMsg, true);
			}
			else {
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("We are unable to submit your request!");
			}
		}

		@Override
		protected void onPreExecute() {
			// The one shared dialog is shown and cannot be dismissed by the user; onPostExecute
			// closes it whichever task ran.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... text) {

		}

	}
	/**
	 * Loads the donation types for the chosen temple; the method takes no parameters, so null name
	 * and value arrays are sent.
	 */
	private class getDonationType extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) { return null; }
			
			Boolean result = false;		
			resTxt="null";
			String[] RequestCell = null;
			String[] ResponseCell = null;			
			try {
					
				String method = "BindDonationList";
				
				resTxt = WebService.soapService(method, URL, RequestCell,ResponseCell);						
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				
				// Success needs "TypeOfDonation" in the reply and no "Null"; otherwise the spinner
				// keeps only the placeholder.
				if(resTxt.contains("Null"))
					result = false;
				else if(resTxt.contains("TypeOfDonation")){
					result = true;
				}			
			
			}
			catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";			
				
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jArray = jObject.getJSONArray("TypeOfDonation");
						// The list is cleared and the placeholder re-added, so a repeat load does
						// not duplicate entries and id "0" stays first.
						donationTypeList.removeAll(donationTypeList);
						donationTypeList.add(new ObjectWithID("0","Select Donation Type"));
						String optiontxt, OptionValue;
						
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject c = jArray.getJSONObject(i);
							OptionValue = c.getString("OptionValue").toString();
							optiontxt = c.getString("OptionTextEng").toString();
							// Each option's id is its OptionValue and its label is the English
							// text OptionTextEng.
							donationTypeList.add(new ObjectWithID("" + OptionValue, optiontxt));
						}
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... text) {

		}

	}

	/**
	 * Returning "" drops the whole inserted chunk and null keeps it as typed; for example pasting
	 * "98-76" is rejected because of the hyphen.
	 */
	InputFilter numericFilter = new InputFilter() {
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

	/**
	 * Same rule as the phone filter: a chunk is kept only if every character is a letter or digit.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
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
	
	/**
	 * Text made only of letters, digits, spaces, dots, commas and hyphens is kept; otherwise a
	 * SpannableStringBuilder source loses only @#$%^&*' (so "a@b" becomes "ab") and any other
	 * source is dropped whole.
	 */
	InputFilter specialChar = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

		String value=source.toString().substring(start, end);
		// A deletion has an empty range, which fails the + pattern; the empty string returned then
		// leaves the deletion as it was.
		if(!value.matches("[A-Za-z0-9 .,-]+")){
			if (source instanceof SpannableStringBuilder) {
            return value.replaceAll("[@#$%^&*']", "");}
			return "";}

			return null;}	
	};

    /**
     * Keeps input only when the whole source is letters and spaces, so a chunk with one digit or
     * symbol is dropped entirely.
     */
    InputFilter alphaFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            if (source.equals("")) { // for backspace
                return source;
            }

            if (source.toString().matches("[a-zA-Z ]+")) {
                return source;
            }
            return "";
        }
    };
}
