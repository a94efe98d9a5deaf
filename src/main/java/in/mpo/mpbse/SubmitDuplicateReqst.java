/*
 * Collects a postal address, phone number and email for a duplicate document request whose student
 * details arrive as the "StDetails" parcel on the launching intent. Submit hides the keyboard,
 * runs every field check and confirms a network connection, then starts an AsyncTask that sends
 * the student details and the typed contact data to the "insertDuplicateReqst" SOAP operation. A
 * successful "##"-separated reply is turned into a payment request and handed to ReviewPayment,
 * while failures show an alert or an inline message. Input filters attached in onCreate limit
 * which characters each field accepts while typing.
 */
package in.mpo.mpbse;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import org.ksoap2.serialization.SoapObject;

public class SubmitDuplicateReqst extends Activity {
	Context context = null;
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("MPBSE");
	private SubmitDuplicateRqst submitDuplicateRqst;
	Struct_DuplicateReqst m_Struct_DuplicateReqst;
	/**
	 * Holds the reply of the last SOAP call; doInBackground writes it and onPostExecute reads it
	 * to pick the outcome.
	 */
	String resTxt = null;
	/**
	 * Shown by the task before the call and dismissed when it finishes; it cannot be cancelled by
	 * the user.
	 */
	private ProgressDialog dialog;
	SoapObject request = null, response = null;
	String alertMsg;

	Struct_MPOPaymentReqst struct_MPOPaymentReqst;

