/*
 * Runs a counselling screen where a candidate enters a roll number and date of birth, picks a
 * round and is sent on to the next choice-filling screen. On creation it fills the round spinner
 * from the local database and, if online, downloads newer institute rows into the local
 * BE_Institute_mst table. Get Details runs CheckCandidateDtls, which shows the server's candidate
 * record and stores Handicap and FWType. Verify then builds m_Struct_ChoiceFilling, syncing
 * eligible branches first for handicap candidates. Next uses that struct, so the buttons must be
 * used in that order. All tasks share resTxt, responseResult, RoundName and one ProgressDialog.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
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

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Each background task writes its result into the activity's fields, and its onPostExecute runs on
 * the UI thread, where it reads those fields and updates views or starts the next screen.
 */
public class ChoiceFillingInitiate extends Activity implements View.OnClickListener {

	Button btnGetDtls, btnNext, btnBack, btnVerifyRQ;
	EditText etRollNo,etDOBUser;
	ImageButton btnDOB;
	LinearLayout lnlResult;
	RelativeLayout relResult;
	TextView txtResult, etRollNumber,etStudentName,etDOB,etFatherName,etGender;
	CheckBox chckVerify;

	/**
	 * Raw reply of whichever task ran last; SyncInstituteMaster, SyncHandicapTable and
	 * CheckCandidateDtls all overwrite it, so it is only meaningful inside the task that set it.
	 */
	String resTxt = null, resTxtError;
	/**
	 * Sent as CourseName in every service call and copied into m_Struct_ChoiceFilling.
	 */
	String CourseName = "BE";
	String LinkType = "Choice";
	/**
	 * Database name passed to Validation.getAllValuesID when the round spinner is filled.
	 */
	String DBName = "DTEMPCounselling";
	String alertMsg,RoundName;
	Spinner spnRoundName;
	/**
	 * Set from field 5 of the candidate reply; Verify reads it to choose the handicap path.
	 */
	String Handicap;
	String FWType;

	/**
	 * Reply of CheckChoiceFillingDtls, kept apart from resTxt; replaced by "Error" when the call
	 * throws.
	 */
	String ChoiceResult;
	/**
	 * Reply split on "##"; CheckCandidateDtls and CheckChoiceFillingDtls both reuse it, and each
	 * split replaces the last.
	 */
	String[] responseResult;
	/**
	 * Built by Verify and rebuilt by CheckChoiceFillingDtls with the server status added; passed
	 * whole as an Intent extra, so its class must be Parcelable or Serializable.
	 */
	Struct_ChoiceFilling m_Struct_ChoiceFilling;

	private CheckCandidateDtls checkCandidateDtls;
	SoapObject request = null;
	SoapObject response = null;
	/**
	 * Numeric reply of CheckLinkValidity; 0 means no link is open.
	 */
	int resLink = 0;

	/**
	 * Resolved once when the class loads and shared by every SOAP call on this screen.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	/**
	 * One dialog for every task: each shows it in onPreExecute and dismisses it only if it is
	 * still showing.
	 */
	private ProgressDialog dialog;

	UpdateDatabase db = null;
	DBAdapter dbAdapter = null;
	ShowAlert alert = new ShowAlert();

