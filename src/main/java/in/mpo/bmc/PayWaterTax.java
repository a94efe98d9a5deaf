/*
 * Lets a user look up a water connection by its number and then start a payment for it. The
 * details button validates the connection field and runs GetWaterDetails, which calls a SOAP
 * service off the main thread, parses the JSON reply into the text views and keeps the connection
 * number and ROWID in fields. The pay button validates amount, mobile and email and runs
 * proceedPayment, which sends those kept values inside an XML parameter and, on a BillDetails
 * reply, opens BillDeskPaymentRequest with the bill data. Both tasks share the progress dialog and
 * the resTxt field, and onDestroy cancels whichever is still running.
 */
package in.mpo.bmc;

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

	/**
	 * Evaluated once when the class is loaded, and both tasks send their SOAP calls to this
	 * endpoint.
	 */
	private static String URL = Validation.WebServiceURL("BMC");
	EditText etConnID, etTotatAmt, etMobileNo, etEmailId;
	Button btnBack, btnGetDetls, btnPay;
	RelativeLayout header, footer;
	TextView txtHeading, txtName, txtFatherName, txtZone, txtRegNo, txtAdd,
			txtWard, txtOutStanding, txtCurrnTax, txtTotalDue, txtConNo,
			txtResult;
	/**
	 * ConnNo and RowID are filled by the details lookup and read again by the payment request.
	 * BillAmt through MSG come from the payment reply and go into the payment request structure.
	 */
	String alertMsg,RowID,BillAmt,ServiceID,ServiceName,ChildServiceId,ChildServiceName,MSG,MobileNo,EmailID,ConnNo;
	LinearLayout lnlResult, lnlContDtls;
	RelativeLayout relResult;
	Struct_PaymentReqst struct_PaymentReqst;
	String[] responseResult;
	SoapObject response;
	private ProgressDialog dialog;
	private GetWaterDetails getWaterDetails;
	private proceedPayment paymentTask;
	/**
	 * Raw reply shared by both tasks: written in doInBackground, then read in onPostExecute to
	 * pick the outcome. It becomes Error after an exception and a readable message after an empty
	 * reply.
	 */
	String resTxt = "Null", serviceID;

	Context context = null;
	ShowAlert alert = new ShowAlert();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmc_pay_water_tax);
		// One progress dialog serves both tasks; each shows it in onPreExecute and dismisses it in
		// onPostExecute.
		dialog = new ProgressDialog(PayWaterTax.this);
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
		txtName = (TextView) findViewById(R.id.txtName);
		btnPay = (Button) findViewById(R.id.btnPayment);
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

		etConnID.setFilters(new InputFilter[] { alphaNumericFilter });

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayWaterTax.this,
						LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(PayWaterTax.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		btnGetDetls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Panels from an earlier lookup are hidden first, so old owner details do not stay
				// on screen if this lookup fails or finds nothing.
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				lnlContDtls.setVisibility(View.GONE);
				// A task is created only when validation passes and a network is found; a new
				// instance is made on every tap because an AsyncTask can be executed only once.
				if (checkValidation()) { // validate the fields
					if (NetworkUtilities.isNetworkAvailable(PayWaterTax.this)) // first check the network connectivity
					{
						getWaterDetails = new GetWaterDetails();
						getWaterDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
					}
				}
			}
		});

		
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Only the amount and contact fields are checked here; the connection number and
				// row id come from the last successful details lookup.
				if (checkAdvAmt()) { // validate the fields
					if (NetworkUtilities.isNetworkAvailable(PayWaterTax.this)) // first check the network connectivity
					{
						paymentTask = new proceedPayment();
						paymentTask.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
					}
				}
			}
		});

	}
	
	private class proceedPayment extends AsyncTask<String, Void, Boolean> { 

		@Override
		protected void onPreExecute() {

			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... args) {
			boolean status = false;

			// The null return is reached only when the task is already cancelled, and a cancelled
			// task does not get onPostExecute, so the null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";

			String method = "InsertWaterTextDetails";
			String ParamValue="";

			String TotalDue = etTotatAmt.getText().toString().trim();
			MobileNo=etMobileNo.getText().toString().trim();
			EmailID=etEmailId.getText().toString().trim();
			// ConnNo and RowID are set by GetWaterDetails. Before any lookup they are null,
			// escapeXml returns null and string concatenation writes the text null into those
			// attributes. Each value is escaped because it sits inside single-quoted attributes.
			ParamValue = "<ROOT><ROW FLAG='InsertBMCWateText' CURRENT_PAYMENT='"+escapeXml(TotalDue)+"' CONNECTION='"+escapeXml(ConnNo)+"' MOBILE_NO='"+escapeXml(MobileNo)+"' EMAIL_ID='"+escapeXml(EmailID)+"' ROWID='"+escapeXml(RowID)+"' /></ROOT>";
			String[] ParamName = { "Param", "totalDue" };
			// The amount is sent twice: inside the XML row and as its own totalDue parameter.
			String[] ValueName = { ParamValue, TotalDue };
			try {
				resTxt = WebService.soapService(method, URL, ParamName, ValueName);
				// An empty SOAP result comes back as anyType{}, and swapping in a message makes it
				// fail the BillDetails check. For example, an empty reply gives status false and
				// no Error in resTxt, so onPostExecute shows No response from server!! in
				// txtResult.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("BillDetails"))
						status = true;
				}
			} catch (Exception e) {
				// Any exception from the call leaves resTxt as Error, which onPostExecute turns
				// into the slow connection alert.
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		protected void onPostExecute(Boolean success) {
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!(resTxt.equals("0"))) {
						String data = resTxt;
						JSONObject json = new JSONObject(data);
						JSONArray jsonArray = json
								.getJSONArray("BillDetails");
						// Each row overwrites the same fields, so with several rows the last one
						// is used for the payment.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);
							BillAmt = c.getString("BillAmt").toString();
							ServiceID = c.getString("ServiceID").toString();
							ServiceName = c.getString("ServiceName").toString();
							ChildServiceId = c.getString("ChildServiceId").toString();
							ChildServiceName = c.getString("ChildServiceName").toString();
							MSG=c.getString("MSG").toString();
						}
						// The values are bundled and passed to BillDeskPaymentRequest under the
						// key PaymentDetails, and this screen stays open beneath it.
						struct_PaymentReqst = new Struct_PaymentReqst(ConnNo, ChildServiceName, BillAmt, ServiceName, ServiceID, ChildServiceName, ChildServiceId, EmailID, MobileNo, MSG, "");
						Intent iPayment = new Intent(PayWaterTax.this, BillDeskPaymentRequest.class);
						iPayment.putExtra("PaymentDetails", struct_PaymentReqst);
						startActivity(iPayment);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				}

			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				} else {
					// Server text that is not an error is shown as it is in the result panel.
					txtResult.setText(resTxt);
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	private class GetWaterDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... args) {
			boolean status = false;

			if (isCancelled()) {
				return null;
			}
			resTxt = "null";

			String method = "GetBmcWaterTextDetails";
			// The connection number is kept in ConnNo here, so the payment request later uses the
			// number that was looked up, not whatever the field holds by then.
			ConnNo = etConnID.getText().toString().trim();
			String[] ParamName = { "ConnectionNo" };
			String[] ValueName = { ConnNo };
			try {
				resTxt = WebService.soapService(method, URL, ParamName, ValueName);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the BMCWateTextDetails key in the reply. Anything else without
				// Error, including the No response message, ends in the No Details Found panel.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("BMCWateTextDetails"))
						status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		protected void onPostExecute(Boolean success) {
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!(resTxt.contains("Null"))) {
						String data = resTxt;
						JSONObject json = new JSONObject(data);
						JSONArray jsonArray = json
								.getJSONArray("BMCWateTextDetails");
						// Every row writes the same views and RowID, so if the reply lists several
						// connections the screen and a later payment use the last one. For
						// example, two rows leave RowID holding the second row's ROWID.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);
							RowID = c.getString("ROWID").toString();
							txtName.setText(c.getString("OWNER_NAME")
									.toString());
							txtFatherName.setText(c.getString("FATHER_NAME")
									.toString());
							txtAdd.setText(c.getString("ADDRESS").toString());
							txtConNo.setText(c.getString("CONNECTION")
									.toString());
							txtWard.setText(c.getString("WARD").toString());
							txtZone.setText(c.getString("ZONE").toString());
							txtOutStanding.setText(c.getString("ARREAR")
									.toString());
							txtCurrnTax.setText(c.getString("CURRENT_TA")
									.toString());
							txtTotalDue.setText(c.getString("TOTAL_DUE")
									.toString());
							txtRegNo.setText(c.getString("REGISTER_N")
									.toString());
						}
						// The panels are shown only after all views are filled. A JSONException on
						// a missing key skips this and leaves them hidden, as the click handler
						// set them.
						lnlResult.setVisibility(View.VISIBLE);
						lnlContDtls.setVisibility(View.VISIBLE);
						relResult.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				}

			} else {
				
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(PayWaterTax.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	// Here is the code for filter for only alpha numeric input
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Any character that is not a letter or digit rejects the whole inserted text by
			// returning an empty string, while null keeps it unchanged. For example, pasting AB 12
			// inserts nothing because of the space, but AB12 is kept.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	// Escapes a value for use inside a single-quoted XML attribute
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// "&" is replaced first so the entities added afterwards are not escaped again. For
		// example, a'b&c becomes a&apos;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Only the connection number is checked, and the result gates the details lookup.
	 */
	private boolean checkValidation() {

		boolean ret = true;
		// Handle all edittexts
		if (!Validation.hasText(etConnID, "Connection No. can not be blank"))
			ret = false;
		return ret;

	}
	
	/**
	 * None of the checks is short-circuited, so all three validators run on every tap even after
	 * an earlier one fails.
	 */
	private boolean checkAdvAmt() {

		boolean ret = true;
		// Handle all edittexts
		if (!Validation.hasText(etTotatAmt, "Payment can not be blank"))
			ret = false;
		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
			ret= false;
		if (!Validation.isEmailAddress(etEmailId, true))
			ret= false;
		return ret;

	}
	@Override
	protected void onDestroy() {
		
		// Cancelling the tasks stops their onPostExecute from touching the views of a destroyed
		// activity.
		if(getWaterDetails!=null && getWaterDetails.getStatus()!= AsyncTask.Status.FINISHED)
			getWaterDetails.cancel(true);
		if(paymentTask!=null && paymentTask.getStatus()!= AsyncTask.Status.FINISHED)
			paymentTask.cancel(true);
		// The dialog is dismissed here because a cancelled task does not reach the dismiss in
		// onPostExecute.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}


}
