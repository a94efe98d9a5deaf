/*
 * Looks up a candidate by roll number and date of birth through a SOAP web service and shows the
 * returned details on screen. The roll-number box accepts only letters and digits, and the date
 * comes from a picker as dd/MM/yyyy. "Get Details" first requires both fields to be non-empty and
 * a network to be available; then CheckCandidateDtls calls "getStudentDetails" with the fixed
 * course "BE". A "##"-separated reply fills the result panel and stores the handicap and round in
 * fields. Any other reply shows an alert or a "not found" panel. CheckRegistrationLogin calls
 * "CheckLinkValidity" with the course, the RoundName set by a successful lookup and link type
 * "Choice". The shared resTxt field and the progress dialog carry state between background work
 * and the UI steps.
 */
package in.mpo.dtecounsellingregistration;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

public class RegistrationLogin extends Activity implements View.OnClickListener {

	TextView etRollNumber, etStudentName, etFatherName, etDOB, etGender,txtResult;
	EditText etRollNo, etDOBUser;
	Button btnGetDtls, btnBack, btnNext, btnVerifyRQ;
    /**
     * Today's date, used only as the initial date of the picker.
     */
    private int mYear, mMonth, mDay;
    public int year, month, day, hour, minute;
    ImageButton btnDOB;
	
