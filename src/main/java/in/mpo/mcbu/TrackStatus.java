/*
 * Looks up the status of one MCBU application. The submit handler checks the number and the
 * network, then runs getAppDetails. That task shows a blocking progress dialog, calls the SOAP
 * service off the UI thread and keeps the raw reply in resTxt. Its onPostExecute then parses the
 * JSON into the result panel, or shows the not-found panel or an error alert. resTxt is written on
 * the worker thread and read on the UI thread. onDestroy cancels an unfinished lookup and closes
 * the dialog.
 */
package in.mpo.mcbu;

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
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application status of an MCBU application: looks the number up through the "CommonUni"
 * service's getApplicationStatus call, with the university's ServiceID, and shows the payment and
 * applicant fields of the reply.
 */
public class TrackStatus extends Activity {

	/**
	 * The endpoint is resolved once, when the class loads, and is shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	String ServiceID = "MCBU";
	/**
	 * resTxt holds the latest reply text. doInBackground writes it and onPostExecute reads it to
	 * choose between the result, not-found and error paths.
	 */
	String resTxt = "Null", alertMsg;
	TextView txtResult, txtTransID, txtTransAmt, txtTransStatus, txtChannelID, txtTransMode, txtName,
			txtFName, txtDOB, txtEnrollNo, txtAppno, txtAppStatus, txtApplyFor, txtCourseName;
	LinearLayout lnlResult, viewResult;
	EditText etAppNo;
	Button btnSubmit, btnBack;
	RelativeLayout header, footer;
	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;
	/**
	 * This is the most recently started lookup, kept so that onDestroy can cancel it if it is
	 * still running.
	 */
	private getAppDetails GetAppDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_application_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// The field accepts at most 20 characters, and each must be a letter or digit (see
		// alphaNumericFilter).
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TrackStatus.this, LinksActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TrackStatus.this, Universities.class));
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard is closed so that it does not cover the panels. Both panels are
				// then hidden, so that an earlier result or message never stays on screen while a
				// new lookup runs or after validation fails.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				if (Validation.hasText(etAppNo, "Application No can not be blank")) {
					if (NetworkUtilities.isNetworkAvailable(TrackStatus.this)) {
						// A new task is created on each tap, because an AsyncTask instance can be
						// executed only once.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(TrackStatus.this, alertMsg, true);
					}
				}
			}
		});
	}

	/**
	 * Rejects the whole inserted chunk if any character in it is not a letter or digit. Returning
	 * "" replaces the insert with nothing, while returning null keeps it as typed. For example,
	 * pasting "AB-12" inserts nothing, and typing "7" goes through. Character.isLetterOrDigit
	 * follows Unicode, so letters from any script pass.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int index = start; index < end; index++) {
				if (!Character.isLetterOrDigit(source.charAt(index))) {
					return "";
				}
			}
			return null;
		}
	};

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by Back or by an outside touch, so it stays up until
			// onPostExecute closes it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// If the task is cancelled before work starts, it returns at once. AsyncTask then
			// calls onCancelled instead of onPostExecute, so this null result is never read.
			if (isCancelled()) {
				return null;
			}
			String[] param = new String[] { "ServiceID", "AppNo" };
			// The application number is trimmed, so spaces around it are not sent.
			String[] values = new String[] { ServiceID, etAppNo.getText().toString().trim() };
			resTxt = WebService.soapService("getApplicationStatus", URL, param, values);
			// An empty "anyType{}" reply is replaced by a readable text. That text contains
			// neither "Null" nor "ApplicationStatus", so the task returns false and onPostExecute
			// shows "No Details Found!".
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			// A lookup succeeds only if the reply has an ApplicationStatus key and contains no
			// "Null" text anywhere. A reply with "Null" in any field counts as no record.
			return !resTxt.contains("Null") && resTxt.contains("ApplicationStatus");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("ApplicationStatus");
						// Each entry writes to the same views, so when there are several entries
						// the last one is shown. An empty array leaves both panels hidden.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							txtTransStatus.setText(jsonObject.getString("PaymentStatus"));
							txtTransMode.setText(jsonObject.getString("PaymentMode"));
							txtAppStatus.setText(jsonObject.getString("AppStatus"));
							txtApplyFor.setText(jsonObject.getString("Apply_For"));
							txtTransAmt.setText(jsonObject.getString("trans_amt"));
							txtChannelID.setText(jsonObject.getString("channel_id"));
							txtAppno.setText(jsonObject.getString("Application_no"));
							txtCourseName.setText(jsonObject.getString("CourseName"));
							txtName.setText(jsonObject.getString("Name"));
							txtFName.setText(jsonObject.getString("Father_Name"));
							txtDOB.setText(jsonObject.getString("Dob"));
							txtEnrollNo.setText(jsonObject.getString("Enroll_No"));
							txtTransID.setText(jsonObject.getString("trans_id"));
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// This is reached on malformed JSON or a missing key. Views already set before
					// the failing key keep their new text but stay hidden behind the not-found
					// panel.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else if (resTxt.contains("Error")) {
				// Any reply whose text contains "Error" gets a generic retry alert instead of the
				// not-found panel.
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(TrackStatus.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the worker. The task's onPostExecute then never runs, so it does
		// not touch the views of this destroyed activity.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)
			GetAppDetails.cancel(true);
		// The dialog is closed before the activity goes away, so that its window is not left
		// attached to a finished activity.
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
}