	/**
	 * Seeded with today's date each time the date picker opens.
	 */
	private int mYear, mMonth, mDay;
	public int year, month, day, hour, minute;
	Context context;
	
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_choicefilling_initiate);
		// Portrait is locked, so the activity is not recreated by rotation while a task still
		// holds its views.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The application context is used for the spinner query, which needs no activity.
		this.context = getApplicationContext();

		dialog = new ProgressDialog(this);
		db = new UpdateDatabase(this);
		dbAdapter = new DBAdapter(this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		// Load the id's
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnVerifyRQ = (Button) findViewById(R.id.btnVerifyRQ);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		etRollNumber = (TextView) findViewById(R.id.etRollNumber);
		etStudentName = (TextView) findViewById(R.id.etStudentName);
		etDOB = (TextView) findViewById(R.id.etDOB);
		etFatherName = (TextView) findViewById(R.id.etFatherName);
		etGender = (TextView) findViewById(R.id.etGender);

		etDOBUser = (EditText) findViewById(R.id.etDOBUser);
		
		chckVerify = (CheckBox) findViewById(R.id.chckVerify);

		// Roll numbers are capped at 13 characters, and alphaNumericFilter drops any input that is
		// not letters or digits.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				13), alphaNumericFilter });

		spnRoundName = (Spinner) findViewById(R.id.spnRoundName);

		btnDOB.setOnClickListener(this);

		// The institute sync runs only when a connection exists; offline, the local table stays as
		// it is.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			syncInstituteMaster = new SyncInstituteMaster();
			syncInstituteMaster.execute();
		} 

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(ChoiceFillingInitiate.this,
						DTECounselling.class);
				startActivity(in);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		// perform setOnClickListener event
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(ChoiceFillingInitiate.this,
						LinksActivity.class);
				startActivity(in);

			}
		});

		try {
			db.getTableCount("ROUND_MASTER", "");

			// Lists active BE rounds by joining the phase and round tables on round ID, leaves out
			// the listed round codes and orders by RM_ORDER; the Get Details handler treats an ID
			// of "0" as no round chosen.
			List<ObjectWithID> spinnerArrayJC = Validation.getAllValuesID(
					"SELECT PM_ROUND_ID,RM_ROUND_NAME FROM "
							+ "COURSE_PHASE_MASTER" + " CM,ROUND_MASTER RM "
							+ "WHERE RM_ROUND_ID=PM_ROUND_ID AND "
							+ "PM_COURSE_ID='BE' " + "AND PM_IS_ACTIVE='Y' "
							+ "AND RM_IS_ACTIVE='Y' "
							+ "AND PM_ROUND_ID not in"
							+ "('IPS','NRI','CLC','FU','SL') "
							+ "ORDER BY RM_ORDER ASC", "spnRoundName",
					"Select Round", context, DBName);
			ArrayAdapter<ObjectWithID> spinnerArrayAdapJC = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, spinnerArrayJC);
			spinnerArrayAdapJC
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnRoundName.setAdapter(spinnerArrayAdapJC);
		} catch (SQLException sql) {

		}

		// Get Details checks the round, then the typed fields, then the network, and starts the
		// lookup only when all three pass.
		btnGetDtls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both result panels are hidden first, so details from an earlier lookup are not
				// shown while the new one runs.
				lnlResult.setVisibility(View.GONE);
				relResult.setVisibility(View.GONE);

				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				ObjectWithID cmaster = (ObjectWithID) spnRoundName.getSelectedItem();
				// RoundName is set only here, so every later service call uses the round chosen at
				// the last Get Details.
				RoundName = cmaster.getId();

				if (RoundName.equals("0")) {
					alertMsg = "Please Select Round!";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else {
					if (checkValidation()) {
						if (NetworkUtilities
								.isNetworkAvailable(ChoiceFillingInitiate.this)) {

							// A new task is created per click, since an AsyncTask can execute only
							// once; the field lets onDestroy cancel it.
							checkCandidateDtls = new CheckCandidateDtls();
							checkCandidateDtls.execute();

						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(ChoiceFillingInitiate.this,
									alertMsg, true);
						}
					}
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Rounds other than FR ask the server for the candidate's choice-filling status,
				// which picks the next screen.
				if (RoundName.equals("FR")) {
					// First round: the candidate picks the TFW pool or the general pool there
					Intent in = new Intent(ChoiceFillingInitiate.this, ChoiceFillingLink.class);
					in.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					startActivity(in);
				} else if (NetworkUtilities.isNetworkAvailable(ChoiceFillingInitiate.this)) {
					new CheckChoiceFillingDtls().execute();
					
				}else{
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(ChoiceFillingInitiate.this,
							alertMsg, true);
				}


			}

		});

		btnVerifyRQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Roll number and DOB come from the server-filled labels, not the typed fields, so
				// the struct holds the values the server returned.
				String rollno = etRollNumber.getText().toString();
				String DOB = etDOB.getText().toString();
				if (chckVerify.isChecked()) {

					// Handicap candidates get "HC" in the struct and must sync their eligible
					// branches first; Next is hidden and SyncHandicapTable shows it again only
					// after the rows are saved.
					if (Handicap.contains("HC") || Handicap.contains("H")) {

						m_Struct_ChoiceFilling = new Struct_ChoiceFilling(
								rollno, CourseName, DOB, RoundName, "", "",
								"HC",FWType);

						if (NetworkUtilities
								.isNetworkAvailable(ChoiceFillingInitiate.this)) {
							new SyncHandicapTable().execute();

							btnNext.setVisibility(View.GONE);

						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(ChoiceFillingInitiate.this,
									alertMsg, true);
						}
					} else {
						// Other candidates need no extra sync, so Next is shown at once with an
						// empty handicap code.
						m_Struct_ChoiceFilling = new Struct_ChoiceFilling(
								rollno, CourseName, DOB, RoundName, "", "", "",FWType);
						btnNext.setVisibility(View.VISIBLE);
					}

				} else {
					// With the box unchecked nothing is built; the red text is the only prompt to
					// confirm.
					chckVerify.setFocusable(true);
					chckVerify.setFocusable(true);
					chckVerify.setTextColor(getResources().getColor(
							R.color.Red));
				}
			}
		});
	}

	/**
	 * All three checks run without stopping early, so each field shows its own error; the result
	 * is false if any check fails.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo, "Roll No. can not be blank"))
			ret = false;
		if (!Validation.hasText(etDOBUser, "Date of Birth can not be blank"))
			ret = false;
		if (!Validation.isDate(etDOBUser, "Endter Valid Date"))
			ret = false;
		return ret;
	}

	/**
	 * Returns the newest updated_date in the local institute table, or null when the table is
	 * empty, and opens and closes the adapter around the query.
	 */
	public String getUpdateDate() {

		dbAdapter.open();
		String udate = "";
		// SQLite table names ignore case, so this reads the same table that SyncInstituteMaster
		// writes as BE_Institute_mst.
		String select = "select updated_date from " + "BE_institute_mst"
				+ " order by updated_date desc limit 1";
		Cursor cursor = dbAdapter.ExecuteQuery(select);
		if (cursor.moveToFirst()) {
			udate = cursor.getString(cursor.getColumnIndex("updated_date"));
		} else {
			udate = null;
		}
		cursor.close();
		dbAdapter.close();
		return udate;

	}

	private class SyncInstituteMaster extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task returns at once; AsyncTask then calls onCancelled instead of
			// onPostExecute, so null is never unboxed there.
			if (isCancelled())
				return null;
			Boolean status = false;
			resTxt = "null";

			// The local date is sent as UpdateDate; with an empty table a null value goes in its
			// place.
			String UpdDate = getUpdateDate();
			
			String[] keys_Login = new String[] { "CourseName", "UpdateDate" };
			String[] values_Login = new String[] { CourseName, UpdDate };

			try {
				resTxt = WebService.soapService("SyncInstituteMaster", URL,
						keys_Login, values_Login);

				// An empty SOAP reply prints as anyType{}, which is swapped for a readable
				// message.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs the syncInstMst key in the reply and no "Null" text anywhere in
				// it.
				if (!resTxt.contains("Null")
						&& resTxt.contains("syncInstMst"))
					status = true;
				else
					status = false;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (status) {
				try {
					if (!resTxt.equals("0")) {

						String[] clm = new String[] { "inst_Code",
								"inst_name", "inst_type",
								"G_type", "FW", "City",
								"branch", "is_active",
								"username", "CollegeID",
								"created_date", "updated_date",
								"DTECollegeCode" };

						// Parsing and inserting run on the UI thread in onPostExecute; a
						// JSONException stops the loop, and rows saved before it stay.
						JSONObject jobj = new JSONObject(resTxt);
						JSONArray jArray = jobj
								.getJSONArray("syncInstMst");

						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.getJSONObject(i);

							String[] val = new String[] {
									json.getString("inst_Code")
											.toString(),
									json.getString("inst_name")
											.toString(),
									json.getString("inst_type").toString(),
									json.getString("G_type").toString(),
									json.getString("FW").toString(),
									json.getString("City").toString(),
									json.getString("branch").toString(),
									json.getString("is_active")
											.toString(),
									json.getString("username")
											.toString(),
									json.getString("CollegeID")
											.toString(),
									json.getString("created_date")
											.toString(),
									json.getString("updated_date")
											.toString(),
									json.getString("DTECollegeCode")
											.toString() };
							

							// The row with the same inst_Code is deleted before the insert, so a
							// sync replaces that institute instead of adding a duplicate.
							String[] Key = new String[] { json.getString("inst_Code").toString() };
							db.DeleteOldData("inst_Code=?", Key, "BE_Institute_mst");
							db.SyncTable(clm, val, "BE_Institute_mst");
						}
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks whether a choice-filling link is open for the course and round, and on success chains
	 * straight into CheckChoiceFillingDtls.
	 */
	private class CheckLinkValidity extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			Boolean status = false;
			resLink = 0;
			resTxt = "Null";

			String[] keys = new String[] { "CourseName", "RoundName", "LinkType" };
			String[] values = new String[] { CourseName, RoundName, LinkType };

			try {
				resTxt = WebService.soapService("CheckLinkValidity", URL, keys,
						values);

				// A reply that is not a number throws NumberFormatException, which the catch turns
				// into "Error" and the slow-connection message.
				resLink = Integer.parseInt(resTxt);

				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (resLink != 0)
					status = true;
				else
					status = false;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (status) {
				new CheckChoiceFillingDtls().execute();

			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else {
					alertMsg = "No Choice Filling Schedule Available!";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);

				}
			}
		}
	}

	/**
	 * Asks the server for the candidate's choice-filling status and routes by it; it needs
	 * m_Struct_ChoiceFilling, which only Verify sets.
	 */
	private class CheckChoiceFillingDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			Boolean status = false;
			ChoiceResult = "Null";

			String strRollNo = m_Struct_ChoiceFilling.get_RollNo();
			// DOB is read from the typed field, which the picker fills as dd/MM/yyyy.
			String strDOB = etDOBUser.getText().toString().trim();

			String[] keys = new String[] { "RollNo", "DOB", "CourseName",
					"Round" };
			String[] values = new String[] { strRollNo, strDOB, CourseName,
					RoundName };

			try {
				ChoiceResult = WebService.soapService("CheckChoiceFillingDtls",
						URL, keys, values);

				if (ChoiceResult.contains("anyType{}"))
					ChoiceResult = "No response from server!!";
				// Success needs a "##" separator and no "Null" text; any other reply is shown as
				// it is.
				if (!ChoiceResult.contains("Null")
						&& ChoiceResult.contains("##"))
					status = true;
			} catch (Exception e) {
				e.printStackTrace();
				ChoiceResult = "Error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (status) {
				// Field 1 holds the status: for a reply such as "X##A", responseResult[1] is "A"
				// and the login screen opens.
				responseResult = ChoiceResult.split("##");

				// The struct is rebuilt with the status in the fifth position and keeps the roll
				// number, course, DOB, handicap and FWType from Verify.
				m_Struct_ChoiceFilling = new Struct_ChoiceFilling(
						m_Struct_ChoiceFilling.get_RollNo(),
						m_Struct_ChoiceFilling.get_CourseName(),
						m_Struct_ChoiceFilling.get_DOB(), RoundName,
						responseResult[1],"",
						m_Struct_ChoiceFilling.get_Handicap(),m_Struct_ChoiceFilling.get_FWType());

				if (responseResult[1].equals("A")) {
					Intent in = new Intent(ChoiceFillingInitiate.this,
							LoginChoiceFilling.class);
					in.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					startActivity(in);
				} else if (responseResult[1].equals("D")) {
					Intent in = new Intent(ChoiceFillingInitiate.this,
							ChangeTempPWD.class);
					in.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					startActivity(in);
				} else {
					// Any other status shows the whole raw reply to the user.
					alertMsg = ChoiceResult;
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);

				}
			} else {
				if (ChoiceResult.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else {
					alert.showAlertDialog(ChoiceFillingInitiate.this,
							ChoiceResult, true);
				}
			}
		}
	}

	/**
	 * Downloads the eligible branches for a handicap candidate and saves them in the local
	 * eligible_branches table; Next appears only when that succeeds.
	 */
	private class SyncHandicapTable extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... param) {
			if (isCancelled())
				return null;
			Boolean status = false;
			resTxt = "null";

			// The roll number is sent with "#" added, as the param value for the EligibleBranchees
			// flag.
			String strRollNo = m_Struct_ChoiceFilling.get_RollNo()
					+ "#";

			String[] KEYS = { "Flag", "param" };
			String[] VALUES = { "EligibleBranchees", strRollNo };

			try {
				resTxt = WebService.soapService("SyncDBMobile", URL, KEYS,
						VALUES);
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null")
						&& resTxt.contains("EligibleBranchees"))
					status = true;
				else
					status = false;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;

		}

		protected void onProgressUpdate(Void... a) {
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (status) {
				try {
					if (!resTxt.equals("0")) {
						// Called with the roll number and "HC" before the new rows are inserted.
						db.delTableData(
								m_Struct_ChoiceFilling.get_RollNo(), "","HC",
								"eligible_branches");
						String[] clm = new String[]{"rollno","branchid"};

						JSONObject jobj = new JSONObject(resTxt);
						JSONArray jArray = jobj
								.getJSONArray("EligibleBranchees");

						for (int i = 0; i < jArray.length(); i++) {

							JSONObject json = jArray.getJSONObject(i);
							
							String[] val = new String[] {
							json.getString("rollno").toString(),							
							json.getString("branchid").toString()
								};

							// Each JSON entry becomes one rollno/branchid row.
							db.SyncTable(clm, val, "eligible_branches");
						}
						// Reached only when every row parsed; a JSONException skips it, so Next
						// stays hidden.
						btnNext.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else {
					// A non-error failure shows the server text in txtResult instead of a dialog.
					txtResult.setText(resTxt);
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnDOB) {
			// Get Current Date
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Choosing a date clears any earlier validation error on the field.
							etDOBUser.setError(null);
							// DatePicker months start at 0, so 1 is added: 5 March 2004 arrives as
							// day 5, month 2 and is written "05/03/2004".
							etDOBUser.setText(String.format("%02d", dayOfMonth)
									+ "/"
									+ String.format("%02d", monthOfYear + 1)
									+ "/" + year);

						}
					}, mYear, mMonth, mDay);
			datePickerDialog.show();

		}
	}

	@Override
	protected void onDestroy() {
		// Only the candidate and institute tasks are kept in fields, so only they can be cancelled
		// here; cancel(true) interrupts them, but they check isCancelled only at the start.
		if (checkCandidateDtls != null
				&& checkCandidateDtls.getStatus() != AsyncTask.Status.FINISHED) {
			checkCandidateDtls.cancel(true);
		}

		if (syncInstituteMaster != null
				&& syncInstituteMaster.getStatus() != AsyncTask.Status.FINISHED) {
			syncInstituteMaster.cancel(true);
		}
		// The dialog is dismissed before the window is torn down, so it does not outlive the
		// activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Assigned in onCreate only when the network is available, so it may stay null; onDestroy
	 * checks for that.
	 */
	private SyncInstituteMaster syncInstituteMaster;

	/**
	 * If any character in an insert is not a letter or digit, the whole insert is dropped: pasting
	 * "AB-12" adds nothing, while "AB12" is kept. Returning null accepts the input unchanged.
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

	/**
	 * Fetches the candidate's record for the typed roll number, DOB and chosen round, and fills
	 * the detail panel from it.
	 */
	private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {
		/**
		 * These fields are read when the task is created on the UI thread, so the background call
		 * uses a snapshot of the typed values.
		 */
		String RollNo =  etRollNo.getText().toString().trim();
		String DOB =  etDOBUser.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			Boolean status = false;
			resTxt = "null";

			String[] keys = new String[] { "RollNo", "DOB",
					"CourseName", "RoundName" };

			String[] values = new String[] { RollNo, DOB,
					CourseName, RoundName };

			try {
				resTxt = WebService.soapService("getStudentDetails", URL, keys,
						values);

				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs a "##" separator and no "Null" text in the reply.
				if (!resTxt.contains("Null") && resTxt.contains("##"))
					status = true;
				else
					status = false;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (dialog.isShowing())
				dialog.dismiss();

			if (status) {
				// The reply must have at least eight "##" fields: 0 to 4 are shown, 5 becomes
				// Handicap and 7 becomes FWType.
				responseResult = resTxt.split("##");

				etRollNumber.setText(responseResult[0]);
				etStudentName.setText(responseResult[1]);
				etFatherName.setText(responseResult[2]);
				etDOB.setText(responseResult[3]);
				etGender.setText(responseResult[4]);
				Handicap = responseResult[5];
				RoundName = RoundName;
				FWType = responseResult[7];

				// The details panel is shown and the error panel hidden, so only one of them is
				// visible.
				lnlResult.setFocusable(true);
				lnlResult.setVisibility(View.VISIBLE);
				relResult.setVisibility(View.GONE);

			} else {
				// The catch sets "Error", which shows the slow-connection alert, "Null" means no
				// candidate was found, and any other text is shown in the error panel.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else if (resTxt.contains("Null")) {
					alertMsg = "No candidate details found.";
					alert.showAlertDialog(ChoiceFillingInitiate.this, alertMsg,
							true);
				} else {
					txtResult.setText(resTxt);
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
