/*
 * Looks up an exam result from an application number and a date of birth. The submit button
 * validates both fields and, if a network is available, runs getAppDetails. That task calls the
 * SOAP method GetResult with AppNo and DOB parameters. doInBackground leaves its outcome in two
 * places, the shared resTxt string and the Boolean it returns. onPostExecute reads both to choose
 * between filling the result fields from the response's "MAPIT" JSON array, showing an error
 * alert, and showing "No Details Found!". A date picker writes the date of birth as dd/MM/yyyy,
 * and onDestroy cancels any unfinished task.
 */
package in.mpo.mapit;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MapITResult extends Activity implements View.OnClickListener {

	Button btnBack, btnSubmit;

	String alertMsg;
	RelativeLayout header, footer, lnlPay;
	Context context = null;
	EditText etAppNo, etDOBUser;
	TextView txtResult, txtName, txtFName, txtDOB, txtAppNo, txtGender, txtPost, txtScore, txtHeading;
	LinearLayout viewResult;
	LinearLayout lnlResult;
	ImageButton btnDOB;
	/**
	 * Hold today's date, which becomes the picker's initial selection.
	 */
	private int mYear, mMonth, mDay;
	public int year, month, day, hour, minute;
	/**
	 * Written by doInBackground and read by onPostExecute; its markers ("Null", "MAPIT", "Error")
	 * are matched by case-sensitive substring checks.
	 */
	String resTxt = "Null";
	/**
	 * Static, so it is resolved once, when the class is initialised.
	 */
	private static String URL = Validation.WebServiceURL("MAPIT");
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	/**
	 * Kept so that onDestroy can cancel a request still in progress.
	 */
	private getAppDetails GetAppDetails;
	

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapit_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFName);
		txtDOB = (TextView) findViewById(R.id.txtDOB);
		txtAppNo = (TextView) findViewById(R.id.txtAppNo);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtPost = (TextView) findViewById(R.id.txtPost);
		txtScore = (TextView) findViewById(R.id.txtScore);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		// Ten characters is exactly the dd/MM/yyyy form the picker writes, e.g. "05/03/1990".
		etDOBUser.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		// Filters run in array order: the length cap of 20 applies first, then the letter-or-digit
		// check.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		btnSubmit.setText("Get Result");
		btnDOB.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		

		// click event of home button
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MapITResult.this, LinksActivity.class);
				startActivity(i);
			}
		});
		
		// click event of back button
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MapITResult.this, in.mpo.assestment.LinkActivity.class);
				startActivity(i);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Both result panels are hidden before each attempt, so an earlier result is not
				// left on screen during a new lookup or after a failed validation.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (checkValidation()) {

					if (NetworkUtilities.isNetworkAvailable(MapITResult.this)) {
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else { // No network is availabe.
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(MapITResult.this, alertMsg, true);

					}
				}
			}
		});
	}

	// use for date click
	@Override
	public void onClick(View v) {

		// Only btnDOB registers this activity as its click listener.
		if (v == btnDOB) {

			// Get current Date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Display Selected date in Edit Box
							etDOBUser.setError(null);

							// For example, choosing 5 March 1990 gives monthOfYear 2, and the
							// field receives "05/03/1990".
							etDOBUser.setText(new StringBuilder()
									// Month is 0 based so add 1
									.append(String.format("%02d", dayOfMonth)).append("/")
									.append(String.format("%02d", (monthOfYear + 1)))
									.append("/").append(year));

						}
					}, mYear, mMonth, mDay);

			// Show dialog
			dpd.show();
		}
	}

	/**
	 * Drops a whole inserted chunk if any one character is not a letter or digit: returning ""
	 * inserts nothing, while null keeps the input unchanged. Pasting "AB-12" therefore adds
	 * nothing at all. Character.isLetterOrDigit also accepts non-ASCII letters and digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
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
	 * Both checks run, with no short-circuit, so both empty fields can show their error messages
	 * at once.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etAppNo, "Application No can not be blank"))
			ret = false;
		if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
			ret = false;

		return ret;
	}

	@Override
	protected void onDestroy() {
		// cancel(true) also allows the worker thread to be interrupted during the SOAP call.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		super.onDestroy();
	}

	// class to get json data from server
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns null, not a Boolean.
			if (isCancelled()) {

				return null;
			}
			// Reset on every run so that a previous lookup's text cannot affect this one.
			resTxt = "null";
			Boolean status = false;
			String appNo = etAppNo.getText().toString().trim();
			String dob = etDOBUser.getText().toString().trim();
			String[] paramname = { "AppNo", "DOB" };
			String[] value = { appNo, dob };

			try {
				resTxt = WebService.soapService("GetResult", URL, paramname, value);
				// This replacement contains neither "Null" nor "MAPIT", so status stays false, and
				// onPostExecute shows "No Details Found!" because the text also lacks "Error".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Any reply containing "Null" leaves status false; otherwise status is true only
				// when the reply mentions "MAPIT".
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("MAPIT")) {
						status = true;
					} else {
						status = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute looks for this marker to show an alert instead of "No Details
				// Found!".
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				if (!resTxt.equals("0")) {
					try {
						JSONObject json = new JSONObject(resTxt);
						JSONArray tempJArray = json.getJSONArray("MAPIT");
						// Each element overwrites the same views, so when the array has several
						// entries, only the last one stays visible.
						for (int i = 0; i < tempJArray.length(); i++) {
							JSONObject e = tempJArray.getJSONObject(i);
							txtScore.setText(e.getString("Score").toString());
							txtPost.setText(e.getString("Post").toString());
							txtName.setText(e.getString("Name").toString());
							txtFName.setText(e.getString("FatherName")
									.toString());
							txtDOB.setText(e.getString("DOB").toString());
							txtAppNo.setText(e.getString("AppNo").toString());
							txtGender.setText(e.getString("Gender").toString());

							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						alertMsg = "We caught some problem, Please try again later";
						alert.showAlertDialog(MapITResult.this, alertMsg, true);
					}
				} 
			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(MapITResult.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background work starts and made non-cancellable, so the user cannot
			// send another request until onPostExecute dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

	}

}
