/*
 * Looks up a vehicle's registration details by the number the user types. The user enters a
 * letter-and-digit number of up to 10 characters and taps the fetch button. If validation passes
 * and a network is available, a GetVehicleDetails task calls the "getRCDetails" SOAP method on a
 * background thread. Its reply string is kept in resTxt and classified into success, "Error" or no
 * data. onPostExecute then reads the RCDATA JSON into the detail TextViews, or shows "No Details
 * Found!" or an alert. onDestroy cancels an unfinished task and closes its progress dialog.
 */
package in.mpo.transport;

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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class VehicleDtlsByVehNo extends Activity{
	Button btnBack, btnGetDetls, btnContinue, btnVerifyRQ;
	TextView txtName, txtRegDate, txtChassisNo, txtEngine, txtRTOName, txtMfgYear, 
	txtHeading, txtColor, txtClass, txtOwnerNo, txtMaker, txtModel, txtrAdd, txtIssued, txtResult;
	String[] responseResult;
	String alertMsg;
	EditText etVehNo;
	LinearLayout lnlResult;
	RelativeLayout relResult;
	RelativeLayout footer, header;
	private ProgressDialog dialog;
	/**
	 * Raw web-service reply, written by doInBackground and read by onPostExecute. It may also hold
	 * markers such as "Error" or a fixed message; these decide which branch onPostExecute takes.
	 */
	String resTxt = "Null";
	Context context = null;
	SoapObject response;
	ShowAlert alert = new ShowAlert();
	String VehicleNo;
	private GetVehicleDetails getVehicleDetails = null;
	/**
	 * Resolved once, when the class is initialised, and shared by every instance of this screen.
	 */
	private static String URL = Validation.WebServiceURL("Transport"); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_vehdtls_vehno);
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);  
		footer = (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		// A single progress dialog is reused by every request; the task shows and dismisses it,
		// and onDestroy dismisses it if it is still open.
		dialog = new ProgressDialog(VehicleDtlsByVehNo.this);
		
		context = getApplicationContext();
		
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		lnlResult.setVisibility(View.GONE);
		
		etVehNo = (EditText)findViewById(R.id.etVehNo);
		
		btnGetDetls = (Button)findViewById(R.id.btnGetDtls);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		txtName = (TextView)findViewById(R.id.txtOwnerName);
		txtRegDate = (TextView)findViewById(R.id.txtRegDate);
		txtChassisNo = (TextView)findViewById(R.id.txtChassisNo);
		txtEngine = (TextView)findViewById(R.id.txtEngine);
		txtRTOName = (TextView)findViewById(R.id.txtRTO);
		txtMfgYear = (TextView)findViewById(R.id.txtMfgYear);
		txtHeading = (TextView)findViewById(R.id.txtHeading);
		txtColor = (TextView)findViewById(R.id.txtColor);
		txtClass = (TextView)findViewById(R.id.txtClass);
		txtMaker = (TextView)findViewById(R.id.txtMaker);
		txtModel = (TextView)findViewById(R.id.txtModel);
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		relResult = (RelativeLayout)findViewById(R.id.relResult);
		txtResult = (TextView)findViewById(R.id.txtResult);
		
		// Filters run in array order: alphaNumericFilter can reject an inserted chunk before
		// LengthFilter caps the text at 10 characters. The filter field is initialised before
		// onCreate runs, so it is not null here.
		etVehNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(10)});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VehicleDtlsByVehNo.this, in.mpo.transport.LinkActivity.class);
				startActivity(i);
				
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(VehicleDtlsByVehNo.this, LinksActivity.class);
				startActivity(i);
			}
		});
		
		btnGetDetls.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			    // Both result panels are hidden before a new lookup, so the previous vehicle's
			    // details are not shown while the request runs.
			    relResult.setVisibility(View.GONE);
			    lnlResult.setVisibility(View.GONE);
			    
			    if(checkValidation()){
					boolean isInternetPresent;
					// The network is checked only when validation has passed.
					isInternetPresent = NetworkUtilities.isNetworkAvailable(VehicleDtlsByVehNo.this);
					if (isInternetPresent){
						// A fresh task is created on every click because an AsyncTask instance can
						// be executed only once. The reference is kept so onDestroy can cancel it.
						getVehicleDetails = new GetVehicleDetails();
						getVehicleDetails.execute();
					}else{
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(VehicleDtlsByVehNo.this, alertMsg, true);
					}
				}
				
			}
		});
	}
	
	private boolean checkValidation(){
		// Both checks always run, even when the first fails, so each validation gets applied to
		// the field.
		boolean ret = true;
		if (!Validation.hasText(etVehNo,"Vehicle No. can not be blank"))
			ret = false;
		if(!Validation.hasAlpha(etVehNo, "Vehicle No. should start with alphabet"))
			ret = false;

		return ret;
	}
	
	/**
	 * Rejects a whole inserted chunk if any character in it is not a letter or digit; returning ""
	 * drops it, and null keeps it. For example, pasting "MP09 AB" inserts nothing because of the
	 * space, while "MP09AB" is accepted.
	 */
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
	
	/**
	 * Runs the SOAP request off the UI thread and returns true only when the reply looks like
	 * vehicle data; all other outcomes are encoded in resTxt.
	 */
	private class GetVehicleDetails extends AsyncTask<String, Void, Boolean>{

		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be dismissed by back or by an outside touch, so the user waits for
			// the reply.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			// A task cancelled before it starts returns null without contacting the server.
			if (isCancelled()) {
				return null;
			}

			resTxt = "null";
			VehicleNo = etVehNo.getText().toString().trim();
			
			String methodName = "getRCDetails";
			String[] Tags = {"RegNo", "MethodName"};
			// Tags and Values are paired by index: RegNo gets the typed number and MethodName gets
			// "A".
			String[] Values = {VehicleNo, "A"};

			try{
				resTxt = WebService.soapService(methodName, URL, Tags, Values);
				// An empty SOAP reply ("anyType{}") is replaced by a message. That message
				// contains neither "Null" nor "CHASSIS_NO", so ret stays false and onPostExecute
				// shows "No Details Found!".
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// A reply containing "Null" leaves ret false. Only a reply containing "CHASSIS_NO"
				// counts as success.
				if(resTxt.contains("Null")){
				}else if(resTxt.contains("CHASSIS_NO")){
					ret = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any failure of the call becomes the "Error" marker, which onPostExecute turns
				// into the retry alert.
				resTxt = "Error";
			}
			return ret;
		}

		protected void onProgressUpdate(Void... values) {

		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
				if(result){
					try {
						if(resTxt.contains("Null")){
						}else{
							// A reply that is not valid JSON throws JSONException here and ends in
							// the same "No Details Found!" branch.
							JSONObject obj = new JSONObject(resTxt);
							// A missing RCDATA key throws JSONException, which is shown as "No
							// Details Found!".
							JSONArray rcArray = obj.getJSONArray("RCDATA");
							// Every entry writes to the same TextViews, so with several entries
							// the last one's values are what remain visible. getString throws if a
							// key is missing.
							for (int i = 0; i < rcArray.length(); i++) {
								JSONObject rcObject = rcArray.getJSONObject(i);
								
								txtName.setText(rcObject.getString("OWNER_NAME").toString());
								txtChassisNo.setText(rcObject.getString("CHASSIS_NO").toString());
								txtEngine.setText(rcObject.getString("ENGINE_NO").toString());
								txtRegDate.setText(rcObject.getString("REG_DATE").toString());
								txtRTOName.setText(rcObject.getString("RTO_NAME").toString());
								txtMfgYear.setText(rcObject.getString("MANUF_YEAR").toString());
								txtColor.setText(rcObject.getString("COLOUR").toString());
								txtMaker.setText(rcObject.getString("MANUFACTURER").toString());
								txtModel.setText(rcObject.getString("MODEL").toString());
							}
							lnlResult.setVisibility(View.VISIBLE);
							relResult.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						txtResult.setText("No Details Found!");
						relResult.setVisibility(View.VISIBLE);
						lnlResult.setVisibility(View.GONE);
					}
				} else if(resTxt.contains("Error")){
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(VehicleDtlsByVehNo.this, alertMsg, true);
				}else{
					// Covers "Null" replies, the empty-reply message and any other reply without
					// CHASSIS_NO.
					txtResult.setText("No Details Found!");
					relResult.setVisibility(View.VISIBLE);
					lnlResult.setVisibility(View.GONE);
				}
		}
	}

	@Override
	protected void onDestroy() {
		// An unfinished task is cancelled with interruption so its result is not delivered to a
		// destroyed screen.
		if (getVehicleDetails != null && !(getVehicleDetails.getStatus() == AsyncTask.Status.FINISHED)) {
			getVehicleDetails.cancel(true);
		}
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
