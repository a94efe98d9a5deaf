/*
 * Fetches a vehicle registration certificate image in two SOAP steps and lets the user store it
 * locally. While Mode is "OTP", the Get Details button runs GetOTP, which sends the UID and RC
 * number to "RCGetOTP". If the reply is accepted, GetOTP keeps that reply as TxnID, switches Mode
 * to "AppDetail", locks both inputs and shows the OTP row. The next press runs GetStatus, which
 * sends the OTP and TxnID to "RCSubmitOTP", parses a JSON "Transport" array and shows the decoded
 * Base64 image. Save asks for a key and hands the image string, key and record fields to
 * DBManager.InsertData. Both tasks share resTxt, the progress dialog and the string fields.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.loksevamp.Utilities;
import in.mpo.mpmobile.Base64;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class eRCDownload extends Activity {
	/**
	 * One progress dialog serves both tasks. Each task shows it in onPreExecute and dismisses it
	 * in onPostExecute, and onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog dialog;

	EditText etRCNo, etUID, etOTP;
	ImageButton imgSave, imgCancel, btnDOB;
	Button btnBack, btnGetDetls, btnResendOTP,
			btnVerifyRQ;
	RelativeLayout header, footer, relOTP, relResult, relDOB, relDrivingLic;
	TextView txtName, txtFatherName, txtAdd, txtDOB, txtBg, txtClass, txtIssuedOn, txtValidNTV,
			txtValidTV,txtRTO, txtResult;
	LinearLayout RelCont, lnlImage, lnlMain,lnlResult, formCont;
	String[] responseResult;
	ImageView imgView, imgLicense;
	Bitmap bitmap;
	CheckBox chckVerify;
	DBManager dbmanager;
	/**
	 * GetOTP sets TxnID from its reply. GetStatus sets imgString, AadharNo, RegnNo and
	 * StatusRemark from the last row of its JSON. KeyNo and CurrentDateTime are set in the save
	 * dialog just before the insert.
	 */
	String RegnNo, UIDNo, RCNo, TxnID,OTP, CurrentDateTime, AadharNo,strOtp,imgString,ImageURL,KeyNo,StatusRemark;
 

	SoapObject response;
	/**
	 * Holds the reply of whichever task ran last, or one of two markers written in its place: "No
	 * response from server!!" for an empty SOAP reply, or "Error" when the call throws. Each task
	 * resets it before calling, and onPostExecute reads it to choose a message.
	 */
	String resTxt = "Null";
	Context context = null;
	/**
	 * MethodName is sent unchanged to RCGetOTP. Mode starts as "OTP", and a successful GetOTP sets
	 * it to "AppDetail". The Get Details button and checkValidation both branch on it.
	 */
	String MethodName = "A", Mode = "OTP";
	private GetStatus getStatus;
	private GetOTP getOTP;
	String alertMsg;
	ShowAlert alert = new ShowAlert();

	/**
	 * Resolved once when the class loads and shared by both SOAP calls.
	 */
	private static String URL = Validation.WebServiceURL("Transport");

	// edit text input type text and numeric
	InputFilter specialChar = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String sourceText = source.toString()
					.substring(start, end);
			if (!sourceText.matches("[A-Za-z0-9-/ ]+")) {
				return source instanceof SpannableStringBuilder ? sourceText
						.replaceAll("[@#$%^&*']", "") : "";
			}
			return null;
		}
	};

	/**
	 * Rejects the whole inserted slice if any one character is not a letter or digit. Returning ""
	 * drops the slice, while null accepts it unchanged. Pasting "MP09 AB" is dropped entirely
	 * rather than cleaned. Character.isLetterOrDigit also accepts non-Latin letters and digits.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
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
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_e_rc);
		// Fixed portrait avoids the recreation a rotation would cause, which would reset Mode and
		// TxnID in the middle of the OTP flow.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		dbmanager = new DBManager(getApplicationContext());
		header = (RelativeLayout) findViewById(R.id.RelCont1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Sets up the database only when IsTableExits returns false, before any save can call
		// InsertData.
		if (!dbmanager.IsTableExits()) {
			dbmanager.initDatabase();
		}

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);

		lnlMain = (LinearLayout) findViewById(R.id.lnlMain);
		formCont = (LinearLayout) findViewById(R.id.formCont);		
		// The result area stays hidden until GetStatus has an image to show.
		lnlResult.setVisibility(View.GONE);

		etRCNo = (EditText) findViewById(R.id.etRCNo);
		etUID = (EditText) findViewById(R.id.etUIDNo);
		relOTP = (RelativeLayout) findViewById(R.id.relOTP);
		etOTP = (EditText) findViewById(R.id.etOTP);

		btnGetDetls = (Button) findViewById(R.id.btnGetDtls);
		btnResendOTP = (Button) findViewById(R.id.btnResend);
		btnBack = (Button) findViewById(R.id.btnBack);

		RelCont = (LinearLayout) findViewById(R.id.RelCont);
		relDrivingLic = (RelativeLayout) findViewById(R.id.relDrivingLic);

		chckVerify = (CheckBox) findViewById(R.id.chckVerify);

		imgView = (ImageView) findViewById(R.id.full_image_view);
		imgSave = (ImageButton) findViewById(R.id.imgBtnSave);
		imgCancel = (ImageButton) findViewById(R.id.imgBtnCancel);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		// The filters run in array order. Non-alphanumeric input is refused first, then the length
		// filter cuts what remains to at most 10 characters.
		etRCNo.setFilters(new InputFilter[] { alphaNumericFilter,
				new InputFilter.LengthFilter(10) });
		// Starts LinkActivity without calling finish, so this screen stays on the back stack.
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View paramAnonymousView) {

				Intent localIntent = new Intent(eRCDownload.this,
						LinkActivity.class);
				eRCDownload.this.startActivity(localIntent);

			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new OnClickListener() {

			public void onClick(View paramAnonymousView) {

				Intent localIntent = new Intent(eRCDownload.this,
						LinksActivity.class);
				eRCDownload.this.startActivity(localIntent);
			}

		});

		// Resend skips checkValidation and ignores Mode. The UID and RC values it sends are the
		// ones disabled after the first successful GetOTP. A successful resend overwrites TxnID,
		// so the cleared OTP box must be filled with the new code.
		btnResendOTP.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Hides the soft keyboard before the progress dialog or an alert appears.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				relOTP.setVisibility(View.VISIBLE);
				etOTP.setText("");

				Boolean getConsent = chckVerify.isChecked();

				// Nothing is sent without the consent checkbox; unchecked, only the consent alert
				// appears.
				if (getConsent == true) {

					if (NetworkUtilities.isNetworkAvailable(eRCDownload.this)) {

						getOTP = new GetOTP();
						getOTP.execute();

					} else {

						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(eRCDownload.this, alertMsg, true);

					}
				}

				else {

					alertMsg = "Please declare your consent for eLicense Download!";
					alert.showAlertDialog(eRCDownload.this, alertMsg, true);

				}

			}
		});

		// One button drives both steps. In "OTP" mode it validates the RC and UID fields and
		// requests an OTP. After GetOTP switches Mode to "AppDetail", it validates the OTP field
		// and submits it. A failed validation sends nothing.
		btnGetDetls.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				relOTP.setVisibility(View.GONE);

				Boolean getConsent = chckVerify.isChecked();


				if (getConsent == true) {

					if (Mode == "OTP") {

						if (checkValidation(Mode)) {

							if (NetworkUtilities.isNetworkAvailable(eRCDownload.this)) {

								getOTP = new GetOTP();
								getOTP.execute();

							} else {

								alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
								alert.showAlertDialog(eRCDownload.this, alertMsg,
										true);

							}

						}

					} else if (Mode == "AppDetail") {

						if (checkValidation(Mode)) {

							if (NetworkUtilities.isNetworkAvailable(eRCDownload.this)) {

								getStatus = new GetStatus();
								getStatus.execute();

								// The OTP row was hidden at the top of this handler, so it is
								// shown again while the submit runs.
								relOTP.setVisibility(View.VISIBLE);

							} else {

								alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
								alert.showAlertDialog(eRCDownload.this, alertMsg,
										true);

							}

						}
					}
				}

				else {

					alertMsg = "Please declare your consent for eLicense Download!";
					alert.showAlertDialog(eRCDownload.this, alertMsg, true);

				}

			}
		});
		
		 // Asks for a security key in a password-style field. On OK it stores imgString with the
		 // key, the date, AadharNo and RegnNo (passed twice) through InsertData, then returns to
		 // LinkActivity whether or not the insert succeeded. Cancel returns without saving.
		 imgSave.setOnClickListener(new OnClickListener() {
	          
	            @Override
	            public void onClick(View v) {
	                AlertDialog.Builder alert = new AlertDialog.Builder(eRCDownload.this);
	                alert.setTitle("Security Key");
	                           
	               final EditText input = new EditText(eRCDownload.this);
	                input.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
	                input.setHint("Enter Security Key");
	                input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	                alert.setView(input);
	               
	                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    KeyNo = input.getText().toString().trim();
	                    // Records only the date, without time, in the device locale's default
	                    // style.
	                    CurrentDateTime = DateFormat.getDateInstance().format(new Date());
	                   
	                   // The toast appears only when InsertData returns true; a false result is
	                   // silent.
	                   if(dbmanager.InsertData(KeyNo,imgString,CurrentDateTime,AadharNo,RegnNo,RegnNo))
	                	   {
	                	   Toast.makeText(getApplicationContext(), "Data save Sucessfully", Toast.LENGTH_LONG).show();
	                	   }
	                	
	                    Intent intent = new Intent(eRCDownload.this,LinkActivity.class);
	                    startActivity(intent);
	                    }
	                });
	               
	                alert.setNegativeButton("Cancel",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                            int whichButton) {
	                            // Canceled.
	                        	  Intent intent = new Intent(eRCDownload.this,LinkActivity.class);
	                              startActivity(intent);
	                        }
	                    });
	               
	                alert.show();
	 
	              }
	           });
		 
		 // Leaves the result screen for LinkActivity without saving anything.
		 imgCancel.setOnClickListener(new OnClickListener() {

				public void onClick(View paramAnonymousView) {

					Intent localIntent = new Intent(eRCDownload.this,LinkActivity.class);
					eRCDownload.this.startActivity(localIntent);

				}
			});
	}

	/**
	 * Returns false if any check fails. In "OTP" mode, RC and UID must be non-blank, RC must pass
	 * hasAlpha, and UID must pass CheckLength with 12. Any other mode checks only that the OTP
	 * field is non-blank.
	 */
	private boolean checkValidation(String mode) {
		boolean ret = true;

		if (mode == "OTP") {

			// every check runs so each field shows its own error
			if (!Validation.hasText(etRCNo,
					"Vehicle No. can not be blank")) {
				ret = false;

			}

			if (!Validation.hasText(etUID,
					"Aadhar No can not be blank")) {
				ret = false;

			}

			if (!Validation.hasAlpha(etRCNo,
					"Driving License No. should start with alphabet")) {
				ret = false;

			}
			
			if (!Validation.CheckLength(etUID,
					"Aadhar No Must be Contain 12 digits",12)) {
				ret = false;

			}
		}

		else {

			if (!Validation.hasText(etOTP, "OTP can not be blank")) {
				ret = false;
			}
		}
		return ret;
	}




	private void receiveSMS(String msgnumber, String messageText){
        
        if (msgnumber.contains("ADHAAR")) {
            
            String otpNumber = Utilities.extractOtpCode(messageText);
            etOTP = (EditText) findViewById(R.id.etOTP);
            etOTP.setText(otpNumber);
            OTP = etOTP.getText().toString().trim();
                        
        }
        
    }
	/**
	 * A task cancelled here gets onCancelled instead of onPostExecute, so neither task touches
	 * this activity's views after it is destroyed. Dismissing the dialog keeps its window from
	 * outliving the activity.
	 */
	@Override
	protected void onDestroy() {

		if (getStatus != null
				&& getStatus.getStatus() != AsyncTask.Status.FINISHED) {
			getStatus.cancel(true);
		}

		// cancel async task if not already finished
		if (getOTP != null
				&& getOTP.getStatus() != AsyncTask.Status.FINISHED) {
			getOTP.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Second step: submits the OTP with the stored TxnID and turns the reply into either the
	 * certificate image or a status message.
	 */
	private class GetStatus extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// isCancelled is checked only once, before the call. Returning null is safe because a
			// cancelled task never reaches onPostExecute.
			if (isCancelled()) {// process if not forcefully cancelled
				return null;
			}

			Boolean proceed = false;

			resTxt = "null";
			UIDNo = etUID.getText().toString().trim();
			RCNo = etRCNo.getText().toString().trim();
			strOtp = etOTP.getText().toString().trim();

			String[] paramName = { "UID", "OTP", "RCNo", "TxnID" };
			// TxnID is set only by a successful GetOTP. That is also the only way Mode becomes
			// "AppDetail" and this task gets started.
			String[] paramVal = { UIDNo, strOtp, RCNo, TxnID };

			try {

				// The literal "anyType{}" in a reply is treated as an empty answer. The message
				// written in its place then fails the "Transport" test below.
				resTxt = WebService.soapService("RCLSubmitOTP", URL, paramName,
						paramVal);
				

				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// proceed needs a reply that lacks "Null" and contains "Transport", the key of the
				// array parsed later. For example, {"Transport":[...]} passes, while "Null" or the
				// no-response message does not.
				if (!resTxt.contains("Null"))
					if (resTxt.contains("Transport"))
						proceed = true;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return proceed;
		}

		@Override
		protected void onPostExecute(Boolean proceed) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The no-response text is shown as is. A thrown call reaches the else branch below
			// through the "Error" marker.
			if (!resTxt.equals("No response from server!!")) {

				if (proceed) {

					try {
						String Status = "";
						if (!resTxt.equals("0")) {

							JSONObject all = new JSONObject(resTxt);
							JSONArray transportRows = all.getJSONArray("Transport");

							// Each pass overwrites the same fields, so only the last row's values
							// are used. An empty array leaves Status as "" and takes the alert
							// branch. A row missing any of the five keys throws JSONException,
							// which is handled below.
							for (int k = 0; k < transportRows.length(); k++) {
								final JSONObject transportRow = transportRows.getJSONObject(k);

								imgString = transportRow.getString("RCImage").toString();
								Status = transportRow.getString("StatusCode").toString();
								AadharNo = transportRow.getString("AadharNumber").toString();
								RegnNo = transportRow.getString("RegnNumber").toString();
								StatusRemark = transportRow.getString("StatusRemark").toString();
							}
                            
							// Only status code "Y" shows the image; any other code shows the
							// server's StatusRemark.
							if(Status.equals("Y"))
							{
							// If decoding throws, the empty array makes decodeByteArray return
							// null, and the ImageView is left without a bitmap.
							byte[] imageAsBytes = new byte[0];
							try {
								imageAsBytes = Base64.decode(imgString, 0);
							} catch (IOException e1) {

								e1.printStackTrace();
							}
							Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
							imgLicense = (ImageView)findViewById(R.id.full_image_view);
					       imgLicense.setImageBitmap(bitmap);
					       
							// Hides the input form and shows the image on black, along with the
							// save and cancel buttons.
							RelCont.setVisibility(View.GONE);
							lnlMain.setBackgroundColor(0xFF000000);
							lnlResult.setVisibility(View.VISIBLE);
							}
							else
							{
								alert.showAlertDialog(eRCDownload.this, StatusRemark, true);

							}
						}
					} catch (JSONException e) {

						// Reached when the reply holds "Transport" but is not valid JSON or lacks
						// an expected key.
						e.printStackTrace();
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						relResult.setVisibility(View.VISIBLE);
					}

				}

				else {
					// "Error" comes only from the catch in doInBackground.
					if (resTxt.contains("Error")) {
						alertMsg = "Your internet connection is slow, Please try again later";
						alert.showAlertDialog(eRCDownload.this, alertMsg, true);

					} else {
						// Reached when the reply lacked "Transport" or contained "Null".
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						relResult.setVisibility(View.VISIBLE);

					}
				}
			}else{
				alertMsg = resTxt;
				alert.showAlertDialog(eRCDownload.this, alertMsg, true);
			}
		}

		@Override
		protected void onPreExecute() {

			// Not cancelable by back press or outside touch. It is closed only in onPostExecute or
			// onDestroy.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	/**
	 * First step: asks the server to send an OTP and keeps the returned transaction id for
	 * GetStatus.
	 */
	private class GetOTP extends AsyncTask<String, Void, Boolean> {


		@Override
		protected Boolean doInBackground(String... params) {

			if (isCancelled()) {// process if not forcefully cancelled
				return null;
			}

			Boolean proceed = false;

			resTxt = "null";
			UIDNo = etUID.getText().toString().trim();
			RCNo = etRCNo.getText().toString().trim();

			String[] paramName = { "UID", "RCNo", "MethodName"};
			String[] paramVal = { UIDNo, RCNo, MethodName};

			try {

				resTxt = WebService.soapService("RCGetOTP", URL, paramName,
						paramVal);
			
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// Any non-empty reply without "Null" that is not the no-response text counts as
				// success. The reply is not checked for format before it becomes TxnID.
				if (!resTxt.contains("Null") && !resTxt.equals("No response from server!!")
						&& resTxt.length() > 0)
					proceed = true;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return proceed;
		}

		@Override
		protected void onPostExecute(Boolean proceed) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (proceed) {
				
				// The whole reply is kept as the transaction id for RCSubmitOTP. Disabling the UID
				// and RC fields keeps the later submit and any resend on the values this OTP was
				// issued for.
				TxnID = resTxt;
				Mode = "AppDetail";
				relOTP.setVisibility(View.VISIBLE);
				etUID.setEnabled(false);
				etRCNo.setEnabled(false);
				btnResendOTP.setVisibility(View.VISIBLE);

				alertMsg = "OTP has been generated and sent to you on your registered mobile no";
				// This local AlertDialog hides the ShowAlert field named alert only inside this
				// block; the else branch below still uses the field.
				AlertDialog alert = new AlertDialog.Builder(eRCDownload.this)
						.create();
				alert.setMessage(alertMsg);
				alert.setButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// OK only closes the dialog; the user then types the OTP and presses Get
						// Details again.
						return;
					}
				});
				alert.show();

			}

			else {
				// "Error" means the call threw. Any other failure, including an empty or
				// no-response reply, is shown as no details.
				if (resTxt.contains("Error")) {

					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(eRCDownload.this, alertMsg, true);

				} else {

					alertMsg = "No Details Found!!";
					alert.showAlertDialog(eRCDownload.this, alertMsg, true);

				}
			}
		}

		@Override
		protected void onPreExecute() {

			// Uses the same blocking dialog as GetStatus, so only one request runs while it is up.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	

}
