/*
 * Fetches an exam result for the number typed into the field and shows it as plain text. A submit
 * tap hides the keyboard and both panels, checks the field is not blank and a network is
 * available, then starts getExamResult. Its background step sends the trimmed number to the
 * getResultStatus SOAP call, keeps the reply in resTxt and counts it a success only if it contains
 * "BrochureFeeReciept". onPostExecute then parses an "ApplicationStatus" array from that shared
 * string and writes every row into the single txtResult view. onDestroy cancels an unfinished
 * request and closes the dialog.
 */
package in.mpo.rdvv;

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

public class ExamResult extends Activity {
	
	EditText etRollNo;
	Button btnSubmit, btnBack;
	private ProgressDialog dialog;
	TextView txtHeading,txtBillAmt,txtDueDate,txtTotalAmt,txtResult;
	RelativeLayout footer;
	LinearLayout lnlResult,viewResult;
	RelativeLayout header, lnlPay;
	
	Context context = null;
	String resTxt="Null";
	private static String URL = Validation.WebServiceURL("BHOJ");

	/**
	 * Last started request, kept so onDestroy can cancel it if it has not finished.
	 */
	private getExamResult GetExamResult;

	/** Declare Element **/
	String Identifier = "",alertMsg;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);	
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		etRollNo = (EditText) findViewById(R.id.etRollNo);
		
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		
		txtResult = (TextView) findViewById(R.id.txtResult);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// Caps input at 20 characters and rejects any inserted chunk holding a character other
		// than a letter or digit.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		//Back Button
				btnBack = (Button) findViewById(R.id.btnBack);
				btnBack.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(ExamResult.this, Reservation.class);
						startActivity(i);
					}
				});

		// Home Button
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExamResult.this, LinksActivity.class);
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				
				// Hidden first so an earlier result is not shown while the new lookup runs or if
				// validation fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				// validation
				if (checkValidation()) { 
					if (NetworkUtilities.isNetworkAvailable(ExamResult.this)) {
						GetExamResult = new getExamResult();
						GetExamResult.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ExamResult.this, alertMsg, true);
					}
				}
				
			}
		});
		
	}
	
	// Validation Check 

	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo, "Enrollment No can not be blank"))
			ret = false;	
		
		return ret;
	}	

	// code to AlphabetsAndNumberFilter for filtering String
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			boolean keepOriginal = true;
			// One non letter-or-digit character in the inserted range rejects the whole range:
			// typing "12/A" as one paste inserts nothing.
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (!Character.isLetterOrDigit(c)) {
					keepOriginal = false;
				}
			}
			if (keepOriginal)
				return null;
			else {
				return "";
			}
		}
	};


	@Override
	protected void onDestroy() {
		// A request still pending or running is cancelled with interruption, and a showing dialog
		// is dismissed before the activity goes.
		if ((GetExamResult != null)
				&& (GetExamResult.getStatus() != AsyncTask.Status.FINISHED)) {
			GetExamResult.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	


	
	private class getExamResult extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Reached only if cancel ran before this step; a cancelled task gets onCancelled, not
			// onPostExecute.
			if (isCancelled()) {
				return null;
			}

			boolean success = false;
			resTxt = "null";

			String rollNo = etRollNo.getText().toString().trim();

			String[] field = new String[1];
			// Parallel name and value arrays; index 0 sends the trimmed text under the parameter
			// name "RollNo".
			field[0] = "RollNo";
			String[] data = new String[1];
			data[0] = rollNo;
			
			try {
				resTxt = WebService.soapService("getResultStatus", URL, field,data);
				// An empty SOAP result, seen as "anyType{}", is replaced by a message that fails
				// the check below and leads to "No Details Found!".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
					}			
				
				// Success needs "BrochureFeeReciept" in the reply and no "Null"; a reply without
				// that text goes to the failure branch and is never parsed.
				if (!resTxt.contains("Null") && resTxt.contains("BrochureFeeReciept")) {
					success = true;
				} else {
					success = false;
				}

			} catch (Exception e) {
				// Any failure of the call, an interrupt from cancel included, becomes the "Error"
				// marker with success left false.
				e.printStackTrace();
				resTxt = "Error";
			}
			return success;
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {

				if (result) {
					if (!resTxt.equals("0")) {
						// A reply that is not a JSON object, or has no "ApplicationStatus" array,
						// throws JSONException, which is caught below and shown as "No Details Found!".
						JSONObject responseJson = new JSONObject(resTxt);
						JSONArray jsonArray = responseJson.getJSONArray("ApplicationStatus");						
						
						// Cleared first because the loop only appends; otherwise text from a
						// previous lookup or an earlier "No Details Found!" would remain in front.
						txtResult.setText("");
						for (int i = 0; i < jsonArray.length(); i++) {
							// The result: the fields of the row, one a line.
							if (i > 0) txtResult.append("\n\n");
							txtResult.append(UiUtils.fieldLines(jsonArray.getJSONObject(i)));
							// The panel is made visible only inside the loop, so an empty array
							// leaves both panels hidden as set on submit; lnlResult is not shown
							// on this path.
							viewResult.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// The "Error" marker comes from the catch in doInBackground, though any failed
					// reply containing that word lands here too.
					if (resTxt.contains("Error")) {	
						alertMsg = "Your internet connection is slow, Please try again later";
						alert.showAlertDialog(ExamResult.this, alertMsg, true);
					} else{
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}

	}


}
