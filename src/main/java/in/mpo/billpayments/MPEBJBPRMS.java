/*
 * Looks up an electricity bill by IVRS ID through a SOAP web service and lets the user pay it in
 * full, in split form or as an advance amount. The submit button validates the ID, checks the
 * network and runs getMPEBDtls, whose onPostExecute fills the bill views and sets the shared
 * fields (AccountID, TotalAmt, FullPayment, Flag, splitAmt, struct_MPEB) that the payment step
 * needs. The payment button then runs checkContact to pick PaymentFlag and PayableAmount, and
 * proceedPayment registers the request and opens ReviewPayment. Both tasks write the shared
 * resTxt, so the payment step must follow a successful lookup.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.BillPayments;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Activity that owns the whole lookup and payment flow; the two AsyncTask inner classes read and
 * write its fields directly, so the fields act as the state that is passed from one step to the
 * next.
 */
public class MPEBJBPRMS extends Activity {

	ImageButton btnPopUp;
	// Progress Dialog
	private ProgressDialog dialog;
	/**
	 * Static, so the service URL is resolved once when the class loads and is then shared by every
	 * instance and both web service calls.
	 */
	private static String URL = Validation.WebServiceURL("MPEBJBL");
	RelativeLayout header, footer;
	TextView txtBillMonth, txtBillDate, txtBillAmt, txtConsumerName,
			txtConsumerAdd, txtRollN, txtAccountID, txtSurchargeAmt,
			txtTotalAmt, txtDueDate, txtAftDueDate, txtCons,
			txtFName, txtDOB, txtGender, txtEmail,
			txtNoteDtls, txtResult, txtGender1,
			headingDLDeatail, lblBillMonth,
			txtMsg, txtHeading;
	RelativeLayout lnlPay, lnlMSG, rlAdvPayment;
	LinearLayout lnlResult, viewResult;
	Button btnSubmit, btnPayment, btnBack, btnAdvpayment, btnBookingCont;
	ImageView imgIcon;
	EditText etMobileNo, etEmailID, etIVRSNo, etAdvAmt;
	/**
	 * Values parsed from the bill lookup and reused later by checkContact and proceedPayment; most
	 * stay null until a lookup succeeds.
	 */
	String dataString, ChildServiceId, EmailID, MobileNo, BillAmt, Note,
			MSG, CurrentDate, FullPayment, AccountID, PaymentFlag,
			serviceID, splitAmt, finalAmt, Flag, DueDate, BillZone, UniqueID,
			PayableAmount, ConsumerName, ServiceID, ServiceName,
			ChildServiceName;
	CheckBox chkAdvancePay, chkSplitPay, chkAdvAmt;
	Context context = null;
	/**
	 * resTxt holds the raw text of whichever web service call ran last, and each onPostExecute
	 * branches on substrings of it.
	 */
	String resTxt = "Null", alertMsg, lblNote, lblPlaceholder;
	/**
	 * TotalAmt starts empty so that the advance payment confirmation text can be built before any
	 * bill has been loaded.
	 */
	String Identifier = "", TotalAmt = "";
	/**
	 * Filled at the end of each parsed bill entry, and read by proceedPayment for the account ID,
	 * consumer name and portal charge.
	 */
	Struct_MPEB struct_MPEB;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst, struct_PaymentReqst;
	SoapObject request = null, response = null;
	private getMPEBDtls GetMPEBDtls;
	private proceedPayment ProceedPayment;
	ShowAlert alert = new ShowAlert();
	/**
	 * Parsed with Double.parseDouble from the lookup reply; a non-numeric value raises
	 * NumberFormatException, and the lookup catch block handles it.
	 */
	double PortalCharge = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mpez_jbl);
		// Do not allow rotation beyond Portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Initializing Progress Dialog
		dialog = new ProgressDialog(this);

		// Getting Context
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		context = getApplicationContext();
		imgIcon.setImageResource(R.drawable.mpez);
		// Go Back to Home Screen
		ImageButton imgbtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgbtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(MPEBJBPRMS.this, LinksActivity.class);
				startActivity(I);
			}
		});

		// Implementing Elements

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		lnlPay = (RelativeLayout) findViewById(R.id.lnlPay);
		lnlMSG = (RelativeLayout) findViewById(R.id.lnlMsg);
		rlAdvPayment = (RelativeLayout) findViewById(R.id.rlAdvPayment);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Display View Consumer Acct Detail
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtAftDueDate = (TextView) findViewById(R.id.txtBillAmtAftDueDate);
		txtCons = (TextView) findViewById(R.id.txtConsumerDetails);
		txtRollN = (TextView) findViewById(R.id.txtRollN);
		lblBillMonth = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFName);
		txtDOB = (TextView) findViewById(R.id.txtDOB);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtNoteDtls = (TextView) findViewById(R.id.txtNoteDtls);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etIVRSNo = (EditText) findViewById(R.id.etIVRSNo);
		etAdvAmt = (EditText) findViewById(R.id.etAdvAmt);

		txtMsg = (TextView) findViewById(R.id.txtMSG);
		chkAdvancePay = (CheckBox) findViewById(R.id.chckAdvancePay);
		chkSplitPay = (CheckBox) findViewById(R.id.chckSplitPay);

		// Both payment options start unchecked, so a payment with no option chosen takes the full
		// payment path in checkContact.
		chkSplitPay.setChecked(false);
		chkAdvancePay.setChecked(false);

		txtConsumerName = (TextView) findViewById(R.id.txtConsumerName);
		txtConsumerAdd = (TextView) findViewById(R.id.txtConsumerAdd);
		txtRollN = (TextView) findViewById(R.id.txtRollN);
		txtAccountID = (TextView) findViewById(R.id.txtAccountID);
		txtBillMonth = (TextView) findViewById(R.id.txtBillMonth);
		txtBillDate = (TextView) findViewById(R.id.txtBillDate);
		txtBillAmt = (TextView) findViewById(R.id.txtBillAmt);
		txtDueDate = (TextView) findViewById(R.id.txtDueDate);
		txtSurchargeAmt = (TextView) findViewById(R.id.txtSurchargeAmt);

		txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);

		// The IVRS field accepts at most 20 characters, and alphaNumericFilter rejects any
		// insertion that contains a non letter or digit.
		etIVRSNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		// A length limit of 5 keeps a typed advance amount at 99999 or below; checkContact then
		// narrows the accepted range further.
		etAdvAmt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });

		// Checking advance pay opens a confirmation dialog that quotes TotalAmt, clears the
		// advance amount, unchecks split and shows the amount panel. Unchecking it resets
		// everything to the full payment state.
		chkAdvancePay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (((CheckBox) v).isChecked()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							MPEBJBPRMS.this);
					builder1.setMessage("You have selected Advance payment option and you are about to pay Rs " + TotalAmt + " which is Rs 86 higher of bill amount. Are you sure you want to proceed");

					builder1.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					// Answering No reverses what the lines after show() have already done, so the
					// box and the amount panel go back to the unchecked state.
					builder1.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									chkAdvancePay.setChecked(false);
									rlAdvPayment
											.setVisibility(RelativeLayout.GONE);

								}
							});

					AlertDialog alert = builder1.create();
					alert.show();

					// show() does not block, so these lines run at once while the dialog is still
					// open; the panel is therefore visible even before the user answers.
					etAdvAmt.setText("");
					chkSplitPay.setChecked(false);
					chkAdvancePay.setChecked(true);
					rlAdvPayment.setVisibility(RelativeLayout.VISIBLE);

				} else {
					etAdvAmt.setText("");
					chkSplitPay.setChecked(false);
					chkAdvancePay.setChecked(false);
					rlAdvPayment.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		// Keeps the two options exclusive: checking split clears advance and hides and empties the
		// amount panel, and either way a stale advance amount is cleared.
		chkSplitPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					chkSplitPay.setChecked(true);
					chkAdvancePay.setChecked(false);
					rlAdvPayment.setVisibility(RelativeLayout.GONE);
					etAdvAmt.setText("");
				} else {
					chkSplitPay.setChecked(false);
					chkAdvancePay.setChecked(false);
					rlAdvPayment.setVisibility(RelativeLayout.GONE);
					etAdvAmt.setText("");
				}
			}
		});

		btnPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkContact()) {
					// The button is disabled before the task starts so a second tap cannot send a
					// duplicate request; proceedPayment turns it back on only on failure paths.
					btnPayment.setEnabled(false);
					ProceedPayment = new proceedPayment();
					ProceedPayment.execute();
				}
			}
		});
		// Shows an inflated help popup in the centre of the screen, which its own dismiss button
		// closes.
		btnPopUp = (ImageButton) findViewById(R.id.btn_Pop_Alert);
		btnPopUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) MPEBJBPRMS.this
						.getBaseContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				final View popupView = layoutInflater.inflate(
						R.layout.popup, null);
				final PopupWindow popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				Button btnDismiss = (Button) popupView
						.findViewById(R.id.dismiss);
				btnDismiss.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			}
		});

		// Starts a fresh lookup. The keyboard is hidden first, and then the contact fields are
		// cleared and every result and payment panel is hidden, so no view from a previous bill is
		// left on screen while the new reply is awaited.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(MPEBJBPRMS.this.getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				etEmailID.setText("");
				etMobileNo.setText("");
				lnlResult.setVisibility(RelativeLayout.GONE);
				viewResult.setVisibility(RelativeLayout.GONE);
				lnlPay.setVisibility(RelativeLayout.GONE);
				rlAdvPayment.setVisibility(RelativeLayout.GONE);
				// The lookup starts only when the IVRS field has text and a network is available;
				// otherwise an alert explains why nothing happened.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(MPEBJBPRMS.this)) {
						GetMPEBDtls = new getMPEBDtls();
						GetMPEBDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);
					}

				}
			}

		});
	}

	/**
	 * Fetches the bill for the typed IVRS ID. doInBackground only calls the service and classifies
	 * the reply, and onPostExecute does all parsing and view updates on the UI thread.
	 */
	private class getMPEBDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns null at once. AsyncTask then calls
			// onCancelled instead of onPostExecute, so the null Boolean is never unboxed there.
			if (isCancelled()) {
				return null;
			}

			Boolean myResult = false;
			// Resetting to lowercase "null" means a stale reply from an earlier call cannot match
			// the case-sensitive "Null" checks in onPostExecute.
			resTxt = "null";
			String IVRSNo = etIVRSNo.getText().toString().trim();
			// Parameters for MPEB

			String[] fields = { "IVRSID" };
			String[] value = { IVRSNo };

			try {
				// For MPEB
				resTxt = WebService.soapService("GetIVRSAdvancePay", URL,
						fields, value);

				// An empty SOAP reply is replaced by readable text that contains neither "Null"
				// nor "BillDetails", so onPostExecute ends up showing that text in txtResult.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success requires the reply to contain "BillDetails" and not "Null". A thrown
				// exception leaves myResult false and sets resTxt to "Error" for the error alert.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("BillDetails")) {
						myResult = true;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return myResult;
		}

		/**
		 * On success the JSON reply is parsed into the views. Otherwise the first matching
		 * substring of resTxt picks an alert, checking "Paid", then "Error", then "Null", and any
		 * other text is shown as it stands in txtResult.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {

						JSONObject jsonMainObj = new JSONObject(resTxt);

						JSONArray jsonArray = jsonMainObj.getJSONArray("BillDetails");
						Flag = "";
						// Every entry overwrites the same fields and views, so when the array
						// holds several bills the last one is the one shown and paid.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonBillObj = jsonArray.getJSONObject(i);

							AccountID = jsonBillObj.getString("AccountID").toString();
							String BillMonth = jsonBillObj.getString("BillMonth").toString();
							String BillDate = jsonBillObj.getString("BillDate").toString();
							String BillAmt = jsonBillObj.getString("BillAmt").toString();
							String Surcharge = jsonBillObj.getString("Surcharge").toString();
							TotalAmt = jsonBillObj.getString("TotalAmt").toString();
							DueDate = jsonBillObj.getString("DueDate").toString();
							// Dashes become slashes so that DueDate and CurrentDate match the
							// dd/MM/yyyy pattern that CheckDates parses.
							DueDate = DueDate.replace("-", "/");
							ConsumerName = jsonBillObj.getString("ConsumerName").toString();
							String ConsumerAdd = jsonBillObj.getString("ConsumerAdd").toString();
							ServiceID = jsonBillObj.getString("ServiceID").toString();
							ServiceName = jsonBillObj.getString("ServiceName").toString();
							ChildServiceId = jsonBillObj.getString("ChildServiceId").toString();
							ChildServiceName = jsonBillObj.getString("ChildServiceName").toString();
							PortalCharge = Double.parseDouble(jsonBillObj.getString("PortalCharge").toString());
							String AmtAfterDueDate = jsonBillObj.getString("AmtAfterDueDate").toString();
							splitAmt = jsonBillObj.getString("SplitAmount").toString();
							Flag = jsonBillObj.getString("FlagMode").toString();
							Note = jsonBillObj.getString("Note").toString();
							PayableAmount = jsonBillObj.getString("PayableAmt").toString();
							CurrentDate = jsonBillObj.getString("CurrentDate").toString();
							CurrentDate = CurrentDate.replace("-", "/");
							chkSplitPay.setChecked(false);
							chkAdvancePay.setChecked(false);
							// The full payment is the payable amount. Mode A hides the split
							// option. Any other mode shows both options.
							if (Flag.equals("N")) { // Normal
								chkAdvancePay.setVisibility(CheckBox.VISIBLE);
								chkSplitPay.setVisibility(CheckBox.VISIBLE);
								FullPayment = PayableAmount;
							} else if (Flag.equals("A")) {
								chkAdvancePay.setVisibility(CheckBox.VISIBLE);
								chkSplitPay.setVisibility(CheckBox.GONE);
								FullPayment = PayableAmount;
							} else { // For Other
								chkAdvancePay.setVisibility(CheckBox.VISIBLE);
								chkSplitPay.setVisibility(CheckBox.VISIBLE);
								FullPayment = "";
								FullPayment = PayableAmount;
							}

							// A payable amount below 1 shows the server Note. Otherwise a fixed
							// late-payment note appears when CurrentDate is strictly after
							// DueDate, and in every other case the note panel is hidden.
							if (Double.parseDouble(PayableAmount) < 1) {
								String NoteByFlag = jsonBillObj.getString(
										"Note").toString();
								txtMsg.setText(NoteByFlag);
								lnlMSG.setVisibility(View.VISIBLE);
							} else if (CheckDates(CurrentDate, DueDate)) {
								txtMsg
												.setText("NOTE - आपके बिल भुगतान की नियत तिथि समाप्त हो चुकी हे ! अतः आपकी बिल राशी विलम्भ शुक्ल के साथ " +
														"मान्य होगी!");
								lnlMSG.setVisibility(View.VISIBLE);
							} else {
								lnlMSG.setVisibility(View.GONE);
							}

							txtConsumerName.setText("Consumer Name : "
									+ ConsumerName);
							txtConsumerAdd.setText("Consumer Address : "
									+ ConsumerAdd);
							txtAccountID.setText(AccountID);
							txtBillMonth.setText(BillMonth);
							txtBillDate.setText(BillDate);
							txtBillAmt.setText(BillAmt);
							txtTotalAmt.setText(TotalAmt);
							txtDueDate.setText(DueDate);
							txtSurchargeAmt.setText(Surcharge);
							txtAftDueDate.setText(AmtAfterDueDate);

							// Shows the bill and payment panels and hides the plain-text result
							// panel, which is the reverse of the error display path.
							lnlPay.setVisibility(RelativeLayout.VISIBLE);
							btnPayment.setVisibility(RelativeLayout.VISIBLE);
							lnlResult.setVisibility(RelativeLayout.VISIBLE);
							viewResult.setVisibility(RelativeLayout.GONE);

							// Add Details in Struct of MPEB
							struct_MPEB = new Struct_MPEB(AccountID, BillMonth,
									BillDate, BillAmt, TotalAmt, DueDate,
									ConsumerName, ConsumerAdd, "", PortalCharge);

						}
					}
				} catch (JSONException | NumberFormatException e) {
					// Both malformed JSON and a non-numeric PortalCharge or PayableAmount end here
					// with a generic alert, and views set before the failure keep their new
					// values.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);
				}
			} else if (resTxt.contains("Paid")) {

				// Reached only when the reply lacked "BillDetails" or contained "Null", so a reply
				// mentioning "Paid" takes priority over the later checks.
				alertMsg = "IVRS ID has been already paid!";
				alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);

			} else if (resTxt.contains("Null")) {
				alertMsg = "No Record Found!!";
				alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);

			} else {
				// Any other server text, including the no-response message, is shown to the user
				// as it stands in place of the bill details.
				txtResult.setText(resTxt);
				lnlResult.setVisibility(RelativeLayout.GONE);
				viewResult.setVisibility(RelativeLayout.VISIBLE);
			}
		}

		/**
		 * The progress dialog is made non-cancelable so the user cannot dismiss it while the
		 * request runs.
		 */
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

	/**
	 * Only checks that the IVRS field is not empty; Validation.hasText is passed the message to
	 * use when the check fails.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(etIVRSNo, "Please Enter a valid value for IVRS ID"))
			ret = false;

		return ret;
	}

	/**
	 * Picks the payment mode and amount. Split sets flag S with splitAmt; advance sets flag A with
	 * the typed amount after range checks; with neither option checked it uses flag F with
	 * FullPayment. It returns false after showing an alert when the choice is invalid, and it
	 * relies on the fields set by a successful lookup.
	 */
	private boolean checkContact() {

		boolean ret = true;
		// Cleared first so that a failed check does not leave the flag from the previous attempt
		// in place.
		PaymentFlag = "";
		// The checkbox listeners already keep the two options exclusive; this check is a second
		// guard in case both are still checked.
		if (chkSplitPay.isChecked() && chkAdvancePay.isChecked()) {
			alertMsg = "You can choose only Split and Advance Payment at a time!";
			alert.showAlertDialog(MPEBJBPRMS.this,
					"You can choose only Split and Advance Payment at a time!", true);
			return false;
		}
		if (chkSplitPay.isChecked()) {
			PayableAmount = splitAmt;
			PaymentFlag = "S";
			return true;
		} else if (chkAdvancePay.isChecked()) {
			// For example, with TotalAmt 1500: an entry of 2000 passes every check and becomes
			// PayableAmount "2000" with flag A, 1000 fails the greater than total check, and 99001
			// fails the upper bound, while 99000 is still accepted.
			if (Validation.hasText(etAdvAmt, "Advance Amount can not be blank!")) {
				String etAdvPayAmt = etAdvAmt.getText().toString().trim();
				// Text that does not parse as a number is turned into "0", which then fails the
				// greater than 20 check and shows that alert instead of throwing.
				try { Double.parseDouble(etAdvPayAmt); } catch (NumberFormatException e) { etAdvPayAmt = "0"; }
				if (Double.parseDouble(etAdvPayAmt) > 20) {
					if (Double.parseDouble(etAdvPayAmt) < 99001) {
						if (Double.parseDouble(etAdvPayAmt) > Double
								.parseDouble(TotalAmt)) {
							PayableAmount = String.valueOf(etAdvPayAmt);
							PaymentFlag = "A";
						} else {
							alertMsg = "Advance Pay Amount Should be Greater than Rs. " + TotalAmt + "/- Total Amount!";
							alert.showAlertDialog(MPEBJBPRMS.this,
									"Advance Pay Amount Should be Greater than Rs. " + TotalAmt + "/- Total Amount!", true);
							ret = false;
						}
					} else {
						alertMsg = "Advance Pay Amount Should not be Greater than 99000/- Rs.";
						alert.showAlertDialog(MPEBJBPRMS.this,
								"Advance Pay Amount Should not be Greater than 99000/- Rs.", true);
						ret = false;
					}
				} else {
					alertMsg = "Advance Pay Amount Should be Greater than 20/- Rs.";
					alert.showAlertDialog(MPEBJBPRMS.this,
							"Advance Pay Amount Should be Greater than 20/- Rs.", true);
					ret = false;
				}
			} else {
				ret = false;
			}
		} else {

			// In mode A a full payment of "0" means nothing is due, so the user is sent to the
			// advance option instead of being allowed a zero payment.
			if (!chkAdvancePay.isChecked() && FullPayment.equals("0")
					&& Flag.equals("A")) {
				alertMsg = "Dear Consumer As per our record you have already paid your bill amount. You can use advance bill payment option.";
				alert.showAlertDialog(MPEBJBPRMS.this,
						"Dear Consumer As per our record you have already paid your bill amount. You can use advance bill payment option.", true);
				return false;
			} else {
				PaymentFlag = "F";
				PayableAmount = FullPayment;

			}
		}
		// Stops the payment when the chosen source value is empty, for example split chosen while
		// the lookup returned an empty SplitAmount.
		if (PayableAmount.equals("") && PayableAmount.equals("")) {
			alertMsg = "We are getting some problem. Please try again!";
			alert.showAlertDialog(MPEBJBPRMS.this,
					"We are getting some problem. Please try again!", true);
			return false;
		}
		return ret;
	}

	/**
	 * Parses both strings as dd/MM/yyyy; equal dates give false because after() is strict. For
	 * example, a current date one day past the due date gives true, and a string that cannot be
	 * parsed also gives false.
	 */
	public static boolean CheckDates(String d1, String d2) {
		SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
		boolean b;
		try {
			// True only if the first date is after the second
			b = dfDate.parse(d1).after(dfDate.parse(d2));
		} catch (ParseException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it to the IVRS
	 * field.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence sequence, int start, int end,
				Spanned spanned, int destinationStart, int destinationEnd) {
			// Reject the whole input if any character is not a letter or digit
			for (int i = start; i < end; i++) {
				// Returning an empty string drops the whole inserted text, so pasting "AB-12"
				// inserts nothing; returning null keeps the text unchanged.
				if (!Character.isLetterOrDigit(sequence.charAt(i)))
					return "";
			}
			return null;
		}

	};

	@Override
	protected void onDestroy() {
		// Cancels any task that is still running so that it does not go on to touch views of a
		// destroyed activity; a cancelled task gets onCancelled rather than onPostExecute.
		if (GetMPEBDtls != null
				&& GetMPEBDtls.getStatus() != AsyncTask.Status.FINISHED) {
			GetMPEBDtls.cancel(true);
		}
		if (ProceedPayment != null
				&& ProceedPayment.getStatus() != AsyncTask.Status.FINISHED) {
			ProceedPayment.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Registers the payment request with the chosen flag and amount, then passes the returned
	 * UniqueID and the bill data to ReviewPayment for the final payment.
	 */
	private class proceedPayment extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}

			Boolean myResult = false;
			resTxt = "null";
			// Read at send time, so the contact values typed after the lookup are the ones
			// submitted and later copied into the payment request.
			EmailID = etEmailID.getText().toString().trim();
			MobileNo = etMobileNo.getText().toString().trim();

			// Parameters for MPEB

			String[] fields = { "IVRSID", "EMailID", "MobileNo", "FlagMode",
					"PayableAmt" };
			// The IVRSID parameter is filled from AccountID as returned by the lookup, not from
			// the text in the input field.
			String[] value = { AccountID, EmailID, MobileNo, PaymentFlag,
					PayableAmount };

			try {
				// For MPEB
				resTxt = WebService.soapService("RMSInsertAdvancedPay", URL,
						fields, value);

				// The same reply classification as the lookup applies: success needs "BillDetails"
				// and no "Null", and an exception sets resTxt to "Error".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("BillDetails")) {
						myResult = true;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return myResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (result) {
				try {
					// Each BillDetails entry overwrites UniqueID, so the last entry's ID is the
					// one passed on to ReviewPayment.
					if (!resTxt.equals("Null")) {

						JSONObject jsonresult = new JSONObject(resTxt);
						JSONArray jsonArray = jsonresult
								.getJSONArray("BillDetails");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonBillObj = jsonArray.getJSONObject(i);
							UniqueID = jsonBillObj.getString("UniqueID")
									.toString();
						}

						MSG = "Your request has been accepted, Kindly proceed to payment option for FINAL PAYMENT";

						// Combines data from both calls: account, name and portal charge from
						// struct_MPEB, the amount chosen by checkContact, and UniqueID from this
						// reply.
						struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
								struct_MPEB.get_AccountID(),
								struct_MPEB.get_ConsumerName(), PayableAmount,
								ServiceName, ServiceID, ChildServiceName,
								ChildServiceId, EmailID, MobileNo, MSG, "",
								struct_MPEB.get_PortalCharge(), UniqueID);

						// On this path the payment button stays disabled, which blocks a second
						// registration while ReviewPayment is open.
						Intent showPayment = new Intent(MPEBJBPRMS.this,
								ReviewPayment.class);
						showPayment.putExtra("PaymentDetails",
								struct_MPOPaymentReqst);
						startActivity(showPayment);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later!";
					alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);
					// A parse failure re-enables the button so the user can retry the payment.
					if (!btnPayment.isEnabled()) {
						btnPayment.setEnabled(true);
					}
				}
			} else {
				// "Error" or "Null" gives a generic alert; any other text replaces both the bill
				// and payment panels with the raw message.
				if (resTxt.contains("Error") || resTxt.contains("Null")) {
					alertMsg = "We caught some problem, Please try again later!";
					alert.showAlertDialog(MPEBJBPRMS.this, alertMsg, true);
				} else {
					txtResult.setText(resTxt);
					lnlResult.setVisibility(RelativeLayout.GONE);
					viewResult.setVisibility(RelativeLayout.VISIBLE);
					lnlPay.setVisibility(RelativeLayout.GONE);
					txtNoteDtls.setVisibility(RelativeLayout.GONE);
				}
				// Every failure path re-enables the payment button that was disabled in the click
				// handler.
				if (!btnPayment.isEnabled()) {
					btnPayment.setEnabled(true);
				}
			}
		}

		/**
		 * Unlike the lookup task, this does not set cancel options itself, so the dialog uses
		 * whatever settings it already has.
		 */
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Back opens BillPayments without calling super, so this activity is not finished and stays on
	 * the back stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(MPEBJBPRMS.this, BillPayments.class));
	}

}
