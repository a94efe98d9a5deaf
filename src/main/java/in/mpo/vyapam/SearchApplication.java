/*
 * Activity that looks up a candidate's exam application by name, date of birth, exam, category and
 * domicile through SOAP web service calls, and shows the matching record. onCreate wires the
 * views, sets input filters, fills the category and domicile spinners with fixed lists, and starts
 * getExamCode, which appends fetched exams to the ExamCode list behind spnExam. The submit button
 * validates the form and checks the network, then runs getAppDetails, which sends the form values
 * to SearchApplicationNo and writes the parsed JSON into the result text views. Both tasks share
 * the resTxt field and one ProgressDialog, and onDestroy cancels any task still running and
 * dismisses the dialog.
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
import android.view.View.OnClickListener;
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
import in.mpo.mpmobile.LinksActivity;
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

/**
 * The activity itself is the click listener only for the date-of-birth button; every other button
 * gets an anonymous listener in onCreate.
 */
public class SearchApplication extends Activity implements OnClickListener
{
	Button btnSubmit,btnBack;
	private int mYear,mMonth,mDay;
	ImageButton btnDOB;
	EditText etDOBUser,etFirstName,etLastName,etFatherName;
	TextView txtDOB, txtName, txtAppno, txtFName, txtExamCity,  txtCategory,
			 txtGender, txtTransID , txtTransAmt , txtTransStatus , txtChannelID , txtTransMode,
			 txtMotherName,txtResult;
	public int hour, minute, day, month, year;
	
	
	Spinner spnCategory, spnDomicile, spnExam;
	private ProgressDialog  dialog;
	
	LinearLayout lnlResult,viewResult;
	RelativeLayout lnlPay,header,footer;
    
	/**
	 * Task references are kept in fields so onDestroy can check their status and cancel any that
	 * are still running.
	 */
	private getAppDetails GetAppDetails;
	private getExamCode GetExamCode;



String alertMsg;

	Context context = null;

	

	/**
	 * Raw reply text of the latest web service call; each task overwrites it in doInBackground and
	 * reads it in onPostExecute, and the success tests check it for substrings such as "Null" and
	 * the service name.
	 */
	String resTxt = "Null";

	

	/**
	 * Resolved once per class load from Validation and used by both services.
	 */
	private static String URL = Validation.WebServiceURL("VYAPAM");

	String Identifier = "";

	SoapObject request = null;

	SoapObject response = null;

	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();




