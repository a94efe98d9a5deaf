/*
 * Looks up an MSME application by its number through a SOAP web service and shows the details it
 * returns. The submit button hides old results, validates the field and checks connectivity, then
 * starts a GetDetails task. That task shows a blocking progress dialog and sends the number in the
 * background. It stores the reply text in resTxt, which onPostExecute reads to fill the labels
 * from the reply's "DCIE" JSON array, or to show "No Details Found!" or a connection alert.
 * onDestroy cancels a running task and dismisses the dialog.
 */
package in.mpo.msme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackAppStatus extends Activity {

	LinearLayout lnlResult, viewResult;
	TextView txtResult, lblAppNo, lblStatus, lblName, lblSchemeName,
			lblProjectType, lblProjectCost, lblBankName, lblBranchName,
			lblProjectCostTotal;
	Button btnDetails, btnBack;
	private GetDetails getDetails;
	Context context = null;
	/**
	 * resTxt is shared between the background call and onPostExecute. It is reset to "null" at the
	 * start of each call, so the initial "Null" only holds before the first run.
	 */
	String resTxt = "Null", AppNo;
	ShowAlert alert = new ShowAlert();
	/**
	 * Resolved once when the class loads and reused for every request.
	 */
	private static String URL = Validation.WebServiceURL("MSME");
	String alertMsg;
	String MethodName = "A";
	private ProgressDialog dialog;
	EditText etAppNo;
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msme_track_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(this);

		context = getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		lblAppNo = (TextView) findViewById(R.id.txtApplicationNo);
		lblStatus = (TextView) findViewById(R.id.txtStatus);
		lblName = (TextView) findViewById(R.id.txtName);
		lblSchemeName = (TextView) findViewById(R.id.txtSchemeName);
		lblProjectType = (TextView) findViewById(R.id.txtProjectType);
		lblProjectCost = (TextView) findViewById(R.id.txtProjectCost);
		lblBankName = (TextView) findViewById(R.id.txtBankName);
		lblBranchName = (TextView) findViewById(R.id.txtBranchName);
		lblProjectCostTotal = (TextView) findViewById(R.id.txtProjectCostTotal);

		etAppNo = (EditText) findViewById(R.id.etApplicationNo);

		// Filters run in order: specialChar screens the characters first, then LengthFilter caps
		// the field at 18 characters.
		etAppNo.setFilters(new InputFilter[] { specialChar,
				new InputFilter.LengthFilter(18) });

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(TrackAppStatus.this, LinkActivity.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TrackAppStatus.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both result panels are hidden before a new lookup, so an earlier result is not
				// left on screen while the request runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				// hide keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				boolean validationStatus = checkValidation();
				if (validationStatus) {
					if ((NetworkUtilities
							.isNetworkAvailable(TrackAppStatus.this))) {

						// A fresh task is created on each tap because an AsyncTask instance can be
						// executed only once.
						getDetails = new GetDetails();
						getDetails.execute();
					} else {

						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(TrackAppStatus.this, alertMsg,
								true);
					}
				}

			}

		});

	}

	private boolean checkValidation() {
		boolean ret = true;

		// This field is the only check. The message text is handed to Validation.hasText, and a
		// false return stops the request from being sent.
		if (!Validation.hasText(etAppNo, "Application No.can not be blank"))
			ret = false;

		return ret;
	}

	//accept both alphabet and numeric value in a single input filter
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	
	// keeps letters, digits, '-', '_' and spaces; otherwise strips a few special characters or rejects the input
	InputFilter specialChar = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			String blockCharacterSet = "[A-Za-z0-9-_ ]+";
			// Only the inserted slice from start to end is tested. The pattern needs at least one
			// character, so an empty insertion also takes the branch below and yields "", which
			// leaves a deletion unchanged.
			String filteredText = source.toString().substring(start, end);
			if (!filteredText.matches(blockCharacterSet)) {
				// Example: pasting "AB#1" fails the pattern. From a SpannableStringBuilder source
				// it becomes "AB1"; from any other source the whole insertion is dropped.
				// Characters outside the replaceAll list, such as '!', are kept on the first path.
				if (source instanceof SpannableStringBuilder) {
					return filteredText.replaceAll("[@#$%^&*']", "");
				}
				return "";
			}

			return null;
		}
	};

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its results never
		// reach this destroyed screen. Dismissing a dialog that is still showing avoids leaking
		// its window.
		if (getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED) {
			getDetails.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			dialog.show();
			// Back presses and outside touches cannot close the dialog, so it stays up until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Call the SOAP method

			if (isCancelled()) {
				// A task cancelled before this point skips the request. Its null result goes to
				// onCancelled, not onPostExecute.
				return null;
			} else {
				resTxt = "null";
				Boolean result = false;

				AppNo = etAppNo.getText().toString().trim();
				// variables for request
				String SOAP_ACTION = "TrackApplicationsDCI";
				String[] PARAMETERS_NAME = { "Appno", "MethodName" };
				String[] PARAMETERS_VALUE = { AppNo, MethodName };

				try {
					// for response
					resTxt = WebService.soapService(SOAP_ACTION, URL,
							PARAMETERS_NAME, PARAMETERS_VALUE);

					// Example: a reply of "anyType{}" becomes "No response from server!!". That
					// text contains neither "Null" nor "DCIE", so result stays false and the
					// screen shows "No Details Found!".
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Any reply containing "Null" (case-sensitive) keeps result false, even when
					// "DCIE" also appears. Otherwise result is true only when the text contains
					// "DCIE".
					if (resTxt.contains("Null")) {

					} else {

						if (resTxt.contains("DCIE")) {
							result = true;
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					// onPostExecute checks for this "Error" marker to show the slow-connection
					// alert instead of "No Details Found!".
					resTxt = "Error";
				}

				return result;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();

			if (result) {
				// Parsing JSON
				try {

					if (!resTxt.equals("0")) {
						JSONObject jObj = new JSONObject(resTxt);
						JSONArray jArray = jObj.getJSONArray("DCIE");
						// Each array entry overwrites the same labels, so when there are several
						// entries only the last one stays visible. An empty array leaves lnlResult
						// hidden.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObj2 = jArray.getJSONObject(i);

							lblAppNo.setText(jObj2.getString("Appno")
									.toString());
							lblStatus.setText(jObj2.getString("StatusDtls")
									.toString());
							lblName.setText(jObj2.getString("Name").toString());
							lblSchemeName.setText(jObj2.getString("Scheme")
									.toString());
							lblProjectType.setText(jObj2
									.getString("ProjectType").toString());
							lblProjectCost.setText(jObj2
									.getString("ProjectCost").toString());
							lblBankName.setText(jObj2.getString("BankName")
									.toString());
							lblBranchName.setText(jObj2
									.getString("BankBranchName").toString());
							lblProjectCostTotal.setText(jObj2
									.getString("ProjectCostTotal").toString());

							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}

					}

				} catch (JSONException e) {
					// Malformed JSON is logged and reported as "No Details Found!".
					e.printStackTrace();
					// This is reached when a reply that contains "DCIE" is not valid JSON, or when
					// it lacks any key read above, since getString throws on a missing key.
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			} else {

				// The alert is shown when the call threw, or when the reply text itself contains
				// "Error".
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(TrackAppStatus.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}
	}

}
