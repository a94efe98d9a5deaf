/*
 * An Android screen that looks up a candidate's details, test centre and timetable from a SOAP web
 * service, using an application number, a date of birth and an exam chosen from a spinner. On
 * creation it fetches the exam list in the background into the spinner. Submit checks the exam
 * choice and the application number, checks the network, then runs a second background lookup.
 * Both tasks share the resTxt field and one progress dialog: doInBackground stores the raw reply,
 * and onPostExecute parses it as JSON under a key named after the web method. onDestroy cancels a
 * running lookup and closes the dialog.
 */
package in.mpo.vyapam;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TAC extends Activity implements View.OnClickListener{

	/**
	 * Built once when the class loads; both background tasks call their web methods at this
	 * address.
	 */
	private static String URL = Validation.WebServiceURL("TAC");
	private ProgressDialog dialog;
	private getAppDetails GetAppDetails;
	
	Context context = null;
	RelativeLayout header,footer;
	Button btnBack,btnSubmit;
	ImageButton btnDOB;
	EditText etAppNo,etDOBUser;
	TextView txtRollNo,txtName,txtTestCenter,txtExamCode,txtTimeTable,txtResult;
	TextView txtFHName,txtCategory,txtDomicile,txtDOB,txtGender,txtBodyMark;
	TextView txtAppNo,txtPhotoID,txtPhotoIDNo;
	/**
	 * Shared by both tasks: each resets it, stores the raw reply or the marker "Error" in it, and
	 * its onPostExecute parses it afterwards.
	 */
	String resTxt = "Null";
	String ExamCode,CandidateName,examCenter = "",TimeTable = "";
	Spinner spnExam;
	LinearLayout lnlResult,viewResult;
	RelativeLayout lnlPay;
	SoapObject request= null, response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	String[]timeTable = null;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	/**
	 * Filled with today's date on each date-button click and used as the picker's starting date.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Index 0 is the placeholder with id "0"; fetched exams are appended after it, so the spinner
	 * choice can be checked against "0".
	 */
	List<ObjectWithID> ExamList = new ArrayList<ObjectWithID>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_tac);		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		
		//getting reference to different views
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer     = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(this.header, this.footer);
		etAppNo = (EditText) findViewById(R.id.etAppNo);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtRollNo = (TextView) findViewById(R.id.txtRollNo);
		txtName = (TextView) findViewById(R.id.txtName);
		txtTestCenter = (TextView) findViewById(R.id.txtTestCenter);
		txtExamCode = (TextView) findViewById(R.id.txtExamCode);
		txtTimeTable = (TextView) findViewById(R.id.txtTimeTable);
		txtName = (TextView) findViewById(R.id.txtName);
		txtFHName = (TextView) findViewById(R.id.txtFHName);
		txtDOB = (TextView) findViewById(R.id.txtDOB);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtAppNo = (TextView) findViewById(R.id.txtAppNo);
		txtPhotoID = (TextView) findViewById(R.id.txtPhotoID);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtPhotoIDNo = (TextView) findViewById(R.id.txtPhotoIDNo);
		txtDomicile = (TextView) findViewById(R.id.txtDomicile);
		txtBodyMark = (TextView) findViewById(R.id.txtBodyMark);
		spnExam = (Spinner) findViewById(R.id.spnExam);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		
		//setting max length and allowed characters of Application No
		etAppNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20), alphaNumericFilter});
		
		btnBack = (Button)findViewById(R.id.btnBack);
		
		btnDOB.setOnClickListener(this);
		//Populate Exam List
		ExamList.add(new ObjectWithID("0", "Select Exam"));
		// The fetch is asynchronous, so the FillSpinner call below first binds only the
		// placeholder; the task's onPostExecute binds the list again once exams arrive.
		new getExamDetails().execute();
		
		
		/**
		 * Handling Back button event
		 * */
		btnBack.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
					
					// Switching to landing activity screen
					Intent Backit = new Intent(TAC.this, LinkActivity.class);
					TAC.this.startActivity(Backit);
					
				
			}		
		});

	/*
	 * HOME BUTTON LISTENER
	 */
			
	ImageButton home = (ImageButton) findViewById(R.id.imgBtnHome);
			
			home.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
			   	// Switching to landing activity screen
				Intent Backit = new Intent(TAC.this, LinkActivity.class);
				TAC.this.startActivity(Backit);		
				}
			});		
		
		FillSpinner(ExamList);
		
		/*
		 * MAIN SUBMIT BUTTON LISTENER
		 */
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			Boolean bool = true;
			// An id of "0" means the placeholder is still selected, which shows the "Please Select
			// Exam!" alert instead of a lookup.
			ExamCode = ((ObjectWithID) spnExam.getSelectedItem()).getId();
			if (!ExamCode.equals("0")){
				/**
				 * Checking entered info is blank or not
				 * and
				 * Check for internet connection & Asynctask execute
				 * **/ 
				if(checkValidation()){
						if (NetworkUtilities.isNetworkAvailable(TAC.this)) {
						// An AsyncTask can be executed only once, so each submit makes a new one;
						// keeping it in the field lets onDestroy cancel it.
						GetAppDetails = new getAppDetails();
						GetAppDetails.execute();
						} else {
							   alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							   alert.showAlertDialog(TAC.this,alertMsg,bool);	
						}
				}
			}else {
				alertMsg = "Please Select Exam!";
				alert.showAlertDialog(TAC.this,alertMsg,bool);
			}
				
		}
		});
	}
	
	//Populate Spinner with ObjectID
	public void FillSpinner(List<ObjectWithID> spinnerArray) {
		ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExam.setAdapter(adapter);
	}

	//Validation for Application Number
	private boolean checkValidation() {
		// Returns false when Validation.hasText reports the application number field as blank.
		boolean ret = true;
		if (!Validation.hasText(etAppNo, "Application No can not be blank")) ret = false;
		return ret;
	}
	
	// Allows letters and digits only!
    InputFilter alphaNumericFilter = new InputFilter() {
        // If any inserted character is not a letter or digit, the whole insertion is replaced by
        // "", so pasting "AB-12" adds nothing; returning null keeps the input unchanged.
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
	    protected void onDestroy() {
	        // Only an unfinished lookup is cancelled; after cancel(true), AsyncTask skips
	        // onPostExecute, so no views are updated on a destroyed screen.
	        if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
	        	GetAppDetails.cancel(true);
	        }
	        // Either task may still have the shared dialog open; dismissing it here keeps the
	        // window from leaking when the activity goes away.
	        if (dialog.isShowing()) {
	        	dialog.dismiss();
	        }
	        super.onDestroy();
	    }
	    
	    //To get date for TAC by date of birth
	    @Override
	    public void onClick(View v) {
			// Only btnDOB is registered with the activity itself as its click listener; the other
			// buttons use their own listeners.
			if (v == btnDOB) {
	 	         
	 	            // Process to get Current Date
	 	            final Calendar c = Calendar.getInstance();
	 	            mYear = c.get(Calendar.YEAR);
	 	            mMonth = c.get(Calendar.MONTH);
	 	            mDay = c.get(Calendar.DAY_OF_MONTH);
	 	            
	 	            // Launch Date Picker Dialog
	 	           DatePickerDialog datePickerDialog =  new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
	 					
	 					@Override
	 					public void onDateSet(DatePicker view, int year, int month,
	 							int day) {
	 						etDOBUser.setError(null);
	 						// The picker's month is zero-based, so year 1990, month 0, day 5 gives
	 						// "05/01/1990", the dd/MM/yyyy text sent as "dob".
	 						etDOBUser.setText(
	 			                    String.format("%02d", day) + "/"
	 			                    + String.format("%02d", (month+1)) + "/" 
	 			                    + year );
	 						
	 					}
	 				}, mYear, mMonth,mDay);
	 	            
	 	            datePickerDialog.show();
	 	                }
	    }
	//Class to get Application details corresponding to user input
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// A task cancelled before it starts returns at once; AsyncTask then calls onCancelled,
			// so onPostExecute never unboxes this null.
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			Boolean valid = false;
			
			// The values are read when the task runs, not when submit is tapped, and each array
			// position matches the same position in parameterName.
			String ExamCode = ((ObjectWithID) spnExam.getSelectedItem()).getId();
			
			String AppNo = etAppNo.getText().toString().trim();
			String DOB = etDOBUser.getText().toString().trim();
			
						
			String[] parameterName = { "app_no", "dob", "examcode"};
			String[] parameterValue = {AppNo, DOB, ExamCode};
			
			try {
				
				resTxt = WebService.soapService("TACByApplicationNoDOBExamCode", URL, parameterName, parameterValue);
				
				// An empty ksoap reply shows up as "anyType{}"; the replacement text fails the key
				// check below, so the user sees "No Details Found!".
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
			
			// The reply counts as valid only if it contains the method's JSON key and no "Null".
			if (!resTxt.contains("Null") && resTxt.contains("TACByApplicationNoDOBExamCode")) {
				valid = true;
			}
				
			} catch (Exception e) {
				e.printStackTrace();
				// This marker makes onPostExecute show the retry alert instead of "No Details
				// Found!".
				resTxt = "Error";
			}
			return valid;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean valid) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (valid) {
			
					try {
								
						if (!resTxt.equals("0")) {

						JSONObject jObj = new JSONObject(resTxt);
						
						//parse response
						JSONArray jArrayResult = jObj.getJSONArray("TACByApplicationNoDOBExamCode");
						
						// Cleared before the loop so a second lookup does not keep the previous
						// timetable; lines from every array element add up inside the loop.
						TimeTable = "";
						
							// Every element writes to the same views, so with several records the
							// last one's fields stay on screen.
							for (int i = 0; i < jArrayResult.length(); i++) {
								JSONObject jObject = jArrayResult.getJSONObject(i);
								txtRollNo.setText(jObject.getString("ROLL_NO").toString());
								txtAppNo.setText(jObject.getString("APP_NO").toString());
								examCenter = jObject.getString("CNAME_1").toString() + " " + jObject.getString("CNAME_2").toString() + " " + jObject.getString("CNAME_3").toString();
								txtTestCenter.setText(examCenter);
								txtCategory.setText(jObject.getString("CATEGORY").toString());
								txtDomicile.setText(jObject.getString("DOMICILE").toString());
								txtDOB.setText(jObject.getString("DOB").toString());
								txtPhotoID.setText(jObject.getString("IDPROOF").toString());
								txtPhotoIDNo.setText(jObject.getString("IDNO").toString());
								txtExamCode.setText(jObject.getString("EXAM_NAME").toString());
								CandidateName = jObject.getString("C_FNAME").toString() + " " + jObject.getString("C_LNAME").toString();
							    txtName.setText(CandidateName);
							    txtFHName.setText(jObject.getString("FATHER").toString());
								txtDOB.setText(jObject.getString("DOB").toString());
								txtGender.setText(jObject.getString("SEX").toString());
								txtBodyMark.setText(jObject.getString("BODY_MARK").toString());
								// TIME_TABLE entries are separated by '#', so "A#B" becomes the
								// two lines "A\n" and "B\n".
								timeTable = jObject.getString("TIME_TABLE").split("#");
								for(int j=0;j<timeTable.length;j++) {
									TimeTable = TimeTable + timeTable[j]+"\n";
								}
								txtTimeTable.setText(TimeTable);
								lnlResult.setVisibility(View.VISIBLE);
								viewResult.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						txtResult.setText("No Details Found!");
						lnlResult.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
					}
				
			} else {
				
				// A network or service exception gets the retry alert; any other invalid reply
				// shows "No Details Found!".
				if(resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TAC.this,alertMsg,true);	
				}else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				}
			} 
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
	
	
	//Class to get Exam details from list
	private class getExamDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// These settings stay on the shared dialog, so later lookups also show a dialog the
			// user cannot dismiss.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			Boolean valid = false;
			
			
			
			try {
				
				resTxt = WebService.soapService("GetAvailableExams", URL, null, null);
				
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
			
			// The reply is valid only if it contains the "ExamsAvailable" key and no "Null".
			if (!resTxt.contains("Null") && resTxt.contains("ExamsAvailable")) {
				valid = true;
			}
							
				
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return valid;
		}

		@Override
		protected void onPostExecute(Boolean valid) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (valid) {
			
					try {
								
						if (!resTxt.equals("0")) {

						// A reply that is not a JSON object gets the alert; the spinner keeps just
						// the placeholder.
						JSONObject jObj = new JSONObject(resTxt);
						
						//parse response
						JSONArray jArrayResult = jObj.getJSONArray("ExamsAvailable");
						
							// Each exam is appended after the placeholder, using EXAM_CODE as the
							// id that is later sent as "examcode".
							for (int i = 0; i < jArrayResult.length(); i++) {
								JSONObject jObject = jArrayResult.getJSONObject(i);
								String ExamCode = jObject.getString("EXAM_CODE").toString();
								String ExamName = jObject.getString("EXAM_NAME").toString();
								ExamList.add(new ObjectWithID(ExamCode, ExamName));
							}
							// A new adapter is bound over the grown list so the spinner shows the
							// fetched exams.
							FillSpinner(ExamList);
						}
					} catch (JSONException e) {
						// If the reply cannot be parsed, the spinner keeps only what was appended
						// before the failure.
						e.printStackTrace();
						alertMsg = "We caught some problem, Please try again later";
						alert.showAlertDialog(TAC.this,alertMsg,true);
					}
				
			} else {
				
				// An exception during the fetch gets the retry alert; any other invalid reply
				// shows "No Details Found!" in the result area.
				if(resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TAC.this,alertMsg,true);
				}else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				}
			} 
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
}
