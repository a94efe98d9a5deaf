/*
 * Looks up a water-tax connection and starts a payment for it, using two SOAP calls to the same
 * URL. The lookup button checks the connection number and the network, then runs GetWaterDetails,
 * which fills the owner and dues views from the JSON reply and keeps the record's RowID and the
 * number in ConnNo. The pay button checks amount, mobile and email, then runs proceedPayment,
 * which sends those values with ConnNo and RowID as an XML parameter and, on a BillDetails reply,
 * opens BillDeskPaymentRequest. A payment therefore carries whatever the last lookup stored; both
 * tasks share resTxt and one progress dialog, and onDestroy cancels them.
 */
package in.mpo.dial100;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PayWaterTax extends Activity {
	EditText etConnID, etMobileNo, etEmailId, etTotatAmt;
	TextView txtName, txtFatherName, txtAdd, txtWard, txtZone, txtRegNo,
			txtHeading, txtOutStanding, txtCurrnTax, txtTotalDue, txtConNo,
			txtResult;
	Button btnGetDetls, btnBack, btnPay;
	LinearLayout lnlResult, lnlContDtls;
	RelativeLayout relResult;

	String[] responseResult;
	SoapObject response;
	String alertMsg, ConnNo, serviceID;
	/**
	 * Holds the raw text of the latest SOAP reply, or a marker a task sets in its place ("Error"
	 * after an exception, "No response from server!!" after an empty reply), which onPostExecute
	 * tests to choose between an alert and a message.
	 */
	String resTxt = "Null";

	/**
	 * Endpoint for both SOAP calls, resolved once when the class is loaded.
	 */
	private static String URL = Validation.WebServiceURL("BMC");

	/**
	 * One dialog serves both tasks: each shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog dialog;
	Context context = null;
	String EmailID, MobileNo, ServiceID, ServiceName, ChildServiceName, RowID,
			BillAmt, ChildServiceId, MSG;
	Struct_PaymentReqst struct_PaymentReqst;
	private GetWaterDetails getWaterDetails;
	private proceedPayment paymentTask;
	ShowAlert alert = new ShowAlert();

	// header and footer
	RelativeLayout header, footer;

	// Rejects any input containing characters other than letters and digits
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null keeps the typed text as it is, while returning "" replaces the whole
			// inserted range with nothing, so one bad character drops the entire chunk: pasting
			// "AB-12" inserts nothing, not "AB12".
			boolean keepOriginal = true;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (!Character.isLetterOrDigit(c)) {
					keepOriginal = false;
				}
			}
			if (keepOriginal)
				return null;
			else {
				return "";
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmc_pay_water_tax);

		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlResult.setVisibility(View.GONE);

		etConnID = (EditText) findViewById(R.id.etConnID);
		etTotatAmt = (EditText) findViewById(R.id.etTotatAmt);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailId = (EditText) findViewById(R.id.etEmailID);
		btnGetDetls = (Button) findViewById(R.id.btnGetDtls);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnPay = (Button) findViewById(R.id.btnPayment);

		txtName = (TextView) findViewById(R.id.txtName);
		txtFatherName = (TextView) findViewById(R.id.txtFatherName);
		txtRegNo = (TextView) findViewById(R.id.txtRegNo);
		txtAdd = (TextView) findViewById(R.id.txtAddress);
		txtWard = (TextView) findViewById(R.id.txtWard);
		txtZone = (TextView) findViewById(R.id.txtZone);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtOutStanding = (TextView) findViewById(R.id.txtOutStanding);
		txtCurrnTax = (TextView) findViewById(R.id.txtCuurentTax);
		txtTotalDue = (TextView) findViewById(R.id.txtTotalDue);
		txtConNo = (TextView) findViewById(R.id.txtContNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlContDtls = (LinearLayout) findViewById(R.id.lnlContDtls);

		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		// Only the connection number gets the letters-and-digits filter; the other fields accept
		// any input.
		etConnID.setFilters(new InputFilter[] { alphaNumericFilter });

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PayWaterTax.this, LinkActivity.class);
				startActivity(i);
			}
		});

		final ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PayWaterTax.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnGetDetls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// All result panels are hidden before a new lookup, so details from a previous
				// connection don't stay on screen while the request runs or when validation fails.
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				lnlContDtls.setVisibility(View.GONE);

				// The lookup starts only when the connection number is present and a network is
				// available; otherwise an alert is shown and the panels stay hidden.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(PayWaterTax.this))
						(getWaterDetails = new GetWaterDetails()).execute();
					else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
					}
				}

			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Payment doesn't check that a lookup has succeeded; it uses whatever ConnNo and
				// RowID the last lookup left.
				if (checkAdvAmt()) {
					if (NetworkUtilities.isNetworkAvailable(PayWaterTax.this))
						(paymentTask = new proceedPayment()).execute();
					else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
					}
				}
			}
		});
	}

	/**
	 * Only requires a non-empty connection number; its characters are already limited by the input
	 * filter.
	 */
	private boolean checkValidation() {
		boolean x = Validation.hasText(etConnID,
				"Connection No. can not be blank");
		return x;
	}

	/**
	 * All three checks run on every call instead of stopping at the first failure, and the result
	 * is false if any one fails; for example, a blank amount with a valid mobile and email still
	 * returns false.
	 */
	private boolean checkAdvAmt() {
		boolean x, y, z;
		x = Validation.hasText(etTotatAmt, "Payment can not be blank");
		y = Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.");
		if (y == false)
			x = false;
		z = Validation.isEmailAddress(etEmailId, true);
		if (z == false)
			x = false;
		return x;
	}

	// Escapes a value for use inside a single-quoted XML attribute
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// The ampersand must be replaced first. Otherwise the entities added afterwards would be
		// escaped again, turning "<" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Fetches connection details on a worker thread and returns true only when the reply contains
	 * the key "BMCWateTextDetails" and not the text "Null"; onPostExecute then parses the reply on
	 * the UI thread.
	 */
	private class GetWaterDetails extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled())
				return null;
			Boolean isSuccess = false;
			resTxt = "null";
			// ConnNo is stored in the field before the call, so proceedPayment later sends the
			// number used in this lookup even if the lookup found nothing.
			ConnNo = etConnID.getText().toString().trim();

			String[] propName = { "ConnectionNo" };
			String[] propValue = { ConnNo };

			try {
				resTxt = WebService.soapService("GetBmcWaterTextDetails", URL,
						propName, propValue);
				// An empty SOAP result becomes a message without the key, so isSuccess stays false
				// and the screen shows "No Details Found!".
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if ((!resTxt.contains("Null"))
						&& (resTxt.contains("BMCWateTextDetails")))
					isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				// "Error" is the marker onPostExecute checks to show the generic problem alert
				// instead of the not-found message.
				resTxt = "Error";
			}
			return isSuccess;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.contains("Null")) {
						JSONObject jsnObj = new JSONObject(resTxt);
						JSONArray jAry = jsnObj
								.getJSONArray("BMCWateTextDetails");
						// Every array element writes to the same fields and views, so with two
						// rows the second row's RowID and values are the ones left.
						for (int i = 0; i < jAry.length(); i++) {
							JSONObject jobj = jAry.getJSONObject(i);

							// RowID is kept for the ROWID attribute of the payment XML built in
							// proceedPayment.
							RowID = jobj.getString("ROWID").toString();
							txtName.setText(jobj.getString("OWNER_NAME")
									.toString());
							txtFatherName.setText(jobj.getString("FATHER_NAME")
									.toString());
							txtAdd.setText(jobj.getString("ADDRESS").toString());
							txtConNo.setText(jobj.getString("CONNECTION")
									.toString());
							txtWard.setText(jobj.getString("WARD").toString());
							txtZone.setText(jobj.getString("ZONE").toString());
							txtOutStanding.setText(jobj.getString("ARREAR")
									.toString());
							txtCurrnTax.setText(jobj
									.getString("CURRENT_TA").toString());
							txtTotalDue.setText(jobj.getString("TOTAL_DUE")
									.toString());
							txtRegNo.setText(jobj.getString("REGISTER_N")
									.toString());
						}
						lnlResult.setVisibility(View.VISIBLE);
						lnlContDtls.setVisibility(View.VISIBLE);
						relResult.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					// Reached when a reply contains the key but isn't valid JSON, or lacks one of
					// the fields read above.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				}

			} else {
				// With result false, resTxt is either the "Error" marker from an exception or a
				// reply without the details key; only the second case shows the not-found panel.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");

					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Registers the payment with the server and, when the reply contains "BillDetails", passes the
	 * returned bill data to BillDeskPaymentRequest.
	 */
	private class proceedPayment extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled())
				return null;
			Boolean isSuccess = false;
			resTxt = "null";
			String totalDue = etTotatAmt.getText().toString().trim();
			MobileNo = etMobileNo.getText().toString().trim();
			EmailID = etEmailId.getText().toString().trim();

			// Each value is escaped because it sits inside a single-quoted attribute; an email
			// containing an apostrophe would otherwise end the attribute early. ConnNo and RowID
			// come from the last lookup, not from the current input.
			String paramXML = "<ROOT><ROW FLAG='InsertBMCWateText' CURRENT_PAYMENT='"
					+ escapeXml(totalDue)
					+ "' CONNECTION='"
					+ escapeXml(ConnNo)
					+ "' MOBILE_NO='"
					+ escapeXml(MobileNo)
					+ "' EMAIL_ID='"
					+ escapeXml(EmailID) + "' ROWID='" + escapeXml(RowID)
					+ "' /></ROOT>";

			// The amount is sent twice: once inside the XML and once as its own parameter.
			String[] propName = { "Param", "totalDue" };
			String[] propValue = { paramXML, totalDue };
			try {
				resTxt = WebService.soapService("InsertWaterTextDetails", URL,
						propName, propValue);
				// The replacement message lacks "BillDetails", so onPostExecute shows it as is in
				// txtResult.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if ((!resTxt.contains("Null"))
						&& (resTxt.contains("BillDetails")))
					isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return isSuccess;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						String jsonObj = resTxt;
						JSONObject jsnObj = new JSONObject(jsonObj);
						JSONArray jAry = jsnObj.getJSONArray("BillDetails");
						// As in the lookup, the values of the last array element are the ones used
						// for the payment request.
						for (int i = 0; i < jAry.length(); i++) {
							JSONObject jobj = jAry.getJSONObject(i);
							BillAmt = jobj.getString("BillAmt").toString();
							ServiceID = jobj.getString("ServiceID").toString();
							ServiceName = jobj.getString("ServiceName")
									.toString();
							ChildServiceId = jobj.getString("ChildServiceId")
									.toString();
							ChildServiceName = jobj.getString(
									"ChildServiceName").toString();
							MSG = jobj.getString("MSG").toString();
						}
						// The request combines bill data returned by the server with the
						// connection number from the lookup and the contact details typed for this
						// payment.
						struct_PaymentReqst = new Struct_PaymentReqst(ConnNo,
								ChildServiceName, BillAmt, ServiceName,
								ServiceID, ChildServiceName, ChildServiceId,
								EmailID, MobileNo, MSG, "");
						Intent intent = new Intent(PayWaterTax.this,
								BillDeskPaymentRequest.class);
						intent.putExtra("PaymentDetails", struct_PaymentReqst);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				}

			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				} else {
					// Here resTxt is the server's own reply text or the no-response message, shown
					// to the user unchanged.
					txtResult.setText(resTxt);
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling a running task makes AsyncTask call onCancelled instead of onPostExecute, so
		// no view of this destroyed activity is updated afterwards.
		if (getWaterDetails != null
				&& getWaterDetails.getStatus() != AsyncTask.Status.FINISHED)
			getWaterDetails.cancel(true);
		if (paymentTask != null
				&& paymentTask.getStatus() != AsyncTask.Status.FINISHED)
			paymentTask.cancel(true);
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed before the activity goes away.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}
}
