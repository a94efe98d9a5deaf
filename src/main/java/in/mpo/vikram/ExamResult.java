/*
 * Screen that looks up an exam result by enrollment number through a SOAP call and lists every
 * field of each returned row. Submit hides both panels and checks the field and the network. It
 * then runs a getExamResult task, which makes the call off the main thread and leaves the raw
 * reply in resTxt. onPostExecute either turns the JSON rows into text in txtResult, shows "No
 * Details Found!", or shows a retry alert. onDestroy cancels an unfinished task and closes the
 * shared progress dialog.
 */
package in.mpo.vikram;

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

public class ExamResult extends Activity{

	/**
	 * Uses the same web service key as the application status screen and is resolved once at class
	 * load.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");

	TextView txtHeading,txtDueDate,txtTotalAmt,txtBillAmt,txtResult;
	RelativeLayout header,footer,lnlPay;
	Button btnBack,btnSubmit;
	EditText etRollNo;
	LinearLayout lnlResult,viewResult;
	Context context = null;
	private ProgressDialog dialog;

	String alertMsg,resTxt="Null",Identifier="";
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	/**
	 * Accepts an insertion only if every character is a letter or digit; a single other character,
	 * as in "12/34", drops the whole insertion.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//initialize value
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		etRollNo= (EditText) findViewById(R.id.etRollNo);
		lnlResult= (LinearLayout) findViewById(R.id.lnlResult);
		viewResult= (LinearLayout) findViewById(R.id.viewResult);
		txtResult= (TextView) findViewById(R.id.txtResult);

		btnSubmit=(Button) findViewById(R.id.btnSubmit);

		// Caps the number at 20 characters before the alphanumeric check runs.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
		
		// back button listener
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamResult.this,Reservation.class);
				startActivity(intent);
			}
		});

		// home button listener
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ExamResult.this,LinksActivity.class);
				startActivity(intent);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Hidden first so that a failed validation or an offline device shows no old
				// result.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				
				if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ExamResult.this)){
						// A new instance is made on each tap because an AsyncTask runs only once;
						// it is kept in the field for onDestroy.
						GetExamResult = new getExamResult();
						GetExamResult.execute();
					}else{
						alertMsg="We don't have found any internet connection"
							+ " in your phone, Please enable internet connection and try again.";
					    alert.showAlertDialog(ExamResult.this, alertMsg, true);
					}	   
				}
			}
		});
		
	}

	/**
	 * Returns false, so nothing is sent, when Validation.hasText rejects the enrollment number
	 * field.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo,"Enrollment No can not be blank")) 
			ret = false;
		return ret;
	}

	private class getExamResult extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			boolean result = false;
			resTxt = "null";

			String rollNo=etRollNo.getText().toString().trim();

			String[] arParamName={"RollNo"};
			String[] arParamVal={rollNo};

			try{
				// The trimmed number goes as the one parameter "RollNo" to getResultStatus.
				resTxt=WebService.soapService("getResultStatus", URL, arParamName, arParamVal);
				if(resTxt.contains("anyType{}"))
					resTxt="No response from server!!";
				// Only a reply with this marker and no "Null" text counts as success. Anything
				// else, including the empty-reply message, goes to the else branch of
				// onPostExecute.
				if(!resTxt.contains("Null") && resTxt.contains("BrochureFeeReciept"))
					result = true;
			}catch (Exception e) {
				e.printStackTrace();
				resTxt="error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if(!resTxt.equals("0")){
						JSONObject jsonRootObject;
						jsonRootObject = new JSONObject(resTxt);

						//Get the instance of JSONArray that contains JSONObjects
						JSONArray jsonArray = jsonRootObject.getJSONArray("ApplicationStatus");
						// Cleared first because rows are appended, so no text from an earlier
						// search remains. For example, three rows give three blocks separated by
						// two blank lines.
						txtResult.setText("");
						for(int i=0; i < jsonArray.length(); i++){
							// The result: the fields of the row, one a line.
							if (i > 0) txtResult.append("\n\n");
							txtResult.append(UiUtils.fieldLines(jsonArray.getJSONObject(i)));
							// Shown only once a row is written, so an empty array leaves the panel
							// hidden.
							viewResult.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ExamResult.this, alertMsg, true);
				}
			}else{
				// An exception or a server "Error" gives the alert, and any other failure shows
				// "No Details Found!".
				if(resTxt.contains("Error") || resTxt.equals("error")){
					alertMsg  = "We caught some problem, Please try again later";
				    alert.showAlertDialog(ExamResult.this, alertMsg, true);
				}else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		protected void onPreExecute() {
			dialog.show();
			// The user cannot dismiss it, so it stays up until onPostExecute or onDestroy runs.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels with interruption so onPostExecute is skipped for a destroyed activity.
		if (GetExamResult != null
				&& GetExamResult.getStatus() != AsyncTask.Status.FINISHED) {
			GetExamResult.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Null until the first submit, hence the null check in onDestroy.
	 */
	private getExamResult GetExamResult;
}
