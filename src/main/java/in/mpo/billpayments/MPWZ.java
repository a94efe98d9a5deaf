/*
 * Looks up an electricity bill by IVRS number and then starts its payment, using two SOAP calls to
 * the same endpoint. The submit button runs getMPWZDtls, which calls PostMPWZData, reads the
 * BillDetails JSON into fields and views, and compares the current date with the due date to show
 * either the regular or the advance payment panel. A payment button then runs proceedPayment,
 * which sends the stored dataString, finalAmt and the contact fields to RAPDRPinsert and opens
 * ReviewPayment with the reply. The lookup must succeed first, because payment reads the
 * AccountID, ConsumerName, dataString and TotalAmt fields that the lookup writes.
 */
package in.mpo.billpayments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import in.mpo.mpmobile.ObjectWithID;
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

public class MPWZ extends Activity {

	/**
	 * Resolved once, when the class loads, from the "MPWZ" key; both SOAP calls post to this URL.
	 */
	private static String URL = Validation.WebServiceURL("MPWZ");
	/**
	 * resTxt holds the raw reply of the latest SOAP call: doInBackground writes it and
	 * onPostExecute reads it. dataString comes from the lookup and is sent back unchanged by the
	 * payment call.
	 */
	String resTxt = "Null", TotalAmt = "", AccountID, BillAmt, BillZone,
			ConsumerName, DiscomID, DueDate, ServiceID, ServiceName,
			ChildServiceName, ChildServiceId, MSG, dataString, finalAmt;
	EditText etIVRSNo, etAdvAmt, etEmailID, etMobileNo;
	Button btnSubmit, btnPayment, btnBack, btnAdvpayment;
	TextView txtCons, txtRollN, txtHeading, txtResult, lblBillMonth,
			txtConsumerName, txtConsumerAdd, txtAccountID, txtBillMonth,
			txtBillDate, txtBillAmt, txtDueDate, txtCurrentDate, txtTotalAmt,
			txtFName, txtDOB, txtGender, txtGender1, txtEmail,
			txtNoteDtls, headingDLDeatail;
	LinearLayout lnlResult, lnlContDtls, viewResult, lnlAdvPay;
	RelativeLayout lnlPay, header, footer;
	CheckBox chkAdvAmt;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst, struct_PaymentReqst;
	ImageButton btnPopUp;
	ImageView imgIcon;
	

	String alertMsg, serviceID;

	private ProgressDialog dialog;

