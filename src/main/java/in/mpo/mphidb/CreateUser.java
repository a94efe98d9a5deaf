/*
 * Collects a new user's registration details from a form, checks them, and sends them as an XML
 * string to a SOAP web service on a background task. onCreate binds the views, sets input filters
 * and fills the state spinner from the local database. Choosing a state reloads the district
 * spinner. The create button requires a state and a district, runs checkValidation and, when a
 * network is available, starts createNewProfile. That task builds the XML with userData, posts it
 * together with the name, mobile number and e-mail, and then either shows success and opens the
 * login screen or shows an error message.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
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

import org.ksoap2.serialization.SoapObject;

public class CreateUser extends Activity implements OnClickListener {

	/**
	 * Holds the raw service reply, or "Error" after an exception; doInBackground sets it and
	 * onPostExecute reads it to choose a message.
	 */
	String resTxt = "Null";
	static String bookingID, postData;
	RelativeLayout header, chkEmail, footer;
	Button btnCreateUser, btnBack;
	ImageButton btnDOB;
	static Context context;
	private ProgressDialog dialog;
	static Spinner spnCountry, spnState, spnDistrict;
	MultiSelectSpinner spnIntrst;
	TextView txtResult, txtHeading;
	static Bundle extras;
	static EditText etUserName, etDOB, etFatherName,
			etAddress, etCity, etPinCode, etMobileNo, etMailID;
	// Database Related objects and Classes
	DBAdapter db = null;
	GetDatabase dbUpdate = null;

	/**
	 * Static, so these values are shared across instances of the activity. CountryID starts as
	 * "India", but userData overwrites it with the selected country item's id, which is "0" for
	 * the only entry.
	 */
	static String MobileNo, eMailID, Qualification, Address, StateID = "", DistrictID,
			LandLineNo, CountryID = "India", DBName = "MPHIDB";

	String strQuery = "";
	String[] VehicleType = null;
	String[] VehicleCap = null;
	Cursor collegeData;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	CheckBox chckEmailSubs;
	List<ObjectWithID> vehicleTypeList = new ArrayList<ObjectWithID>();

	/**
	 * Built once when the class loads, from DBName's initial value.
	 */
	private static String URL = Validation.WebServiceURL(DBName);

	// Calender Object
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	ShowAlert alert = new ShowAlert();
	String alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_create_user);

		// Locking screen orientation to Portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// One ProgressDialog is shared by every run of createNewProfile and is dismissed again in
		// onDestroy.
		dialog = new ProgressDialog(CreateUser.this);

		// Creating object for Db
		db = new DBAdapter(CreateUser.this, DBName);
		dbUpdate = new GetDatabase(CreateUser.this, DBName);

		// context is passed to the database lookups in FillSpinner and the state listener, so it
		// must be set before FillSpinner runs.
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		spnCountry = (Spinner) findViewById(R.id.spnCountry);
		spnState = (Spinner) findViewById(R.id.spnState);
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etFatherName = (EditText) findViewById(R.id.etFatherName);
		etAddress = (EditText) findViewById(R.id.etAddrees);
		etPinCode = (EditText) findViewById(R.id.etPinCode);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etMailID = (EditText) findViewById(R.id.etMailID);
		etDOB = (EditText) findViewById(R.id.etDOB);
		etCity = (EditText) findViewById(R.id.etCity);
		chckEmailSubs = (CheckBox) findViewById(R.id.chckEmailSubs);

		// Restrict name fields to letters and spaces, and strip special characters from the address
		etUserName.setFilters(new InputFilter[] { alphaFilter });
		etFatherName.setFilters(new InputFilter[] { alphaFilter });
		etAddress.setFilters(new InputFilter[] { specialChar });

		btnDOB = (ImageButton) findViewById(R.id.btnDOB);

		chkEmail = (RelativeLayout) findViewById(R.id.chkEmail);

		btnCreateUser = (Button) findViewById(R.id.btnCreateUser);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnDOB.setOnClickListener(this);
		// FillSpinner needs spnState, spnCountry and context, which are all assigned above.
		FillSpinner();
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent obj = new Intent(CreateUser.this, UserLogin.class);
				startActivity(obj);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent obj = new Intent(CreateUser.this, UserLogin.class);
				startActivity(obj);
			}
		});

		btnCreateUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The casts rely on each spinner holding ObjectWithID items, as FillSpinner and
				// the state listener set up. The state is checked before the district, so only one
				// alert shows per click.
				StateID = ((ObjectWithID)spnState.getSelectedItem()).getId();
				DistrictID = ((ObjectWithID)spnDistrict.getSelectedItem()).getId();
				((ObjectWithID)spnCountry.getSelectedItem()).getId();
				
				// An id of "0" is treated as no choice made.
				if (StateID.equals("0")) {
					alertMsg = "Please Select State!";
					alert.showAlertDialog(CreateUser.this, alertMsg, true);
				} else {

					if (DistrictID.equals("0")) {
						alertMsg = "Please Select District!";
						alert.showAlertDialog(CreateUser.this, alertMsg, true);
					} else {

						// checkValidation runs only after both spinners have a real selection, and
						// the keyboard is hidden before the request starts.
						if (checkValidation()) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow().getDecorView()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
							if (NetworkUtilities.isNetworkAvailable(CreateUser.this)) {
								// A new task is created on each click because an AsyncTask can run
								// only once. The field keeps the reference so onDestroy can cancel
								// it.
								CreateNewProfile = new createNewProfile();
								CreateNewProfile.execute();
							} else {
	
								alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
								alert.showAlertDialog(CreateUser.this, alertMsg, true);
							}
						}
					}
				}
			}
		});

	}

