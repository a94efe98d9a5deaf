/*
 * Looks up an exam result by enrollment number through the same SOAP web service and lists the
 * returned fields as text. The flow matches ApplicationStatus. onCreate binds the views and wires
 * the buttons, and the submit click validates the input and checks the network before starting
 * getExamResult. That task leaves the reply in resTxt for onPostExecute to parse. Unlike
 * ApplicationStatus, every row is written into one text view, and a JSON error raises an alert.
 * onDestroy cancels a task that is still running.
 */
package in.mpo.aps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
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
	 * Same service address as ApplicationStatus, resolved once when the class loads.
	 */
	private static String URL = Validation.WebServiceURL("BHOJ");
	Context context = null;
	String resTxt = "Null";

	Button btnBack,btnSubmit;
	RelativeLayout header,footer,lnlPay;
	EditText etRollNo;
	TextView txtHeading , txtDueDate ,txtTotalAmt ,txtBillAmt ,  txtResult;
	LinearLayout lnlResult, viewResult;

	String Identifier ="";
	SoapObject request = null;
	SoapObject response = null;
	private ProgressDialog dialog;
	private getExamResult GetExamResult;
	ObjectWithID ObjectID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bhoj_exam_result);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(ExamResult.this);		
		context = getApplicationContext();

		header = (RelativeLayout)findViewById(R.id.RelativeLayout1); 
		footer = (RelativeLayout)findViewById(R.id.footer);  

		UiUtils.adjustHeaderFooterMargins(header, footer);

		etRollNo = (EditText)findViewById(R.id.etRollNo);	
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult); 


		viewResult = (LinearLayout)findViewById(R.id.viewResult);
		txtResult = (TextView)findViewById(R.id.txtResult);
	
		btnSubmit = (Button)findViewById(R.id.btnSubmit);

		// Caps input at 20 characters, then alphaNumericFilter rejects insertions that contain
		// anything but letters or digits.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });

		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nxtPage = new Intent(ExamResult.this, Reservation.class);
				startActivity(nxtPage);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ExamResult.this, LinksActivity.class);              
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Earlier results are hidden before the new lookup starts.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				// Nothing is sent unless the enrollment number is non-blank and a network is
				// available.
				if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(ExamResult.this)) {
						GetExamResult = new getExamResult();
						GetExamResult.execute();
					}
					else{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ExamResult.this, alertMsg, true);
					}
				}
			}
		});



	}

	private boolean checkValidation() { 

		boolean ret = true; 
		if (!Validation.hasText(etRollNo,"Enrollment No can not be blank")) ret = false;  
		
		return ret; 
	}


	private class getExamResult extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {

			if (isCancelled()){
				return null;
			}
			boolean ret = false;
			// Reset so that only this run's reply or marker reaches onPostExecute.
			resTxt = "null";

			String itRollNo = etRollNo.getText().toString().trim();

			String[] methodParams = new String[]{"RollNo"};
			String[] paramsVal = new String[]{itRollNo};

			try {

				resTxt = WebService.soapService("getResultStatus", URL, methodParams, paramsVal);

				// The ksoap2 empty marker becomes a message without the success key, so the screen
				// shows No Details Found!.
				if(resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs a reply without Null that contains BrochureFeeReciept; rows are
				// then read from the ApplicationStatus array.
				if(!resTxt.contains("Null")){
					if(resTxt.contains("BrochureFeeReciept"))
						ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Marker that makes onPostExecute show the retry alert.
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
					if(!resTxt.equals("0")){

						JSONObject joResult = new JSONObject(resTxt);

						JSONArray jaObject = joResult.getJSONArray("ApplicationStatus");
						// Cleared before appending, so a second lookup does not add to the first
						// one's text. With an empty array the view stays hidden, because submit
						// hid it.
						txtResult.setText("");
						for (int i = 0; i < jaObject.length(); i++) {
							// The result: the fields of the row, one a line.
							if (i > 0) txtResult.append("\n\n");
							// Rows are separated by a blank line. For two rows the text reads row
							// one, then "\n\n", then row two.
							txtResult.append(UiUtils.fieldLines(jaObject.getJSONObject(i)));
							viewResult.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace(); 
					// A reply that cannot be parsed or lacks the array gets the same alert as a
					// failed call.
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ExamResult.this, alertMsg, true);
				}

			} else {

				if(resTxt.contains("Error")){
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(ExamResult.this, alertMsg, true);
				} else {
					// Reached when the call succeeded but the reply lacks the success key or
					// contains Null.
					lnlResult.setVisibility(View.GONE);
					txtResult.setText("No Details Found!");
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			dialog.show();	
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onDestroy() {
		//Destroy every task if it is running

		if(GetExamResult != null) if(GetExamResult.getStatus() != Status.FINISHED) { GetExamResult.cancel(true); 	}

		super.onDestroy();
	}

	String alertMsg;  
	ShowAlert alert = new ShowAlert();

	/**
	 * Rejects an inserted span outright if any character in it is not a letter or digit; null
	 * keeps the text unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))		) {
					return "";
				}
			}
			return null;
		}
	}; 

}
