/*
 * Looks up the number typed into etVehNo through a SOAP web service and shows the holder details
 * it returns. onCreate binds the views, limits input with a character filter and a 14-character
 * cap, and wires the details button. That button hides the keyboard, clears earlier results,
 * validates the field and, if a network is available, starts GetLearningDtls. The task makes the
 * SOAP call off the main thread, leaves the raw reply in the shared field resTxt and returns
 * whether it looks like a record. onPostExecute then parses resTxt as JSON and fills the text
 * views, or shows a not-found message or an alert. onDestroy cancels an unfinished task and
 * dismisses the progress dialog.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import org.ksoap2.serialization.SoapObject;

public class GetLLDetails extends Activity {
	TextView txtResult, txtName, txtDOB, txtClass, txtBg, txtAdd, txtFatherName,
			txtIssuedOn, txtRTO, txtValidNTV, txtValidTV;
	private ProgressDialog dialog;
	RelativeLayout header, footer, relResult;
	LinearLayout lnlResult;

	/**
	 * Resolved once when the class loads and shared by every instance; used as the endpoint of the
	 * SOAP call in doInBackground.
	 */
	private static String URL = Validation.WebServiceURL("Transport");// URL of webservice
	Button btnBack, btnGetDetls, btnVerifyRQ, btnContinue;
	EditText etVehNo;
	SoapObject response;
	String[] responseResult;
	/**
	 * resTxt is written by the background task and read in onPostExecute; its marker checks use
	 * contains and equals, which are case-sensitive, so "Null" and "null" are distinct values.
	 */
	String LLNo, resTxt = "Null", alertMsg;
	private GetLearningDtls getLearningDtls;
	Context context = null;

	ShowAlert alert = new ShowAlert();
	/**
	 * Returns null to accept the insertion unchanged when every character is a letter, digit,
	 * hyphen or slash. Otherwise, a SpannableStringBuilder source keeps the text minus the
	 * characters @#$%^&*', and any other source drops the whole insertion. Example: inserting
	 * "AB#" from a plain String yields "", from a SpannableStringBuilder yields "AB".
	 */
	InputFilter specialChar = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned arg3, int arg4, int arg5) {

			String temp = source.toString().substring(start, end);
			if (temp.matches("[A-Za-z0-9-/]+"))
				return null;
			else
				return (source instanceof SpannableStringBuilder) ? temp
						.replaceAll("[@#$%^&*']", "") : "";
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_learinglicense_dtls);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlResult.setVisibility(View.GONE);

		etVehNo = (EditText) findViewById(R.id.etVehNo);
		btnGetDetls = (Button) findViewById(R.id.btnGetDtls);

		btnBack = (Button) findViewById(R.id.btnBack);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFatherName = (TextView) findViewById(R.id.txtFatherName);
		txtIssuedOn = (TextView) findViewById(R.id.txtIssued);
		txtAdd = (TextView) findViewById(R.id.txtAddress);
		txtRTO = (TextView) findViewById(R.id.txtRTO);
		txtValidNTV = (TextView) findViewById(R.id.txtValidNTV);
		txtValidTV = (TextView) findViewById(R.id.txtValidTV);
		txtClass = (TextView) findViewById(R.id.txtClass);
		txtDOB = (TextView) findViewById(R.id.txtDOB);
		txtBg = (TextView) findViewById(R.id.txtBg);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		// Filters apply in array order, so the 14-character cap is measured on text that
		// specialChar has already cleaned.
		etVehNo.setFilters(new InputFilter[] { specialChar,
				new InputFilter.LengthFilter(14) });
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(GetLLDetails.this, LinkActivity.class);
				startActivity(i);

			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(GetLLDetails.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnGetDetls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Both result panels are hidden first so a failed validation or missing network
				// leaves no result from an earlier lookup on screen.
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				if (!checkValidation())
					return;
				else {
					if (NetworkUtilities.isNetworkAvailable(GetLLDetails.this)) {
						// A new task is built on each press because an AsyncTask instance can be
						// executed only once; the field keeps the latest one for onDestroy.
						getLearningDtls = new GetLearningDtls();
						getLearningDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(GetLLDetails.this, alertMsg, true);
					}
				}
			}
		});

	}

	/**
	 * Both checks run even when the first fails, since ret is only cleared and never returned
	 * early; the result is true only when both pass.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etVehNo, "Learning license. can not be blank"))
			ret = false;
		if (!Validation.hasAlpha(etVehNo,
				"Learning License No. should start with alphabet"))
			ret = false;
		return ret;
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its result never
		// reaches this activity's views; cancel(true) also interrupts the worker thread.
		if (getLearningDtls != null
				&& getLearningDtls.getStatus() != AsyncTask.Status.FINISHED)
			getLearningDtls.cancel(true);
		if (dialog.isShowing())
			dialog.dismiss();

		super.onDestroy();

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; they
	 * communicate through the activity fields resTxt and LLNo as well as the Boolean result.
	 */
	private class GetLearningDtls extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
			// Back presses and outside touches cannot dismiss the dialog, so it stays until
			// onPostExecute or onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... args) {

			if (isCancelled())
				return null;
			boolean check = false;
			resTxt = "null";
			// The trimmed entry is sent as the single parameter LLNO to the getLLDetails
			// operation.
			LLNo = etVehNo.getText().toString().trim();
			String[] paramsName = { "LLNO" };
			String[] paramsValue = { LLNo };

			try {
				resTxt = WebService.soapService("getLLDetails", URL, paramsName,
						paramsValue);
				// The replacement message contains neither Null, NAME, error nor Error, so check
				// stays false and onPostExecute shows No Details Found!.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// check becomes true only when the reply lacks the text Null and contains NAME, as
				// a JSON reply whose LLDATA entries carry a NAME key would.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("NAME"))
						check = true;
				}

			} catch (Exception e) {
				// Any failure of the call becomes the marker error, which onPostExecute turns into
				// the slow-connection alert.
				e.printStackTrace();
				resTxt = "error";
			}
			return check;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			// A missing key or malformed text makes the JSON calls throw JSONException, which
			// lands in the catch below and shows No Details Found!.
			if (result) {
				try {
					if (!resTxt.contains("Null")) {
						JSONObject mainObject = new JSONObject(resTxt);
						JSONArray array = mainObject.getJSONArray("LLDATA");
						// Every entry writes the same views, so when LLDATA holds several entries
						// the last one is what remains shown.
						for (int i = 0; i < array.length(); i++) {
							JSONObject c = array.getJSONObject(i);
							txtName.setText(c.getString("NAME").toString());
							txtFatherName.setText(c.getString("SWD_NAME")
									.toString());
							txtIssuedOn.setText(c.getString("ISSUED_ON")
									.toString());
							txtRTO.setText(c.getString("ISSUING_RTO")
									.toString());
							txtBg.setText(c.getString("BLOOD_GROUP").toString());
							// Address and city are joined with a comma, e.g. ADDRESS "Ward 5" and
							// CITY "Town" show as "Ward 5, Town".
							txtAdd.setText(c.getString("ADDRESS").toString()
									+ ", " + c.getString("CITY").toString());
							txtClass.setText(c.getString("CLASS_LIST")
									.toString());
							txtValidNTV.setText(c.getString("VALIDITY_NTV")
									.toString());
							txtDOB.setText(c.getString("DOB").toString());

						}

						lnlResult.setVisibility(View.VISIBLE);
						relResult.setVisibility(View.GONE);
					}

				} catch (JSONException e) {

					e.printStackTrace();
					txtResult.setText("No Details Found!");
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
			} else {
				// A false result whose reply is the marker error or contains Error is treated as a
				// connection problem; any other false result, including the anyType{} case, shows
				// No Details Found!.
				if (resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(GetLLDetails.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
			}
		}
	}
}
