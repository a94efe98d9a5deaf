/*
 * Looks up a forest trip booking so it can be cancelled. The ticket number and identity proof are
 * validated, then GetDetail sends them to the SOAP method "CancelDtls" off the UI thread. The JSON
 * reply is shown in the details panel, or a message is shown in the result panel. Once the
 * verification box is ticked, Continue passes the ticket number and identity proof to
 * ForestCancelTripSubmit. GetDetail writes resTxt, TicketNo and IdProof, and later code reads
 * them: onPostExecute reads resTxt, and the Continue click reads TicketNo and IdProof.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ForestCancelTrip extends Activity {
	static String DBName = "Forest";
	static String StateID = "";
	/**
	 * Resolved once, when the class is loaded, and shared by every instance of this screen.
	 */
	private static String URL = Validation.WebServiceURL("Forest");
	static EditText etTicketNo, etIdProof;
	DBAdapter db = null;
	Cursor collegeData;
	String strQuery = "";
	String alertMsg;
	Button btnSaveBooking, btnSubmit, btnBack, btnContinue;
	static Bundle b;
	ImageButton btnBookingDate;
	static Context context;
	LinearLayout viewResult, lnlResult;
	String resTxt = null, postData;
	String[] res;
	String[] str1 = null;
	SoapObject request = null;
	SoapObject response = null;
	RelativeLayout footer, header;
	static Struct_ForestBooking struct_ForestBooking;
	Struct_PaymentReqst struct_PaymentReqst;

	ObjectWithID ObjectID = null;
	GetDatabase dbUpdate = null;
	ShowAlert alert = new ShowAlert();
	List<ObjectWithID> vehicleTypeList = new ArrayList<ObjectWithID>();
	TextView txtDate, txtResult, txtRefAmt, txtTctAmt, txtTicketId;
	TextView txtLeaderName, txtTouristCount, txtParkName, txtParkZone;

	TextView txtTime, txtDeductAmt;

	private ProgressDialog dialog;
	private GetDetail getDetail;
	CheckBox chckVerify;

	/**
	 * Filled from the input fields when a lookup runs, not when Continue is pressed. Continue
	 * therefore forwards the values of the latest lookup, and both are null before the first
	 * lookup.
	 */
	String TicketNo, IdProof;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_cancel_trip);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Created once per activity; GetDetail shows it before the call and dismisses it in
		// onPostExecute.
		dialog = new ProgressDialog(this);
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		context = getApplicationContext();
		etTicketNo = (EditText) findViewById(R.id.etTicketNo);
		etIdProof = (EditText) findViewById(R.id.etIdProof);

		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		txtResult = (TextView) findViewById(R.id.txtResult);

		txtLeaderName = (TextView) findViewById(R.id.txtLeaderName);
		txtTicketId = (TextView) findViewById(R.id.txtTicketId);
		txtTouristCount = (TextView) findViewById(R.id.txtTouristCount);
		txtParkName = (TextView) findViewById(R.id.txtParkName);
		txtParkZone = (TextView) findViewById(R.id.txtParkZone);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtTctAmt = (TextView) findViewById(R.id.txtTctAmt);
		txtDeductAmt = (TextView) findViewById(R.id.txtDeductAmt);

		txtRefAmt = (TextView) findViewById(R.id.txtRefAmt);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		chckVerify = (CheckBox) findViewById(R.id.chckVerify);

		// Each field takes only letters and digits; ticket numbers are capped at 11 characters and
		// identity proofs at 20.
		etTicketNo.setFilters(new InputFilter[] { alphaNumericFilter,
				new LengthFilter(11) });
		etIdProof.setFilters(new InputFilter[] { alphaNumericFilter,
				new LengthFilter(20) });

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent p = new Intent(ForestCancelTrip.this, LinkActivity.class);
				startActivity(p);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent p = new Intent(ForestCancelTrip.this, LinksActivity.class);
				startActivity(p);
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The network is checked only after both fields pass validation; with no
				// connection an alert is shown and no task is started.
				if (checkValidation()) {

					if (NetworkUtilities.isNetworkAvailable(ForestCancelTrip.this)) {
						// A new task is built on each click because an AsyncTask instance can run
						// only once; the field keeps it so onDestroy can cancel it.
						getDetail = new GetDetail();
						getDetail.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ForestCancelTrip.this, alertMsg, true);
					}

				}
			}
		});

		btnContinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue checks only the verification box; it does not check that a lookup has
				// succeeded.
				if (chckVerify.isChecked()) {
					Intent i = new Intent(ForestCancelTrip.this, ForestCancelTripSubmit.class);
					Bundle b = new Bundle();
					b.putString("TicketNo", TicketNo);
					b.putString("IdProof", IdProof);
					i.putExtras(b);
					startActivity(i);
				} else {
					alertMsg = "Please  verify all details ";
					alert.showAlertDialog(ForestCancelTrip.this, alertMsg, true);
				}
			}
		});

	}// end oncreate

	// Both fields are always checked so that each shows its own error
	private boolean checkValidation() {
		boolean result = true;

		result &= Validation.hasText(etTicketNo, "Ticket No. can not be blank");
		result &= Validation.hasText(etIdProof, " Identity Proof can not be blank");
		return result;
	}

	/**
	 * The String parameters are unused. The task returns true when the reply lacks "Null", and
	 * resTxt carries either the raw reply or a message for display.
	 */
	private class GetDetail extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be dismissed by the user while the call runs; only onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A null return is safe here, because a cancelled AsyncTask calls onCancelled instead
			// of onPostExecute.
			if (isCancelled()) {
				return null;
			}

			boolean resWS = false;
			TicketNo = etTicketNo.getText().toString();
			IdProof = etIdProof.getText().toString();
			String METHOD_NAME_BOOKING = "CancelDtls";

			String[] propertyName = { "TicketId", "IdProof" };
			String[]  propertyValue = { TicketNo, IdProof };

			try {

				resTxt = WebService.soapService(METHOD_NAME_BOOKING, URL, propertyName, propertyValue);

				// The checks run in order. An empty reply "anyType{}" becomes "No response from
				// server!!", which lacks "Null", so resWS is true and that text is later shown in
				// the result panel.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}

				if (!resTxt.contains("Null")) { // checking error from web
					resWS = true;
				}
				// A reply of "0" also lacks "Null", so resWS is true, and the "No details found"
				// message reaches the result panel.
				if (resTxt.equals("0")) {
					resTxt = "No details found";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return resWS;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						// Only a reply that contains "TicketDtls" is treated as ticket data; any
						// other text, such as a converted message, is shown as it stands.
						if (resTxt.contains("TicketDtls")) {
							// Response holds the ticket and the vehicle JSON separated by "##"
							String[] splitRes = resTxt.split("##");
							// The part before "##" is parsed as the ticket object, and the part
							// after it as the vehicle object.
							JSONObject obj = new JSONObject(splitRes[0]);
							JSONObject obj1 = new JSONObject(splitRes[1]);

							JSONArray dtl = obj.getJSONArray("TicketDtls");
							JSONArray dtl1 = obj1.getJSONArray("VehicleDtls");
							txtTicketId.setText(TicketNo);

							// Each row overwrites the same views, so with two ticket rows the
							// second row's values are the ones shown.
							for (int i = 0; i < dtl.length(); i++) {
								JSONObject jObj = dtl.getJSONObject(i);
								txtLeaderName.setText(jObj.getString("Tourist_name").toString());
								txtTouristCount.setText(jObj.getString("No_of_tourist").toString());
								txtTctAmt.setText(jObj.getString("BookingFee").toString());
								jObj.getString("Tourist_name").toString();
								txtDeductAmt.setText(jObj.getString("deductAmont").toString());
								txtRefAmt.setText(jObj.getString("RefundableAmount").toString());
							}
							// Vehicle rows also overwrite each other; an empty array leaves these
							// views holding whatever text they had before.
							for (int i = 0; i < dtl1.length(); i++) {
								JSONObject jObj = dtl1.getJSONObject(i);
								txtParkName.setText(jObj.getString("Tourist_place_name").toString());
								txtParkZone.setText(jObj.getString("Zone_name").toString());
								txtDate.setText(jObj.getString("Date").toString());
								txtTime.setText(jObj.getString("option_desc").toString());
							}

							// The details panel replaces the message panel; every other branch
							// does the reverse.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						} else {
							viewResult.setVisibility(View.VISIBLE);
							lnlResult.setVisibility(View.GONE);
							txtResult.setText(resTxt);

						}
					} else {
						viewResult.setVisibility(View.VISIBLE);
						txtResult.setText(resTxt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					viewResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
					txtResult.setText("Unable to read ticket details, please try again.");
				}
			} else {
				// Reached when the reply contained "Null" or the call failed, so resTxt holds
				// either the raw reply or "error".
				viewResult.setVisibility(View.VISIBLE);
				lnlResult.setVisibility(View.GONE);
				txtResult.setText(resTxt);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting a running lookup stops its onPostExecute from touching the views of a
		// destroyed activity.
		if (getDetail != null && getDetail.getStatus() != AsyncTask.Status.FINISHED) {
			getDetail.cancel(true);
		}
		super.onDestroy();
	}

	// Rejects any input that contains a non-alphanumeric character
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

}
