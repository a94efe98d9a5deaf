/*
 * Runs a screen where a student either recovers a forgotten counselling password or changes it. A
 * radio group picks the mode, shows or hides the old, new and confirm password fields, and
 * relabels the main button; the course spinner is filled from a local database query. Pressing the
 * main button checks that a course is chosen, validates the form for the current mode and checks
 * the network, then starts an AsyncTask that sends nine named fields to a SOAP operation. The
 * reply text left in resTxt decides the outcome: a success dialog that returns to DTECounselling,
 * an inline result panel, or a retry alert.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ChangeForgotPWD extends Activity implements OnClickListener {

	/**
	 * Resolved once for the class and used as the SOAP endpoint for the GetForgotPassword call.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");

	private ProgressDialog dialog;

	/**
	 * Written by doInBackground and read by onPostExecute, so it carries the raw server reply (or
	 * "Error") from the worker thread to the UI thread.
	 */
	String resTxt = null;

	String CourseName = "0", newPWD = "", OldPWD = "", ConfirmPWD = "";
	RelativeLayout header, footer;
	String DBName = "DTEMPCounselling";
	SoapObject request = null;
	SoapObject response = null;
	Context context = null;

	// UI ELEMENTS
	EditText etRollNo, etDOBUser, etEmailID, etMobileNo, etOldPWD, etNewPWD,
			etConfirmPWD;
	TextView etRollNumber, etDOB, etStudentName, etFatherName, etGender,
			txtResult;
	Button btnGetPWD, btnBack, btnVerifyRQ;
	CheckBox chckVerify;
	Spinner spnCourse;
	RadioGroup radioPWD;
	RadioButton radioPWDButton;
	ImageButton btnDOB;
	RelativeLayout relResult;
	LinearLayout lnlChangePWD;

	String[] responseResult;

	int selectedId = 0;

	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	ShowAlert alert = new ShowAlert();
	/**
	 * pwdType holds "FP" or "CP" and is set only by the radio listener; checkValidation and the
	 * task both branch on it, so a mode must be picked before the main button is used.
	 */
	String alertMsg, pwdType;

	/**
	 * Kept in a field so onDestroy can cancel a request that is still running.
	 */
	private getPasswordChange GetPasswordChange;

	private int mYear;
	private int mMonth;
	private int mDay;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_change_forgot_pwd);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// UI ELEMENT INITIALIZATION
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetPWD = (Button) findViewById(R.id.btnGetPWD);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		relResult = (RelativeLayout) findViewById(R.id.relResult);

		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		radioPWD = (RadioGroup) findViewById(R.id.pwdRadio);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);

		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);

		lnlChangePWD = (LinearLayout) findViewById(R.id.lnlChnagePWD);

		etOldPWD = (EditText) findViewById(R.id.etOldPWD);
		etNewPWD = (EditText) findViewById(R.id.etNewPWD);
		etConfirmPWD = (EditText) findViewById(R.id.etConfirmPWD);

		spnCourse = (Spinner) findViewById(R.id.spnCourseName);

		// Filters run in array order, so characters are screened before the 13-character cap is
		// applied.
		etRollNo.setFilters(new InputFilter[] { alphaNumericFilter,
				new InputFilter.LengthFilter(13) });
		etMobileNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		etNewPWD.setFilters(new InputFilter[] { specialChar,
				new InputFilter.LengthFilter(15) });
		radioPWD.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				selectedId = radioPWD.getCheckedRadioButtonId();
				radioPWDButton = (RadioButton) findViewById(selectedId);

				// Any button whose label is not exactly "Forgot Password" is treated as
				// change-password mode, which shows the extra password fields.
				if (radioPWDButton.getText().equals("Forgot Password")) {
					lnlChangePWD.setVisibility(View.GONE);
					relResult.setVisibility(View.GONE);
					pwdType = "FP";
					btnGetPWD.setText("Get Password");

				} else {
					pwdType = "CP";
					lnlChangePWD.setVisibility(View.VISIBLE);
					relResult.setVisibility(View.GONE);
					btnGetPWD.setText("Change Password");

				}
				btnGetPWD.setVisibility(View.VISIBLE);

			}

		});

		// The query's first column becomes each item's id and the second its shown text; the id is
		// what gets sent to the server as the course.
		List<ObjectWithID> Course = Validation.getAllValuesID(
				"SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master",
				"spnCourse", "Select Course", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Course);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCourse.setAdapter(dataAdapter);

		btnDOB.setOnClickListener(this);
		// TOUCH EVENT ON BACK BUTTON

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ChangeForgotPWD.this, DTECounselling.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ChangeForgotPWD.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnGetPWD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				relResult.setVisibility(View.GONE);
				// An id of "0" is rejected below with a prompt to choose a course, before any
				// validation or network check runs.
				ObjectWithID CUser = (ObjectWithID) spnCourse.getSelectedItem();
				CourseName = CUser.getId();
				// hide virtual keyboard
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				if (!CourseName.equals("0")) {

					// CHECKING VALIDATION
					if (checkValidation(pwdType)) {
						// The task is created only after validation passes, and its constructor
						// snapshots the roll number, date of birth, email and mobile at that
						// moment.
						if (NetworkUtilities
								.isNetworkAvailable(ChangeForgotPWD.this)) {
							// EXECUTE THE ASYNCTASK
							GetPasswordChange = new getPasswordChange();
							GetPasswordChange.execute();

						} else {
							// NETWORK CONNECTION CHECK
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(ChangeForgotPWD.this,
									alertMsg, true);
						}
					}

				} else {
					alertMsg = "Please Select Course Name.";
					alert.showAlertDialog(ChangeForgotPWD.this, alertMsg, true);

				}
			}
		});

	}

	/**
	 * Rejects the whole insertion if any one character is not a letter or digit, so pasting
	 * "AB-12" inserts nothing rather than "AB12".
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// only allow alphabet and numeric characters.
			for (int i = start; i < end; i++) {
				// Character.isLetterOrDigit accepts Unicode letters and digits too, not only
				// ASCII.
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			// Returning null tells the framework to accept the source text unchanged; returning ""
			// replaces it with nothing.
			return null; // keep original
		}
	};

	/**
	 * Allows letters, digits, space and the symbols ! @ # ~ $ in the new password; the
	 * 15-character cap is applied after this filter.
	 */
	InputFilter specialChar = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String result = source.toString().substring(start, end);
			// The pattern matches any run of allowed characters, so valid multi-character
			// insertions pass. From a SpannableStringBuilder source every disallowed character is
			// stripped, and any other source has the whole insertion dropped.
			if (!result.matches("[A-Za-z0-9 !@#~$]*")) {
				if (source instanceof SpannableStringBuilder) {
					return result.replaceAll("[^A-Za-z0-9 !@#~$]", "");

				} else {
					return "";
				}
			} else {
				return null;
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Only the date button is registered with this listener; the back, home and main buttons
		// have their own handlers.
		if (v == btnDOB) {

			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// The picker opens on today's date, not on any date already typed in the field.
			DatePickerDialog dpdDOB = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							etDOBUser.setError(null);
							// Builds dd/MM/yyyy with zero padding; for example dayOfMonth 5 and
							// monthOfYear 2 give "05/03/" followed by the year. Clearing the error
							// first removes any earlier "blank" message on the field.
							etDOBUser.setText(new StringBuilder()
									// Month is 0 based, just add 1
									.append(String.format("%02d", dayOfMonth))
									.append("/")
									.append(String.format("%02d",
											(monthOfYear + 1))).append("/")
									.append(year));

						}
					}, mYear, mMonth, mDay);
			dpdDOB.show();
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling an unfinished task and dismissing a showing dialog stops them outliving the
		// activity, since a ProgressDialog still attached when the activity is destroyed leaks its
		// window.
		if (GetPasswordChange != null
				&& GetPasswordChange.getStatus() != AsyncTask.Status.FINISHED) {
			GetPasswordChange.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/* VALIDATION OF THE FORM FIELDS */
	private boolean checkValidation(String pwdType) {

		// Every check runs even after one fails, so all invalid fields get their message in a
		// single pass instead of one at a time.
		boolean ret = true;

		if (!Validation.hasText(etRollNo, "Roll No. can not be blank"))
			ret = false;
		if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
			ret = false;
		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
			ret = false;
		if (!Validation.hasText(etEmailID, "Email Address can not be blank"))
			ret = false;

		if (!Validation.isEmailAddress(etEmailID, true))
			ret = false;

		// The password checks apply only in change mode; forgot mode validates just roll number,
		// date of birth, mobile and email.
		if (pwdType.equals("CP")) {

			if (!Validation.DTEPassword(etNewPWD, "Format not Matched!"))
				ret = false;
			if (!Validation.hasText(etOldPWD, "Old Password can not be blank"))
				ret = false;
			if (!Validation.hasText(etNewPWD, "New Password can not be blank"))
				ret = false;

			if (!Validation.CheckLength(etNewPWD,
					"Password must be minimum 8 characters", 8))
				ret = false;

			if (!Validation.hasText(etConfirmPWD,
					"Confirm New Password can not be blank"))
				ret = false;

			if (!Validation.PasswordMatch(etNewPWD, etConfirmPWD,
					"Password does not match"))
				ret = false;

			if (!Validation.PasswordMatch(etNewPWD, etConfirmPWD,
					"Password does not match"))
				ret = false;

		}

		return ret;
	}

	/* ASYNCTASK TO SEND THE PASSWORD REQUEST TO THE WEB SERVICE */
	private class getPasswordChange extends AsyncTask<String, Void, Boolean> {
		String RollNo, DOB, mobileNo, emailID;

		public getPasswordChange() {
			RollNo = etRollNo.getText().toString().trim();
			DOB = etDOBUser.getText().toString().trim();
			emailID = etEmailID.getText().toString().trim();
			mobileNo = etMobileNo.getText().toString().trim();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Returns early if onDestroy cancelled the task before the background work began.
			if (isCancelled()) {
				return null;
			}

			Boolean response = false;
			resTxt = "null";

			// In forgot mode the three password values are sent as empty strings, so the server
			// always receives all nine fields.
			if (pwdType.equals("CP")) {
				OldPWD = etOldPWD.getText().toString().trim();
				newPWD = etNewPWD.getText().toString().trim();
				ConfirmPWD = etConfirmPWD.getText().toString().trim();
			} else {
				OldPWD = "";
				newPWD = "";
				ConfirmPWD = "";
			}

			// Names and values are paired by position, so any field added or reordered must change
			// both arrays together.
			String[] PropertyName = new String[] {

			"Course", "Rollno", "DOB", "Mobile", "EmailId", "PWDType",
					"OldPassword", "NewPassword", "ConfirmPassword" };

			String[] PropertyValue = new String[] { CourseName, RollNo, DOB,
					mobileNo, emailID, pwdType, OldPWD, newPWD, ConfirmPWD };

			try {

				resTxt = WebService.soapService("GetForgotPassword", URL,
						PropertyName, PropertyValue);
				// A reply containing "anyType{}" is replaced by a readable message; that text has
				// no "Y##", so it ends up in the inline result panel.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs the "Y##" marker and neither "Null" nor "Error" anywhere in the
				// reply; for example "Y##Password sent" passes, while "N##Invalid details" falls
				// through to the inline panel.
				if (!resTxt.contains("Null") && resTxt.contains("Y##")
						&& !resTxt.contains("Error")) {
					response = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is made non-cancelable so it cannot be dismissed mid-request;
			// onPostExecute or onDestroy closes it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (result) {

				// The message is the text after the first "##"; "Y##Password sent" splits into
				// ["Y", "Password sent"], so "Password sent" is shown.
				responseResult = resTxt.split("##");
				alertMsg = responseResult[1];
				// Both modes show the server message in a dialog whose OK button opens
				// DTECounselling.
				if (pwdType.equals("CP")) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							ChangeForgotPWD.this).create();
					alertDialog.setMessage(alertMsg);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(ChangeForgotPWD.this,
											DTECounselling.class);
									startActivity(i);
								}
							});
					alertDialog.show();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							ChangeForgotPWD.this).create();
					alertDialog.setMessage(alertMsg);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(ChangeForgotPWD.this,
											DTECounselling.class);

									startActivity(i);
								}
							});
					alertDialog.show();
				}
			}

			else if (resTxt.contains("Error")) {
				// resTxt is "Error" here after an exception in doInBackground, or when the server
				// reply itself contains "Error".
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ChangeForgotPWD.this, alertMsg, true);
			} else {
				// Any other failed reply is shown as the server sent it, in the result panel that
				// the main button hides again on its next press.
				txtResult.setText(resTxt);
				relResult.setVisibility(View.VISIBLE);
			}

		}

	}

}