	String resTxtError;
	/**
	 * Written by whichever task ran last and read by that task's onPostExecute.
	 */
	String resTxt = null;
	String[] responseResult;
	/**
	 * CourseName is fixed and sent in both requests. RoundName starts null and is set only from
	 * field 6 of a successful details reply.
	 */
	String CourseName = "BE", RoundName;
	int resLink = 0;
	String LinkType = "Choice";
	Struct_NewRegistrationCheck struct_NewRegistrationCheck;
	/**
	 * Resolved once per class load. It names a different service from the one used by the
	 * link-check screen.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	private CheckRegistrationLogin checkRegistrationLogin;
	private CheckCandidateDtls checkCandidateDtls;
	SoapObject request = null;
	SoapObject response = null;
	private ProgressDialog dialog;
	String Handicap;
	CheckBox chckVerify;
	LinearLayout lnlResult;
	RelativeLayout relResult,header,footer;
	UpdateDatabase db=null;
	DBAdapter dbAdapter = null;
	ShowAlert alert=new ShowAlert();
	String alertMsg, ChoiceResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_registration_login);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		db=new UpdateDatabase(this);	
		dbAdapter = new DBAdapter(this);
		
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnDOB= (ImageButton) findViewById(R.id.btnDOB);				
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etDOBUser=(EditText) findViewById(R.id.etDOBUser);
		etRollNumber = (TextView) findViewById(R.id.etRollNumber);
		etStudentName = (TextView) findViewById(R.id.etStudentName);
		etFatherName = (TextView) findViewById(R.id.etFatherName);
		etDOB = (TextView) findViewById(R.id.etDOB);
		etGender = (TextView) findViewById(R.id.etGender);
		
		etRollNo.setFilters(new InputFilter[] { alphaNumericFilter });
		
		// The date button goes to the activity's own onClick, which identifies it with v ==
		// btnDOB.
		btnDOB.setOnClickListener(this);		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegistrationLogin.this, DTECounselling.class);
				startActivity(i);
			}
		});

		ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);				
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistrationLogin.this,LinksActivity.class);
				startActivity(intent);
			}
		});		
		
		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both result panels are hidden first, so a new lookup never leaves an earlier
				// result on screen.
				lnlResult.setVisibility(View.GONE);
				relResult.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Input validation runs before the network check, and both must pass before a task
				// is created.
				if(checkValidation()){
					if (NetworkUtilities.isNetworkAvailable(RegistrationLogin.this)){
						// A fresh task is needed per click. Its field initializers read the roll
						// number and date here, on the UI thread.
						checkCandidateDtls = new CheckCandidateDtls();
						checkCandidateDtls.execute();
					}else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(RegistrationLogin.this, alertMsg, true);
					}
				}
			}
		});
	}	

	@Override
	public void onClick(View v) {
        if (v == btnDOB) {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based and is passed to the picker unchanged, as
            // DatePickerDialog also expects.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        	// Clears any blank-field error left by validation once a date is
                        	// chosen.
                        	etDOBUser.setError(null);
                        	// Produces dd/MM/yyyy; monthOfYear is zero-based, hence +1. For
                        	// example, 5 March 2004 arrives as 5, 2, 2004 and becomes
                        	// "05/03/2004".
                        	etDOBUser.setText(String.format("%02d", dayOfMonth)+ "/" + String.format("%02d", (monthOfYear + 1)) + "/"+ year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }		
	}
	
	InputFilter alphaNumericFilter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    	// One character that is not a letter or digit rejects the whole insertion, so pasting
	    	// "AB-12" inserts nothing. Returning null keeps the input as typed.
	    	for (int i = start; i < end; i++) {
	            if (!Character.isLetterOrDigit(source.charAt(i))) {
	                return "";
	            }
	        }
	        return null;
	    }
	};	

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled and the dialog is dismissed so it does not outlive the
		// activity's window.
		if (checkRegistrationLogin != null)
			if (checkRegistrationLogin.getStatus() != AsyncTask.Status.FINISHED)
				checkRegistrationLogin.cancel(true);
		if (checkCandidateDtls != null)
			if (checkCandidateDtls.getStatus() != AsyncTask.Status.FINISHED)
				checkCandidateDtls.cancel(true);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}	

	private class CheckRegistrationLogin extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			} else {
				Boolean status = false;
				// Cleared before the call, so values from an earlier run cannot leak into this
				// one.
				resLink = 0;
				resTxt="Null";
				String[] request = new String[] { "CourseName","RoundName","LinkType"};
				String[] requestValues = new String[] { CourseName,RoundName,LinkType};
				try {
					resTxt = WebService.soapService("CheckLinkValidity", URL, request, requestValues);
					// A non-numeric reply makes parseInt throw, which goes to the catch with
					// status false. A reply of "2" gives resLink 2 and status true.
					resLink = Integer.parseInt(resTxt);
					if (resTxt.contains("anyType{}")) { resTxt = "No response from server!!";}
					if (resLink != 0) { status = true;} else { status = false;}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}	
				return status;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {}	

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A true result takes no action here.
			if(result){				
			}else{
				if(resTxtError.contains("Error")){alertMsg = "Your internet connection is slow, Please try again later";alert.showAlertDialog(RegistrationLogin.this, alertMsg, true);}else{alertMsg = "No Choice Filling Available!";alert.showAlertDialog(RegistrationLogin.this, alertMsg, true);}
			}
		}
	}		

	private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {
		/**
		 * Initializers run when the task is constructed on the UI thread, capturing the inputs
		 * before execute.
		 */
		String RollNo=etRollNo.getText().toString().trim();
		String DOB=etDOBUser.getText().toString().trim();
		@Override
		protected void onPreExecute() {
			// Not cancellable, so the user cannot dismiss it while the request runs; onPostExecute
			// dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			} else {
				Boolean status = false;
				resTxt="null";
				String[] request = new String[] { "RollNo","DOB","CourseName"};
				String[] requestValues = new String[] { RollNo,DOB,CourseName};
				try {
					resTxt = WebService.soapService("getStudentDetails", URL, request, requestValues);
					if (resTxt.contains("anyType{}")) { resTxt = "No response from server!!";}
					// details come back as "##"-separated fields
					if (!resTxt.contains("Null") && resTxt.contains("##")) { status = true;} else { status = false;}
				} catch (Exception e) {
					e.printStackTrace();
					// Leads onPostExecute to the slow-connection alert.
					resTxt = "Error";
				}	
				return status;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {}	

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result){					
					// Fields by position: 0 roll number, 1 name, 2 father's name, 3 date of birth,
					// 4 gender, 5 handicap, 6 round. "R##S##F##D##G##H##2" leaves RoundName "2".
					// The reply needs at least seven fields, because index 6 is read.
					responseResult = resTxt.split("##");
					etRollNumber.setText(responseResult[0]);
					etStudentName.setText(responseResult[1]);
					etFatherName.setText(responseResult[2]);
					etDOB.setText(responseResult[3]);
					etGender.setText(responseResult[4]);
					Handicap = responseResult[5];
					RoundName = responseResult[6];

					lnlResult.setFocusable(true);					
					// The details panel is shown and the "not found" panel is hidden, so only one
					// of the two is visible.
					lnlResult.setVisibility(LinearLayout.VISIBLE);
					relResult.setVisibility(RelativeLayout.GONE);
			}else{
				// "Error" (an exception) and "Null" produce the alert. Other failures, such as a
				// reply without "##" or "No response from server!!", show the "not found" text
				// instead.
				if(resTxt.contains("Error")||resTxt.contains("Null")){
					alertMsg = "Your internet connection is slow, Please try again later";alert.showAlertDialog(RegistrationLogin.this, alertMsg, true);
				}
				else{
					txtResult.setText("No candidate details found!");
					lnlResult.setVisibility(LinearLayout.GONE);
					relResult.setVisibility(RelativeLayout.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * The second check runs even when the first fails, because the result is collected in ret
	 * rather than returned early.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo, "Roll No. can not be blank"))
			ret = false;
		if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
			ret = false;		
		return ret;
	}
}
