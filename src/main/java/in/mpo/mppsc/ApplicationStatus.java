/*
 * Looks up one MPPSC application's status and shows it in a details panel. On creation the exam
 * spinner gets a placeholder, and when a network is present getExamCode fetches the exam list and
 * rebuilds the spinner. Submit checks the exam choice and the two fields, then getAppDetails sends
 * the exam id, application number and date of birth to GetApplicationStatus and fills the text
 * views from the reply. Both tasks share the progress dialog and the resTxt field, which
 * doInBackground writes and onPostExecute reads; onDestroy cancels any task still running.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Know Your Application": the status of one MPPSC application, by exam, application number and
 * date of birth, through the "GetApplicationStatus" SOAP call (as vyapam.ApplicationStatus does
 * for VYAPAM); the exam list comes from "GetApplicationName".
 */
public class ApplicationStatus extends Activity implements OnClickListener {
	RelativeLayout header, footer;
	Button btnBack, btnSubmit;
	ImageButton btnDOB;
	private ProgressDialog dialog;
	/**
	 * Raw reply of the last SOAP call, or a marker: each doInBackground resets it, "Error" means
	 * the call threw, and the same task's onPostExecute parses it.
	 */
	String resTxt = "Null";
	TextView txtName, txtFName, txtDOB, txtGender, txtAppno, txtApply, txtCategory, txtMotherName,
			txtChannelID, txtTransID, txtTransMode, txtTransAmt, txtTransStatus, txtResult;
	ShowAlert alert = new ShowAlert();
	private getAppDetails GetAppDetails;
	private getExamCode GetExamCode;
	EditText etAppNo, etDOBUser;
	Spinner spnExam;
	String alertMsg;
	LinearLayout lnlResult, viewResult;
	/**
	 * Backing list of the exam spinner; index 0 stays the placeholder and getExamCode appends the
	 * fetched exams after it.
	 */
	List<ObjectWithID> ChildService = new ArrayList<ObjectWithID>();
	/**
	 * Resolved once when the class loads, so setting the mpo.server property later does not move
	 * this screen's calls.
	 */
	private static String URL = Validation.WebServiceURL("MPPSC");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mppsc_application_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);
		spnExam = (Spinner) findViewById(R.id.spnExam);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFatherName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtApply = (TextView) findViewById(R.id.txtApply);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtMotherName = (TextView) findViewById(R.id.txtMotherName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		// The length filter caps the number at 20 characters; alphaNumericFilter then refuses any
		// insertion holding a character that is neither a letter nor a digit.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		btnDOB.setOnClickListener(this);

		// Id "0" is the placeholder that Submit rejects.
		ChildService.add(new ObjectWithID("0", "Select Application Name"));
		FillSpinner();
		// Without a network at start the spinner keeps only the placeholder, so every Submit stops
		// at the "select" alert until the screen is opened again.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			GetExamCode = new getExamCode();
			GetExamCode.execute();
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationStatus.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationStatus.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden first so an earlier result does not stay on screen while
				// the new lookup runs or after it fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// The exam choice is checked before the fields, so with no exam chosen no field
				// errors are set in that tap.
				if (((ObjectWithID) spnExam.getSelectedItem()).getId().equals("0")) {
					alertMsg = "Please Select Application Name!";
					alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				} else if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(ApplicationStatus.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
					}
				}
			}
		});
	}

	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, ChildService);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExam.setAdapter(adapter);
	}

	/** The service finds an application by its number and the candidate's date of birth. */
	private boolean checkValidation() {
		// Both checks run instead of stopping at the first failure, so one tap marks every blank
		// field with its own error.
		boolean ret = Validation.hasText(etAppNo, "Application No can not be blank");
		if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
			ret = false;
		return ret;
	}

	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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
		// AsyncTask skips onPostExecute for a cancelled task, so no reply reaches the views or the
		// dialog of a destroyed activity; dismissing the dialog keeps it from outliving the
		// screen.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		if (GetExamCode != null && GetExamCode.getStatus() != AsyncTask.Status.FINISHED) {
			GetExamCode.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btnDOB) {
			// The picker opens on today's date; monthOfYear is zero-based, so 5 March 2001 arrives
			// as (2001, 2, 5) and is written "05/03/2001", the dd/MM/yyyy text sent as DOB, with
			// any earlier blank-field error cleared.
			final Calendar c = Calendar.getInstance();
			DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					etDOBUser.setError(null);
					etDOBUser.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			picker.show();
		}
	}

	/**
	 * Fetches one application's status; the Boolean result is true only when the reply names
	 * ApplicationStatus and does not contain "Null".
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			// The shared dialog is made non-cancellable so neither the back key nor an outside
			// touch closes it while a call runs.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... urls) {
			if (isCancelled())
				return null;
			boolean success = false;
			resTxt = "null";
			String ExamCode = ((ObjectWithID) spnExam.getSelectedItem()).getId();
			String AppNo = etAppNo.getText().toString().trim();
			String DOB = etDOBUser.getText().toString().trim();
			// Names and values pair up by position: childServiceId gets the spinner's selected id,
			// not its label.
			String params[] = { "childServiceId", "applicationNo", "DOB" };
			String args[] = { ExamCode, AppNo, DOB };
			try {
				resTxt = WebService.soapService("GetApplicationStatus", URL, params, args);
				// An empty SOAP reply shows up as "anyType{}"; the replacement text holds neither
				// "ApplicationStatus" nor "Error", so onPostExecute ends in the "No Details
				// Found!" branch.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null") && resTxt.contains("ApplicationStatus"))
					success = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				resTxt = "Error";
			}
			return success;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray jArray = new JSONObject(resTxt).getJSONArray("ApplicationStatus");
						// Every entry writes to the same views, so with several entries the last
						// one's values stay on screen.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject cObj = jArray.getJSONObject(i);
							txtTransStatus.setText(cObj.getString("PaymentStatus"));
							txtTransMode.setText(cObj.getString("PaymentMode"));
							txtApply.setText(cObj.getString("ApplyFor"));
							txtCategory.setText(cObj.getString("Category"));
							txtTransAmt.setText(cObj.getString("TotalAmount"));
							txtChannelID.setText(cObj.getString("ChannelID"));
							txtAppno.setText(cObj.getString("ApplicationNo"));
							txtMotherName.setText(cObj.getString("MotherName"));
							txtName.setText(cObj.getString("Name"));
							txtFName.setText(cObj.getString("FatherName"));
							txtDOB.setText(cObj.getString("DOB"));
							txtGender.setText(cObj.getString("Gender"));
							txtTransID.setText(cObj.getString("TransID"));
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the exam names from GetApplicationName, which takes no parameters; true means the
	 * reply contains the MPPSCApplicationName array and no "Null".
	 */
	private class getExamCode extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			resTxt = "null";
			try {
				resTxt = WebService.soapService("GetApplicationName", URL, null, null);
				return !resTxt.contains("Null") && resTxt.contains("MPPSCApplicationName");
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
				return false;
			}
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					JSONArray jArray = new JSONObject(resTxt).getJSONArray("MPPSCApplicationName");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject cObj = jArray.getJSONObject(i);
						// Each ChildServiceId becomes the spinner id that getAppDetails later
						// sends, with ApplicationName as the shown label.
						ChildService.add(new ObjectWithID(cObj.getString("ChildServiceId"), cObj.getString("ApplicationName")));
					}
					// The adapter is rebuilt over the grown list so the spinner shows the added
					// exams behind the placeholder.
					FillSpinner();
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
				}
			} else {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(ApplicationStatus.this, alertMsg, true);
			}
		}
	}
}