	String YearPass, ExamType, DocType, ClassName;
	String[] responseResult;
	EditText etHouseNo, etColony, etVillage, etDistrict, etState, etPostCode,
			etPhoneNo, etEmailID;
	Button btnSubmit, btnBack;
	TextView txtResult;
	Spinner spnClass, spnExamType, spnDocType, spnPassYear;
	RelativeLayout header, footer;
	LinearLayout lnlResult, viewResult;
	ShowAlert alert=new ShowAlert();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_submit_duplicate_reqst);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer =(RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		// The launching intent must carry extras with a "StDetails" parcel, or this line throws
		// before any view is set up.
		m_Struct_DuplicateReqst = (Struct_DuplicateReqst) this.getIntent()
				.getExtras().getParcelable("StDetails");
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		etHouseNo = (EditText) findViewById(R.id.etHouseNo);
		etColony = (EditText) findViewById(R.id.etColony);
		etVillage = (EditText) findViewById(R.id.etVillage);
		etDistrict = (EditText) findViewById(R.id.etDistrict);
		etState = (EditText) findViewById(R.id.etState);
		etPostCode = (EditText) findViewById(R.id.etPostCode);
		etPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
		etEmailID = (EditText) findViewById(R.id.etMailID);

		etHouseNo.setFilters(new InputFilter[] { specialChar });
		etColony.setFilters(new InputFilter[] { specialChar });
		etVillage.setFilters(new InputFilter[] { alphaFilter });
		etDistrict.setFilters(new InputFilter[] { alphaFilter });
		etState.setFilters(new InputFilter[] { alphaFilter });
		etPostCode.setFilters(new InputFilter[] { alphaNumericFilter });
		// The phone field also stops accepting input after 10 characters.
		etPhoneNo.setFilters(new InputFilter[] { numericFilter,
				new InputFilter.LengthFilter(10) });

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts a new MPBSE screen rather than finishing this one.
				Intent i = new Intent(SubmitDuplicateReqst.this, MPBSE.class);
				startActivity(i);
			}
		});
		ImageButton HomeButton = (ImageButton) findViewById(R.id.imgBtnHome);
		HomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(SubmitDuplicateReqst.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Hides the keyboard first so validation errors and dialogs are not covered by it.
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					                            InputMethodManager.HIDE_NOT_ALWAYS);    
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(SubmitDuplicateReqst.this)) 
					{
						// A fresh task is built on each tap because an AsyncTask instance can
						// execute only once.
						submitDuplicateRqst = new SubmitDuplicateRqst();
						submitDuplicateRqst.execute();
					} else 
					{
						alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(SubmitDuplicateReqst.this,alertMsg,true);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels a running request so its callbacks do not touch a destroyed activity.
		if (submitDuplicateRqst != null
				&& submitDuplicateRqst.getStatus() != AsyncTask.Status.FINISHED) {
			submitDuplicateRqst.cancel(true);
		}
		super.onDestroy();
	}
	public void AlertBox(String alert) {
		// Pressing OK opens the MPBSE screen.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
		alertDialog.setMessage(alert); // Set the message to display
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(SubmitDuplicateReqst.this, MPBSE.class);
				startActivity(i);
			}
		});
		alertDialog.show();
	}

	private class SubmitDuplicateRqst extends
			AsyncTask<String, Void, Boolean> {
		
		
		/**
		 * These initializers run when the task is constructed in the submit handler on the UI
		 * thread, so they read a snapshot of the fields taken before execute; edits made later are
		 * not sent. Parts are joined with single spaces, e.g. "12", "Main Rd", …, "452001" gives
		 * "12 Main Rd … 452001".
		 */
		String Address = etHouseNo.getText().toString() + " "
				+ etColony.getText().toString() + " "
				+ etVillage.getText().toString() + " "
				+ etDistrict.getText().toString() + " "
				+ etState.getText().toString() + " "
				+ etPostCode.getText().toString();
		String ExamType = m_Struct_DuplicateReqst.get_ExamType().toString();
		String DocType = m_Struct_DuplicateReqst.get_DocType().toString();
		String PassClass = m_Struct_DuplicateReqst.get_ClassName().toString();
		String PassYear = m_Struct_DuplicateReqst.get_PassYear().toString();
		String CentCode = m_Struct_DuplicateReqst.get_CentCode().toString();
		String RollNo = m_Struct_DuplicateReqst.get_RollNo().toString();
		String EmailID = etEmailID.getText().toString();
		String PhoneNo = etPhoneNo.getText().toString();

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... param) {
			// Stays false if the call throws, so onPostExecute takes the failure path.
			Boolean result = false;
			resTxt = null;
			if (isCancelled())
				return null;
			// Names and values are matched by position, so both arrays must keep the same order.
			String[] param_str = { "centCode", "RollNo", "passYear", "examType",
					"docType", "passClass", "Address", "PhoneNo", "eMailID" };
			String[] param_value = { CentCode, RollNo, PassYear, ExamType,
					DocType, PassClass, Address, PhoneNo, EmailID };
			try {
				resTxt = WebService.soapService("insertDuplicateReqst", URL,
						param_str, param_value);
				// ksoap2 renders an empty reply element as "anyType{}"; this message contains no
				// "Error", so it ends in the inline message.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
					return false;
				}
				// A reply containing "&&", "Null" or "Error" (a timeout) counts as a failure, and
				// the reply text is kept for onPostExecute to inspect.
				if (resTxt.contains("&&") || resTxt.contains("Null") || resTxt.contains("Error"))
					return false;
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Marks an exception so onPostExecute shows the generic retry alert.
				resTxt = "Error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result)
			{
				// Disabling the button stops a second submission of the same request.
				btnSubmit.setEnabled(false);
				// The reply must hold at least five "##"-separated fields, e.g. "a##b##c##d##e"
				// gives appno "d" and AppName "e", with "a", "b" and "c" placed in the payment
				// request; the fixed values "79" and "DM" are passed as they stand.
				String[] strResult_array = resTxt.split("##");
				String appno = strResult_array[3], AppName = strResult_array[4];
				struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
						strResult_array[0], m_Struct_DuplicateReqst.get_DocTypeSTR(),
						strResult_array[1], appno, "79", AppName, "DM",
						etEmailID.getText().toString(),
						etPhoneNo.getText().toString(),
						strResult_array[2],"",
						0.0,"");

				Intent ReviewPaymentintent = new Intent(
						SubmitDuplicateReqst.this, ReviewPayment.class);
				ReviewPaymentintent.putExtra("PaymentDetails",
						struct_MPOPaymentReqst);
				startActivity(ReviewPaymentintent);
			} else if (resTxt.contains("Error")) {
				alertMsg="We caught some problem, Please try again later";
				alert.showAlertDialog(SubmitDuplicateReqst.this,alertMsg,true);
			} else {
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("We are unable to submit your request!");
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}


	// Runs every check so that each invalid field shows its own error
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etHouseNo, "House no. can not be blank"))
			ret = false;
		if (!Validation.hasText(etColony, "Colony can not be blank"))
			ret = false;
		if (!Validation.hasText(etVillage, "Village can not be blank"))
			ret = false;
		if (!Validation.hasText(etDistrict, "District can not be blank"))
			ret = false;
		if (!Validation.hasText(etState, "State can not be blank"))
			ret = false;
		if (!Validation.PhoneNo(etPhoneNo, "Enter Valid Mobile No."))
			ret = false;
		// The blank check runs first so an empty field gets its own message before the format
		// check.
		if (!Validation.hasText(etEmailID,"Email Address can not be blank"))
			ret = false;
		if (!Validation.isEmailAddress(etEmailID, true))
			ret = false;

		return ret;

	}

	/**
	 * Rejects the whole insertion, by returning an empty string, if any inserted character is not
	 * a letter or digit; returning null keeps the text as typed. A deletion has start equal to
	 * end, so the loop is skipped and it is accepted.
	 */
	InputFilter numericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int k = start; k < end; k++) {
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}
			return null;
		}
	};
	/**
	 * Works the same way as the filter above, dropping an insertion that contains anything other
	 * than letters or digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int k = start; k < end; k++) {
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}
			return null;
		}
	};
	InputFilter specialChar = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Only the slice being inserted is examined, not the text already in the field.
			String sourceValue = source.toString().substring(start,end);

		    // Accepts letters, digits, spaces, dots, commas and hyphens unchanged.
		    if (sourceValue.matches("[A-Za-z0-9 .,-]+")) {

		        return null;
		    }
		    else{
		    	// Text from a SpannableStringBuilder, which editors typically pass, keeps the rest
		    	// of the insertion with only the listed symbols removed, e.g. "12#B" becomes
		    	// "12B"; any other source type is dropped whole.
		    	if (source instanceof SpannableStringBuilder) {
					 return sourceValue.replaceAll("[@#$%^&*']","");
				}
		    	else {
					return "";
				}
		    }
		    
		}
	};
	InputFilter alphaFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Matches the whole source rather than the start to end slice; returning source keeps
			// the insertion and an empty string drops it.
			if (source.equals("")) {
				return source;
			}

			if (source.toString().matches("[a-zA-Z ]+")) {

				return source;
			}
			return "";
		}
	};
}
