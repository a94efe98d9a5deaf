/*
 * Looks up an admission application by its number through a SOAP web service and shows the
 * returned applicant details. The submit handler hides the keyboard, hides both result panels,
 * checks that the number is not blank and that a network is available, and then runs
 * getAppDetails. The background step of getAppDetails stores the raw reply in resTxt. It returns
 * true only when the reply mentions ApplicationStatus and does not contain Null. onPostExecute
 * then parses that JSON into the text views, or shows either the "No Details Found!" panel or a
 * slow-connection alert. onDestroy cancels an unfinished lookup and dismisses the progress dialog.
 */
package in.mpo.mcrpv;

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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddmissionStatus extends Activity {
	/**
	 * Resolved once, when the class loads, from Validation.WebServiceURL with the key "BHOJ", and
	 * shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	Button btnBack, btnSubmit;
	RelativeLayout lnlPay, header, footer;
	LinearLayout lnlResult, viewResult;
	Context context = null;
	/**
	 * Holds the last raw service reply or a marker string. It is written in doInBackground and
	 * read afterwards in onPostExecute.
	 */
	String resTxt = "Null";
	String Identifier = "";
	TextView txtName, txtAppno, txtFName, txtDOB, txtEnrollNo, txtResult, txtPayStatus, txtGender, txtCourseName,
			txtHeading;

	EditText etAppNo;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	private getAppDetails GetAppDetails;
	private ProgressDialog dialog;
	String alertMsg;
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_addmission_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);

		context = getApplicationContext();
		header = findViewById(R.id.RelativeLayout1);
		footer = findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		etAppNo = findViewById(R.id.etAppNo);
		lnlResult = findViewById(R.id.lnlResult);
		viewResult = findViewById(R.id.viewResult);
		txtResult = findViewById(R.id.txtResult);
		txtPayStatus = findViewById(R.id.txtPayStatus);
		txtName = findViewById(R.id.txtName);
		txtFName = findViewById(R.id.txtStFName);
		txtDOB = findViewById(R.id.txtStDOB);
		txtEnrollNo = findViewById(R.id.txtEnrollNo);
		txtAppno = findViewById(R.id.txtAppNo);
		txtCourseName = findViewById(R.id.txtCourseName);
		txtGender = findViewById(R.id.txtGender);

		btnSubmit = findViewById(R.id.btnSubmit);

		// Caps the number at 20 characters and applies alphaNumericFilter to everything typed or
		// pasted.
		etAppNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), alphaNumericFilter});

		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddmissionStatus.this, Reservation.class);
				startActivity(i);
			}
		});

		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(AddmissionStatus.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Hiding both panels before validating means a blank-number error or an offline
				// alert never sits next to a result from an earlier lookup.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(AddmissionStatus.this)) {
						// A fresh task is made on each click because an AsyncTask instance can
						// execute only once. The field keeps the latest one so onDestroy can
						// cancel it.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
					}
				}
			}
		});
	}

	/**
	 * Validation.hasText decides whether the field counts as blank and is given the message to
	 * report. Its answer is returned unchanged.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank")) ret = false;
		return ret;
	}

	/**
	 * Returning "" drops the whole inserted chunk if any character in it is not a letter or digit,
	 * and returning null keeps the input as typed. For example, pasting "AB-12" inserts nothing,
	 * while "AB12" goes in unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so a pending lookup cannot update views of a
		// destroyed activity.
		if ((GetAppDetails != null) && (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED))
			GetAppDetails.cancel(true);
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be closed with back or an outside touch, so it stays up until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... Para) {
			if (isCancelled())
				return null;

			Boolean flag = false;
			resTxt = "null";
			String AppNo = etAppNo.getText().toString().trim();

			String[] Params = {"AppNo"};
			String[] Values = {AppNo};

			try {
				resTxt = WebService.soapService("GetAdmissionStatus", URL, Params, Values);

				// An empty SOAP reply ("anyType{}") becomes readable text. That text lacks
				// ApplicationStatus, so flag stays false and the user sees "No Details Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}

				// The checks are case-sensitive. For example, a reply like
				// {"ApplicationStatus":[...]} gives true, while any reply containing "Null" gives
				// false even if it has the key.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("ApplicationStatus"))
						flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker sends onPostExecute to the slow-connection alert rather than
				// to the not-found panel.
				resTxt = "Error";
			}
			return flag;
		}

		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jsonArray = obj.getJSONArray("ApplicationStatus");
						// Every entry writes into the same text views, so with several entries the
						// last one is what shows. An empty array leaves both panels hidden.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							txtPayStatus.setText(jsonObject.getString("PayStatus").toString());
							txtAppno.setText(jsonObject.getString("Application_No").toString());
							txtCourseName.setText(jsonObject.getString("CourseName").toString());
							txtName.setText(jsonObject.getString("Name").toString());
							txtFName.setText(jsonObject.getString("Father_Name").toString());
							txtDOB.setText(jsonObject.getString("DOB").toString());
							txtGender.setText(jsonObject.getString("Gender").toString());
							txtEnrollNo.setText(jsonObject.getString("Enroll_No").toString());
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// A false result covers both an exception (the "Error" marker) and a reply that
				// lacks the expected key. Only the first case gets the connection alert.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");

					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}

		protected void onProgressUpdate(Void... values) {
		}
	}
}
