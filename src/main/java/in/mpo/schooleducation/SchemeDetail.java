/*
 * Looks up scheme details for a nine-digit child ID through a SOAP web service and shows them on
 * screen. onCreate wires the views and buttons. The submit click hides old results, validates the
 * input, checks the network and starts a GetDetails task. The task calls the "SchemeDetails"
 * operation off the UI thread and keeps the raw reply in the shared field resTxt. onPostExecute
 * then either parses that reply as JSON into labels or maps a status code found in it to a
 * message. onDestroy cancels an unfinished task and closes the progress dialog.
 */
package in.mpo.schooleducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeDetail extends Activity {

	Button btnGetDtls, btnBack;
	EditText etxNo;
	private ProgressDialog dialog;
	Context context = null;
	String ChildID;
	String regId;
	String alertMsg;
	/**
	 * Holds the raw service reply. It is written by doInBackground and read by onPostExecute,
	 * which AsyncTask runs on the UI thread only after the background step returns.
	 */
	String resTxt = "Null";
	/**
	 * Static, so the endpoint is resolved once when the class loads and is shared by every
	 * instance.
	 */
	private static  String URL = Validation.WebServiceURL("SchoolEducation");
	LinearLayout lnlResult, viewResult;
	RelativeLayout header, footer;
    TextView txtResult,txtinfohead,lbltxtSchemename,lbltxtFromYear,lbltxtAmount;
	ShowAlert alert = new ShowAlert();
	/**
	 * Sent as the MethodName parameter on every request.
	 */
	String method_name="A";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Kept so onDestroy can cancel a task that is still running; each submit replaces it with a
	 * new task.
	 */
	private GetDetails GetDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schooleducation_schemedetail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// One dialog per activity, reused by every task run.
		dialog = new ProgressDialog(this);
		
		context = getApplicationContext();

		etxNo = (EditText) findViewById(R.id.etSchlorshipNo);

		btnGetDtls = (Button) findViewById(R.id.btnSubmit);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtinfohead = (TextView) findViewById(R.id.txtinfohead);
		
		lbltxtFromYear = (TextView) findViewById(R.id.txtFromYear);
		lbltxtSchemename = (TextView) findViewById(R.id.txtSchemeName);
		lbltxtAmount = (TextView) findViewById(R.id.txtAmount);
		
	
		 TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// If getDeviceId throws, the exception is swallowed and regId stays null, and that null is
		// then passed as the GCMID value.
		try {
	         regId =telephonyManager.getDeviceId();
	      }
		catch(Exception e){
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens a new MainActivity without finishing this one, so this screen stays on the
				// back stack.
				Intent intent = new Intent(SchemeDetail.this, MainActivity.class);
				SchemeDetail.this.startActivity(intent);
			}
		});
		ImageButton linksButton = (ImageButton) findViewById(R.id.imgBtnHome);
		linksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SchemeDetail.this, LinksActivity.class);
				SchemeDetail.this.startActivity(intent);
			}
		});

		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Earlier results are hidden before validation, so a failed check leaves only the
				// info heading visible.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				txtinfohead.setVisibility(View.VISIBLE);
				
				InputMethodManager imm = (InputMethodManager)getSystemService(getApplication().INPUT_METHOD_SERVICE);
				   imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				   
				// The request starts only when validation passes and a network is reported;
				// otherwise an alert explains that the connection is missing.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(SchemeDetail.this)) {

					// Get data.
					GetDetails = new GetDetails();
					GetDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(SchemeDetail.this,alertMsg,true);
					}
				
				}
				
			}
		});

	}

	/**
	 * Returns true only when the reply looks like scheme JSON; the reply text itself travels
	 * through resTxt, not through the result.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {

				// The dialog cannot be dismissed by back or an outside touch; only onPostExecute
				// or onDestroy closes it.
				dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(final String... args) {

			// A cancelled task returns null, but AsyncTask then calls onCancelled instead of
			// onPostExecute, so this null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			
			// Cleared at the start of every run, so each outcome rests on this request's reply
			// alone.
			resTxt = "null";

			
			ChildID = etxNo.getText().toString().trim();

			// Names and values are matched by position: GCMID gets regId, ChildID gets the trimmed
			// input, and MethodName gets method_name.
			String[] params = new String[] { "GCMID","ChildID","MethodName" };
			String[] values = new String[] {regId,ChildID,method_name};

			try {
				// get resTxt:
				 resTxt = WebService.soapService("SchemeDetails", URL,params, values);
				 
			
				 // An empty SOAP reply becomes a message that contains neither "SCHEME" nor
				 // "Error", so it ends in the "No Details Found!" panel.
				 if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
				
					
					// Success needs "SCHEME" present and "Null" absent, both case-sensitive. For
					// example, {"SCHEME":[...]} gives true, while a reply holding only a code such
					// as S01 gives false. Because of this, the status-code branches below are
					// reached only for replies that contain "SCHEME" but fail to parse.
					if (resTxt.contains("Null") || (!resTxt.contains("SCHEME"))) {
						return false;
					} 
				 
					return true;

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the call is reduced to "Error", which onPostExecute turns
				// into the slow-connection alert.
				resTxt = "Error";
				return false;
			}


		}

		protected void onPostExecute(final Boolean success) {

			// Closed first on every outcome, whether the run succeeded or not.
			if ((dialog.isShowing()))
					{
						dialog.dismiss();
					}

			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jArray = obj.getJSONArray("SCHEME");

						// Every element overwrites the same three labels, so with several entries
						// only the last one stays visible.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObj = jArray.getJSONObject(i);

							// A missing key makes getString throw JSONException, which jumps
							// straight to the status-code handling below.
							lbltxtFromYear.setText(jObj.getString("FromYear").toString());
							lbltxtSchemename.setText(jObj.getString("SchemeName").toString());
							lbltxtAmount.setText(jObj.getString("Amount").toString());
					
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}
					}
				} catch (JSONException e) {
					// The reply is searched for S00, S01, E00, E01, E02 and E03 in that order, and
					// the first match sets the message. If none matches, nothing new is shown and
					// the panels stay as the click handler left them.
					e.printStackTrace();
					if (resTxt.contains("S00")) {
						txtResult.setText("Response Available Inline !");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					} else if (resTxt.contains("S01")) {
						txtResult.setText("No records found for the Child Id for the given attributes !");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}else if (resTxt.contains("E00")) {
						txtResult.setText("Error Encountered !");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}else if (resTxt.contains("E01")) {
						txtResult.setText("Service Code does not match !");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}else if (resTxt.contains("E02")) {
						txtResult.setText("Unauthorized host consuming the webservice!");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}else if (resTxt.contains("E03")) {
						txtResult.setText("Samagra ID is not a nine digit Number !");
						txtinfohead.setVisibility(View.GONE);
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
				}
			} else {
			
				// "Error" comes from the exception path. Any other failed reply, including the
				// empty-reply message, shows the "No Details Found!" panel.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(SchemeDetail.this,alertMsg,true);
				}else{
					txtResult.setText("No Details Found!");
					txtinfohead.setVisibility(View.GONE);
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}

		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	// validates the Child Id field
		private boolean checkValidation() {
		
			boolean ret = true;
			// Both checks always run, because each result is folded into ret instead of returning
			// early. The method returns false if either check fails.
			if (!Validation.hasText(etxNo, " Child Id No.can not be blank")) ret = false;
			if (!Validation.CheckLength(etxNo, "Child Id No. Must be Contain 9 digits", 9)) ret = false;

			return ret;
		}

	protected void onDestroy() {

		// A running task is cancelled with interruption, and a visible dialog is dismissed so its
		// window does not outlive the activity.
		if ((GetDetails != null) && (GetDetails.getStatus() != AsyncTask.Status.FINISHED))
		{
			GetDetails.cancel(true);
		}
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}

		super.onDestroy();

	}

}
