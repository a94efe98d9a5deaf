/*
 * Collects a blood donor's details in a form, checks them, and sends them as one XML row to the
 * BloodDonation SOAP service. On start, a background task fetches blood types from the service and
 * appends them to BloodTypeList after its "Select Blood Type" placeholder, then calls FillSpinner
 * to rebind all three spinners. Gender comes from a fixed list and cities come from the local
 * District_Mst table. Submitting runs the consent, spinner and text checks in order, and
 * InsertDetails posts the record only when all of them pass and a network is found. Both tasks
 * share one progress dialog and write the reply into resTxt, which their onPostExecute then reads.
 */
package in.mpo.blooddonation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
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

public class DonorRegister extends Activity implements OnClickListener {

	Button btnBack, btnSubmit;
	EditText etName, etDOB, etMobileNo, etEmailId, etAddress, etUID;
	RelativeLayout header, footer;
	LinearLayout viewResult, lnlResult;
	TextView txtResult;
	Spinner spnBloodType, spnGender, spnCity;
	CheckBox chckVerify;
	/**
	 * Names the local database used by db, dbUpdate and the district query in FillSpinner;
	 * LinkActivity passes the same name to createDataBase.
	 */
	static String DBName = "DTEMPCounselling";
	Context context = null;
	private static String URL = Validation.WebServiceURL("BloodDonation");
	/**
	 * resTxt holds the last reply text of whichever task ran. Each task resets it to "null" before
	 * its call, and its onPostExecute reads it after doInBackground returns.
	 */
	String resTxt = "Null", Name, DOB, MobileNo, EmailID, Address, BloodGroup,
			Gender, City, alertMsg,DonorID;
	ShowAlert alert = new ShowAlert();
	DBAdapter db = null;
	ImageButton btnDOB;
	private getBloodType GetBloodType;
	private ProgressDialog dialog;
	private InsertDetails insertDetails;
	/**
	 * Starts with only the placeholder added in onCreate; the fetch task appends server entries to
	 * it, and FillSpinner binds the blood-type adapter over this same list.
	 */
	List<ObjectWithID> BloodTypeList = new ArrayList<ObjectWithID>();

	private int mYear, mMonth, mDay;

	GetDatabase dbUpdate = null;

	public int year;
	public int month;
	public int day;

	public int hour;
	public int minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_donor_reg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(this);
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		context = getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		spnBloodType = (Spinner) findViewById(R.id.spnBloodType);
		spnGender = (Spinner) findViewById(R.id.spnGender);
		spnCity = (Spinner) findViewById(R.id.spnCity);

		etDOB = (EditText) findViewById(R.id.etDOB);
		etName = (EditText) findViewById(R.id.etName);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailId = (EditText) findViewById(R.id.etEmailID);
		etAddress = (EditText) findViewById(R.id.etAddress);

