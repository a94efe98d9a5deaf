/*
 * Looks up an admission application by its number. The activity takes a letter-or-digit
 * application number, checks that it is not blank and that a network is available, then runs a
 * background task that calls the SOAP service's GetAdmissionStatus operation with it. The raw
 * reply goes into the shared resTxt field: doInBackground writes it and onPostExecute reads it,
 * and the task's Boolean only says whether the reply looked like an ApplicationStatus document. On
 * success the returned record fills the result panel; otherwise an alert or a "No Details Found!"
 * panel is shown. Destroying the activity cancels an unfinished lookup.
 */
package in.mpo.jiwaji;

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
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddmissionStatus extends Activity{
	/**
	 * Endpoint resolved once, when the class loads, from the "BHOJ" key, and shared by every
	 * instance of this activity.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	private ProgressDialog dialog;
	/**
	 * Holds the latest lookup task so onDestroy can cancel it; each valid submit replaces it with
	 * a new task.
	 */
	private getAppDetails GetAppDetails;
	Context context = null;
	/**
	 * Reply text shared across threads: the background step writes it before onPostExecute reads
	 * it, and the value "Error" marks a thrown exception.
	 */
	String resTxt = "Null";
	String Identifier="";
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	Button btnSubmit,btnBack;
	TextView txtHeading,txtAppno,txtName,txtFName,txtDOB,txtGender,txtEnrollNo,txtResult,txtPayStatus,txtCourseName;
	LinearLayout lnlResult;
	RelativeLayout lnlPay;
	EditText etAppNo;
	RelativeLayout header, footer;
	String alertMsg;
	 LinearLayout viewResult;
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_addmission_status);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // disable Screen Orientation
    	header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
    	footer = (RelativeLayout)findViewById(R.id.footer);
    	UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);
		
		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtStFName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		txtAppno =(TextView) findViewById(R.id.txtAppNo);
		txtCourseName =(TextView) findViewById(R.id.txtCourseName);
		txtGender = (TextView) findViewById(R.id.txtGender);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Caps input at 20 characters and passes each insertion through alphaNumericFilter, which
		// accepts it only when every character is a letter or digit.
		etAppNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
        btnBack=(Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				// Back opens Reservation as a new activity instead of finishing this one.
				Intent myIntent = new Intent(AddmissionStatus.this,Reservation.class);
				startActivity(myIntent);
			}
		});
		ImageButton imgHome = (ImageButton)findViewById(R.id.imgBtnHome);
	    imgHome.setOnClickListener(new View.OnClickListener() {  //implements onclicklistner
	      public void onClick(View v) {
	    	  Intent myIntent = new Intent(AddmissionStatus.this, LinksActivity.class);
			  startActivity(myIntent);
	      }
	    });
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The keyboard is hidden first so it does not cover the result panel once the
				// reply arrives.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
				                                   InputMethodManager.HIDE_NOT_ALWAYS);
				// Both panels are hidden before each lookup so an earlier result
				// or "No Details Found!" is not left on screen while the new request runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Validation runs before the network check, and a task starts only when both pass;
				// an AsyncTask instance can execute only once, so each click builds a fresh one.
				if (checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(AddmissionStatus.this)){
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
					}
					else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
						
					}
				}
				
			}
		});
	}

				
	// input form edit text validation
	private boolean checkValidation() { 
		boolean reg;
		// Validation.hasText receives the message to show on the field, and its result is returned
		// unchanged.
		reg = Validation.hasText(etAppNo,"Application No can not be blank");
		if (reg) {
			return true;
		} else {
			return false;
		}
	}

	
	// cancel request on screen closing
	@Override
	protected void onDestroy() {
		// Only a task that is still pending or running is cancelled; cancel(true) also allows its
		// background thread to be interrupted.
		if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * Returning null keeps the inserted text; returning "" drops the whole insertion, so pasting
	 * "AB-12" adds nothing rather than "AB12".
	 */
	InputFilter alphaNumericFilter = new InputFilter() { 
	    @Override 
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	    { 
	       boolean keepOriginal = true; 
	       for (int i = start; i < end; i++) { 
	           char c = source.charAt(i); 
	           if (!isCharAllowed(c)) 
	               keepOriginal = false; 
	       } 
	       if (keepOriginal) 
	           return null; 
	       else { 
	           return ""; 
	       } 
	    } 

	    private boolean isCharAllowed(char c) { 
	       // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII ones.
	       return Character.isLetterOrDigit(c); 
	    } 
	}; 
	// async task for get app detail
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			// The dialog cannot be dismissed by back or an outside touch, so it stays up until
			// onPostExecute closes it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(final String... args) {
			// A cancelled task gets onCancelled instead of onPostExecute, so this null return is
			// never unboxed there.
			if (isCancelled()) {
				return null;
			}
	
			Boolean result = false;
			// Reset so a reply from an earlier lookup is never mistaken for this one.
			resTxt = "null";
			
			String AppNo = etAppNo.getText().toString().trim();
			String PROPERTY_NAME = "AppNo";
			String method = "GetAdmissionStatus";
			String[] property = { PROPERTY_NAME };
			String[] values = { AppNo };

			try {

				// Sends one SOAP property, AppNo, holding the trimmed number.
				resTxt = WebService.soapService(method, URL, property, values);
				// An empty SOAP reply is replaced by a message that contains neither marker, so
				// result stays false and "No Details Found!" is shown.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs "ApplicationStatus" in the reply and no "Null"; for example
				// {"ApplicationStatus":[{...}]} sets result to true.
				if (!resTxt.contains("Null") & resTxt.contains("ApplicationStatus"))
					result = true;

			} catch (Exception e) {
				e.printStackTrace();
			    // onPostExecute checks for this marker to show the retry alert instead of the
			    // empty-result panel.
			    resTxt = "Error";
			}
	
			return result;
		}

		
		
		protected void onPostExecute(Boolean result) {

			// The dialog is dismissed before any alert so it never stays over one.
			if(dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jsonRootObject = new JSONObject(resTxt);
						JSONArray jsonArray = jsonRootObject.getJSONArray("ApplicationStatus");
						// Every element writes to the same text views, so when several records
						// come back the last one is what stays on screen.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							txtPayStatus.setText(jsonObject.getString("PayStatus").toString());
							txtAppno.setText(jsonObject.getString("Application_No").toString());
							txtCourseName.setText(jsonObject.getString("CourseName").toString());
							txtName.setText(jsonObject.getString("Name").toString());
							txtFName.setText(jsonObject.getString("Father_Name").toString());
							txtDOB.setText(jsonObject.getString("DOB").toString());
							txtGender.setText(jsonObject.getString("Gender").toString());
							txtEnrollNo.setText(jsonObject.getString("Enroll_No").toString());
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}

					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is shown as no record rather than as an
					// error.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// "Error" comes only from the exception path; replies that were empty or lacked
				// ApplicationStatus fall through to the empty-result panel.
				if(resTxt.contains("Error")){
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AddmissionStatus.this, alertMsg, true);
				}else{
				
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
				
			}

		}

		 protected void onProgressUpdate(Void... values) {

		 }
	}
	}
