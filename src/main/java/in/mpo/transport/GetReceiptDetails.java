/*
 * Looks up the numeric ID typed into etReceiptID through a SOAP web service and shows the payment
 * details it returns. onCreate binds the views, admits only digits up to 13 characters, and wires
 * the details button. That button hides the keyboard, clears earlier results, checks the field is
 * not blank and, if a network is available, starts GetReceiptDtls. The task calls
 * getReceiptDetails off the main thread, leaves the raw reply in the shared field resTxt and
 * returns whether it carries RECEIPTDATA. onPostExecute then parses that JSON, fills the text
 * views and picks which amount rows to show from the receipt type. onDestroy cancels an unfinished
 * task and closes the progress dialog.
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

public class GetReceiptDetails extends Activity {
	TextView txtResult, txtName, txtReceiptDate, txtParticular, txtPaymentMade,
			txtTaxAmt, txtTaxFrom, txtTaxTo, txtFormName, txtFormDesc,
			txtReceiptAmt, txtReceiptType, txtRTO;
	private ProgressDialog dialog;
	RelativeLayout header, footer, relResult, rlTaxFrom, rlTaxTo, rlTaxAmt,
			rlTotalAmt;
	LinearLayout lnlResult;
	
	/**
	 * Resolved once when the class loads and shared by every instance; used as the endpoint of the
	 * SOAP call in doInBackground.
	 */
	private static String URL = Validation.WebServiceURL("Transport");// URL of webservice
	Button btnBack, btnGetDetls, btnVerifyRQ, btnContinue;
	EditText etReceiptID;
	SoapObject response;
	String[] responseResult;
	/**
	 * resTxt is written by the background task and read in onPostExecute; its marker checks use
	 * contains and equals, which are case-sensitive, so "Null" and "null" are distinct values.
	 */
	String ReceiptNo, resTxt = "Null", alertMsg;
	private GetReceiptDtls getReceiptDtls;
	Context context = null;
	ShowAlert alert = new ShowAlert();
	InputFilter specialChar = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned arg3, int arg4, int arg5) {

			String temp = source.toString().substring(start, end);
			if (temp.matches("[A-Za-z0-9 /]+"))
				return null;
			else
				return (source instanceof SpannableStringBuilder) ? temp
						.replaceAll("[@#$%^&*']", "") : "";
		}

	};
	/**
	 * Walks source from start to end and returns "" to reject the whole insertion at the first
	 * non-digit, else null to accept it unchanged. Example: pasting "12a4" inserts nothing while
	 * "1234" goes in whole. A deletion has start equal to end, so the loop does not run and it is
	 * allowed. Character.isDigit also accepts non-ASCII digits.
	 */
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned arg3, int arg4, int arg5) {
			int counter = start;
			while (counter < end) {
				if (!Character.isDigit(source.charAt(counter))) {
					return "";
				}
				++counter;
			}
			return null;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_receipt_dtls);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlResult.setVisibility(View.GONE);

		etReceiptID = (EditText) findViewById(R.id.etReceiptID);
		btnGetDetls = (Button) findViewById(R.id.btnGetDtls);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		txtName = (TextView) findViewById(R.id.txtName);
		txtParticular = (TextView) findViewById(R.id.txtParticular);
		txtPaymentMade = (TextView) findViewById(R.id.txtPaymentMade);
		txtTaxAmt = (TextView) findViewById(R.id.txtTaxAmt);
		txtTaxFrom = (TextView) findViewById(R.id.txtTaxFrom);
		txtTaxTo = (TextView) findViewById(R.id.txtTaxTo);
		txtFormDesc = (TextView) findViewById(R.id.txtFormDesc);
		txtFormName = (TextView) findViewById(R.id.txtFormName);
		txtReceiptAmt = (TextView) findViewById(R.id.txtReceiptAmt);
		txtReceiptDate = (TextView) findViewById(R.id.txtReceiptDate);
		txtReceiptType = (TextView) findViewById(R.id.txtReceiptTpye);
		txtRTO = (TextView) findViewById(R.id.txtRTO);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		rlTaxFrom = (RelativeLayout) findViewById(R.id.rlTaxFrom);
		rlTaxTo = (RelativeLayout) findViewById(R.id.rlTaxTo);
		rlTaxAmt = (RelativeLayout) findViewById(R.id.rlTaxAmt);
		rlTotalAmt = (RelativeLayout) findViewById(R.id.rlTotalAmt);
		txtResult = (TextView) findViewById(R.id.txtResult);

		// Filters apply in array order: a 20-digit paste passes numericFilter, then the
		// LengthFilter trims it to the room left under 13 characters.
		etReceiptID.setFilters(new InputFilter[] { numericFilter,
				new InputFilter.LengthFilter(13) });
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(GetReceiptDetails.this, LinkActivity.class);
				startActivity(i);

			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(GetReceiptDetails.this, LinksActivity.class);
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
				// Both result panels are hidden first so a failed check or missing network leaves
				// no result from an earlier lookup on screen.
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				if (!checkValidation())
					return;
				else {
					if (NetworkUtilities.isNetworkAvailable(GetReceiptDetails.this)) {
						// A new task is built on each press because an AsyncTask instance can be
						// executed only once; the field keeps the latest one for onDestroy.
						getReceiptDtls = new GetReceiptDtls();
						getReceiptDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(GetReceiptDetails.this, alertMsg, true);
					}
				}
			}
		});

	}

	private boolean checkValidation() {
		// Only blankness is checked here, since numericFilter already keeps anything but digits
		// out of the field.
		return Validation.hasText(etReceiptID, "Receipt ID can not be blank");
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its result never
		// reaches this activity's views; cancel(true) also interrupts the worker thread.
		if (getReceiptDtls != null
				&& getReceiptDtls.getStatus() != AsyncTask.Status.FINISHED)
			getReceiptDtls.cancel(true);
		if (dialog.isShowing())
			dialog.dismiss();

		super.onDestroy();

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; they
	 * communicate through the activity fields resTxt and ReceiptNo as well as the Boolean result.
	 */
	private class GetReceiptDtls extends AsyncTask<String, Void, Boolean> {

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
			// Two parameters are sent: the trimmed ID as ReceiptNo and the fixed value A as
			// MethodName.
			ReceiptNo = etReceiptID.getText().toString().trim();
			String[] paramsName = { "ReceiptNo", "MethodName" };
			String[] paramsValue = { ReceiptNo, "A" };

			try {
				resTxt = WebService.soapService("getReceiptDetails", URL, paramsName,
						paramsValue);
				// The replacement message contains neither Null, RECEIPTDATA, error nor Error, so
				// check stays false and onPostExecute shows No Details Found!.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// check becomes true only when the reply lacks the text Null and contains
				// RECEIPTDATA, the key parsed as an array in onPostExecute.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("RECEIPTDATA"))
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
						JSONArray array = mainObject.getJSONArray("RECEIPTDATA");
						// Every entry writes the same views and row visibility, so when
						// RECEIPTDATA holds several entries the last one decides what is shown.
						for (int i = 0; i < array.length(); i++) {
							JSONObject c = array.getJSONObject(i);
							txtName.setText(c.getString("OWNER_NAME")
									.toString());
							txtRTO.setText(c.getString("RTO_NAME").toString());
							txtFormName.setText(c.getString("FORM_NAME")
									.toString());
							txtFormDesc.setText(c.getString("FORM_DESC")
									.toString());
							txtParticular.setText(c.getString("PARTICULARS")
									.toString());
							txtReceiptType.setText(c
									.getString("RECEIPT_TYPE").toString());
							// Read back from the view just filled, so it is exactly the
							// RECEIPT_TYPE text of this entry.
							String receiptType= txtReceiptType.getText().toString();
							txtReceiptDate.setText(c.getString("RECEIPT_DATE")
									.toString());
							txtReceiptAmt.setText(c.getString(
									"TOTAL_RECEIPT_AMT").toString());
							txtTaxFrom.setText(c.getString("FROM_DATE")
									.toString());
							txtTaxTo.setText(c.getString("TO_DATE").toString());
							txtTaxAmt.setText(c.getString("TAX_AMOUNT")
									.toString());
							// Only the exact text FEES shows the total row alone; any other type,
							// including an empty string or lower-case fees, shows the tax from, to
							// and amount rows and hides the total.
							if(receiptType.equals("FEES")){								
								rlTotalAmt.setVisibility(View.VISIBLE);
								rlTaxFrom.setVisibility(View.GONE);
								rlTaxTo.setVisibility(View.GONE);
								rlTaxAmt.setVisibility(View.GONE);
							}
							else {
								rlTaxFrom.setVisibility(View.VISIBLE);
								rlTaxTo.setVisibility(View.VISIBLE);
								rlTaxAmt.setVisibility(View.VISIBLE);
								rlTotalAmt.setVisibility(View.GONE);
							}				
							// Set after the row choice, so it is filled whichever receipt type
							// came back.
							txtPaymentMade.setText(c.getString(
									"PAYMENT_MADE_BY").toString());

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
					alert.showAlertDialog(GetReceiptDetails.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
			}
		}
	}
}
