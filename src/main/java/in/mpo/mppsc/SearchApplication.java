/*
 * Runs a two-step "know your application" search against the MPPSC SOAP service and lists the
 * matching application numbers as radio buttons. On creation, getExamCode fetches the exam list
 * into ChildService and refills the spinners. The Submit handler checks the four spinners and the
 * name and date fields, then starts getAppDetails. That task rebuilds ApplicationNos and the radio
 * group from the JSON reply. Both tasks share the progress dialog and the resTxt field, so each
 * overwrites the other's raw reply. The Cancel button's handler opens SearchApplicationResult for
 * the checked radio button, passing the ExamCode and DOB saved by the last search.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
*perform known your application
*/
public class SearchApplication extends Activity implements View.OnClickListener {
	
	/**
	 * Static, so the service address is resolved once when the class loads and is shared by both
	 * background tasks.
	 */
	private static String URL = Validation.WebServiceURL("MPPSC");
	
	public int year;
	public int month;
	public int day;

	public int hour;
	public int minute;

	EditText etFirstName, etLastName, etDOBUser;
	Button btnBack;
	RelativeLayout lnlPay;
	TextView txtTransID, txtTransAmt, txtTransStatus, txtChannelID,
			txtTransMode, txtResult, txtName, txtFName, txtDOB, txtGender,
			txtAppno, txtExamCity, txtCategory, txtHeading;
	LinearLayout lnlResult, viewResult;
	ListView lstDocList;
	Spinner spnCategory, spnExam, spnDomicile, spnGender;
	Button btnSubmit, btnCancel;
	ImageButton btnDOB;
	private ProgressDialog dialog;
	Context context = null;
	/**
	 * Holds the raw reply of whichever task ran last; doInBackground writes it and onPostExecute
	 * of the same task reads it to choose the message or to parse JSON.
	 */
	String resTxt = "Null";
	/**
	 * Set inside getAppDetails from the exam spinner at search time, not at click time, and
	 * forwarded to the result screen.
	 */
	String ExamCode;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;

	/**
	 * Backs the exam spinner's adapter; entry 0 is always the placeholder with id "0", and fetched
	 * exams are appended after it.
	 */
	List<ObjectWithID> ChildService = new ArrayList<ObjectWithID>();
	/**
	 * Position i holds the application number shown by the radio button whose id is i.
	 */
	ArrayList<String> ApplicationNos = new ArrayList<String>();
	RadioGroup AnswerRG;
	
	RadioGroup.LayoutParams rprms, rParams;
	int Count = 0;

	/**
	 * Kept so onDestroy can cancel a task that is still running.
	 */
	private getExamCode GetExamCode;
	private getAppDetails GetAppDetails;

