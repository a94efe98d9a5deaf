/*
 * Lets a user look up one case by narrowing district, court type, court, case part and year from
 * spinners and typing a case number, then shows the details a SOAP web service returns. District
 * and court-type choices come from the local database. Choosing a court type runs ChooseCourt to
 * load courts, choosing a court runs GetCaseNo to load case parts, and the details button runs
 * getDetails. Listeners write the selected ids into shared fields that the background tasks read.
 * The tasks rebuild the lists held by the court and case adapters and then notify them. All three
 * tasks share one progress dialog.
 */
package in.mpo.revenue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import org.ksoap2.serialization.SoapObject;

public class CauseSearch extends Activity {
	/**
	 * Names both the local database opened by DBAdapter and GetDatabase and the service address
	 * built into URL; it is declared before URL, so it is already set when that static field is
	 * initialised.
	 */
	static String DBName = "Revenue";
	Context context = null;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header, footer;
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	Button btnBack, btnGetDtls;
	TextView lblCaseNo, lblRegDate, lblType, lblApplicantName,
			lblOppositeApplicantName, lblSubject, lblCaseLastDate, txtResult;
	EditText edittxtCaseNo;
	Spinner spnselectedist, spntypecourt, spnchoosecourt, spnCase, spnYear;
	LinearLayout lnlResult, viewResult;
	String getdist, dist, CaseNo;
	/**
	 * Selected ids written by the click handler and the spinner listeners and read later by the
	 * background tasks; an id of "0" means a spinner is still on its placeholder.
	 */
	String selectdist, selecttypecourt, selectchosecourt, selectCase,
			selectCategoryName, selectYear, strQuery, alertMsg;
	List<ObjectWithID> revenueDist = new ArrayList<ObjectWithID>();
	List<ObjectWithID> revenueTypeList = new ArrayList<ObjectWithID>();
	/**
	 * The court spinner's adapter holds this same list object, so the list is edited in place and
	 * the adapter notified rather than replaced; entry 0 is always the placeholder with id "0".
	 */
	List<ObjectWithID> revenueChooseCourt = new ArrayList<ObjectWithID>();
	/**
	 * Backs the case part spinner the same way as revenueChooseCourt: edited in place, placeholder
	 * with id "0" at index 0.
	 */
	List<ObjectWithID> casetype = new ArrayList<ObjectWithID>();
	List<ObjectWithID> revenuechooseyear = new ArrayList<ObjectWithID>();
	/**
	 * One dialog for every task: each shows it before starting and dismisses it when done, so with
	 * two tasks overlapping the first to finish hides it.
	 */
	private ProgressDialog dialog;
	private static String URL = Validation.WebServiceURL(DBName);
	/**
	 * Sent with the details request under the parameter name passsword.
	 */
	String password = "PASSWORD_PLACEHOLDER";
	SoapObject request = null;
	SoapObject response = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rev_cause_search);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// The application context is what FillSpinner passes to the database queries.
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		// Each list starts with a placeholder whose id is "0"; the click handler and tasks treat
		// "0" as nothing chosen.
		revenueDist.add(new ObjectWithID("0", "जिला चुनें"));
		revenueTypeList.add(new ObjectWithID("0", "न्यायालय का प्रकार"));
		revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
		casetype.add(new ObjectWithID("0", "केस  चुनें"));
		spnselectedist = (Spinner) findViewById(R.id.spnchosedist);
		spntypecourt = (Spinner) findViewById(R.id.spntypecourt);
		spnchoosecourt = (Spinner) findViewById(R.id.spntypechosecourt);
		spnCase = (Spinner) findViewById(R.id.spntype1);
		spnYear = (Spinner) findViewById(R.id.spntype2);
		edittxtCaseNo = (EditText) findViewById(R.id.edittext1);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		lblCaseNo = (TextView) findViewById(R.id.txtCaseNo);
		lblRegDate = (TextView) findViewById(R.id.txtCaseRegDate);
		lblType = (TextView) findViewById(R.id.txtCaseType);
		lblApplicantName = (TextView) findViewById(R.id.txtApplicantName);
		lblOppositeApplicantName = (TextView) findViewById(R.id.txtOppositeApplicantName);
		lblSubject = (TextView) findViewById(R.id.txtSubject);
		lblCaseLastDate = (TextView) findViewById(R.id.txtCaseLastDate);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		// Must run after the views above are found, because it sets adapters and listeners on
		// these spinners.
		FillSpinner();
		btnBack = (Button) findViewById(R.id.btnBack);
		// Starts the target activity on top; this activity is not finished, so it stays in the
		// back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent1 = new Intent(CauseSearch.this,
						MainActivity.class);
				CauseSearch.this.startActivity(myIntent1);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent1 = new Intent(CauseSearch.this,
						LinksActivity.class);
				CauseSearch.this.startActivity(myIntent1);
			}
		});
		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// The ids come from ObjectWithID items, so each spinner must hold ObjectWithID
				// entries; the year spinner holds plain strings and is read with toString instead.
				selectdist = ((ObjectWithID) spnselectedist.getSelectedItem())
						.getId();
				selecttypecourt = ((ObjectWithID) spntypecourt.getSelectedItem())
						.getId();
				selectchosecourt = ((ObjectWithID) spnchoosecourt
						.getSelectedItem()).getId();
				edittxtCaseNo.getText().toString().trim();
				selectCase = ((ObjectWithID) spnCase.getSelectedItem()).getId();

				selectYear = spnYear.getSelectedItem()
						.toString();
				// Checks run in the order district, court type, court, case part, year; the first
				// one still at "0" shows its own alert and nothing further is checked.
				if (!selectdist.equals("0")) {
					if (!selecttypecourt.equals("0")) {
						if (!selectchosecourt.equals("0")) {
							if (!selectCase.equals("0")) {
								if (!selectYear.equals("0")) {
									// Only after every spinner is set is the case number checked,
									// then the network; both must pass before the request is made.
									if (checkValidation()) {
										if (NetworkUtilities
												.isNetworkAvailable(CauseSearch.this)) {
											// A fresh task is created per click because an
											// AsyncTask instance can be executed only once.
											new getDetails().execute();
										} else {
											alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
											alert.showAlertDialog(
													CauseSearch.this, alertMsg,
													true);
										}
									}
								} else {
									alertMsg = "कृपया  वर्ष चुनें"; 
									alert.showAlertDialog(CauseSearch.this,
											alertMsg, true);
								}

							} else {
								alertMsg = "कृपया  केस  चुनें ";
								alert.showAlertDialog(CauseSearch.this,
										alertMsg, true);
							}
						} else {
							alertMsg = "कृपया न्यायालय चुनें";
							alert.showAlertDialog(CauseSearch.this, alertMsg,
									true);
						}
					} else {
						alertMsg = "कृपया न्यायालय का प्रकार चुनें";
						alert.showAlertDialog(CauseSearch.this, alertMsg, true);
					}
				} else {
					alertMsg = "कृपया जिला चुनें";
					alert.showAlertDialog(CauseSearch.this, alertMsg, true);
				}
			}

		});

	}

	/**
	 * Fills every spinner and attaches the listeners; court and case part spinners start with only
	 * their placeholder and are filled later by the tasks.
	 */
	public void FillSpinner() {
		revenueDist.add(new ObjectWithID("0", "जिला चुनें"));
		ArrayAdapter<ObjectWithID> dataAdapterDist = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, revenueDist);
		dataAdapterDist
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnselectedist.setAdapter(dataAdapterDist);

		strQuery = "select disiID,distname from tbl_District order by distname";
		// The district spinner ends up on this list from the database, not on revenueDist, because
		// this second adapter replaces the first.
		List<ObjectWithID> revenueDist1 = Validation.getAllValuesID(strQuery,
				"spnchosedist", "जिला चुनें", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapterDist1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, revenueDist1);
		dataAdapterDist1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnselectedist.setAdapter(dataAdapterDist1);

		revenueTypeList.add(new ObjectWithID("0", "न्यायालय का प्रकार"));
		ArrayAdapter<ObjectWithID> dataAdaptertypeCourt = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, revenueTypeList);
		dataAdaptertypeCourt
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spntypecourt.setAdapter(dataAdaptertypeCourt);

		strQuery = "select cause_name_eng,cause_name_hin from tbl_cause_type";
		// Likewise the court type spinner switches to the database list; revenueTypeList no longer
		// backs it.
		List<ObjectWithID> revenueTypeList1 = Validation.getAllValuesID(strQuery,
				"spntypecourt", "न्यायालय का प्रकार", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdaptertypeCourt1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, revenueTypeList1);
		dataAdaptertypeCourt1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spntypecourt.setAdapter(dataAdaptertypeCourt1);
		// Listeners are attached after the adapters are set, so they read ObjectWithID items from
		// the final lists.
		spnselectedist.setOnItemSelectedListener(spnDisttOnSelectedListener);

		spntypecourt
				.setOnItemSelectedListener(spntypecourtOnSelectedListener);
		// This adapter wraps revenueChooseCourt itself, which is why the listeners and ChooseCourt
		// can refill that list and just call notifyDataSetChanged.
		ArrayAdapter<ObjectWithID> dataAdapterchoosecourt = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, revenueChooseCourt);
		dataAdapterchoosecourt
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnchoosecourt.setAdapter(dataAdapterchoosecourt);
		spnchoosecourt.setOnItemSelectedListener(spnchoosecourtOnSelectedListener);

		ArrayAdapter<ObjectWithID> dataAdaptercasetype = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, casetype);
		dataAdaptercasetype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCase.setAdapter(dataAdaptercasetype);
		spnCase.setOnItemSelectedListener(spnCaseOnSelectedListener);

		revenuechooseyear.add(new ObjectWithID("0", "Select Year"));
		// Year labels in the form "2009-10", newest first, down to 2010
		ArrayList years = new ArrayList();
		// With a current year of 2025 the loop runs i = 2025 down to 2010, giving 16 labels from
		// "2024-25" to "2009-10"; substring(2, 4) keeps the last two digits of the four-digit end
		// year.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = thisYear; i >= 2010; i--) {
			int startYear = i - 1;
			int endYear = i;
			years.add(Integer.toString(startYear) + "-"
					+ Integer.toString(endYear).substring(2, 4));
		}
		// A raw adapter over strings, so the selected year is sent as its label text, such as
		// "2024-25".
		ArrayAdapter<ObjectWithID> dataAdapterchooseyear = new ArrayAdapter(
				this, android.R.layout.simple_spinner_item, years);

		dataAdapterchooseyear
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnYear.setAdapter(dataAdapterchooseyear);

	}

	/**
	 * Clears everything that depends on the district but loads nothing; courts are only fetched
	 * once a court type is chosen.
	 */
	private OnItemSelectedListener spnDisttOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The court and case lists are cut back to just their placeholder. This stops courts
			// or case parts loaded for the previous district from staying selectable. The adapters
			// hold these same list objects and are told of the change, so the spinners show it.
			revenueChooseCourt.removeAll(revenueChooseCourt);
			revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
			casetype.removeAll(casetype);
			casetype.add(new ObjectWithID("0", "केस  चुनें"));
			((ArrayAdapter<?>) spnchoosecourt.getAdapter()).notifyDataSetChanged();
			((ArrayAdapter<?>) spnCase.getAdapter()).notifyDataSetChanged();
			// Returning the dependent spinners to position 0 puts them back on their placeholders
			// so the click handler will demand new choices.
			spntypecourt.setSelection(0);
			spnchoosecourt.setSelection(0);
			spnCase.setSelection(0);
			lnlResult.setVisibility(View.GONE);
			txtResult.setText("");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Empties the court list, then records both district and court type ids and fetches the
	 * matching courts; it runs for every selection, the placeholder included.
	 */
	private OnItemSelectedListener spntypecourtOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			revenueChooseCourt.removeAll(revenueChooseCourt);
			revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
			((ArrayAdapter<?>) spnchoosecourt.getAdapter()).notifyDataSetChanged();
			spnchoosecourt.setSelection(0);
			spnCase.setSelection(0);
			lnlResult.setVisibility(View.GONE);
			txtResult.setText("");
			// Read here on the main thread so that ChooseCourt sends the ids current at the moment
			// of selection.
			selectdist = ((ObjectWithID) spnselectedist.getSelectedItem())
					.getId();
			selecttypecourt = ((ObjectWithID) spntypecourt.getSelectedItem())
					.getId();
			if (NetworkUtilities.isNetworkAvailable(CauseSearch.this)) {
				new ChooseCourt().execute();
			} else {
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again";
				alert.showAlertDialog(CauseSearch.this, alertMsg, true);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * On a new court, clears the typed case number and result, records the court id and fetches
	 * that court's case parts.
	 */
	private OnItemSelectedListener spnchoosecourtOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			spnCase.setSelection(0);
			edittxtCaseNo.setText("");
			lnlResult.setVisibility(View.GONE);
			txtResult.setText("");
			selectchosecourt = ((ObjectWithID) spnchoosecourt.getSelectedItem())
					.getId();

			if (NetworkUtilities.isNetworkAvailable(CauseSearch.this)) {
				new GetCaseNo().execute();
			} else {
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again";
				alert.showAlertDialog(CauseSearch.this, alertMsg, true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Any change of case part hides the previous result so it cannot be mistaken for the new
	 * choice.
	 */
	private OnItemSelectedListener spnCaseOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			lnlResult.setVisibility(View.GONE);
			txtResult.setText("");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Fetches the case parts for selectchosecourt from Select_CourtHead and rebuilds casetype from
	 * the reply.
	 */
	private class GetCaseNo extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";

		protected Boolean doInBackground(final String... args) {
			// When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so this null
			// result is never unboxed below.
			if (isCancelled())
				return null;
			boolean isSuccess = false;
			// Each task keeps its own resTxt. onPostExecute reads the reply back from it rather
			// than receiving it as the result, so it sees this task's reply.
			resTxt = "null";
			String[] params = new String[] { "courtID" };
			String[] values = new String[] { selectchosecourt };
			try {

				resTxt = WebService.soapService("Select_CourtHead", URL,
						params, values);
				// An empty SOAP reply is swapped for a message that contains neither "Null" nor
				// "Status", so it ends as a failure.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs "Status" and no "Null" anywhere in the text; for example
				// {"Status":[{"CasePart":"A"}]} succeeds, while a reply containing Null fails even
				// if Status is present.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("Status"))
						isSuccess = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jo = new JSONObject(resTxt);

						JSONArray jArray = jo.getJSONArray("Status");
						// The list is rebuilt from scratch with the placeholder first, so parts
						// from an earlier court do not remain.
						casetype.removeAll(casetype);
						casetype.add(new ObjectWithID("0", "केस  चुनें"));
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							// Each CasePart value is both id and label; for the example reply
							// above casetype becomes the placeholder plus one entry "A"/"A", and
							// "A" is later placed into the case number string.
							casetype.add(new ObjectWithID(jObject.getString(
									"CasePart").toString(), jObject.getString(
									"CasePart").toString()));

						}
						((ArrayAdapter<?>) spnCase.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException e) {

					// A malformed reply leaves casetype as it was before the parse failed and
					// shows no message.
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class getDetails extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";

		/**
		 * Builds the full case number and asks Select_CourtCaseDetails for that case in
		 * selectchosecourt.
		 */
		protected Boolean doInBackground(final String... args) {
			if (isCancelled()) {
				return null;
			}
			boolean isSuccess = false;
			resTxt = "null";
			String selectCaseNo = edittxtCaseNo.getText().toString().trim();
			selectCase = ((ObjectWithID) spnCase.getSelectedItem()).getId();
			selectYear = spnYear.getSelectedItem().toString();
			// Joins number, case part and year with slashes; typing 15 with part "A" and year
			// "2022-23" gives "15/A/2022-23".
			CaseNo = selectCaseNo.concat("/") + selectCase.concat("/")
					+ selectYear;
			// Parameter names are sent exactly as written here, spelling included, and are paired
			// with values by position.
			String[] params = new String[] { "courtid", "CaseNo", "passsword" };
			String[] values = new String[] { selectchosecourt, CaseNo, password };
			try {
				resTxt = WebService.soapService("Select_CourtCaseDetails", URL,
						params, values);
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("Status"))
						isSuccess = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Capital "Error" here is what onPostExecute looks for to choose the alert over
				// the not-found text.
				resTxt = "Error";
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jo = new JSONObject(resTxt);
						JSONArray jArray = jo.getJSONArray("Status");
						// Every entry writes the same labels, so with several entries the last one
						// is what is shown; an empty array changes neither labels nor visibility.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							lblCaseNo.setText(jObject.getString("case_numb")
									.toString());
							lblRegDate.setText(jObject.getString("hearing_date")
									.toString());
							lblType.setText(jObject.getString("case_type")
									.toString());
							lblApplicantName.setText(jObject.getString(
									"applicant").toString());
							lblOppositeApplicantName.setText(jObject.getString(
									"non_applicant").toString());
							lblSubject.setText(jObject.getString("subject")
									.toString());
							lblCaseLastDate.setText(jObject.getString("case_status")
									.toString());
							// The detail panel and the not-found panel are kept exclusive: one is
							// shown and the other hidden.
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// A reply that passed the text checks but does not parse as the expected JSON
					// is reported to the user as not found.
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			} else {
				// The match is case-sensitive. The "Error" set when an exception is caught
				// matches, so that case shows the alert.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(CauseSearch.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);

				}

			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Fetches the courts for the selected district and court type from Select_Court and rebuilds
	 * revenueChooseCourt.
	 */
	private class ChooseCourt extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";

		protected Boolean doInBackground(final String... args) {
			if (isCancelled())
				return null;
			boolean isSuccess = false;
			resTxt = "null";
			// District id and court type id are sent under disID and courtType, in that order,
			// matching the values array.
			String[] params = new String[] { "disID", "courtType" };
			String[] values = new String[] { selectdist, selecttypecourt };
			try {

				resTxt = WebService.soapService("Select_Court", URL, params,
						values);
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("Status"))
						isSuccess = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Lower-case "error" is only a marker; failures here show nothing and the court
				// list keeps its placeholder.
				resTxt = "error";
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jo = new JSONObject(resTxt);

						JSONArray jArray = jo.getJSONArray("Status");
						// The placeholder is added back at the front, so "0" keeps its meaning of
						// "nothing chosen" once the court list is rebuilt. The court type listener
						// has already cut the list back to that placeholder.
						revenueChooseCourt.removeAll(revenueChooseCourt);
						revenueChooseCourt.add(new ObjectWithID("0",
								"न्यायालय चुनें"));
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							// Court id becomes the item id that GetCaseNo and getDetails send, and
							// courtname is the label shown.
							revenueChooseCourt.add(new ObjectWithID(jObject
									.getString("courtID").toString(), jObject
									.getString("courtname").toString()));

						}
						((ArrayAdapter<?>) spnchoosecourt.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Returns false when Validation.hasText rejects the case number field, passing it the text to
	 * use for an empty case number; the spinners are checked by the click handler, not here.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(edittxtCaseNo, "Please Enter Case No"))
			ret = false;
		return ret;
	}
}
