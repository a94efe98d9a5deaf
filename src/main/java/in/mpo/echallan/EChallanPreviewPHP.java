/*
 * Shows a preview of one or more traffic challans passed in the launching Intent, asks whether the
 * driver holds a driving licence, collects contact and licence details, and submits them to a SOAP
 * web service. onCreate fills the amount fields from the parcelable struct and wires the buttons.
 * The radio group recalculates the displayed total and, for "Yes", starts GetDLType to load the
 * licence type spinner. The Proceed handler validates the input, builds a JSON string in
 * FinalChallanOutput and starts InsertChallanDetails, which opens ReviewPayment only when the
 * server's payable amount equals the locally computed one. ChallanBaseAmt, Mode,
 * FinalChallanOutput and resTxt are shared between the handlers and the background tasks, so their
 * values depend on the order of the user's actions.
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
import android.widget.RadioButton;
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

public class EChallanPreviewPHP extends Activity {

	TextView txtChallanNo, txtPently, txtDLPenalty, txtAmt, txtTotalAmt,
			txtResult, txtPortalCharge;
	
	Button btnBack, btnProceed;
	EditText etEmailID, etMobileNo, etDLNo;
	 /**
	  * Copied from the form on each Proceed click; the "No" path clears DLType and DLNo before
	  * they go into the JSON, and InsertChallanDetails later reads EmailID and MobileNo for the
	  * payment request.
	  */
	 String MobileNo,EmailID,DLNo,DLType;
	Spinner spnDLType;
	LinearLayout lnlDLType, lnlResult, formCont;
	
	RadioGroup rdSelect;
	GetDLType getDLType;
	RelativeLayout relResult, relExtraPently, relProceedButton,relTxt,relRadioGrp;
	String radioButtonText = "0";
	/**
	 * The Yes radio sets this to "DLNumberYes" and the No radio sets it back to "DLNumberNo";
	 * checkValidation checks DL type and number only in the Yes mode.
	 */
	String Mode = "DLNumberNo";
	Context context;

	RelativeLayout header;
	RelativeLayout footer;

	/**
	 * JSON request body built by the Proceed handler and read by InsertChallanDetails on its
	 * background thread.
	 */
	String FinalChallanOutput = "";
	ShowAlert alert = new ShowAlert();
	/**
	 * Backs the spinner; index 0 is a placeholder with id "0", which checkValidation treats as no
	 * DL type chosen.
	 */
	List<ObjectWithID> DLTypeList = new ArrayList<ObjectWithID>();
	int ExtraCharge = 0;
	double TotalPayAmt = 0;
	/**
	 * Default service id, overwritten from the PayDetails reply before the payment request is
	 * built.
	 */
	String ServiceID = "ETC";
	String ChildServiceID;
	/**
	 * Raw web service reply shared by both tasks: doInBackground writes it and onPostExecute
	 * parses or displays it.
	 */
	String alertMsg, resTxt;
	/**
	 * Starts as the struct's base amount. The Yes radio replaces it with base plus extra penalty,
	 * and a "No" proceed replaces it with base plus extra plus DL penalty. InsertChallanDetails
	 * adds the portal charge and compares the sum with the server's PayableAmt.
	 */
	Double ChallanBaseAmt = 0.0;
	/**
	 * Used only for the total shown on screen after a radio choice.
	 */
	Double baseAmount = 0.0;
	String getChallanNo;
	ProgressDialog dialog;
	/**
	 * Per-challan entries from the Intent; the Proceed handler matches them against the comma
	 * separated challan numbers.
	 */
	ArrayList<eChallanMasterPHP> ChallenList = new ArrayList<eChallanMasterPHP>();
	InsertChallanDetails insertChallanDetails;
	Struct_eChallanPHP struct_eChallanPHP; 
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	String URL = Validation.WebServiceURL("EChallanMPO");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_e_challan_preview_php);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		// Added before FillSpinner runs at the end of onCreate, so the spinner shows the
		// placeholder before any DL types are loaded.
		DLTypeList.add(new ObjectWithID("0", "Select DL Type"));

		// getExtras() must be non-null, and the "ChallanDetails" parcelable and the "eChallanList"
		// extra are read unconditionally.
		struct_eChallanPHP = getIntent().getExtras().getParcelable(
				"ChallanDetails");
		ChallenList = (ArrayList<eChallanMasterPHP>) getIntent()
				.getSerializableExtra("eChallanList");

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etDLNo = (EditText) findViewById(R.id.etDLNo);

		// Combines the character filter below with an 18 character cap on the DL number.
		etDLNo.setFilters(new InputFilter[] { specialChar,
				new InputFilter.LengthFilter(18) });
		btnBack = (Button) findViewById(R.id.btnBack);
		btnProceed = (Button) findViewById(R.id.btnProceed);
		txtAmt = (TextView) findViewById(R.id.txtAmt);
		txtChallanNo = (TextView) findViewById(R.id.txtChallanNo);
		txtPortalCharge = (TextView) findViewById(R.id.txtPortalCharge);
		txtPently = (TextView) findViewById(R.id.txtPently);
		txtDLPenalty = (TextView) findViewById(R.id.txtDLPenalty);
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

		ChallanBaseAmt = struct_eChallanPHP.getBaseAmt();
		getChallanNo = struct_eChallanPHP.getChallanno().toString();

		// Shows a comma separated list one number per line, e.g. "A1,A2" becomes "A1,\nA2".
		txtChallanNo.setText(struct_eChallanPHP.getChallanno().toString()
				.replace(",", ",\n"));
		txtAmt
				.setText(Double.toString(struct_eChallanPHP.getBaseAmt())
						.toString());
		txtPortalCharge.setText(Double.toString(
				struct_eChallanPHP.getPortalCharge()).toString());
		txtPently.setText(Double.toString(
				struct_eChallanPHP.getExtraPenalty()).toString());
		txtDLPenalty.setText("0.0");

		// The first total shown includes the extra penalty, as the radio handlers' totals do.
		TotalPayAmt = struct_eChallanPHP.getBaseAmt()
				+ struct_eChallanPHP.getExtraPenalty()
				+ struct_eChallanPHP.getPortalCharge();

		txtTotalAmt.setText(Double.toString(TotalPayAmt).toString());

		// The licence question appears only when the DL penalty is at least 1.0, so 0.5 counts as
		// no penalty; the Proceed handler uses the same threshold to assume "No".
		if(struct_eChallanPHP.getDLPenalty() < 1.0){
			relRadioGrp.setVisibility(View.GONE);
			relTxt.setVisibility(View.GONE);
		}
		else{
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
				// The spinner always holds at least the placeholder, so a selected item exists for
				// the cast.
				DLType = ((ObjectWithID) spnDLType.getSelectedItem()).getId();

				boolean BValidation = checkValidation();
				String FinalDLType = "";
				if (BValidation) {
					boolean IsSelected = false;
					if(struct_eChallanPHP.getDLPenalty() < 1.0){
						FinalDLType = "No";
						IsSelected = true;
					}
					else{
						// -1 means no radio button is checked, which leads to the "Please Select
						// Driving License!" alert below.
						if (rdSelect.getCheckedRadioButtonId() == -1) {
							IsSelected = false;
						} else {
							int selectedId = rdSelect.getCheckedRadioButtonId();
							RadioButton radioButton = (RadioButton) findViewById(selectedId);
							// The radio button's visible label becomes FinalDLType, so the
							// comparisons below rely on the labels reading exactly "Yes" or "No".
							FinalDLType = radioButton.getText().toString();
							IsSelected = true;
						}
					}
					if (IsSelected) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Activity.INPUT_METHOD_SERVICE);
						// Hides the soft keyboard before the network request starts.
						imm.hideSoftInputFromWindow(getWindow().getDecorView()
								.getWindowToken(), InputMethodManager.SHOW_FORCED);

						boolean IsinternetConnected = NetworkUtilities
								.isNetworkAvailable(EChallanPreviewPHP.this);
						if (IsinternetConnected) {
							
							int IsDL = 0;
							double TotalAmount = 0;
							// "Yes" sends the base amount with the extra penalty. "No" clears the DL
							// fields and adds the extra and DL penalties, and stores that sum in
							// ChallanBaseAmt so the check after the server reply compares against the
							// same total.
							if (FinalDLType.equals("Yes")) {
								IsDL = 1;
								FinalChallanOutput = "";
								TotalAmount = ChallanBaseAmt;
								
							} else if (FinalDLType.equals("No")) {
								IsDL = 0; 
								DLType = "";
								DLNo = "";
								TotalAmount = struct_eChallanPHP.getBaseAmt()
										+ struct_eChallanPHP.getExtraPenalty()
										+ struct_eChallanPHP.getDLPenalty();
								ChallanBaseAmt = TotalAmount;
								FinalChallanOutput = "";
							}
							 
							// JSON is built by concatenation. String values pass through
							// JSONObject.quote so quotes and backslashes are escaped, IsDL is
							// written as a quoted digit, and TotalAmount is written as a double,
							// e.g. 1700.0.
							FinalChallanOutput = "{\"totalAmount\": "
									+ TotalAmount
									+ ",\"compound_data\": {\"part1\": "
									+ "{\"vehicle_no\": "
									+ JSONObject.quote(String.valueOf(struct_eChallanPHP.getVehicleNumber()))
									+ ","
									+ "\"user_name\": "
									+ JSONObject.quote(String.valueOf(struct_eChallanPHP.getName()))+","
									+ "\"is_driving_License\": \""
									+ IsDL
									+ "\","
									+ "\"mobile\": "
									+ JSONObject.quote(MobileNo)
									+ ","
									+ "\"email\":"
									+ JSONObject.quote(EmailID)
									+","
									+ "\"DLTYPE\":"
									+ JSONObject.quote(DLType)
									+","
									+ "\"DLNO\":"
									+ JSONObject.quote(DLNo)
									+"},"
									+ "\"part2\": [";
							String Output = "";
							// Each matched entry overwrites this value, so no charge carries over
							// between challans.
							String DLPenaltyCharge = "0";
							// Challan numbers are comma separated and matched exactly, without
							// trimming, against each entry's Challan_id. Entries follow the order of
							// the challan number string, and a number that appears twice produces
							// two entries.
							String str_challanno[] = struct_eChallanPHP
									.getChallanno().split(",");
							try {
								for (int i = 0; i < str_challanno.length; i++) {
									for (int j = 0; j < ChallenList.size(); j++) {
										if (str_challanno[i]
												.equals(ChallenList.get(j)
														.getChallanId())) {
											
											// The DL penalty charge is sent per challan only on
											// "No". For example, with base 500, extra 200 and DL
											// penalty 1000, TotalAmount is 1700.
											if(FinalDLType.equals("No")){
												DLPenaltyCharge =ChallenList.get(j).getDLPenaltyCharge();
											}else{
												DLPenaltyCharge = "0";
											}
											
											// Numeric fields are appended unquoted; the Veh_type
											// key carries the entry's getPenalty value.
											Output = Output
													+ "{\"Challan_id\": "
													+ JSONObject.quote(String.valueOf(ChallenList.get(j)
															.getSeqId()))
												+ ",\"ServiceProvider\": "
													+ JSONObject.quote(String.valueOf(ChallenList.get(j)
															.getChallanType()))
													+ ",\"Veh_type\": "
													+ ChallenList.get(j)
															.getPenalty()
													+ ",\"extra_Penalty\": "
													+ ChallenList.get(j)
															.getExtraPenalty()
													+ ",\"DL_penalty_charge\": "
													+ DLPenaltyCharge
													
													+ "},";
										}
									}
								}
								// Removes the trailing comma left by the last entry, e.g.
								// "{a},{b}," becomes "{a},{b}"; with no match Output stays empty
								// and part2 becomes [].
								if (Output.contains("},")) {
									Output = Output
											.substring(0,
													Output.length() - 1);
								}
							} catch (Exception e) {
								// The exception is only logged, and the request is still sent with
								// whatever entries were built.
								e.printStackTrace();
							}
							// Closes the part2 array, the compound_data object and the outer
							// object.
							FinalChallanOutput = FinalChallanOutput + Output
									+ "]}}";
							 
							// A new task is created on each click because an AsyncTask instance
							// can execute only once.
							insertChallanDetails = new InsertChallanDetails();
							insertChallanDetails.execute();
						} else {
							alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
							alert.showAlertDialog(EChallanPreviewPHP.this,
									alertMsg, true);
						}
					} else {
						alertMsg = "Please Select Driving License!";
						alert.showAlertDialog(EChallanPreviewPHP.this,
								alertMsg, true);
					}
				}
			}
		});

		rdSelect = (RadioGroup) findViewById(R.id.rdSelect);
		rdSelect
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Offline, the radio selection still changes but no amounts or form
						// sections are updated.
						boolean IsinternetConnected = NetworkUtilities
								.isNetworkAvailable(EChallanPreviewPHP.this);
						if (IsinternetConnected) {
							if (checkedId == R.id.rdYes) {
								radioButtonText = "1";
								Mode = "DLNumberYes";
								// Sets ChallanBaseAmt so the later PayableAmt check expects base
								// plus extra penalty plus portal charge.
								ChallanBaseAmt = struct_eChallanPHP
										.getBaseAmt() + struct_eChallanPHP.getExtraPenalty();
								baseAmount = struct_eChallanPHP.getBaseAmt()
										+ struct_eChallanPHP.getExtraPenalty();

								// The DL type list is reloaded each time Yes is chosen.
								getDLType = new GetDLType();
								getDLType.execute();

								// Form fields and the spinner are reset on each switch, so input
								// typed under the other choice is not reused.
								etMobileNo.setText("");
								etEmailID.setText("");
								etDLNo.setText("");
								spnDLType.setSelection(0);

								lnlDLType.setVisibility(View.VISIBLE);
								lnlResult.setVisibility(View.VISIBLE);
								formCont.setVisibility(View.VISIBLE);
								relProceedButton.setVisibility(View.VISIBLE);

								txtChallanNo.setText(struct_eChallanPHP
										.getChallanno().toString());
								txtAmt
										.setText(Double
												.toString(
														struct_eChallanPHP
																.getBaseAmt())
												.toString());
								txtPortalCharge
										.setText(Double
												.toString(
														struct_eChallanPHP
																.getPortalCharge())
												.toString());
								txtDLPenalty.setText("0.0");
								// The displayed total is base plus extra plus portal charge, e.g.
								// 500 + 200 + 20 = 720.
								txtTotalAmt.setText(Double
										.toString(
												baseAmount
														+ struct_eChallanPHP
																.getPortalCharge())
										.toString());
							} else if (checkedId == R.id.rdNo) {
								boolean isCheck = true;
								radioButtonText = "1";
								Mode = "DLNumberNo";
								// For the display only; ChallanBaseAmt gets the same sum later, in
								// the Proceed handler.
								baseAmount = struct_eChallanPHP.getBaseAmt()
										+ struct_eChallanPHP.getExtraPenalty()
										+ struct_eChallanPHP.getDLPenalty();

								// The warning is shown only when there is a positive DL penalty to
								// add.
								if (struct_eChallanPHP.getDLPenalty()>0.0) {
									alertMsg = "If you don't have Driving Licence you will pay extra penalty 1000 for private and 3000 for commercial vehicle per challan";
									alert.showAlertDialog(
											EChallanPreviewPHP.this, alertMsg,
											isCheck);
								}

								etMobileNo.setText("");
								etEmailID.setText("");
								etDLNo.setText("");
								spnDLType.setSelection(0);

								// Hides the DL type and number inputs; checkValidation skips them
								// because Mode is now "DLNumberNo".
								lnlDLType.setVisibility(View.GONE);
								formCont.setVisibility(View.VISIBLE);
								lnlResult.setVisibility(View.VISIBLE);
								relExtraPently.setVisibility(View.VISIBLE);
								relProceedButton.setVisibility(View.VISIBLE);

								txtChallanNo.setText(struct_eChallanPHP
										.getChallanno().toString());
								txtAmt
										.setText(Double
												.toString(
														struct_eChallanPHP
																.getBaseAmt())
												.toString());
								txtPortalCharge
										.setText(Double
												.toString(
														struct_eChallanPHP
																.getPortalCharge())
												.toString());

								struct_eChallanPHP.getChallanCount();

								txtDLPenalty
										.setText(Double
												.toString(
														struct_eChallanPHP
																.getDLPenalty())
												.toString());
								// For example, 500 + 200 + 1000 + 20 shows 1720.0.
								txtTotalAmt
										.setText(Double
												.toString(
														baseAmount
																+ struct_eChallanPHP
																		.getPortalCharge())
												.toString());
							}
						} else {
							alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
							alert.showAlertDialog(EChallanPreviewPHP.this,
									alertMsg, true);
						}
					}
				});
		FillSpinner();
	}

	/*
	 * Fills the DL type spinner from DLTypeList.
	 */
	public void FillSpinner() {
		// A new adapter over DLTypeList is built on each call, so GetDLType calls this again after
		// it rebuilds the list.
		ArrayAdapter<ObjectWithID> dlTypeAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, DLTypeList);
		dlTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDLType.setAdapter(dlTypeAdapter);
	}


	/*
	 * Validates mobile no., email id and, when a DL is given, DL type and DL no.
	 */
	private boolean checkValidation() {
		boolean result = false;
		boolean bool = true;

		// Each check runs even after an earlier one fails, and the method returns true only if all
		// pass.
		bool = Validation.hasText(etMobileNo, "Mobile No. can not be blank");
		if (!Validation.isEmailAddress(etEmailID, false)) {
			bool = false;
		}
		if (!Validation.hasText(etEmailID, "Email ID can not be blank")) {
			bool = false;
		}
		// The mobile number is checked for 10 characters.
		if (!Validation.CheckLength(etMobileNo,
				"Mobile No Must be Contain 10 digits", 10)) {
			bool = false;
		}
		if (Mode.equals("DLNumberYes")) {
			// "0" is the placeholder id, meaning no DL type was picked.
			if (DLType.equals("0")) {
				alertMsg = "Please Select DL Type";
				alert.showAlertDialog(EChallanPreviewPHP.this,
						"Please Select DL Type", true);
				bool = false;
			}
			if (!Validation.hasText(etDLNo,
					"Driving License No. can not be blank")) {
				bool = false;
			}
			if (!Validation.hasAlpha(etDLNo,
					"Driving License No. should start with alphabet")) {
				bool = false;
			}
		}
		if (bool) {
			result = true;
		}
		return result;
	}
	/*
	 * Function used to Special Char Filter...
	 */
	InputFilter specialChar = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// value holds only the newly inserted characters, not the whole field.
			String value = "" + source.subSequence(start, end);

			// Allows letters, digits, hyphen, slash and space; an empty insertion (a deletion)
			// also fails this match and takes the branch below.
			if (!value.matches("[A-Za-z0-9-/ ]+")) {
				if (source instanceof SpannableStringBuilder) {
					// When the source is a SpannableStringBuilder, only the listed symbols are
					// stripped and other characters are kept, e.g. "AB#12" becomes "AB12"; any
					// other source drops the whole insertion.
					return value.replaceAll("[@#$%^&*']", "");
				} else {
					return "";
				}
			}

			// Returning null keeps the inserted text unchanged.
			return null;
		}

	};

	@Override
	public void onBackPressed() {
		// The Back button and the hardware back key both start PHPGetChallan here instead of using
		// the default back behaviour.
		Intent intent = new Intent(EChallanPreviewPHP.this,
				PHPGetChallan.class);
		startActivity(intent);
	}
	/*
	 * Builds the part2 JSON entries for the given comma separated challan ids.
	 */
	private String getChallanDetails(String ChallanId) {

		String Output = "";
		// Entries are matched on getSeqId here, whereas the Proceed handler matches on
		// getChallanId, and the DL penalty charge is always included.
		String str_challanno[] = ChallanId.split(",");
		try {
			for (int i = 0; i < str_challanno.length; i++) {
				for (int j = 0; j < ChallenList.size(); j++) {
					if (str_challanno[i].equals(ChallenList.get(j).getSeqId())) {
						
						Output = Output + "{\"Challan_id\": "
								+ JSONObject.quote(String.valueOf(ChallenList.get(j).getSeqId()))+","+ "\"ServiceProvider\": " + JSONObject.quote(String.valueOf(ChallenList.get(j).getChallanType()))
								+ ",\"Veh_type\": "
								+ ChallenList.get(j).getPenalty()
								+ ",\"extra_Penalty\": "
								+ ChallenList.get(j).getExtraPenalty()
								+ ",\"DL_penalty_charge\": "
								+ ChallenList.get(j).getDLPenaltyCharge()
								
								+ "},";
					}
				}
			}
			if (Output.contains("},")) {
				Output = Output.replace(Output.substring(Output.length() - 1),
						"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Output;
	}
	/*
	 * Loads the DL types from the web service into the spinner.
	 */
	private class GetDLType extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task returns early; AsyncTask then calls onCancelled instead of
			// onPostExecute.
			if (isCancelled()) {
				return null;
			} else {
				boolean result = false;
				resTxt = "null";
				try {

					resTxt = WebService.soapService("getDLType"/* Method name */,
							URL, null, null);

					// A bare SOAP "anyType{}" reply is treated as no response.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success requires a "DLType" key and no "Null" text; both checks are
					// case-sensitive.
					if (!(resTxt.contains("Null")) && (resTxt.contains("DLType"))) {
						result = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					// "error" marks an exception, separate from a server message.
					resTxt = "error";
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!resTxt.equals("0")) {

						// Clearing the list and re-adding the placeholder keeps repeated Yes
						// selections from duplicating entries.
						DLTypeList.removeAll(DLTypeList);
						DLTypeList.add(new ObjectWithID("0", "Select DL Type"));
						
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jsonArray = jObject.getJSONArray("DLType");
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_obj = jsonArray.getJSONObject(i);
							// Each JSON item supplies the id sent as DLTYPE and the name shown in
							// the spinner.
							DLTypeList.add(new ObjectWithID(json_obj.getString("id").toString(), json_obj.getString("display_name").toString()));
						}
						
						FillSpinner();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				alertMsg = "We are unable proceed your request";
				alert.showAlertDialog(EChallanPreviewPHP.this, alertMsg,
						true);
			}

		}

		@Override
		protected void onPreExecute() {
			// Both tasks share this dialog and make it non-cancelable while a request runs.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled so their callbacks do not touch a destroyed activity.
		if (getDLType != null) {
			if (getDLType.getStatus() != AsyncTask.Status.FINISHED) {
				getDLType.cancel(true);
			}
		}

		if (insertChallanDetails != null) {
			if (insertChallanDetails.getStatus() != AsyncTask.Status.FINISHED) {
				insertChallanDetails.cancel(true);
			}
		}
		// Dismissing a showing dialog here avoids a leaked window when the activity goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		
	}
	/*
	 * Sends the challan details and, if the payable amount matches, opens ReviewPayment.
	 */
	private class InsertChallanDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;

			if (isCancelled()) {
				return null;
			} else {
				resTxt = "null";
			  	// The whole JSON string is sent as the single SOAP parameter "ChallanDetails".
			  	String Parameter[] = {"ChallanDetails"};
              	String ParameterValue[] = {FinalChallanOutput};
              	
				try {

					resTxt = WebService.soapService("insertChallanPHP"/*Method name*/, URL, Parameter, ParameterValue);

					// Unlike GetDLType, this reply counts as empty only when it contains both
					// "anyType{}" and "null".
					if (resTxt.contains("anyType{}") && resTxt.contains("null")) {
						resTxt = "No response from server!!";
					}

					if (!(resTxt.contains("Null"))
							&& (resTxt.contains("PayDetails"))) {
						result = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!(resTxt.contains("Null"))) {
						
						JSONObject jObject = new JSONObject(resTxt);
						JSONArray jsonArray = jObject.getJSONArray("PayDetails");

						String AppNo = "";
						String PayableAmt = "";
						String ChildServiceName = "";
						String ServiceName = "";
						// Only the last PayDetails element's values remain after the loop; an
						// empty array leaves PayableAmt empty, so parseDouble throws and the catch
						// below shows the generic alert.
						for (int j = 0; j < jsonArray.length(); j++) {

							AppNo = jsonArray.getJSONObject(j).getString("AppNo").toString();
							PayableAmt = jsonArray.getJSONObject(j).getString("PayableAmt").toString();
							ChildServiceID = jsonArray.getJSONObject(j).getString("ChildServiceID").toString();
							ChildServiceName = jsonArray.getJSONObject(j).getString("ChildServiceName").toString();
							ServiceID = jsonArray.getJSONObject(j).getString("ServiceID").toString();
							ServiceName = jsonArray.getJSONObject(j).getString("ServiceName").toString();

						}
						// Both sides are compared after rounding to hundredths, so floating error
						// cannot cause a mismatch, e.g. 1700 + 20 gives 172000 and "1720.00" gives
						// 172000.
						if (Math.round((ChallanBaseAmt + struct_eChallanPHP.getPortalCharge()) * 100) == Math.round(Double.parseDouble(PayableAmt) * 100)) {
							// ChallanBaseAmt goes in as text, and the portal charge is passed
							// separately.
							struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
									AppNo, struct_eChallanPHP.getName(),
									"" + ChallanBaseAmt, ServiceName, ServiceID,
									ChildServiceName, ChildServiceID, EmailID,
									MobileNo,
									"Your request has been accepted, Kindly proceed to payment option for FINAL PAYMENT",
									"", struct_eChallanPHP.getPortalCharge(), "");

							Intent intent = new Intent(EChallanPreviewPHP.this,
									ReviewPayment.class);
							intent.putExtra("PaymentDetails",
									struct_MPOPaymentReqst);
							startActivity(intent);
						} else {
							alertMsg = "We are unable proceed your request";
							alert.showAlertDialog(EChallanPreviewPHP.this,
									alertMsg, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "We are unable proceed your request";
					alert.showAlertDialog(EChallanPreviewPHP.this, alertMsg,
							true);
				}
			} else {
				// "error" means doInBackground threw and gets the generic message; any other
				// failed reply is shown to the user as received.
				if (resTxt.equals("error".toLowerCase())) {
					alertMsg = "We are unable proceed your request";
					alert.showAlertDialog(EChallanPreviewPHP.this, alertMsg,
							true);
				} else {
					alert.showAlertDialog(EChallanPreviewPHP.this, resTxt, true);
				}
			}

		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
}
