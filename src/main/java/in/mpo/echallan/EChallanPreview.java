/*
 * Shows a preview of one challan passed in through the launching intent, lets the user say whether
 * they hold a driving licence, validates their contact and licence details, and records the
 * payment request with a SOAP web service before opening the payment review screen. Choosing "Yes"
 * starts GetDLType, which loads licence types into the spinner. Choosing "No" adds a per-challan
 * penalty to the amounts. Proceed runs checkValidation and then InsertChallanDetails. Both
 * background tasks share the single progress dialog and write their reply into the same resTxt
 * field.
 */
package in.mpo.echallan;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EChallanPreview extends Activity {

	RadioGroup rdSelect;
	/**
	 * Sent to the service as ISdlValue; it stays "0" until a radio button is checked, and either
	 * choice sets it to "1".
	 */
	String radioButtonText = "0";
	RelativeLayout header, footer, relProceedButton, relTxt, relRadioGrp,
			relResult, relExtraPently;
	LinearLayout lnlResult, formCont, lnlDLType;
	String resTxt;
	Button btnBack, btnProceed, btnSubmit;
	EditText etEmailID, etMobileNo, etDLNo;
	/**
	 * Mode decides whether checkValidation also checks the licence type and number; only
	 * "DLNumberYes" turns those checks on.
	 */
	String MobileNo, EmailID, DLNo, DLType, Mode = "DLNumberNo";
	TextView txtChallanNo, txtAmt, txtPortalCharge, txtPently, txtTotalAmt,
			txtResult;
	Context context;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	String ChildServiceID, alertMsg;
	ProgressDialog dialog;
	GetDLType getDLType;
	ShowAlert alert = new ShowAlert();
	/**
	 * Index 0 always holds the placeholder with id "0", which checkValidation treats as no type
	 * selected.
	 */
	List<ObjectWithID> DLTypeList = new ArrayList<ObjectWithID>();
	Spinner spnDLType;
	/**
	 * Per-challan penalty used only in the "No" branch: 1000 when the vehicle type is "2",
	 * otherwise 3000.
	 */
	int ExtraCharge = 0;
	/**
	 * Amount shown as the total and sent as TransactionAmount: the base amount, plus any penalty,
	 * plus the portal charge.
	 */
	double TotalPayAmt = 0.0;
	String ServiceID = "ETC";
	Struct_eChallan struct_eChallan;
	/**
	 * Base amount plus any penalty but without the portal charge; sent as BaseAmt and later
	 * compared with the amount the service echoes back.
	 */
	Double ChallanBaseAmt = 0.0;
	String URL = Validation.WebServiceURL("EChallanMPO");
	InsertChallanDetails insertChallanDetails;

	/**
	 * Reads the challan parcel from the "ChallanDetails" extra, which must be present or
	 * getExtras() fails. It fills the amount views with no penalty and wires the buttons and radio
	 * group. The spinner is bound last, so it starts with only the placeholder entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_e_challan_preview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();
		DLTypeList.add(new ObjectWithID("0", "Select DL Type"));
		struct_eChallan = getIntent().getExtras().getParcelable(
				"ChallanDetails");

		// Adjusting Header and Footer Size Dynamically
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etDLNo = (EditText) findViewById(R.id.etDLNo);
		// The licence number field is limited to 18 characters, and characters rejected by
		// specialChar are filtered out as the user types.
		etDLNo.setFilters(new InputFilter[] { specialChar,
				new InputFilter.LengthFilter(18) });
		btnBack = (Button) findViewById(R.id.btnBack);
		btnProceed = (Button) findViewById(R.id.btnProceed);
		txtAmt = (TextView) findViewById(R.id.txtAmt);
		txtChallanNo = (TextView) findViewById(R.id.txtChallanNo);
		txtPortalCharge = (TextView) findViewById(R.id.txtPortalCharge);
		txtPently = (TextView) findViewById(R.id.txtPently);
		txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);
		txtResult = (TextView) findViewById(R.id.txtResult);
		spnDLType = (Spinner) findViewById(R.id.spnDLType);
		lnlDLType = (LinearLayout) findViewById(R.id.lnlDLType);
		formCont = (LinearLayout) findViewById(R.id.formCont);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		relExtraPently = (RelativeLayout) findViewById(R.id.relExtraPently);
		relProceedButton = (RelativeLayout) findViewById(R.id.ProceedButton);
		relTxt = (RelativeLayout) findViewById(R.id.relTxt);
		relRadioGrp = (RelativeLayout) findViewById(R.id.relRadioGrp);
		ChallanBaseAmt = struct_eChallan.getBaseAmt();

		txtChallanNo.setText(struct_eChallan.getChallanno().toString());
		String BaseAmt = Double.toString(struct_eChallan.getBaseAmt())
				.toString();
		txtAmt.setText(BaseAmt);
		String PortalCharge = Double.toString(struct_eChallan.getPortalCharge())
				.toString();
		txtPortalCharge.setText(PortalCharge);
		txtPently.setText("0");
		// Initial total has no penalty; the penalty is added only after "No" is chosen on the
		// radio group.
		TotalPayAmt = struct_eChallan.getBaseAmt()
				+ struct_eChallan.getPortalCharge();
		String TotalAmt = Double.toString(TotalPayAmt).toString();
		txtTotalAmt.setText(TotalAmt);
		// For challan types containing "ITMS" the licence question is hidden, so Mode and
		// radioButtonText keep their defaults.
		if (struct_eChallan.getChallanType().contains("ITMS")) {
			relRadioGrp.setVisibility(View.GONE);
			relTxt.setVisibility(View.GONE);
		} else {
			relRadioGrp.setVisibility(View.VISIBLE);
			relTxt.setVisibility(View.VISIBLE);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		btnProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MobileNo = etMobileNo.getText().toString().trim();
				EmailID = etEmailID.getText().toString().trim();
				DLNo = etDLNo.getText().toString().trim();
				// DLType must be read here before checkValidation, because checkValidation
				// compares it with "0".
				DLType = ((ObjectWithID) spnDLType.getSelectedItem()).getId()
						.toString();

				if (checkValidation()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							EChallanPreview.this.getWindow().getDecorView()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// The insert request runs only when a network is available; otherwise an alert
					// is shown and nothing is sent.
					if (NetworkUtilities.isNetworkAvailable(EChallanPreview.this)) {
						insertChallanDetails = new InsertChallanDetails();
						insertChallanDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(EChallanPreview.this, alertMsg,
								true);
					}
					
				}

			}
		});

		rdSelect = (RadioGroup) findViewById(R.id.rdSelect);
		rdSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Every radio change is ignored without a network, so the amounts and fields stay
				// as they were.
				if (NetworkUtilities.isNetworkAvailable(EChallanPreview.this)) {
					// "Yes" clears any earlier penalty by resetting both amounts to the plain
					// base. It starts a new GetDLType on every selection and clears the form, so
					// earlier entries are not submitted.
					if (checkedId == R.id.rdYes) {
						radioButtonText = "1";
						Mode = "DLNumberYes";
						ChallanBaseAmt = struct_eChallan.getBaseAmt();
						TotalPayAmt = struct_eChallan.getBaseAmt()
								+ struct_eChallan.getPortalCharge();
						getDLType = new GetDLType();
						getDLType.execute();
						etMobileNo.setText("");
						etEmailID.setText("");
						etDLNo.setText("");
						spnDLType.setSelection(0);
						lnlDLType.setVisibility(View.VISIBLE);
						lnlResult.setVisibility(View.VISIBLE);
						formCont.setVisibility(View.VISIBLE);
						relProceedButton.setVisibility(View.VISIBLE);

						txtChallanNo.setText(struct_eChallan.getChallanno()
								.toString());
						String BaseAmt = Double.toString(
								struct_eChallan.getBaseAmt()).toString();
						txtAmt.setText(BaseAmt);
						String PortalCharge = Double
								.toString(struct_eChallan.getPortalCharge())
								.toString();
						txtPently.setText("0");
						txtPortalCharge.setText(PortalCharge);
						String TotalAmt = Double.toString(TotalPayAmt)
								.toString();
						txtTotalAmt.setText(TotalAmt);

					} else if (checkedId == R.id.rdNo) {
						radioButtonText = "1";
						Mode = "DLNumberNo";
						// Example for vehicle type "2" with base 500, two challans and portal
						// charge 20: the penalty is 2 × 1000 = 2000, ChallanBaseAmt is 2500 and
						// TotalPayAmt is 2520.
						if (struct_eChallan.getVehicleType().equals("2")) {
							ExtraCharge = 1000;
							TotalPayAmt = struct_eChallan.getBaseAmt()
									+ (struct_eChallan.getChallanCount() * ExtraCharge)
									+ struct_eChallan.getPortalCharge();
							ChallanBaseAmt = struct_eChallan.getBaseAmt()
									+ (struct_eChallan.getChallanCount() * ExtraCharge);
						} else {
							ExtraCharge = 3000;
							TotalPayAmt = struct_eChallan.getBaseAmt()
									+ (struct_eChallan.getChallanCount() * ExtraCharge)
									+ struct_eChallan.getPortalCharge();
							ChallanBaseAmt = struct_eChallan.getBaseAmt()
									+ (struct_eChallan.getChallanCount() * ExtraCharge);
						}
						// The alert appears every time "No" is chosen, after the amounts are
						// recomputed and before the views are refreshed.
						alertMsg = "If you don't have Driving Licence you will pay extra penalty 1000 for private and 3000 for commercial vehicle per challan";
						alert.showAlertDialog(EChallanPreview.this, alertMsg,
								true);
						etMobileNo.setText("");
						etEmailID.setText("");
						etDLNo.setText("");
						spnDLType.setSelection(0);
						lnlDLType.setVisibility(View.GONE);
						formCont.setVisibility(View.VISIBLE);
						lnlResult.setVisibility(View.VISIBLE);
						relExtraPently.setVisibility(View.VISIBLE);
						relProceedButton.setVisibility(View.VISIBLE);

						txtChallanNo.setText(struct_eChallan.getChallanno()
								.toString());
						String BaseAmt = Double.toString(
								struct_eChallan.getBaseAmt()).toString();
						txtAmt.setText(BaseAmt);
						String PortalCharge = Double
								.toString(struct_eChallan.getPortalCharge())
								.toString();

						txtPortalCharge.setText(PortalCharge);
						// The penalty shown is count × ExtraCharge; because it is formatted
						// through Double.toString, 2000 displays as "2000.0".
						String Pently = Double.toString(
								struct_eChallan.getChallanCount() * ExtraCharge)
								.toString();
						txtPently.setText(Pently);
						String TotalAmt = Double.toString(TotalPayAmt)
								.toString();
						txtTotalAmt.setText(TotalAmt);
					}
				} else {
					alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
					alert.showAlertDialog(EChallanPreview.this, alertMsg, true);
				}

			}
		});

		// Binds the spinner to DLTypeList; GetDLType calls this again after refilling the list, so
		// a new adapter picks up the new entries.
		FillSpinner();
	}

	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, DLTypeList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDLType.setAdapter(dataAdapter);
	}

	/**
	 * Runs every check instead of stopping at the first failure, and returns false if any of them
	 * fails. The licence checks apply only in "DLNumberYes" mode. The mobile number must be
	 * non-empty and pass a length check of 10.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etMobileNo, "Mobile No. can not be blank"))
			ret = false;
		if (!Validation.isEmailAddress(etEmailID, false))
			ret = false;
		if (!Validation.hasText(etEmailID, "Email ID can not be blank"))
			ret = false;
		if (!Validation.CheckLength(etMobileNo,
				"Mobile No Must be Contain 10 digits", 10))
			ret = false;
		if (Mode.equals("DLNumberYes")) {
			if (DLType.equals("0")) {
				alertMsg = "Please Select DL Type";
				alert.showAlertDialog(this, "Please Select DL Type", true);
				ret = false;
			}
			if (!Validation.hasText(etDLNo,
					"Driving License No. can not be blank"))
				ret = false;
			if (!Validation.hasAlpha(etDLNo,
					"Driving License No. should start with alphabet"))
				ret = false;
		}

		return ret;
	}

	/**
	 * Back always starts GetChallanDtls as a new activity instead of only popping this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, GetChallanDtls.class);
		this.startActivity(intent);
	}

	/**
	 * Sends the form and challan data to InsertChallanMPMobile and, on a reply containing "|",
	 * builds a payment request and opens ReviewPayment. Failures end in an alert showing the
	 * server text or a generic message.
	 */
	private class InsertChallanDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {

			// A task already cancelled returns without calling the service; AsyncTask then skips
			// onPostExecute.
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			Boolean returnValue = false;
			// Param names and ParamVal values are matched by position, so both arrays must keep
			// the same order and length (15 entries).
			String[] Param = new String[] { "VehicleNumber", "MobileNo",
					"ISdlValue", "DrivingLicenseType", "DrivingLicenseNumber",
					"VehicleType", "ChallanCount", "BaseAmt", "PortalCharge",
					"TransactionAmount", "InsertedBy", "Name", "Challanno",
					"Email", "RedirectUrl" };
			String[] ParamVal = new String[] {
					struct_eChallan.getVehicleNumber(), MobileNo,
					radioButtonText, DLType, DLNo,
					struct_eChallan.getVehicleType(),
					String.valueOf(struct_eChallan.getChallanCount()),
					Double.toString(ChallanBaseAmt),
					Double.toString(struct_eChallan.getPortalCharge()),
					Double.toString(TotalPayAmt),
					struct_eChallan.getInsertedBy(),
					struct_eChallan.getName(), struct_eChallan.getChallanno(),
					EmailID, "" };

			try {
				resTxt = WebService.soapService("InsertChallanMPMobile", URL,
						Param, ParamVal);
				// A reply holding both "anyType{}" and "null" is treated as empty and replaced by
				// a readable message, which onPostExecute then shows because it contains no "|".
				if ((resTxt.contains("anyType{}") && resTxt.contains("null"))) {
					resTxt = "No response from server!!";
				}
				// Success requires a "|" separator and no "Null" text; any other reply leaves
				// returnValue false.
				if (!resTxt.contains("Null") && resTxt.contains("|")) {
					returnValue = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return returnValue;
		}

		@Override
		protected void onProgressUpdate(Void... value) {
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Dismisses the shared dialog first. On success it splits the reply and checks the echoed
		 * amount before moving on. The text "error" marks an exception and gets the generic
		 * message; any other failure text is shown to the user as is.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {

				try {

					// Example: a reply "A|B|2500.0" becomes "A##B##2500.0" and splits into three
					// fields.
					if (!resTxt.contains("Null")) {
						resTxt = resTxt.replace("\"", "");
						resTxt = resTxt.replace("|", "##");
						// At least three fields are expected: index 0 is the first value of the
						// payment request and index 2 is the recorded amount. A shorter reply
						// throws and is reported by the catch below.
						String[] DetailsArray = resTxt.split("##");
						// The child service code sent with the payment depends only on whether the
						// challan type contains "ITMS".
						if (struct_eChallan.getChallanType().contains("ITMS")) {
							ChildServiceID = "EITMS";
						} else
							ChildServiceID = "ETC1";
						String InsertedAmt = DetailsArray[2];
						// The payment screen opens only if the amount in field 2 equals
						// ChallanBaseAmt exactly, e.g. 2500.0 against 2500.0. A non-numeric field
						// 2 throws and lands in the catch.
						if (ChallanBaseAmt == Double.parseDouble(InsertedAmt)) {
							struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
									DetailsArray[0], struct_eChallan.getName(),
									InsertedAmt, "eChallan", ServiceID,
									"eChallan Payment", ChildServiceID,
									EmailID, MobileNo, "Your request has been accepted, Kindly proceed to payment option for FINAL PAYMENT", "", struct_eChallan.getPortalCharge(), "");
							Intent intent = new Intent(EChallanPreview.this,
									ReviewPayment.class);
							intent.putExtra("PaymentDetails",
									struct_MPOPaymentReqst);
							startActivity(intent);
						} else {
							alertMsg = "We are unable proceed your request";
							alert.showAlertDialog(EChallanPreview.this,
									alertMsg, true);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "We are unable proceed your request";
					alert.showAlertDialog(EChallanPreview.this, alertMsg, true);
				}

			} else {
				if (resTxt.equals("error".toLowerCase())) {
					alertMsg = "We are unable proceed your request";
					alert.showAlertDialog(EChallanPreview.this, alertMsg, true);
				} else {
					alert.showAlertDialog(EChallanPreview.this, resTxt, true);
				}
			}
		}

	}

	/**
	 * Fetches licence types from the "EChallan" endpoint, which differs from the field URL, and
	 * rebuilds DLTypeList from Option_Code and Option_Desc pairs.
	 */
	private class GetDLType extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {

			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			Boolean returnValue = false;
			String URL = Validation.WebServiceURL("EChallan");

			try {
				resTxt = WebService.soapService("DrivingLicenseType", URL, null,
						null);
				// Wraps the raw reply as the value of a "resTxt" key so it can be parsed as one
				// JSON object whose "resTxt" entry is the array.
				resTxt = "{" + "\"resTxt\":" + resTxt + "}";
				// An empty SOAP reply becomes a readable message. That message has no "resTxt"
				// key, so the check below marks the task as failed.
				if ((resTxt.contains("anyType{}"))) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null") && resTxt.contains("resTxt")) {
					returnValue = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return returnValue;
		}

		@Override
		protected void onProgressUpdate(Void... value) {
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {

				try {
					// A reply of exactly "0" leaves the current list and spinner unchanged.
					if (!resTxt.equals("0")) {
						// Emptying the list and re-adding the placeholder keeps repeated "Yes"
						// selections from stacking duplicate entries.
						DLTypeList.removeAll(DLTypeList);
						DLTypeList.add(new ObjectWithID("0", "Select DL Type"));
						// Removes literal "\r\n" escape text and the quotes around embedded
						// objects, then strips every backslash, so string-encoded objects become
						// plain JSON objects inside the array.
						resTxt = resTxt.replaceAll("\\\\r\\\\n", "")
								.replace("\"{", "{").replace("}\",", "},")
								.replace("}\"", "}");
						resTxt = resTxt.replace("\\", "");
						JSONObject obj = new JSONObject(resTxt);
						JSONArray responseList = obj.getJSONArray("resTxt");

						// Each array element must contain Option_Code and Option_Desc; a missing
						// key throws JSONException and shows the generic alert.
						for (int i = 0; i < responseList.length(); i++) {
							JSONObject object = responseList.getJSONObject(i);
							DLTypeList.add(new ObjectWithID(object.getString(
									"Option_Code").toString(), object.getString(
									"Option_Desc").toString()));

						}
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We are unable proceed your request";
					alert.showAlertDialog(EChallanPreview.this, alertMsg, true);
				}
			} else {
				alertMsg = "We are unable proceed your request";
				alert.showAlertDialog(EChallanPreview.this, alertMsg, true);
			}
		}

	}

	/**
	 * Cancels any unfinished task so neither callback runs against a destroyed activity, and
	 * dismisses the dialog so its window is not leaked.
	 */
	@Override
	protected void onDestroy() {
		if (getDLType != null
				&& getDLType.getStatus() != AsyncTask.Status.FINISHED) {
			getDLType.cancel(true);
		}
		if (insertChallanDetails != null
				&& insertChallanDetails.getStatus() != AsyncTask.Status.FINISHED) {
			insertChallanDetails.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	// Lets through letters, digits, '-', '/' and spaces; strips other special characters
	InputFilter specialChar = new InputFilter() {
		// Returning null keeps the typed text unchanged; returning a string replaces the chunk
		// being inserted.
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// The whole inserted chunk must match, so one bad character in a paste sends the
			// entire chunk to the branches below.
			String allowedCharacterSet = "[A-Za-z0-9-/ ]+";
			String new_char = source.toString().substring(start, end);
			if (new_char.matches(allowedCharacterSet)) {
				return null;

			}

			// For SpannableStringBuilder sources only the characters in the bracket set are
			// removed and the rest of the chunk is kept; other sources have the whole chunk
			// dropped.
			if (source instanceof SpannableStringBuilder) {
				String new_chars = new_char.replaceAll("[@#$%^&*\']", "");
				return new_chars;
			} else {
				return "";
			}

		}
	};
}
