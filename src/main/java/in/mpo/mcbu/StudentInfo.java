/*
 * Looks up a student's details by enrollment number through a SOAP call and shows them in a result
 * panel. Submit hides both panels, checks that the field is not empty and that the network is up,
 * then runs getStudentDetails. The task's background step stores the raw reply in resTxt and
 * returns whether the reply mentions StudentDetails. Its post step reads resTxt and then fills the
 * labels, shows an alert, or shows a not-found message. The running task is kept in a field so
 * onDestroy can cancel it.
 */
package in.mpo.mcbu;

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
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class StudentInfo extends Activity {

	Button btnSubmit, btnBack;
	EditText etEnrollNo;
	RelativeLayout header, footer, lnlPay;
	TextView txtResult, lbltxtEnrollNo,lbltxtEnrollYear, lbltxtCourseName, lbltxtDob, lbltxtGender,
			lbltxtFatName, lbltxtName, lbltxtStuType,lbltxtcollegeName;
	LinearLayout lnlResult, viewResult;
	
	Context context = null;
	/**
	 * The endpoint is computed once when the class loads and is shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("CommonUni");
	private getStudentDetails GetStudentDetails;
	private ProgressDialog dialog;
	/**
	 * resTxt is written by doInBackground and read by onPostExecute; AsyncTask makes that write
	 * visible on the UI thread before onPostExecute runs.
	 */
	String alertMsg, resTxt = "Null", Identifier = "";
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	/**
	 * Sent with every request, paired by position with the parameter names in pname.
	 */
	String ServiceID    = "MCBU";
	String ChildServiceID = "SIS";
	String Flag = "StudentInfoSystem";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcbu_studentinfosystem);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		lbltxtEnrollNo = (TextView) findViewById(R.id.txtEnrollNo);
		lbltxtEnrollYear = (TextView) findViewById(R.id.txtEnrollYear);
		lbltxtName = (TextView) findViewById(R.id.txtName);
		lbltxtDob = (TextView) findViewById(R.id.txtDob);
		lbltxtFatName = (TextView) findViewById(R.id.txtFatName);
		lbltxtStuType = (TextView) findViewById(R.id.txtStudentType);
		lbltxtGender = (TextView) findViewById(R.id.txtGender);
		lbltxtCourseName = (TextView) findViewById(R.id.txtCourseName);
		lbltxtcollegeName = (TextView) findViewById(R.id.txtCollegeName);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		etEnrollNo.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaNumericFilter});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainMenu = new Intent(StudentInfo.this, Universities.class);
				startActivity(mainMenu);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LinksActivity is started without finishing this one, so this screen remains on
				// the back stack.
				Intent mainMenu = new Intent(StudentInfo.this, LinksActivity.class);
				startActivity(mainMenu);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// hide virtual keyboard
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				// Hiding both panels first keeps an earlier result off screen while the new lookup
				// runs or when validation fails.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Validation Check
				if (checkValidation()) {
		             boolean isOnline = NetworkUtilities.isNetworkAvailable(StudentInfo.this);
		             if(isOnline)
		             {
						GetStudentDetails = new getStudentDetails();
						GetStudentDetails.execute();
		             }
		             else
		             {
		            	alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
		     			alert.showAlertDialog(StudentInfo.this, alertMsg, true);
		             }
				}
			}
		});

	}

	/**
	 * Returns false when Validation.hasText rejects the field, passing it the message for that
	 * case, and true otherwise.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etEnrollNo, "Application No can not be blank"))
			ret = false;
		else

			return ret;
		return ret;
	}
	
	  /**
	   * Any inserted character failing Character.isLetterOrDigit makes the whole insertion
	   * rejected by returning ""; null accepts it unchanged. Typing "X9" passes, while pasting "X
	   * 9" inserts nothing because of the space.
	   */
	  InputFilter alphaNumericFilter = new InputFilter()
	  { 
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	                               Spanned dest, int dstart, int dend)
	    { 
	      for (int i = start; i < end; i++)
	      { 
	        if (!Character.isLetterOrDigit(source.charAt(i)))
	        {
	          return ""; 
	        } 
	      } 

	      return null; 
	    } 
	  }; 


	@Override
	protected void onDestroy() {
		// Cancelling with interruption means onCancelled runs instead of onPostExecute, so the
		// finished task does not touch this destroyed activity's views.
		if (GetStudentDetails != null) {
			if (GetStudentDetails.getStatus() != AsyncTask.Status.FINISHED) {
				GetStudentDetails.cancel(true);
			}
		}
		super.onDestroy();
	}

	/**
	 * Fetches the student details for the entered enrollment number.
	 */
	private class getStudentDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// The dialog is made non-cancellable, so it stays until onPostExecute dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// A task cancelled before starting skips the web call; onPostExecute is not called for
			// a cancelled task, so this null is never unboxed.
			if (isCancelled()) {
				return null;
			}		
			boolean status = false;
			
			resTxt = "null";
			// The field is read when the task runs, after the click handler has checked that it is
			// not empty.
			String enrollNo = etEnrollNo.getText().toString().trim();
			String[] pname = new String[] { "ServiceID", "ChildServiceID",
					"enrollNo", "Flag" };
			String[] pvalue = new String[] { ServiceID, ChildServiceID, enrollNo, Flag };
			try {
				// Any exception here is caught below and sets resTxt to "error", which
				// onPostExecute turns into an alert.
				resTxt = WebService.soapService("getStudentInfo", URL, pname,
						pvalue);
				// An empty SOAP value becomes this message; lacking both "StudentDetails" and
				// "Error", it ends in the not-found branch.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Both tests are case-sensitive: a reply containing "Null" anywhere is never
				// parsed, even if it also holds "StudentDetails".
				if (!resTxt.contains("Null"))
					if (resTxt.contains("StudentDetails")) {
						status = true;
					}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			// True only means the text contains "StudentDetails"; it must still parse as an object
			// holding a "StudentDetails" array.
			if (result) {
				try {
					if (!resTxt.equals("0"))
					{
						JSONArray data = new JSONObject(resTxt).getJSONArray("StudentDetails");
						// Read each record
						for (int i = 0; i < data.length(); i++) {
							JSONObject c = data.getJSONObject(i);

							// A missing key throws JSONException here, ahead of the visibility
							// change, so a bad first record shows "No Details Found!" instead.
							lbltxtEnrollNo.setText(c.getString("EnrollNo").toString());
							lbltxtEnrollYear.setText(c.getString("EnrollYear").toString());
							lbltxtName.setText(c.getString("Name").toString());
							lbltxtDob.setText(c.getString("DOB").toString());
							lbltxtFatName.setText(c.getString("FatherName").toString());
							lbltxtStuType.setText(c.getString("StudentType").toString());
							lbltxtGender.setText(c.getString("Gender").toString());
							lbltxtCourseName.setText(c.getString("CourseName").toString());
							lbltxtcollegeName.setText(c.getString("CollegeName").toString());
						
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing key shows the not-found text rather than an
					// alert.
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else if (resTxt.contains("Error") || resTxt.equals("error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(StudentInfo.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);				
			}
		}
	}
}