	Context context = null;
	String Identifier = "";
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	private getMPWZDtls GetMPWZDtls;
	private proceedPayment ProceedPayment;
	Struct_MPEB struct_MPEB;
	ShowAlert alert = new ShowAlert();
	String CurrentDate;
	/**
	 * Stays 0 in this class and is passed as is into every Struct_MPEB.
	 */
	double PortalCharge = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_payment_mpwz);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		context = getApplicationContext();

		// One dialog is shared by both tasks: each shows it in onPreExecute and dismisses it in
		// onPostExecute, so the user cannot start a second request while one is running.
		dialog = new ProgressDialog(this);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		// Reading intent data...
		getIntent().getExtras();

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlContDtls = (LinearLayout) findViewById(R.id.lnlContDtls);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		lnlPay = (RelativeLayout) findViewById(R.id.lnlPay);
		lnlAdvPay = (LinearLayout) findViewById(R.id.lnlAdvPay);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		 
		btnPopUp = (ImageButton) findViewById(R.id.btn_Pop_Alert);
		txtResult = (TextView) findViewById(R.id.txtResult);
		chkAdvAmt = (CheckBox) findViewById(R.id.chkAdvAmt);
		txtCons = (TextView) findViewById(R.id.txtConsumerDetails);
		txtRollN = (TextView) findViewById(R.id.txtRollN);
		lblBillMonth = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFName);
		txtDOB = (TextView) findViewById(R.id.txtDOB);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtGender1 = (TextView) findViewById(R.id.txtGender1);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtNoteDtls = (TextView) findViewById(R.id.txtNoteDtls);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		btnSubmit = (Button) findViewById(R.id.btnGetDtls);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		btnAdvpayment = (Button) findViewById(R.id.btnAdvPayment);

		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etIVRSNo = (EditText) findViewById(R.id.etIVRSNo);
		etAdvAmt = (EditText) findViewById(R.id.etAdvAmt);
		// Caps the advance amount at 10 characters, so the later string comparison with the total
		// only ever sees up to 10 characters.
		etAdvAmt
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		txtConsumerName = (TextView) findViewById(R.id.txtConsumerName);
		txtConsumerAdd = (TextView) findViewById(R.id.txtConsumerAdd);
		txtRollN = (TextView) findViewById(R.id.txtRollN);
		txtAccountID = (TextView) findViewById(R.id.txtAccountID);
		txtBillMonth = (TextView) findViewById(R.id.txtBillMonth);
		txtBillDate = (TextView) findViewById(R.id.txtBillDate);
		txtBillAmt = (TextView) findViewById(R.id.txtBillAmt);
		txtDueDate = (TextView) findViewById(R.id.txtDueDate);
		txtCurrentDate = (TextView) findViewById(R.id.txtCurrentDate);
		txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);

		
		// Caps the IVRS number at 20 characters before it is sent as the lookup parameter.
		etIVRSNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

       ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
       //Button back to the main screen
       btnHome.setOnClickListener(new OnClickListener() {


	  	@Override
	  	public void onClick(View arg0) {
	  		// Starts LinksActivity without calling finish(), so this screen stays on the back
	  		// stack.
	  		final Intent intent = new Intent(MPWZ.this, LinksActivity.class);
	  		startActivity(intent);
	  	}
        	
       });
       
       btnPopUp.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			// Inflated with no parent. The popup is shown centred and closes only through its own
			// dismiss button.
			View popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			Button btnDismiss = (Button) popupView.findViewById(R.id.dismiss);
			btnDismiss.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});

			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		}
	});

		
		
		chkAdvAmt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Checking clears the advance amount and the contact fields, so values from an
				// earlier attempt are never sent. Unchecking hides the pay panel and the amount
				// field but leaves lnlAdvPay as it was.
				if (isChecked) {
					etAdvAmt.setText("");
					etEmailID.setText("");
					etMobileNo.setText("");

					lnlPay.setVisibility(View.VISIBLE);
					lnlAdvPay.setVisibility(View.VISIBLE);
					etAdvAmt.setVisibility(View.VISIBLE);
					lnlContDtls.setVisibility(View.VISIBLE);
				} else {
					lnlPay.setVisibility(View.GONE);
					etAdvAmt.setVisibility(View.GONE);
					lnlContDtls.setVisibility(View.GONE);
				}
			}
		});
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MPWZ.this,
						BillPayments.class);
				startActivity(intent);
			}

		});

		

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Hides the keyboard so it does not cover the results that the lookup is about to
				// show.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					    InputMethodManager.HIDE_NOT_ALWAYS);
				// Unchecking fires the listener above, which hides the advance inputs. The old
				// results are hidden before the new lookup, so a failed lookup never leaves the
				// previous bill on screen.
				chkAdvAmt.setChecked(false);
				etMobileNo.setText("");
				etEmailID.setText("");
				
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				lnlPay.setVisibility(View.GONE);

				// The lookup task runs only when the IVRS field passes validation and a network is
				// available. Otherwise it shows an alert, or the validation message, and no
				// request is made.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(MPWZ.this)) {
						GetMPWZDtls = new getMPWZDtls();
						GetMPWZDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(MPWZ.this, alertMsg, true);
					}
				}
			}
		});

		btnPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkAdvAmt()) {
					// A regular payment always sends the full total, already stripped of ".00" by
					// the lookup, for example "1250".
					finalAmt = TotalAmt;
					ProceedPayment = new proceedPayment();
					ProceedPayment.execute();

				}
			}
		});

		btnAdvpayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finalAmt = TotalAmt;
				// With && short-circuiting, nothing at all happens when the box is unchecked: no
				// validation runs and no alert is shown. Otherwise both validators must pass.
				if (chkAdvAmt.isChecked() && checkValidation() && checkAdvAmt()) {
					// Both forms of the total are accepted. If the reply held "1250.00", TotalAmt
					// is "1250" and txtTotalAmt shows "1250.00", so either typed value lets the
					// payment go through.
					if (etAdvAmt.getText().toString().equals(TotalAmt)
							|| etAdvAmt.getText().toString().equals(txtTotalAmt.getText().toString())) {
						ProceedPayment = new proceedPayment();
						ProceedPayment.execute();
					} else {
						alertMsg = "Advence Amount should be equivalent to Total Amount";
						alert.showAlertDialog(MPWZ.this, alertMsg, true);
					}
				}
			}
		});
	}

	private boolean checkValidation() {
		// Only the IVRS field is checked. Validation.hasText receives the message to use when the
		// field is empty.
		boolean ret = true;
		if (!Validation.hasText(etIVRSNo, "Please Enter a valid value for IVRS ID"))							
			ret = false;
		
		return ret;
	}

	// Every check runs so that each invalid field gets flagged.
	private boolean checkAdvAmt() {
		// The advance amount is checked only while the box is ticked. In the mobile check, ||
		// means CheckLength runs only after PhoneNo has passed, so at most one mobile message is
		// raised.
		boolean ret = true;
		if (chkAdvAmt.isChecked()) {
			if (!Validation.hasText(etAdvAmt, "Advance Payment can not be blank"))
				ret = false;
		}
		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")
				|| !Validation.CheckLength(etMobileNo, "Mobile No Must be Contain 10 digits", 10))
			ret = false;
		if (!Validation.isEmailAddress(etEmailID, true))
			ret = false;
		
		return ret;
	}

	// True when d1 is on or before d2 (both dd/MM/yyyy).
	public static boolean CheckDates(String d1, String d2) {
		
		// SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
		// instead of failing. A string that cannot be parsed prints its trace, and the method
		// returns false.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		boolean b = false;
		try {
			// Equality is tested before before(), so the same day gives true and a later d1 gives
			// false. The pair of tests amounts to "d1 is not after d2".
			if (sdf.parse(d1).equals(sdf.parse(d2))) {
				b = true;
			} else if (sdf.parse(d1).before(sdf.parse(d2))) {
				b = true;
			} else {
				b = false;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * Fetches the bill for the entered IVRS number and fills the result views. It runs on the
	 * shared dialog and sets the fields that proceedPayment needs later.
	 */
	private class getMPWZDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Boolean doInBackground(final String... args) {

			// Cancelled via onDestroy before the work starts. AsyncTask then calls onCancelled
			// instead of onPostExecute, so the null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			boolean ret = false;
			// Reset so that no earlier reply can be mistaken for this one if the call throws
			// before assigning it.
			resTxt = "null";

			String IVSRno = etIVRSNo.getText().toString().trim();
			String[] param = new String[] { "IVSRNo" };
			String[] paramval = new String[] { IVSRno };

			try {
				// Parameter names and values are paired by position: "IVSRNo" carries the trimmed
				// IVRS text.
				resTxt = WebService.soapService("PostMPWZData", URL, param,
						paramval);

				// The replacement text contains neither "Null" nor "BillDetails", so ret stays
				// false and onPostExecute shows this message in txtResult.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (resTxt.contains("Null")) {
					;
				} else {
					// Only a reply that mentions BillDetails counts as success. Any other text
					// falls through to the failure branches in onPostExecute.
					if (resTxt.contains("BillDetails")) {
						ret = true;
					}
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				// The "Error" set here matches the "Error" check in onPostExecute, so a thrown
				// exception shows the slow-connection alert.
				resTxt = "Error";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (success) {

				try {
					// A reply of exactly "0" counts as success but is skipped: the dialog closes
					// and nothing else changes.
					if (!resTxt.equals("0")) {
						JSONObject b = new JSONObject(resTxt);
						JSONArray data = b.getJSONArray("BillDetails");
						// Each entry overwrites the same fields and views, so with several entries
						// the last one is what is shown and what payment later uses.
						for (int j = 0; j < data.length(); j++) {
							JSONObject billDetail = data.getJSONObject(j);
							AccountID = billDetail.getString("AccountID")
									.toString();
							String BillMonth = billDetail.getString("BillMonth")
									.toString();
							String BillDate = billDetail.getString("BillDate")
									.toString();
							String BillAmt = billDetail.getString("BillAmt")
									.toString();
							String CurrentDate = billDetail
									.getString("CurrentDate").toString();
							// Dashes are turned into slashes so that CheckDates' dd/MM/yyyy
							// pattern can parse the value. A value that already uses slashes
							// passes through unchanged.
							CurrentDate = CurrentDate.replace("-", "/")
									.toString();
							TotalAmt = billDetail.getString("TotalAmt").toString();
							DueDate = billDetail.getString("DueDate").toString();
							DueDate = DueDate.replace("-", "/");
							ConsumerName = billDetail.getString("ConsumerName")
									.toString();
							String ConsumerAdd = billDetail.getString(
									"ConsumerAdd").toString();
							DiscomID = billDetail.getString("DiscomID").toString();
							dataString = billDetail.getString("dataString")
									.toString();

							txtConsumerName.setText(ConsumerName);
							txtConsumerAdd.setText(ConsumerAdd);
							txtAccountID.setText(AccountID);
							txtBillMonth.setText(BillMonth);
							txtBillDate.setText(BillDate);
							txtBillAmt.setText(BillAmt);
							txtTotalAmt.setText(TotalAmt);
							txtDueDate.setText(DueDate);
							txtCurrentDate.setText(CurrentDate);

							boolean isGoodDate = CheckDates(CurrentDate,
									DueDate);
							// On or before the due date, the regular payment panel and btnPayment
							// are shown. After the due date, only the advance panel and
							// btnAdvpayment are shown, which the user reaches by ticking
							// chkAdvAmt.
							if (isGoodDate) {
								lnlPay.setVisibility(View.VISIBLE);
								lnlAdvPay.setVisibility(View.GONE);
								btnPayment.setVisibility(View.VISIBLE);
								btnAdvpayment.setVisibility(View.GONE);
								lnlContDtls.setVisibility(View.VISIBLE);

							} else {

								lnlPay.setVisibility(View.GONE);
								lnlAdvPay.setVisibility(View.VISIBLE);
								btnPayment.setVisibility(View.GONE);
								btnAdvpayment.setVisibility(View.VISIBLE);
								lnlContDtls.setVisibility(View.GONE);
							}
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

							// replace removes every ".00", so "1250.00" becomes "1250".
							// txtTotalAmt keeps the original text, which is why the advance check
							// compares against both forms.
							BillAmt =  BillAmt.replace(".00", "");
							TotalAmt = TotalAmt.replace(".00", "");
							struct_MPEB = new Struct_MPEB(AccountID,BillMonth, BillDate, BillAmt, TotalAmt, DueDate, ConsumerName, ConsumerAdd, DiscomID, PortalCharge);

						}
					}

				} catch (JSONException e) {
					// A missing key stops parsing partway, so any views set before that key keep
					// their new text while the alert is shown.
					e.printStackTrace();
					alertMsg = "Unable to read bill details, Please try again later";
					alert.showAlertDialog(MPWZ.this, alertMsg, true);
				}
			} else {
				// "Error" comes from the catch in doInBackground and is tested first. A reply
				// containing "Null" means no record, and any other reply text is shown as it
				// stands in txtResult.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(MPWZ.this, alertMsg, true);
				} else if (resTxt.contains("Null")) {
					alertMsg = "No Record Found!!";
					alert.showAlertDialog(MPWZ.this, alertMsg, true);
				} else {
					txtResult.setText(resTxt);
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * Sends the looked-up bill for payment and, on a usable reply, opens ReviewPayment. Both
	 * payment buttons set finalAmt before they execute this task.
	 */
	private class proceedPayment extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Boolean doInBackground(final String... args) {

			if (isCancelled()) {
				return null;
			}

			boolean ret = false;
			resTxt = "null";

			String emailID = etEmailID.getText().toString().trim();
			String mobileNo = etMobileNo.getText().toString().trim();

			// Names and values are paired by position. dataString is the value stored by the
			// lookup, and finalAmt is whatever the click handler set.
			String[] strPara = new String[] { "dataString", "BillAmt",
					"EMailID", "MobileNo" };
			String[] strPara_data = new String[] { dataString, finalAmt,
					emailID, mobileNo };

			try {
				resTxt = WebService.soapService("RAPDRPinsert", URL, strPara,
						strPara_data);

				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Unlike the lookup, any reply without "Null" counts as success, even the "No
				// response from server!!" substitute, which then fails JSON parsing and shows the
				// payment alert.
				if (resTxt.contains("Null")) {
					;
				} else {

					// Any reply without "Null" counts as success here. onPostExecute then parses
					// it as JSON, and a JSONException shows an alert.
					ret = true;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				resTxt = "Error";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (success) {

				try {
					if (!resTxt.equals("0")) {
						JSONObject b = new JSONObject(resTxt);
						JSONArray data = b.getJSONArray("BillDetails");
						// The contact fields are read again here, on the UI thread, for the
						// request object passed to the review screen.
						String emailID = etEmailID.getText().toString().trim();
						String mobileNo = etMobileNo.getText().toString()
								.trim();
						// Each entry overwrites the same fields, so the last entry wins. With an
						// empty array, the fields keep whatever they held before.
						for (int j = 0; j < data.length(); j++) {

							JSONObject billDetail = data.getJSONObject(j);

							BillAmt = billDetail.getString("BillAmt").toString();
							ServiceID = billDetail.getString("ServiceID")
									.toString();
							ServiceName = billDetail.getString("ServiceName")
									.toString();
							ChildServiceId = billDetail.getString(
									"ChildServiceId").toString();
							ChildServiceName = billDetail.getString(
									"ChildServiceName").toString();
							MSG = billDetail.getString("MSG").toString();
						}

						// AccountID and ConsumerName come from the lookup, the service fields and
						// the amount come from this reply, and the last three arguments are fixed
						// here.
						struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(
								AccountID, ConsumerName, BillAmt, ServiceName,
								ServiceID, ChildServiceName, ChildServiceId,
								emailID, mobileNo, MSG, "", 0, "");

						Intent intent = new Intent(MPWZ.this,
								ReviewPayment.class);
						// putExtra accepts this object only because its type is Serializable or
						// Parcelable. ReviewPayment reads it back under the "PaymentDetails" key.
						intent.putExtra("PaymentDetails",
								struct_MPOPaymentReqst);
						startActivity(intent);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "Unable to process the payment request, Please try again later";
					alert.showAlertDialog(MPWZ.this, alertMsg, true);
				}
			} else {
				// Without a "Null" branch, a reply that contains "Null" is written directly to
				// txtResult, replacing the bill details on screen.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(MPWZ.this, alertMsg, true);
				} else {
					txtResult.setText(resTxt);
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Cancels only tasks that have not finished. cancel(true) may interrupt a running SOAP
		// call and makes AsyncTask skip onPostExecute, so no views are touched after the activity
		// is destroyed.
		if (GetMPWZDtls != null && GetMPWZDtls.getStatus() != AsyncTask.Status.FINISHED)
			GetMPWZDtls.cancel(true);
		if (ProceedPayment != null && ProceedPayment.getStatus() != AsyncTask.Status.FINISHED)
			ProceedPayment.cancel(true);
		super.onDestroy();
	}

}