	LinearLayout ll = null;
	ViewGroup vwgroup;
	TextView txtMotherName;
	/**
	 * DOB is copied from the date field during the last search and sent on with the selected
	 * application.
	 */
	String DOB,alertMsg;
	RelativeLayout header, footer;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mppsc_search_application);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		AnswerRG = (RadioGroup) findViewById(R.id.radiogroup);

		ll = new LinearLayout(this);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);

		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFatherName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtExamCity = (TextView) findViewById(R.id.txtExamCity);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtMotherName = (TextView) findViewById(R.id.txtMotherName);

		spnCategory = (Spinner) findViewById(R.id.spnCategory);
		spnExam = (Spinner) findViewById(R.id.spnExam);
		spnDomicile = (Spinner) findViewById(R.id.spnDomicile);
		spnGender = (Spinner) findViewById(R.id.spnGender);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSubmit.setText("Get Details");
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);

		// Ten characters is exactly the dd/MM/yyyy text the date picker writes, for example
		// "05/03/1990".
		etDOBUser.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(10) });
		/* text size validation */

		etFirstName.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaFilter });
		// Both name fields take at most 20 characters and also pass through alphaFilter; Android
		// applies the filters in array order, so the length cap trims input before the letter
		// check sees it.
		etLastName.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), alphaFilter });

		btnBack = (Button) findViewById(R.id.btnBack);
		btnDOB.setOnClickListener(this);
		// The placeholder is added before any fetch, so the exam spinner has an entry even when
		// the network is down or the request fails.
		ChildService.add(new ObjectWithID("0", "Select Application Name"));

		// With no network the exam list stays at just the placeholder, and no alert is shown here;
		// Submit will then stop at "Please Select Application Name!".
		if (NetworkUtilities
				.isNetworkAvailable(this)) {
			GetExamCode = new getExamCode();
			GetExamCode.execute();
		}

		// Fills the spinners at once so they are usable; getExamCode calls FillSpinner again after
		// appending the fetched exams.
		FillSpinner();

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i2 = new Intent(SearchApplication.this, LinkActivity.class);
				startActivity(i2);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i2 = new Intent(SearchApplication.this, LinksActivity.class);
				startActivity(i2);
			}
		});

		/* Code For Cancel Button */

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					// Radio button ids equal their row index (LoadAdapter receives i), so the
					// checked id indexes ApplicationNos directly; -1 means nothing is checked.
					int checkedId = AnswerRG.getCheckedRadioButtonId();
					// nothing selected yet
					if (checkedId < 0 || checkedId >= ApplicationNos.size()) {
						return;
					}
					String selectedId = String.valueOf(checkedId);
					String aId = ApplicationNos.get(Integer.parseInt(selectedId));
					// The exam code and DOB sent here come from the search that built the list,
					// even if the spinners or date field were changed afterwards.
					Intent i = new Intent(SearchApplication.this,
							SearchApplicationResult.class);
					i.putExtra("AppNo", aId);
					i.putExtra("ExamCode", ExamCode);
					i.putExtra("DOB", DOB);
					startActivity(i);
			}
		});

		/* Code for Submit button */
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// Hides results from any earlier search before the new input is checked, so a
					// failed check leaves nothing stale on screen.
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.GONE);
					String strExam = ((ObjectWithID) spnExam.getSelectedItem()).getId();
					String strCategory = ((ObjectWithID) spnCategory.getSelectedItem()).getId();
					String strDomicile = ((ObjectWithID) spnDomicile.getSelectedItem()).getId();
					String strGender = ((ObjectWithID) spnGender.getSelectedItem()).getId();
					Boolean alrt = true;
					// Checks run in a fixed order, exam, gender, category, domicile, then text
					// fields; only the first failure is reported and nothing is sent.
					if (strExam.equals("0")) {
						alertMsg = "Please Select Application Name!";
						alert.showAlertDialog(SearchApplication.this, alertMsg,alrt); 
					} else if (strGender.equals("0")) {
						alertMsg = "Please Select Gender!";
						alert.showAlertDialog(SearchApplication.this, alertMsg,alrt); 
					} else if (strCategory.equals("0")) {
						alertMsg = "Please Select Category!";
						alert.showAlertDialog(SearchApplication.this, alertMsg,alrt); 
					} else if (strDomicile.equals("0")) {
						alertMsg = "Please Select Domicile!";
						alert.showAlertDialog(SearchApplication.this, alertMsg,alrt); 
					} else if (checkValidation()) {
						if (NetworkUtilities.isNetworkAvailable(SearchApplication.this)) {		
							GetAppDetails = new getAppDetails();
							GetAppDetails.execute();
						}else{
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(SearchApplication.this,alertMsg,alrt );
						}  
	
					}
				

			}
		});
	}

	/**
	 * Adds one radio button to AnswerRG using the caller's id; getAppDetails passes the JSON row
	 * index, so ids run 0..n-1 in step with ApplicationNos.
	 */
	public void LoadAdapter(int Id, String EntryName) {
		RadioButton rBtn = new RadioButton(this);
		rBtn.setText(EntryName);
		rBtn.setId(Id);
		rBtn.setTextColor(Color.BLACK);
		rBtn.setPadding(10, 0, 0, 0);
		rParams = new RadioGroup.LayoutParams(WC, WC);
		AnswerRG.addView(rBtn, rParams);
	}

    @Override
    protected void onDestroy() {	
    	// Cancels unfinished tasks and dismisses the shared dialog so no callback or window
    	// outlives the activity.
    	if (GetAppDetails != null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) {
    		GetAppDetails.cancel(true);
    	}		

    	if (GetExamCode != null && GetExamCode.getStatus() != AsyncTask.Status.FINISHED) {
    		GetExamCode.cancel(true);
    	}		
    	if (dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}

    	super.onDestroy();
    }
    
	ShowAlert alert = new ShowAlert();
	private int mYear;
	private int mMonth;
	private int mDay;	

	@Override
	public void onClick(View arg0) {
		// The activity is registered as the click listener only for btnDOB; other views have their
		// own anonymous listeners.
		if (arg0 == btnDOB) {
			// The picker opens on today's date each time; mYear, mMonth and mDay only seed it and
			// are not read back.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etDOBUser.setError(null);
							// DatePicker months are zero-based, hence the +1; day 5, month index
							// 2, year 1990 becomes "05/03/1990". Clearing the error first removes
							// the blank-field message set by checkValidation.
							etDOBUser.setText(String.format("%02d", dayOfMonth) + "/"
									+ String.format("%02d", (monthOfYear + 1))
									+ "/" + year);

						}
					}, mYear, mMonth, mDay);
			datePickerDialog.show();
		}
	}


	/**
	 * Builds fresh adapters for all four spinners each call, so calling it again, as getExamCode
	 * does, resets every spinner to its first (placeholder) entry.
	 */
	public void FillSpinner() {
	
		List<ObjectWithID> Category = new ArrayList<ObjectWithID>();
		Category.add(new ObjectWithID("0", "Select Category"));
		Category.add(new ObjectWithID("OBC", "OBC"));
		Category.add(new ObjectWithID("SC", "SC"));
		Category.add(new ObjectWithID("ST", "ST"));
		// The id, not the label, is what gets sent to the service, so "UnReserved" travels as
		// "Gen".
		Category.add(new ObjectWithID("Gen", "UnReserved"));
		
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Category);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCategory.setAdapter(dataAdapter);

		List<ObjectWithID> Domicile = new ArrayList<ObjectWithID>();
		Domicile.add(new ObjectWithID("0", "Select Domicile"));
		Domicile.add(new ObjectWithID("Y", "Yes"));
		Domicile.add(new ObjectWithID("N", "No"));

		ArrayAdapter<ObjectWithID> dataAdapterDom = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Domicile);
		dataAdapterDom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDomicile.setAdapter(dataAdapterDom);

		
		List<ObjectWithID> Gender = new ArrayList<ObjectWithID>();
		Gender.add(new ObjectWithID("0", "Select Gender"));
		Gender.add(new ObjectWithID("M", "Male"));
		Gender.add(new ObjectWithID("F", "Female"));

		ArrayAdapter<ObjectWithID> dataAdapterGen = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Gender);
		dataAdapterGen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGender.setAdapter(dataAdapterGen);

		
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, ChildService);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExam.setAdapter(dataAdapter1);

	}
	
	/**
	 * Both hasText calls run before their results are combined, so neither check is skipped; the
	 * last name is not required.
	 */
	private boolean checkValidation() {

		boolean alldetails = Validation.hasText(etFirstName,
				"First Name can not be blank");
		boolean eDOB = Validation.hasText(etDOBUser,
				"Date of Birth can not be blank");
		if (eDOB == false) {
			alldetails = false;
		}

		return alldetails;
	}

	/**
	 * Posts the name, date of birth and spinner ids to GetKnowYourApplication and turns the
	 * returned application numbers into radio buttons.
	 */
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {		
			// The dialog is the one getExamCode made non-cancelable, so that setting still applies
			// here.
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... param) {
			 /* if task has been cancelled */
	        if (isCancelled()) {
	            return null;
	        } 		
			Boolean isSuccess = false;
			resTxt = "null";
				ExamCode = ((ObjectWithID) spnExam.getSelectedItem()).getId();
				String cat = ((ObjectWithID) spnCategory.getSelectedItem())
						.getId();
				String dom = ((ObjectWithID) spnDomicile.getSelectedItem())
						.getId();
				String gen = ((ObjectWithID) spnGender.getSelectedItem())
						.getId();				
				String FName = etFirstName.getText().toString();
				FName = FName.trim();
				String LName = etLastName.getText().toString();
				LName = LName.trim();

				DOB = etDOBUser.getText().toString();
				DOB = DOB.trim();


				// Property names and values pair up by position, so both arrays must keep the same
				// order and length.
				String PropertyName[] = { "childServiceId", "firstName",
						"lastName", "DOB", "gender", "domicile", "category" };
				String values[] = { ExamCode, FName, LName,
						DOB, gen, dom, cat };
				try {
					resTxt = WebService.soapService(
							"GetKnowYourApplication", URL, PropertyName,
							values);
					// An empty SOAP reply becomes a message that contains neither "Null" nor the
					// JSON key, so isSuccess stays false and onPostExecute shows "No Details
					// Found!".
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
						isSuccess = false;
					}
					// Success requires the reply to contain the array key; any other text leaves
					// isSuccess false.
					if (resTxt.contains("Null")) {
						isSuccess = false;
					} else if (resTxt.contains("MPPSCKnowYourApplication")) {
						isSuccess = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					resTxt = "error";
					isSuccess = false;
				}
			

			return isSuccess;

		}

		@Override
		 protected void onProgressUpdate(Void... values) {	
		  }
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// True only when the reply contained the "MPPSCKnowYourApplication" key; a
			// JSONException here only logs, leaving the list cleared and hidden.
			if (result) 
			{
				try 
				{

					// Both lists are cleared together so radio ids 0..n-1 keep matching ApplicationNos
					// indices after a repeated search.
					ApplicationNos.removeAll(ApplicationNos);
					AnswerRG.removeAllViews();
					// Each array element supplies "ApplicationNo", used both as the stored value
					// and as the radio label.
					JSONObject json = new JSONObject(resTxt);
					JSONArray jsonMainNode = json.getJSONArray(
							"MPPSCKnowYourApplication");
					for (int i = 0; i < jsonMainNode.length(); i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
					
						String appNo = jsonChildNode.getString("ApplicationNo")
						.toString();
						String entryName = jsonChildNode.getString("ApplicationNo")
						.toString();
					
					ApplicationNos.add(appNo);
					// The row index becomes the radio id, which the Cancel handler uses to look up
					// ApplicationNos.
					LoadAdapter(i, entryName );
					}

					// The list panel is shown only after parsing succeeds; the detail panel stays
					// hidden until another screen fills it.
					lnlResult.setVisibility(View.VISIBLE);					
					viewResult.setVisibility(View.GONE);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (resTxt.equals("error") || resTxt.contains("Error")) 
			{
				// "error" comes from the catch block and "Error" from a server text; every other
				// failure, including an empty reply, shows "No Details Found!".
				Boolean isError = true;
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(SearchApplication.this, alertMsg, isError);
				 
			}else {
				Boolean isError = true;
				alertMsg = "No Details Found!";
				alert.showAlertDialog(SearchApplication.this, alertMsg, isError);
			}

		}
	}
 	
	/**
	 * Fetches the exam list from GetApplicationName once, when the activity is created, and
	 * appends each ChildServiceId/ApplicationName pair to ChildService.
	 */
	private class getExamCode extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {		
			dialog.show();
			// The user cannot dismiss the dialog while the list loads, so the exam spinner is not
			// used before it is filled.
			dialog.setCancelable(false); 
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			 /* if task has been cancelled */
	        if (isCancelled()) {
	            return null;
	        } 			
			Boolean isSuccess = false;
			resTxt = "null";
			
			try {
				// This operation takes no parameters, so null arrays are passed for names and
				// values.
				resTxt = WebService.soapService("GetApplicationName", URL,
						null, null);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
					isSuccess = false;
				}
				if (resTxt.contains("Null")) {
					isSuccess = false;
				} else if (resTxt.contains("MPPSCApplicationName")) {
					isSuccess = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";
				isSuccess = false;
			}
		

			return isSuccess;
			
		}

		@Override
		 protected void onProgressUpdate(Void... values) {	
		  }
		
		@Override
		protected void onPostExecute(Boolean result) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (result) {
						try {
							if (resTxt.equals("0")) 
							{	
							} else 
							{

								JSONObject json = new JSONObject(resTxt);
								JSONArray jsonMainNode = json.getJSONArray(
										"MPPSCApplicationName");
								for (int i = 0; i < jsonMainNode.length(); i++) {

									JSONObject jsonChildNode = jsonMainNode
											.getJSONObject(i);
	
									String childServiceId = jsonChildNode
											.getString("ChildServiceId")
											.toString();
									String applicationName = jsonChildNode
											.getString("ApplicationName")
											.toString();
									
									// Entries go after the placeholder, so spinner position 0
									// stays the "Select Application Name" item whose id "0" Submit
									// rejects.
									ChildService.add(new ObjectWithID(childServiceId,applicationName));
									
								}
								// Rebinds the exam spinner to the now longer ChildService list;
								// this also resets the other spinners to their placeholders.
								FillSpinner();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							alertMsg = "We caught some problem, Please try again later";
							alert.showAlertDialog(SearchApplication.this, alertMsg, true);
						}
					} else {
						// Any failed or unrecognised reply, including the empty-reply message,
						// ends here with the generic retry alert.
						alertMsg = "We caught some problem, Please try again later";
						alert.showAlertDialog(SearchApplication.this, alertMsg, true);
					}
		}

	}
	
	/*
	 * 
	 * Alphabet + Number Filter
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		// Returning "" drops the whole inserted chunk if any character is not a letter or digit;
		// returning null keeps the input unchanged.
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
	
	/**
	 * Accepts a typed or pasted chunk only if every character is an ASCII letter or a space;
	 * otherwise the whole chunk is dropped, so pasting "Ram1" inserts nothing.
	 */
	InputFilter alphaFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// An empty source is what a deletion produces; passing it through keeps backspace
			// working, since the regex needs at least one character.
			if (source.equals("")) { // for backspace
				return source;
			}
			if (source.toString().matches("[a-zA-Z ]+")) {
				return source;
			}
			return "";
		}
	};

}
