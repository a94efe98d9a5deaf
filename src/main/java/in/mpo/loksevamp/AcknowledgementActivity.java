/*
 * Shows the acknowledgement details of one registration. onCreate reads "reg_no" and "status" from
 * the launching intent, and GetResponse calls the reg_status web service for that number, fills
 * the text views and stores the service and payment flags plus depId and serId in fields. onClick
 * reads those fields, so the complete-form link depends on GetResponse having filled them.
 * Depending on the login preference and the flags, onClick opens the application form, opens the
 * Aadhaar login, or runs getPaymentVariable to fetch a payment string and open PaymentActivity.
 * The download button saves a screenshot of the window as a JPEG and opens it in a viewer.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgementActivity extends Activity implements
		View.OnClickListener {

	/**
	 * One progress dialog shared by both background tasks: each shows it in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	private ProgressDialog dialog;
	// TextView variable declaration
	private TextView ackBenificiaryNameTxtview = null,
			ackDateOfRegistrationTxtView = null,
			ackEndOfRegDateTxtView = null, ackTargetDateTxtView = null,
			ackStatusTxtView = null, ackApplicantNameTxtView = null,
			ackBenificiaryAddressTxtView = null,
			ackServiceNameTxtView = null,
			headingDLDeatail=null,fileStatusTxtView=null;
	RelativeLayout header, footer;
	Button btnBack,btnDownload;
	/**
	 * URL and resTxt are overwritten by whichever task runs and are then read by that task's
	 * onPostExecute. The flag fields, targetDate, depId and serId are set only by GetResponse.
	 */
	String URL, resTxt, alertMsg, RegNo, Status,depId,serId,isServiceLive,isAnnexureUploaded,
	isPaymentDone,targetDate,registrationID,type;
	ShowAlert alert = new ShowAlert();
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_acknowledage_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);

		// initialized textview variable
		initiateViews();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// RegNo and registrationID hold the same value. RegNo names the screenshot file, while
			// registrationID is sent to the web services and forwarded to other screens.
			RegNo = registrationID = bundle.getString("reg_no");
			Status = bundle.getString("status");
		}
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// The details request is skipped when the number contains the text "null"; the views then
		// keep their layout defaults.
		if (!RegNo.contains("null")) {
			new GetResponse().execute();
		}
		btnDownload=(Button)findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Screenshot(v);
			}
		});
	}

	/**
	 * Initializing textview veriable
	 */
	private void initiateViews() {
		ackBenificiaryNameTxtview = (TextView) findViewById(R.id.activity_acknowledgement_benificiary_name_textview);

		ackDateOfRegistrationTxtView = (TextView) findViewById(R.id.activity_acknowledgement_registration_number_textview);
		ackEndOfRegDateTxtView = (TextView) findViewById(R.id.activity_acknowledgement_benificiary_applicant_completion_textview);
		ackTargetDateTxtView = (TextView) findViewById(R.id.activity_acknowledgement_target_date_textview);

		ackStatusTxtView = (TextView) findViewById(R.id.activity_acknowledgement_registration_status_textview);
		ackApplicantNameTxtView = (TextView) findViewById(R.id.activity_acknowledgement_applicant_name_textview);
		ackBenificiaryAddressTxtView = (TextView) findViewById(R.id.activity_acknowledgement_benificiary_address_textview);
		ackServiceNameTxtView = (TextView) findViewById(R.id.activity_acknowledgement_service_name_textview);
		fileStatusTxtView = (TextView) findViewById(R.id.activity_acknowledgement_file_status_textview);
		// This view is handled by the activity's own onClick, whereas the back and download
		// buttons use anonymous listeners.
		findViewById(R.id.activity_acknowledgment_complete_form_textview).setOnClickListener(this);
		footer = (RelativeLayout) findViewById(R.id.footer);
		headingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("आवेदन विवरण");

	}
	/**
	 * Captures the whole window through its drawing cache and writes it as a quality-100 JPEG,
	 * named after the registration number, into Pictures/LokSeva MP. It then opens the image in a
	 * viewer and asks the media scanner to index it. Any failure while capturing, writing or
	 * opening is printed and absorbed, but the scan request is still made.
	 */
	public void Screenshot(View v)
	{
	//save image to the public pictures directory
		String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() ;
		File dir = new File(path+"/LokSeva MP");
        dir.mkdirs();

		Calendar cal = Calendar.getInstance();
		  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  sdf.format(cal.getTime()).replace("/","_");
		  // Slashes are replaced so that the number forms a single file name; for example,
		  // "A/12/3" becomes "A_12_3.jpg".
		  String regNo=RegNo.replace("/","_");
		String fileName = regNo+".jpg";
	    File file = new File(dir, fileName);
	    file.canRead();
	    // An earlier screenshot for the same number is removed, so each registration keeps only
	    // one image.
	    if (file.exists()) {
	        file.delete();
	    }
	    try
        {
            View rootview = getWindow().getDecorView().getRootView();
            // getDrawingCache returns content only while the cache is enabled, so the bitmap is
            // copied with createBitmap before the cache is turned off again.
            rootview.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootview.getDrawingCache());
            rootview.setDrawingCacheEnabled(false);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            openScreenshot(file);
        } catch (Throwable e) {
      e.printStackTrace();
    }
	 	
      

        // Runs after the try block whether or not the save succeeded; the completion callback does
        // nothing.
        MediaScannerConnection.scanFile(AcknowledgementActivity.this, new String[] {file.toString()},
	            null, new MediaScannerConnection.OnScanCompletedListener() {
	                @Override
	                public void onScanCompleted(String path, Uri uri) {                 
	                }
	            });

	}
	private void openScreenshot(File file) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    // The authority is the package name plus ".my.package.name.provider" and must match a
	    // FileProvider declared for this app. Otherwise getUriForFile throws, and the catch in
	    // Screenshot absorbs the error.
	    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
	    // The read flag lets the receiving viewer open the content URI.
	    intent.setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    startActivity(intent);
	}
	/**
	 * Only delegates to the default back handling; the header back button calls this method.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/*
	 * Click action for complete business
	 */
	@Override
	public void onClick(View v) {
		// Logged in with isServiceLive not equal to "null": opens EDistrictAppFromActivity and
		// finishes this screen. Logged in otherwise: either fetches payment or shows an error
		// dialog. Not logged in: opens AadharLogin for a result with the same three extras.
		if (v.getId() == R.id.activity_acknowledgment_complete_form_textview) {
			if (Utilities.loadBooleanPreference(this, "IS_LOGIN")) {
				// isServiceLive is the "isServiceSimplified" text from GetResponse. A JSON null is
				// read by getString as the text "null", so it counts as not live here.
				if(!isServiceLive.equals("null")){
					Intent completeApplicationIntent = new Intent(this,
							EDistrictAppFromActivity.class);
					completeApplicationIntent.putExtra("HEADER_NAME",
							ackServiceNameTxtView.getText().toString().trim());
					completeApplicationIntent.putExtra("DEP_ID",depId);
					completeApplicationIntent.putExtra("SER_ID",serId);
					completeApplicationIntent.putExtra("REG_ID",registrationID);
					startActivity(completeApplicationIntent);
					finish();
				}else {
					// Payment is fetched when the annexure is "true" and payment is not "Y", or
					// when payment is "Y" but the target date is still "--". For example, annexure
					// "true" with payment "N" takes the first branch, and annexure "false" always
					// reaches the error dialog.
					if(isAnnexureUploaded.equals("true") && !isPaymentDone.equals("Y"))
					{			
						new getPaymentVariable().execute();
					}
					else if(isAnnexureUploaded.equals("true") && isPaymentDone.equals("Y") && targetDate.equals("--"))
					{
						new getPaymentVariable().execute();
					}
					else
					Utilities.showErrorDialog(this, "यह आवेदन मोबाइल ऐप से पूरा नहीं किया जा सकता हैं", false);
				}
			} else {
				Intent completeApplicationIntent = new Intent(this,
						AadharLogin.class);
				completeApplicationIntent.putExtra("HEADER_NAME",
						ackServiceNameTxtView.getText().toString().trim());
				completeApplicationIntent.putExtra("DEP_ID",depId);
				completeApplicationIntent.putExtra("SER_ID",serId);
				completeApplicationIntent.putExtra("REG_ID",registrationID);
				// Started for a result with request code 10, so this screen stays open underneath.
				startActivityForResult(completeApplicationIntent, 10);
			}
		}
	}
	
	/**
	 * Fetches the payment string for registrationID. doInBackground returns true only when the
	 * reply contains "reponse" and not "Null". onPostExecute then opens PaymentActivity with the
	 * reply's payment_string and echoed reg_no when response_code is "1".
	 */
	private class getPaymentVariable extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean k = false;
			if (isCancelled()) {
				return null;
			}
			try {
				// The base address is passed through Validation.ServerURL, and the registration
				// number is appended as the reg_no query value.
				URL = Validation.ServerURL("http://203.0.113.10/mobileapi/public_live_apis.asmx/get_payment_String?reg_no=") + registrationID;
				resTxt = WebService.getDetails(URL);
				// A reply containing "anyType{}" is replaced by a message. That message lacks the
				// "reponse" marker, so the result stays false.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("reponse")) {
						k = true;
					}
				}
				
			} catch (Exception e) {
				// An exception leaves k false, so onPostExecute takes the no-data branch.
				e.printStackTrace();
			}
			return k;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					// A reply of exactly "0" shows nothing at all.
					if (!resTxt.equals("0")) {
						JSONObject Jobj = new JSONObject(resTxt);
						// The next screen receives values taken from the parsed reply, not from
						// this activity's fields.
						if (Jobj.getJSONObject("reponse").getString("response_code").equals("1")) 
						{
							Intent completeApplicationIntent = new Intent(AcknowledgementActivity.this,
									PaymentActivity.class);
							completeApplicationIntent.putExtra("URL",Jobj.getJSONObject("reponse").getString("payment_string"));
							completeApplicationIntent.putExtra("REG_ID",Jobj.getJSONObject("request_parameters").getString("reg_no"));
							startActivity(completeApplicationIntent);
							finish();
						}
						else
						{
							alertMsg = "No Details Found";
							alert.showAlertDialog(
									AcknowledgementActivity.this,
									alertMsg, true);
						}
					}
				} catch (JSONException je) {
					je.printStackTrace();
					alertMsg = "No Details Found";
					alert.showAlertDialog(
							AcknowledgementActivity.this,
							alertMsg, true);
				}
			} else {
				// Without a usable reply, an alert is shown only when the text contains "Error";
				// every other failure ends silently once the dialog closes.
				if (resTxt.contains("Error")) {
					alertMsg = "We don't found any interconnection in your device please try again later";
						alert.showAlertDialog(
									AcknowledgementActivity.this,
									alertMsg, true);

				} 
			}
		}
		@Override
		protected void onPreExecute() {
			dialog.show();
			// Made non-cancelable so the user cannot dismiss it while the request is running.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	/**
	 * Fetches the registration status and fills in the acknowledgement details.
	 */
	private class GetResponse extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean k = false;
			if (isCancelled()) {
				return null;
			}
			try {
				// Same address pattern as the payment request, but against reg_status, with
				// registrationID appended as reg_no.
				URL = Validation.ServerURL("http://203.0.113.10/mobileapi/public_live_apis.asmx/reg_status?reg_no=") + registrationID;
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					// The reply counts as usable only if it contains "request_parameters" and does
					// not contain "Null"; the "anyType{}" replacement message fails this check.
					if (resTxt.contains("request_parameters")) {
						k = true;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return k;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject responseObject = new JSONObject(resTxt);
						// A response_code of "0" in any letter case means the number is not valid:
						// an error dialog is shown and no fields or views are filled.
						if (responseObject.getJSONObject("reponse").getString(
								"response_code").equalsIgnoreCase("0")) {
							Utilities.showErrorDialog(AcknowledgementActivity.this, "पंजीकरण नंबर मान्य नहीं है", true);						
						} else {
							
							// These four values gate the decision in onClick and stay null until
							// this branch runs.
							isServiceLive=responseObject.getJSONObject("reponse").getString("isServiceSimplified");
							isAnnexureUploaded= responseObject.getJSONObject("reponse").getString("annexure_completed");
							isPaymentDone= responseObject.getJSONObject("reponse").getString("payment_completed");
							targetDate= responseObject.getJSONObject("reponse").getString("target_date");

							ackDateOfRegistrationTxtView.setText(responseObject.getJSONObject("reponse").getString("reg_date"));
							ackTargetDateTxtView.setText(responseObject.getJSONObject("reponse").getString("target_date"));
							ackApplicantNameTxtView.setText(responseObject.getJSONObject("reponse").getString("apl_name"));
							// The beneficiary view is given the registration number itself, not a
							// value from the reply.
							ackBenificiaryNameTxtview.setText(registrationID);
							ackBenificiaryAddressTxtView.setText(responseObject.getJSONObject("reponse").getString("apl_address"));
							ackServiceNameTxtView.setText(responseObject.getJSONObject("reponse").getString("service"));
							ackStatusTxtView.setText(responseObject.getJSONObject("reponse").getString("status"));
							ackEndOfRegDateTxtView.setText(responseObject.getJSONObject("reponse").getString("completion_date"));
							// DOName is shown here only when it is non-empty, but both status
							// branches below set its text and visibility again.
							if(!responseObject.getJSONObject("reponse").getString("DOName").equals("")){
							fileStatusTxtView.setText(responseObject.getJSONObject("reponse").getString("DOName"));
							fileStatusTxtView.setVisibility(View.VISIBLE);
							}
							depId=responseObject.getJSONObject("reponse").getString("DepCode");
							serId=responseObject.getJSONObject("reponse").getString("SerCode");
							// Exact, case-sensitive match: "Incomplete" shows the complete-form
							// link and hides the download button and the file status. Any other
							// status does the reverse.
							if (responseObject.getJSONObject("reponse").getString(
									"status").equals("Incomplete")) {
								
								findViewById(R.id.activity_acknowledgment_complete_form_textview)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.btnDownload).setVisibility(View.GONE);
								fileStatusTxtView.setVisibility(View.GONE);
								fileStatusTxtView.setText(responseObject
										.getJSONObject("reponse")
										.getString("DOName").toString());
							}else{
								fileStatusTxtView.setVisibility(View.VISIBLE);
								fileStatusTxtView.setText(responseObject
										.getJSONObject("reponse")
										.getString("DOName").toString());
								findViewById(R.id.activity_acknowledgment_complete_form_textview)
								.setVisibility(View.GONE);
								findViewById(R.id.btnDownload).setVisibility(View.VISIBLE);
							}
						}
					}
					else
					{
						alertMsg = "No Details Found";
						alert.showAlertDialog(
								AcknowledgementActivity.this,
								alertMsg, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "No Details Found";
					alert.showAlertDialog(
							AcknowledgementActivity.this,
							alertMsg, true);
				}
			} else {
				if (resTxt.contains("Error")) {

					alertMsg = "We don't found any interconnection in your device please try again later";
					
						alert.showAlertDialog(
									AcknowledgementActivity.this,
									alertMsg, true);

				} 
			}
		}
		@Override
		protected void onPreExecute() {
			// Same blocking dialog as the payment task, shown before the request starts.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