		chckVerify = (CheckBox) findViewById(R.id.chckVerify);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		// The "0" id is what the submit handler tests to tell that no blood type was chosen; the
		// gender list uses the same "0" id for its placeholder.
		BloodTypeList.add(new ObjectWithID("0", "Select Blood Type"));
		// EditText Length
		etDOB.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		// Name is limited to 20 characters and, through alphaFilter, to letters and spaces only.
		etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), alphaFilter });
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);

		// The fetch starts only when a network is found; otherwise the blood-type spinner keeps
		// just the placeholder, and every submit stops at "Please Select Blood Type!".
		if (NetworkUtilities.isNetworkAvailable(DonorRegister.this)) {
			GetBloodType = new getBloodType();
			GetBloodType.execute();
		}

		// Runs at once with only the placeholder for blood type; the fetch task calls it again
		// once types arrive.
		FillSpinner();

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the blood-donation menu, LinkActivity, while the home button
				// below opens LinksActivity.
				Intent intent = new Intent(DonorRegister.this,
						LinkActivity.class);
				startActivity(intent);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DonorRegister.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		btnDOB.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);

				// Reads the selected ids before any check; an id of "0" means the placeholder
				// entry is still selected.
				BloodGroup = ((ObjectWithID) spnBloodType.getSelectedItem())
						.getId();
				Gender = ((ObjectWithID) spnGender.getSelectedItem()).getId();
				City = ((ObjectWithID) spnCity.getSelectedItem()).getId();

				// Checks run in a fixed order (consent, blood type, gender, city, then the text
				// fields), and only the first failure is shown. For example, with consent ticked
				// and gender left at "Select Gender", the user sees "Please Select Gender!" and
				// nothing is sent.
				if (!chckVerify.isChecked()) {
					alertMsg = "Please declare your consent for Blood Donation!";
					alert.showAlertDialog(DonorRegister.this, alertMsg, true);
				} else if (!BloodGroup.equals("0")) {
					if (!Gender.equals("0")) {
						if (!City.equals("0")) {
							// checkValidation passes its own messages to the Validation helpers,
							// so this branch shows no alert when it returns false.
							if (checkValidation()) {
								if (NetworkUtilities
										.isNetworkAvailable(DonorRegister.this)) {
									insertDetails = new InsertDetails();
									insertDetails.execute();
								} else {
									alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
									alert.showAlertDialog(DonorRegister.this,
											alertMsg, true);
								}
							}
						} else {
							alertMsg = "Please Select City!";
							alert.showAlertDialog(DonorRegister.this, alertMsg,
									true);
						}
					} else {
						alertMsg = "Please Select Gender!";
						alert.showAlertDialog(DonorRegister.this, alertMsg,
								true);
					}
				} else {
					alertMsg = "Please Select Blood Type!";
					alert.showAlertDialog(DonorRegister.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * Turns each row of the query into an ObjectWithID, taking column 0 as the id and column 1 as
	 * the text; a query with no rows gives an empty list. db is opened before the query and closed
	 * after the cursor.
	 */
	private List<ObjectWithID> getAllValuesID(String SelectQuery) {
		List<ObjectWithID> ValuesID = new ArrayList<ObjectWithID>();
		String ID = "";
		String data = "";
		db.open();
		Cursor cursor = db.ExecuteQuery(SelectQuery);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ID = cursor.getString(0);
				data = cursor.getString(1);
				ValuesID.add(new ObjectWithID(ID, data));
			} while (cursor.moveToNext());
		}

		// closing connection
		cursor.close();
		db.close();
		// returning values
		return ValuesID;
	}

	/**
	 * Builds fresh adapters for gender, city and blood type on each call. The blood-type adapter
	 * wraps BloodTypeList, so it shows whatever the fetch task has added by the time of the call.
	 */
	public void FillSpinner() {
		List<ObjectWithID> ValuesID = new ArrayList<ObjectWithID>();

		ValuesID.add(new ObjectWithID("0", "Select Gender"));
		ValuesID.add(new ObjectWithID("M", "Male"));
		ValuesID.add(new ObjectWithID("F", "Female"));
		ValuesID.add(new ObjectWithID("T", "Transgender"));

		// Creating adapter for spinner
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, ValuesID);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnGender.setAdapter(dataAdapter);

		// City entries come from District_Mst in the local database through
		// Validation.getAllValuesID, which also receives the spinner name and the "Select
		// District" text.
		List<ObjectWithID> ValuesID1 = Validation.getAllValuesID(
				"Select DistId, DistName from District_Mst", "spnCity",
				"Select District", context, DBName);

		// Creating adapter for spinner
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, ValuesID1);

		// Drop down layout style - list view with radio button
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnCity.setAdapter(dataAdapter1);

		// Creating adapter for spinner
		ArrayAdapter<ObjectWithID> dataAdapter2 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, BloodTypeList);

		// Drop down layout style - list view with radio button
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnBloodType.setAdapter(dataAdapter2);

	}

	@Override
	public void onClick(View v) {
		// The picker opens on today's date and writes the chosen date as dd/MM/yyyy. Picking 5
		// March 2001 gives monthOfYear 2, because DatePicker months start at zero, and the field
		// shows "05/03/2001".
		if (v == btnDOB) {
			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Clears any error left on the field by an earlier failed check once a
							// date is picked.
							etDOB.setError(null);
							// Display Selected date in textbox
							etDOB.setText(String.format("%02d", + dayOfMonth)
									+ "/" + String.format("%02d", + (monthOfYear + 1))
									+ "/" + year);

						}
					}, mYear, mMonth, mDay);
			dpd.show();
		}
	}

	/**
	 * Fetches blood types with the GetBloodType SOAP method, sending no parameters. doInBackground
	 * only decides success; the JSON is parsed in onPostExecute on the UI thread.
	 */
	private class getBloodType extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}

			boolean success = false;
			resTxt = "null";

			try {

				// Success needs a reply with no "Null" in it and with "BloodType" in it. An
				// "anyType{}" reply is replaced by a message that lacks "BloodType", so it fails,
				// and a thrown call sets resTxt to "Error" and fails.
				resTxt = WebService.soapService("GetBloodType", URL, null, null);

				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("BloodType")) {
						success = true;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				resTxt = "Error";
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// hide the dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					// Expects a JSON object whose "BloodType" array holds objects with a
					// "BloodType" id and a "BloodGroupName" label, appended in array order after
					// the placeholder. On a JSONException the trace is printed and FillSpinner is
					// skipped.
					if (!resTxt.equals("0")) {
						JSONObject json_data = new JSONObject(resTxt);
						JSONArray jParseArray = json_data
								.getJSONArray("BloodType");
						for (int i = 0; i < jParseArray.length(); i++) {
							JSONObject c = jParseArray.getJSONObject(i);

							BloodTypeList.add(new ObjectWithID(c.getString(
									"BloodType").toString(), c.getString(
									"BloodGroupName").toString()));
						}
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Show the dialog box
			dialog.show();
			// The dialog cannot be dismissed by back or by an outside touch while the call runs.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Sends the form to the DonorRegistration SOAP method and shows a message chosen from the
	 * reply.
	 */
	private class InsertDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			boolean success = false;
			resTxt = "null";

			// The trimmed mobile number is also used as DonorID, so the same value goes into both
			// attributes.
			DonorID = etMobileNo.getText().toString().trim();
			Name = etName.getText().toString().trim();
			DOB = etDOB.getText().toString().trim();
			MobileNo = etMobileNo.getText().toString().trim();
			EmailID = etEmailId.getText().toString().trim();
			Address = etAddress.getText().toString().trim();

			BloodGroup = ((ObjectWithID) spnBloodType.getSelectedItem())
					.getId();
			Gender = ((ObjectWithID) spnGender.getSelectedItem()).getId();
			City = ((ObjectWithID) spnCity.getSelectedItem()).getId();

			// Each value is escaped because the attributes are single-quoted. For example a name
			// "O'Neil" is sent as O&apos;Neil, so the quote cannot end the attribute early.
			String obj = "<ROOT><ROW DonorID='" + escapeXml(DonorID) + "' BloodGroup='" + escapeXml(BloodGroup)
					+ "' Name='" + escapeXml(Name) + "' Gender='" + escapeXml(Gender) + "' DOB='"
					+ escapeXml(DOB) + "' MobileNo = '" + escapeXml(MobileNo) + "' City='" + escapeXml(City)
					+ "' Address='" + escapeXml(Address) + "' EmailID='" + escapeXml(EmailID)
					+ "' /></ROOT>";

			obj += "";

			// Names and values pair by position: the whole XML goes in "Param", and the name and
			// mobile number are also sent on their own, without XML escaping.
			String[] keyNames = { "Param", "DonorName", "MobileNo" };
			String[] keyValues = { obj, Name, MobileNo };
			try {
				resTxt = WebService.soapService("DonorRegistration", URL,
						keyNames, keyValues);

				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs a reply with no "Null" in it and with "Y" or "A" in it. An
				// "anyType{}" reply becomes "No response from server!!", which holds neither
				// letter, so it fails.
				if (!resTxt.contains("Null") && (resTxt.contains("Y")
						|| resTxt.contains("A"))) {
					success = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// hide the dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (success) {
				// "Y" is tested first, so a reply holding both letters counts as a new
				// registration; a reply of "A" alone gives the already-registered message. In both
				// cases the OK button of the second dialog opens LinkActivity.
				if (resTxt.contains("Y")) {
					alertMsg = "Your Registration has been Successful and details is sent on your registerd mobile number";

					alert.showAlertDialog(DonorRegister.this, alertMsg, true);

					AlertDialog alertDialog = new AlertDialog.Builder(
							DonorRegister.this).create();
					alertDialog.setMessage(alertMsg);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent intent = new Intent(
											DonorRegister.this,
											LinkActivity.class);
									startActivity(intent);

								}
							});

					alertDialog.show();
				} else if (resTxt.contains("A"))
				{
					alertMsg = "Dear Donor, You already registered with us!";
					alert.showAlertDialog(DonorRegister.this, alertMsg, true);
					AlertDialog alertDialog = new AlertDialog.Builder(
							DonorRegister.this).create();
					alertDialog.setMessage(alertMsg);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent intent = new Intent(
											DonorRegister.this,
											LinkActivity.class);
									startActivity(intent);
								}
							});

					alertDialog.show();
				}

			} else {
				// A call that threw, or a response containing "Error", gets the first message.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(DonorRegister.this, alertMsg, true);
				} else {
					alertMsg = "We are unable to process your request. Please try agian!";
					alert.showAlertDialog(DonorRegister.this, alertMsg, true);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Show the dialog box
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// Escapes a value for use inside a single-quoted XML attribute
	private static String escapeXml(String value) {
		// A null value stays null. "&" is replaced first so the entities added by the later
		// replacements are not escaped again, e.g. "<" becomes "&lt;", not "&amp;lt;".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Validation Check
	 */
	private boolean checkValidation() {

		// Stops at the first failing check, in this order: name, date present, date format,
		// address, mobile present, mobile length of 10. The email field is not checked.
		if (!Validation.hasText(etName, "Name can not be blank"))
			return false;
		if (!Validation.hasText(etDOB, "Date of Birth can not be blank"))
			return false;
		if (!Validation.isDate(etDOB, "Enter Valid Date"))
			return false;
		if (!Validation.hasText(etAddress, "Address can not be blank"))
			return false;
		if (!Validation.hasText(etMobileNo, "Mobile No can not be blank"))
			return false;
		if (!Validation.CheckLength(etMobileNo,
				"Mobile No Must be Contain 10 digits", 10))
			return false;

		return true;
	}

	// InputFilter for alphanumeric characters
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i)))
					return "";
			}
			return null;
		}
	};
	// InputFilter for Alphabetic characters
	InputFilter alphaFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			if (source.equals("")) {
				return source;
			}// for backspace
			if (source.toString().matches("[a-zA-Z ]+")) {
				return source;
			}
			return "";
		}
	};

	/**
	 * Cancels either task that has not finished, so AsyncTask does not call its onPostExecute
	 * after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (GetBloodType != null)
			if (GetBloodType != null
					&& GetBloodType.getStatus() != getBloodType.Status.FINISHED)
				GetBloodType.cancel(true);
		if (insertDetails != null)
			if (insertDetails != null
					&& insertDetails.getStatus() != InsertDetails.Status.FINISHED)
				insertDetails.cancel(true);
		super.onDestroy();
	}
}