// Function FillSpinner to fill all the spinner as per requirement
	
	
	public void FillSpinner() {

		// Filling State Spinner
		strQuery = "Select SCode, StateName from StateMst order by StateName ASC";
		
		// The returned list backs the state spinner, and the listener below fills the districts
		// for whichever state is selected.
		List<ObjectWithID> list1 = Validation.getAllValuesID(strQuery, "spnState", "Select State", context, DBName);

		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				CreateUser.this, android.R.layout.simple_spinner_item, list1);

		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnState.setAdapter(dataAdapter1);

		spnState.setOnItemSelectedListener(spnStateOnSelectedListener);
		
		
		
		List<ObjectWithID> listCountry = new ArrayList<ObjectWithID>();
		
		// Country is fixed to this single entry with id "0", and that id is what userData sends as
		// PER_COUNTRY.
		listCountry.add(new ObjectWithID("0", "India"));
		
		ArrayAdapter<ObjectWithID > dataAdapterCountry = new ArrayAdapter<ObjectWithID>(
				CreateUser.this, android.R.layout.simple_spinner_item, listCountry);

		dataAdapterCountry
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCountry.setAdapter(dataAdapterCountry);

		

	}

	private OnItemSelectedListener spnStateOnSelectedListener = new OnItemSelectedListener() {

		public void onItemSelected(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// The selected state's SCode goes into the district query. Each selection replaces the
			// district adapter, so a district chosen earlier is dropped.
			String scode = ((ObjectWithID)spnState.getSelectedItem()).getId();

			strQuery = "Select DistId, DistName from DistrictMST where SCode='"
					+ scode + "' order by DistName ASC";
			
			List<ObjectWithID> list1 = Validation.getAllValuesID(strQuery, "spnDistrict", "Select District", context, DBName);

			ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
					CreateUser.this, android.R.layout.simple_spinner_item,
					list1);

			dataAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnDistrict.setAdapter(dataAdapter1);

		}

		public void onNothingSelected(AdapterView<?> parent) {

		};

	};

	@Override
	public void onClick(View view) {

		if (view == btnDOB) {

			// The picker opens on today's date each time, not on the date already in etDOB.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// Clears any error shown on the field. monthOfYear is zero-based, so 1 is
					// added: picking 5 March 1990 gives "05/03/1990".
					etDOB.setError(null);
					etDOB.setText(String.format("%02d", dayOfMonth) + "/"
							+ String.format("%02d", (monthOfYear + 1)) + "/"
							+ year);

				}
			}, mYear, mMonth, mDay);
			dpd.show();
		}
	}

	private int mYear, mMonth, mDay;
	
	/**
	 * Reads the form and the spinners and returns one ROW element inside ROOT. As a side effect it
	 * also writes the static MobileNo, eMailID, StateID, CountryID and DistrictID fields.
	 */
	public String userData() {

		String UserName = etUserName.getText().toString().trim();
		String FatherName = etFatherName.getText().toString().trim();
		String Address = etAddress.getText().toString().trim();
		String DOB = etDOB.getText().toString().trim();
		String PinCode = etPinCode.getText().toString().trim();
		String PerCity = etCity.getText().toString().trim();
		MobileNo = etMobileNo.getText().toString().trim();
		eMailID = etMailID.getText().toString().trim();

		StateID = ((ObjectWithID)spnState.getSelectedItem()).getId();
		CountryID = ((ObjectWithID)spnCountry.getSelectedItem()).getId();
		DistrictID = ((ObjectWithID)spnDistrict.getSelectedItem()).getId();

		// Typed text goes through xmlAttr, while the three ids come straight from the spinner
		// items. The district id is sent as PER_CITY and the typed city as CityName. This local
		// postData hides the static field, and the caller stores the returned value.
		String postData = "<ROOT>"
				+ "<ROW FLAG='UserInsertion' user_id='##' password='$$' NAME='"
				+ xmlAttr(UserName) + "' FATHERNAME='" + xmlAttr(FatherName)
				+ "' MARITAL_STATUS='' DOB='" + xmlAttr(DOB) + "' PER_ADDRESS='"
				+ xmlAttr(Address) + "' CityName = '" + xmlAttr(PerCity) + "' PER_CITY='" + DistrictID
				+ "' PER_STATE='" + StateID + "' PER_COUNTRY='" + CountryID + "' PER_PINCODE='"
				+ xmlAttr(PinCode) + "' PER_MOBLIE_NO='" + xmlAttr(MobileNo)	+ "' PER_EMAIL='" + xmlAttr(eMailID) + "' /></ROOT>";
		return postData;
	}

	// Escapes user input for use inside a single-quoted XML attribute
	private static String xmlAttr(String value) {
		// "&" must be replaced first. Otherwise "a'b" would become "a&apos;b" and then
		// "a&amp;apos;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
	
	/**
	 * Every check runs even after one fails, so all invalid fields get their messages at once. The
	 * method returns true only if all six checks pass; city and e-mail are not checked here.
	 */
	private boolean checkValidation() {

		boolean ret = true;

		if (!Validation.hasText(etUserName,
				"Name can not be blank")) {

			ret = false;

		}
	
		if (!Validation.hasText(etFatherName,
				"Father's / Husband's Name can not be blank")) {

			ret = false;

		}
		
		if (!Validation.hasText(etAddress,
				"Address can not be blank")) {

			ret = false;

		}

		if (!Validation.hasText(etDOB,
				"Date of Birth can not be blank")) {

			ret = false;

		}

		if (!Validation.hasText(etPinCode,
				"Pincode can not be blank")) {

			ret = false;

		}

		if (!Validation.PhoneNo(etMobileNo,
				"Enter Valid Mobile No.")) {

			ret = false;

		}

		return ret;

	}

	/**
	 * Runs on a click: onPreExecute shows a non-cancelable progress dialog, doInBackground calls
	 * the service, and onPostExecute dismisses the dialog and reports the outcome.
	 */
	private class createNewProfile extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Stop here if the task was cancelled.
			if (isCancelled()) {
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this null
				// is never unboxed there.
				return null;
			}

			// variable to store boolean value of the response received from the
			// server.
			boolean result = false;

			resTxt = "null";

			// The XML is built here in the background thread and kept in the static postData
			// field.
			postData = userData();

			String UserName = etUserName.getText().toString().trim();
			String MobileNo = etMobileNo.getText().toString().trim();
			String emailID = etMailID.getText().toString().trim();

			// key and value are parallel arrays: each name at index i is sent with value[i], so
			// index 0 pairs "UserParams" with the XML.
			String[] key = new String[] { "UserParams", "UserName", "MobileNo",
					"emailID" };
			String[] value = new String[] { postData, UserName, MobileNo,
					emailID };

			try {

				resTxt = WebService.soapService("CreateNewUser", URL, key,
						value);

				// An empty SOAP reply ("anyType{}") is replaced by a readable message. Only an
				// exact "Y" sets result to true: "Y" gives true, while "N" gives false and leaves
				// resTxt as "N".
				if (resTxt.contains("anyType{}")) {

					resTxt = "No response from server!!";
				}

				if (!resTxt.contains("Null")) {

					if (resTxt.equals("Y")) {
						
						result = true;
					}
				}
			}

			catch (Exception e) {
				// Any exception leaves result false and sets resTxt to "Error", which
				// onPostExecute uses to pick the failure message.
				e.printStackTrace();
			    resTxt = "Error";
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {

				dialog.dismiss();
			}

			// result is true only when resTxt equals "Y", so the contains check below also passes
			// in that case.
			if (result) {

				if (resTxt.contains("Y")) {

					alertMsg = "Your profile has been created and login details is sent on your registerd mobile number";
					final AlertDialog alertDialog = new AlertDialog.Builder(
							CreateUser.this).create();
					alertDialog.setMessage(alertMsg);
					// Pressing OK opens the login screen.
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent obj = new Intent(CreateUser.this,
									UserLogin.class);
							startActivity(obj);
						}
					});
					alertDialog.show();
				}
			} else {

				// "Error" selects the failure message. Any other reply, such as "N" or "No
				// response from server!!", gets the generic retry message.
				if (resTxt.contains("Error")) {

					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(CreateUser.this, alertMsg, true);

				} else {

					alertMsg = "We are unable to process your request. Please try agian!";
					alert.showAlertDialog(CreateUser.this, alertMsg, true);
				}

			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	@Override
	protected void onDestroy() {

		// Cancelling an unfinished task means onPostExecute will not run and try to show dialogs
		// for a destroyed activity.
		if (CreateNewProfile != null
				&& CreateNewProfile.getStatus() != Status.FINISHED) {

			CreateNewProfile.cancel(true);

		}

		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Stays null until the first submission, which is why onDestroy checks it.
	 */
	private createNewProfile CreateNewProfile;

	InputFilter alphaFilter = new InputFilter() {
		// The whole source must match letters and spaces, or "" is returned and the entire
		// insertion is dropped: typing or pasting "Ram 2" adds nothing. An empty source, as with a
		// deletion, passes through unchanged.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// only allow alphabets & blank
			if (source.equals("")) { // for backspace
				return source;
			}
			if (source.toString().matches("[a-zA-Z ]+")) {
				return source;
			}
			return "";
		}
	};

	/**
	 * If any character between start and end is not a letter or digit, the whole insertion is
	 * dropped. Returning null keeps the source as typed.
	 */
	InputFilter numericFilter = new InputFilter() {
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

	InputFilter specialChar = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Text made only of letters, digits, spaces, periods, commas and hyphens is kept as
			// typed (null). Otherwise, a SpannableStringBuilder source has only the characters
			// @#$%^&*' removed, so "Flat #4/B" becomes "Flat 4/B" with the slash kept. Any other
			// source is rejected entirely.
			String actualText = source.toString().substring(start, end);

			if (!actualText.matches("[A-Za-z0-9 .,-]+")) {
				if (source instanceof SpannableStringBuilder) {

					actualText = actualText.replaceAll("[@#$%^&*']", "");

					return actualText;

				} else {

					return "";
				}
			}
			return null;
		}

	};

	/**
	 * Same rule as numericFilter: a single non-letter, non-digit character between start and end
	 * drops the whole insertion.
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

}
