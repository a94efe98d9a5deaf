/*
 * Looks up one student by enrollment number through a SOAP call and shows the returned record. A
 * click on the submit button hides the keyboard and both result panels, validates the field,
 * checks the network, then starts StudentDetailsTask. The task's background step stores the raw
 * reply in the shared resTxt field and returns whether it looks like a student record.
 * onPostExecute then reads resTxt again to parse the JSON, show an error alert or show a not-found
 * message. A progress dialog spans the task, and onDestroy cancels an unfinished one.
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

public class GetStudentDtls extends Activity {
	
	Button btnSubmit,btnBack;
	EditText etEnrollNo;
	TextView txtHeading,txtName,txtFName,txtDOB,txtEnrollNo,txtGender,txtEnrollYear,txtCollegeName,txtCourseName,txtStudentType,txtResult;
	LinearLayout viewResult,lnlResult;
	RelativeLayout lnlPay,header,footer;
	Context context = null;
	private ProgressDialog dialog;
	/**
	 * Written by the background step and read again by onPostExecute; its text decides which of
	 * the three outcomes is shown.
	 */
	String resTxt = "Null";
	String alertMsg;
	String Identifier = "";
	/**
	 * Resolved once when the class loads and shared by every instance; each lookup calls this
	 * endpoint.
	 */
	private static String URL = Validation.WebServiceURL("JIWAJI");
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	private StudentDetailsTask studentTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiwaji_student_details);
     // force our portrait orientation
     		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     		dialog = new ProgressDialog(this);
     		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
     		footer = (RelativeLayout)findViewById(R.id.footer);
     		UiUtils.adjustHeaderFooterMargins(header,footer);
     		context = getApplicationContext();
        etEnrollNo = (EditText)findViewById(R.id.etEnrollNo);
        lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
        viewResult = (LinearLayout)findViewById(R.id.viewResult);
        txtResult = (TextView)findViewById(R.id.txtResult);
        txtName = (TextView)findViewById(R.id.txtName);
        txtFName = (TextView)findViewById(R.id.txtStFName);
        txtDOB = (TextView)findViewById(R.id.txtStDOB);
        txtEnrollNo = (TextView)findViewById(R.id.txtEnrollNo);
        txtGender = (TextView)findViewById(R.id.txtGender);
        txtEnrollYear = (TextView)findViewById(R.id.txtEnrollYear);
        txtCollegeName = (TextView)findViewById(R.id.txtCollegeName);
        txtCourseName = (TextView)findViewById(R.id.txtCourseName);
        txtStudentType = (TextView)findViewById(R.id.txtStudentType);
        
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setText("Get Details");
        // Caps input at 20 characters and then applies alphaNumericFilter; that field's
        // initialiser runs at construction, before onCreate, so it is already set here.
        etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaNumericFilter });
        btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(GetStudentDtls.this,Reservation.class);
				startActivity(myIntent);				
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(GetStudentDtls.this, LinksActivity.class);
				startActivity(myIntent);
			}
		});
		
        btnSubmit.setOnClickListener(new Button.OnClickListener() {
           
            public void onClick(final View v) {
            	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(GetStudentDtls.this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				 // Both panels are hidden before validation, so a failed check or a new lookup
				 // never leaves the previous student's data on screen.
				 lnlResult.setVisibility(View.GONE);
				 viewResult.setVisibility(View.GONE);
			if (checkValidation()) {
				  if (NetworkUtilities.isNetworkAvailable(GetStudentDtls.this)) {
					 // A new task is made on each click because an AsyncTask instance can be
					 // executed only once.
					 studentTask = new StudentDetailsTask();
					 studentTask.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(GetStudentDtls.this, alertMsg, true);
					
					}
					
				}
             }
           }); 
    }
    
    private class StudentDetailsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			 // A cancelled task skips the network call; AsyncTask then calls onCancelled instead
			 // of onPostExecute, so this null return is not read.
			 if (isCancelled()){ return null;}
			 Boolean result = false;
			 resTxt = "null";
			 String EnrollmentNo = etEnrollNo.getText().toString().trim();
		
			 String[] strParamNames = { "EnrollmentNo"};
		
			 String[] strParamValues = { EnrollmentNo};
			 try {
					// The reply is classified by substring checks. Example: a reply containing
					// anyType{} becomes the no-response text, which holds neither Null nor
					// StudentDetails, so result stays false and onPostExecute shows No Details
					// Found!.
					resTxt = WebService.soapService("GetStudentInformation", URL,strParamNames, strParamValues);
					if(resTxt.contains("anyType{}"))
					{
						resTxt = "No response from server!!";
					}	
					// The Null check runs first, so a reply containing both Null and
					// StudentDetails counts as no record.
					if(resTxt.contains("Null"))
					{
						result = false;
					}
					else if(resTxt.contains("StudentDetails"))
					{
						result = true;
					}
				} 
			 	catch (Exception e) {
					e.printStackTrace();
					// The Error text steers onPostExecute to the problem alert rather than the
					// not-found message.
					resTxt ="Error";
				}
			 	return result;
		}
		protected void onProgressUpdate(Void... values) {
        }
		
		@Override
		protected void onPostExecute(Boolean result) {	
			// Dismissed before any branch runs, so the dialog closes whatever the outcome.
			if (dialog.isShowing()) {
                dialog.dismiss();
            }
			JSONArray jsonArray;
			if (result) {
				try 
				{
					if (!resTxt.equals("0")) {
						// Expects an object whose StudentDetails key holds an array; a missing key
						// or malformed text throws JSONException and shows the problem alert.
						jsonArray = new JSONObject(resTxt).getJSONArray("StudentDetails");
						// Each entry writes the same text views, so with several entries only the
						// last stays visible. With an empty array nothing is set and both panels
						// stay hidden.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject j = jsonArray.getJSONObject(i);
							txtEnrollYear.setText( j.getString("EnrollYear").toString());
							txtCollegeName.setText( j.getString("CollegeName").toString());
							txtCourseName.setText( j.getString("CourseName").toString());
							txtStudentType.setText( j.getString("StudentType").toString());
							txtName.setText( j.getString("Name").toString());
							txtFName.setText(j.getString("FatherName").toString());
							txtDOB.setText( j.getString("DOB").toString());
							txtEnrollNo.setText( j.getString("EnrollNo").toString());
							txtGender.setText( j.getString("Gender").toString());
							
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(GetStudentDtls.this, alertMsg, true);
				}
			} 
			else if(resTxt.contains("Error"))
			{
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(GetStudentDtls.this, alertMsg, true);
			
			}
			else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				
			}
		}
		
		@Override
		protected void onPreExecute() {
			dialog.show();
			// Back and outside touches cannot close the dialog, so the user waits until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
    }
    
    /**
     * Returns false when Validation.hasText rejects the field, passing it the message to use; the
     * click handler then starts no lookup.
     */
    private boolean checkValidation() {
    	boolean ret = true;
    	if (!Validation.hasText(etEnrollNo,"Enrollment No can not be blank")) ret = false;
    	return ret;
    }
    
  	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
			for(int i = start; i < end; i++)
			{
				// One bad character rejects the whole inserted span: pasting AB-12 inserts
				// nothing, while typing A inserts it. Returning null keeps the input as given.
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
    
    @Override
	protected void onDestroy() {
		// cancel(true) may interrupt the running call; a task that has already finished is left
		// alone.
		if (studentTask != null && studentTask.getStatus() != AsyncTask.Status.FINISHED){
			studentTask.cancel(true);
		}
		super.onDestroy();
	}
}
