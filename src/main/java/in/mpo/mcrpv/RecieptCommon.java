/*
 * Looks up the payment receipt for an application number that the user types in, and shows the
 * result on one screen. The launching screen passes three extras: a sub-service id, a heading and
 * a flag. The submit button checks the input and network, then starts a background task. That task
 * sends the fixed service id, the extras and the number to the "getpaidapplication" SOAP method.
 * It leaves the raw reply in a shared string, which the UI-thread callback parses into text views
 * or turns into a message.
 */
package in.mpo.mcrpv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for one kind of receipt. The extras decide which kind, so every receipt type shares this
 * layout and lookup flow.
 */
public class RecieptCommon extends Activity {

	RelativeLayout header;
	RelativeLayout footer;
	private getExamReciept GetExamReciept;
	Context context = null;
	TextView txtResult, txtTransID, txtTransAmt, txtTransStatus,
			txtChannelID, txtTransMode, txtName, txtFName, txtDOB, txtAppno,
			txtAppStatus, txtApplyFor, txtCourseName, txtStudentType,
			txtEnrollNo, txtheadingDLDeatail;
	LinearLayout lnlPay, lnlResult, viewResult;
	/**
	 * Holds the raw service reply. It is written in doInBackground and read in onPostExecute, so
	 * those two steps talk only through this field and the returned Boolean.
	 */
	String resTxt = "Null", Identifier = "";
	/**
	 * This service id is sent with every request from this screen; only ChildServiceID and Flag
	 * vary with the receipt type.
	 */
	String ServiceID ="71";
	String ChildServiceID,ActivityName,  Flag;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	EditText etEnrollNo;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	Button btnSubmit;
	private ProgressDialog dialog;
	TextView txtHeading;
	Button btnBack ;
	private static String URL = Validation.WebServiceURL("CommonUni");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcrpv_reciept_commmon);
		// Locks the screen to portrait, so a rotation does not recreate the activity while a
		// request is running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		txtheadingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		etEnrollNo.setHint(getResources().getString(R.string.txtApplicationNo));
		context = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// The heading and request parameters are set only inside this branch. Without the extras,
		// ChildServiceID and Flag stay null and are sent as null values.
		if (!extras.getString("ChildServiceID").equals(null)) {
			ChildServiceID = extras.getString("ChildServiceID");
			ActivityName = extras.getString("ActivityName");
			Flag = extras.getString("Flag");
			txtheadingDLDeatail.setText(ActivityName);
		}
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtAppStatus = (TextView) findViewById(R.id.txtAppStatus);
		txtApplyFor = (TextView) findViewById(R.id.txtApplyFor);
		txtCourseName = (TextView) findViewById(R.id.txtCourseName);
		txtStudentType = (TextView) findViewById(R.id.txtStudentType);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// The length limit runs first and the letters-and-digits check second, so input is capped
		// at 20 characters and any pasted text with a symbol or space is rejected whole.
		etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		btnBack = (Button) findViewById(R.id.btnBack);
		// Back starts a new ViewReciept instead of finishing this activity, so each round trip
		// adds to the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RecieptCommon.this, ViewReciept.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecieptCommon.this,
						LinksActivity.class);
				startActivity(intent);

			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				  // Hides the keyboard first so that the progress dialog and results are not
				  // covered.
				  InputMethodManager inputManager = (InputMethodManager)
				  getSystemService(Context.INPUT_METHOD_SERVICE);

				  inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						  InputMethodManager.HIDE_NOT_ALWAYS);
				 

				// Clears both panels from any earlier lookup, so a failed new query never leaves
				// stale receipt data on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				boolean result = checkValidation();
				if(result){
					if (NetworkUtilities.isNetworkAvailable(RecieptCommon.this)) {
						GetExamReciept = new getExamReciept();
						GetExamReciept.execute();
						} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(RecieptCommon.this, alertMsg, true);
						}
				}

			}
		});
	}

	/**
	 * Runs one lookup per submit. Its Boolean result means only that the reply contained
	 * "PaidStatus", not that it parsed.
	 */
	private class getExamReciept extends AsyncTask<String, Void, Boolean> {

		/**
		 * The dialog cannot be dismissed by the user, so another submit cannot start while this
		 * request is running.
		 */
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if(isCancelled()){return null;}
			Boolean result = false;
			resTxt = "null";
			String appNo = etEnrollNo.getText().toString().trim();
			// These arrays pair up by index: the name at position k is sent with the value at
			// position k.
			String[] param = { "ServiceID", "ChildServiceID",  "AppNo", "Flag" };
			String[] values = { ServiceID,ChildServiceID,  appNo, Flag };
			try {
				resTxt = WebService
						.soapService("getpaidapplication",URL, param, values);
				// An empty SOAP object in the reply becomes a readable message. That message
				// contains neither "Null" nor "PaidStatus", so it ends as "No Details Found!".
				if(resTxt.contains("anyType{}")){
					resTxt = "No response from server!!";
				}
				// The check is case-sensitive. The "null" set a few lines above does not match it,
				// but a reply containing "Null" is treated as no data even if it also mentions
				// PaidStatus.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("PaidStatus")) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker sends onPostExecute to the slow-connection alert instead of
				// the no-details message.
				resTxt = "Error";
			}
			return result;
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
					// A reply of exactly "0" shows nothing and leaves both panels hidden.
					if (!resTxt.equals("0")) {
						JSONObject json = new JSONObject(resTxt);
						JSONArray jArray = json.getJSONArray("PaidStatus");
						// Each entry writes to the same text views, so with several entries only
						// the last one stays on screen. An empty array still shows the result
						// panel, with whatever text was there before.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);
							
							txtTransStatus.setText(json_data.getString(
									"PaymentStatus").toString());
							txtTransMode.setText(json_data.getString(
									"PaymentMode").toString());
							txtTransAmt.setText(json_data.getString(
									"TotalAmount").toString());
							txtChannelID.setText(json_data.getString(
									"ChannelID").toString());
							
							txtAppno.setText(json_data.getString(
									"ApplicationNo").toString());
							txtCourseName.setText(json_data.getString(
									"CourseName").toString());
							txtName.setText(json_data.getString("Name")
									.toString());
							txtFName.setText(json_data.getString("FatherName")
									.toString());
							txtDOB.setText(json_data.getString("DOB")
									.toString());
							
							txtEnrollNo.setText(json_data.getString(
									"EnrollNo").toString());
							txtTransID.setText(json_data.getString(
									"TransID").toString());
							
						}
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			} else if (resTxt.contains("Error")) {

				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(RecieptCommon.this, alertMsg, true);

			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}

		}

	}

	

	/**
	 * Only the application number is checked. Validation.hasText decides whether it is blank and
	 * what error the field shows.
	 */
	private boolean checkValidation() {

		boolean ret = true;
		ret = Validation.hasText(etEnrollNo,"Application No can not be blank");
		return ret;
	}

	// Accepts only letters and digits
	InputFilter alphaNumericFilter = new InputFilter() {

		// An inserted span is accepted unchanged (null) only when every character is a letter or
		// digit. One bad character drops the whole span (""), so pasting "AB-12" inserts nothing.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	@Override
	protected void onDestroy() {

		// Cancels a task that is still pending or running, so its callbacks do not touch the views
		// of a destroyed activity.
		if (GetExamReciept == null
				|| GetExamReciept.getStatus() == AsyncTask.Status.FINISHED)
			;
		else
			GetExamReciept.cancel(true);
		// Dismisses the dialog before the window goes away, so the dialog window does not leak.
		if (dialog.isShowing())
			dialog.dismiss();

		super.onDestroy();

	}
}