	/**
	 * Backs spnExam's adapter directly, so exams appended by getExamCode show up after
	 * notifyDataSetChanged without building a new adapter; index 0 is the placeholder added in
	 * onCreate.
	 */
	List<ObjectWithID> ExamCode       = new ArrayList<ObjectWithID>();

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vyapam_search_application);
        
        // Force application to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();
		
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
	 	footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		etFirstName= (EditText) findViewById(R.id.etFirstName);
		etLastName= (EditText) findViewById(R.id.etLastName);
		etFatherName= (EditText) findViewById(R.id.etFatherName);
		etDOBUser= (EditText) findViewById(R.id.etDOBUser);
		
		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		viewResult=(LinearLayout)findViewById(R.id.viewResult);
		txtResult=(TextView)findViewById(R.id.txtResult);
		
		txtTransID=(TextView)findViewById(R.id.txtTransID);
		txtTransAmt=(TextView)findViewById(R.id.txtTransAmt);
		txtTransStatus=(TextView)findViewById(R.id.txtTransStatus);
		txtChannelID=(TextView)findViewById(R.id.txtChannelID);
		txtTransMode=(TextView)findViewById(R.id.txtTransMode);
		txtName=(TextView)findViewById(R.id.txtName);
		txtFName=(TextView)findViewById(R.id.txtFatherName);
		txtDOB=(TextView)findViewById(R.id.txtStDOB);
		txtGender=(TextView)findViewById(R.id.txtGender);
		txtAppno=(TextView)findViewById(R.id.txtAppNo);
		txtExamCity=(TextView)findViewById(R.id.txtExamCity);
		txtCategory=(TextView)findViewById(R.id.txtCategory);
		txtGender=(TextView)findViewById(R.id.txtGender);
		txtMotherName=(TextView)findViewById(R.id.txtMotherName);
		
	
		spnCategory = (Spinner) findViewById(R.id.spnCategory);
		spnExam = (Spinner) findViewById(R.id.spnExam);
		spnDomicile = (Spinner) findViewById(R.id.spnDomicile);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setText("Get Details");
		btnDOB=(ImageButton)findViewById(R.id.btnDOB);
		
		// Ten characters fits the dd/MM/yyyy text the date picker writes, for example 05/03/1998.
		etDOBUser.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		// Filters run in array order: the length cap first, then alphaFilter, which drops any
		// inserted chunk that is not only letters and spaces.
		etFirstName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaFilter });
        etLastName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaFilter });
        etFatherName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), alphaFilter });
        
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDOB.setOnClickListener(this);
        
        // The placeholder must be added before FillSpinner binds the list, so it stays at index 0
        // with the fetched exams appended after it.
        ExamCode.add(new ObjectWithID("0", "Select Exam Name"));
		FillSpinner();
			
          // Started straight away, so the exam spinner holds only the placeholder until this task
          // finishes.
          GetExamCode = new getExamCode();
          GetExamCode.execute();
		
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent a = new Intent(SearchApplication.this, LinkActivity.class);

				startActivity(a);
				
			}
		});
		ImageButton home = (ImageButton)findViewById(R.id.imgBtnHome);
		home.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent inHome = new Intent(SearchApplication.this, LinksActivity.class);
				startActivity(inHome);				
			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener() 
		{
				    
			public void onClick(View v) {
				
				// The keyboard is hidden and both result panels are cleared before validation, so
				// a result from the previous search never stays visible during a new one.
				InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
			      InputMethodManager.HIDE_NOT_ALWAYS);
			      lnlResult.setVisibility(View.GONE);
			      viewResult.setVisibility(View.GONE);
			      
			       if (checkValidation()) 

					{
				    	   // The lookup task runs only when the form passes validation and a
				    	   // network is reported; otherwise an alert is shown and no request is
				    	   // made.
				    	   if(NetworkUtilities.isNetworkAvailable(SearchApplication.this)){
								GetAppDetails = new getAppDetails();
								GetAppDetails.execute();
			    		    }
			    		    else
			    		    {
			    		    	alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			    				
			    		    	alert.showAlertDialog(SearchApplication.this, alertMsg, true);
			    		    }
			         } 

				}

		});

	}



	/**
	 * Category and domicile options are fixed in code; each ObjectWithID pairs the id sent to the
	 * service with the label shown, and index 0 of each list is a placeholder with id "0".
	 */
	public void FillSpinner() 

	{

		List<ObjectWithID> category = new ArrayList<ObjectWithID>();
		category.add(new ObjectWithID("0", "Select Category"));
		category.add(new ObjectWithID("1", "UR"));
		category.add(new ObjectWithID("2", "SC"));
		category.add(new ObjectWithID("3", "ST"));
		category.add(new ObjectWithID("4", "OBC"));
		

		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, category);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner

		spnCategory.setAdapter(dataAdapter);

		List<ObjectWithID> domicile = new ArrayList<ObjectWithID>();

		domicile.add(new ObjectWithID("0", "Select Domicile"));
		domicile.add(new ObjectWithID("Y", "Yes"));
		domicile.add(new ObjectWithID("N", "No"));

		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(

		this, android.R.layout.simple_spinner_item, domicile);

		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner

		spnDomicile.setAdapter(dataAdapter1);
		
		// This adapter wraps the shared ExamCode list rather than a local one, which is what lets
		// getExamCode add exams later.
		ArrayAdapter<ObjectWithID> dataAdapter2 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, ExamCode);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExam.setAdapter(dataAdapter2);

	}
	/**
	 * Only first name and date of birth are required; both checks run even when the first fails,
	 * so each blank field gets its own message. Spinner choices are not checked, so a placeholder
	 * selection sends id "0".
	 */
	private boolean checkValidation() 

	{
		boolean ret = true;

		

		if (!Validation.hasText(etFirstName, "First Name can not be blank"))

			ret = false;
		
		 if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
				ret = false;
	

		return ret;

	}



	// Cancel running tasks when the activity is destroyed

		@Override

	protected void onDestroy() 
	{

		if (GetAppDetails != null) 

		{

			if (GetAppDetails.getStatus() != AsyncTask.Status.FINISHED)

			{
				// cancel(true) also interrupts the background thread if it is blocked in the SOAP
				// call.
				GetAppDetails.cancel(true);

			}
		}

		if (GetExamCode != null) 

		{

			if (GetExamCode.getStatus() != AsyncTask.Status.FINISHED)

			{
				GetExamCode.cancel(true);

			}
		}

		// Dismissing here keeps the shared dialog from outliving the activity's window.
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}

		super.onDestroy();

	}  





	// Looks up application details through the SearchApplicationNo web service

	private class getAppDetails  extends AsyncTask<String, Void, Boolean> 

	{

		@Override

		protected Boolean doInBackground(final String... args) 

		{

			// When a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// this null result is not handed to onPostExecute.
			if (isCancelled())

			{
				return null;

			}

			Boolean flag = false;

			resTxt = "null";
			
			// Spinners send their id, not the label: category OBC sends "4", domicile Yes sends
			// "Y", and the exam sends the ExamCode from the service.
			String ExamCode = ((ObjectWithID) spnExam.getSelectedItem()).getId();

			String Category = ((ObjectWithID) spnCategory.getSelectedItem()).getId();

			String Domicile = ((ObjectWithID) spnDomicile.getSelectedItem()).getId();
			
			String Fname  = etFirstName.getText().toString().trim();
			String Lname  = etLastName.getText().toString().trim();
			String FatherName = etFatherName.getText().toString().trim();
			String DOB = etDOBUser.getText().toString().trim();
           
			// Names and values are matched by index, so both arrays must keep the same order.
			String[] PropertyName = { "Examcode","FirstName", "LastName","FatherName", "Dob","Category","Domicile" };

			String[] PropertyValue = {ExamCode,Fname, Lname ,FatherName,DOB,Category,Domicile};
			
			try 
			
			{

				resTxt = WebService.soapService( "SearchApplicationNo", URL, PropertyName, PropertyValue);

				// An empty SOAP value shows up as anyType{}; it is replaced by a message that
				// holds neither "Null" nor the service name, so the flag stays false and
				// onPostExecute shows "No Details Found!".
				if (resTxt.contains("anyType{}")) 

				{

					resTxt = "No response from server!!";

				}
				

				// Success means the reply names the SearchApplicationNo array and has no "Null"
				// text anywhere; the test is case sensitive.
				if (!resTxt.contains("Null") && resTxt.contains("SearchApplicationNo"))

				{
					flag = true;

				}

			}

			catch (Exception e)

			{
				e.printStackTrace();

				// This exact "error" marker makes onPostExecute show the problem alert instead of
				// the no-details panel.
				resTxt = "error";

			} 

			return flag;

		}

	

		@Override

		protected void onPostExecute(Boolean result)

		{
			if (dialog.isShowing())

			{
				dialog.dismiss();

			}

			if (result)

			{
				try 
				
				{

					if (!resTxt.equals("0")) 

					{

						JSONObject object = new JSONObject(resTxt);

						// The reply must be an object whose SearchApplicationNo key holds an
						// array; a missing key or field throws JSONException, which is caught
						// below and shown as an alert.
						JSONArray applications = object.getJSONArray("SearchApplicationNo");

						// Every element writes to the same text views, so when several
						// applications match, only the last one stays on screen.
						for (int i = 0; i < applications.length(); i++) 
						
						{

							JSONObject jsonobject = applications.getJSONObject(i);
							
							txtTransStatus.setText(jsonobject.getString("PaymentStatus").toString());
							txtTransMode.setText(jsonobject.getString("PaymentMode").toString());
							txtCategory.setText(jsonobject.getString("Category").toString());
							txtTransAmt.setText(jsonobject.getString("Fees").toString());
							txtChannelID.setText(jsonobject.getString("ChannelID").toString());
							txtAppno.setText(jsonobject.getString("AppNo").toString());
							txtMotherName.setText(jsonobject.getString("MotherName").toString());
							txtExamCity.setText(jsonobject.getString("ExamCity").toString());
							txtName.setText(jsonobject.getString("Name").toString());
							txtFName.setText(jsonobject.getString("FatherName").toString());
							txtDOB.setText(jsonobject.getString("DOB").toString());
							txtGender.setText(jsonobject.getString("Gender").toString());
							txtTransID.setText(jsonobject.getString("TransactionID").toString());

							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);

						}

					}

				}

				catch (JSONException e)

				{
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(SearchApplication.this, alertMsg, true);

				}

			}

			else

			{

				// A reply containing "Error", or the "error" marker set in the catch, counts as a
				// failure; any other unsuccessful reply, including an empty one, is shown as no
				// match.
				if (resTxt.contains("Error") || resTxt.equals("error"))

				{
					alertMsg = "We caught some problem, Please try again later";

					alert.showAlertDialog(SearchApplication.this, alertMsg, true);

				}

				else

				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);

				}

			}

		}

	

		@Override

		protected void onPreExecute() 

		{
			// The dialog is shared with getExamCode, so the non-cancelable settings made there
			// also stay in force while this task runs.
			dialog.show();

		}

	

		@Override

		protected void onProgressUpdate(Void... values) 

		{

		}

	}
	
	
	
	// Loads the exam list through the BindSearchServices web service

		private class getExamCode  extends AsyncTask<String, Void, Boolean> {

			@Override

			protected Boolean doInBackground(final String... args) {

				if (isCancelled()) {

					return null;

				}

				Boolean flag = false;

				resTxt = "null";

				try {

					resTxt = WebService.soapService(

					"BindSearchServices", URL, null, null);

					if (resTxt.contains("anyType{}")) {

						resTxt = "No response from server!!";

					}

					// Same test as the lookup task, keyed on BindSearchServices: the reply must
					// name that array and contain no "Null" text.
					if (!resTxt.contains("Null") && resTxt.contains("BindSearchServices"))
					{

						flag = true;

					}

				}

				catch (Exception e) {

					e.printStackTrace();

					resTxt = "error";

				}

				return flag;

			}

	

			@Override

			protected void onPostExecute(Boolean result) {

				if (dialog.isShowing()) {
					dialog.dismiss();

				}

				if (result) {

					try {

						if (!resTxt.equals("0")) {

							JSONObject object = new JSONObject(resTxt);

							// Each element needs ExamCode and ExamName keys; they become the id
							// and the label of a spinner entry.
							JSONArray exams = object.getJSONArray("BindSearchServices");

							for (int i = 0; i < exams.length(); i++)
							{

								JSONObject jsonobject = exams.getJSONObject(i);

								// Exams are appended after the placeholder in the order of the
								// reply, and the adapter is refreshed once after the loop
								// finishes.
								ExamCode.add(new ObjectWithID(jsonobject.getString("ExamCode").toString(), jsonobject.getString("ExamName").toString()));
								

							}
							((ArrayAdapter<?>) spnExam.getAdapter()).notifyDataSetChanged();

						}

					}

					catch (JSONException e) {

						e.printStackTrace();
						alertMsg = "We caught some problem, Please try again later";
						alert.showAlertDialog(SearchApplication.this, alertMsg, true);

					}

				} else {
					// Any unsuccessful load, including an empty reply, leaves only the placeholder
					// in the exam spinner and shows the alert.
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(SearchApplication.this, alertMsg, true);
				}

			}

	

			@Override

			protected void onPreExecute() {

				dialog.show();
				// The first load cannot be dismissed by back or an outside touch, so the user
				// waits for the exam list before filling the form.
				dialog.setCancelable(false);
			    dialog.setCanceledOnTouchOutside(false);

			}

	

			@Override

			protected void onProgressUpdate(Void... values) {

			}

		}
		@Override
		public void onClick(View v) {
			// Views are compared by reference, and btnDOB is the only view registered with this
			// listener.
			if(v==btnDOB)
			{
			 // Process to get Current Date

	        final Calendar c = Calendar.getInstance();

	        // The picker opens on today's date, not on any date already typed in the field.
	        mYear = c.get(Calendar.YEAR);

	        mMonth = c.get(Calendar.MONTH);

	        mDay = c.get(Calendar.DAY_OF_MONTH);

	 

	        // Launch Date Picker Dialog
	        DatePickerDialog dpd = new DatePickerDialog(this,
	        new DatePickerDialog.OnDateSetListener() {

	                @Override

	                public void onDateSet(DatePicker view, int year,

	                        int monthOfYear, int dayOfMonth) {

	                // Display Selected date in textbox
	                	etDOBUser.setError(null);
	                	// DatePicker months are zero-based, so one is added: picking 5 March 1998
	                	// gives monthOfYear 2 and the text "05/03/1998". Clearing the error first
	                	// removes any message left by checkValidation.
	                	etDOBUser.setText(String.format("%02d", dayOfMonth) + "/" +String.format("%02d", (monthOfYear + 1)) + "/" + year);
	             }

	        }, mYear, mMonth, mDay);

	        dpd.show();

		}
			
		}
		InputFilter alphaFilter = new InputFilter() {
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        // Deletions arrive as an empty source, and returning it unchanged lets backspace
		        // work.
		        if (source.equals("")) { // for backspace
		            return source;
		        }
		        // The whole chunk is tested at once, so pasting "Ram 2" rejects the entire paste,
		        // not just the digit.
		        if (source.toString().matches("[a-zA-Z ]+")) {
		            return source;
		        }
		        return "";
		    }
		};

	    /* The Filter for Filtering Entered Edittext Characters */
	    InputFilter alphaNumericFilter = new InputFilter() {
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            // Returning null keeps the input as typed, while returning "" drops the whole
	            // chunk if any character between start and end fails Character.isLetterOrDigit,
	            // which accepts Unicode letters and digits, not just ASCII.
	            for (int i = start; i < end; i++) {
	                if (!Character.isLetterOrDigit(source.charAt(i))) {
	                    return "";
	                }
	            }
	            return null;
	        }
	    };


}
