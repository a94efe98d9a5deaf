/*
 * Lets the user narrow a revenue court cause list through four cascading spinners, then fetches
 * that list's case entries and shows them in a list. District and court type come from the local
 * database, while courts and hearing dates come from SOAP web-service calls. Choosing a district
 * clears everything below it. Choosing a court type fetches courts, choosing a court fetches
 * dates, and the details button checks all four choices before fetching the cases. Three
 * AsyncTasks share one progress dialog and read the selection fields that the UI thread sets
 * before execute. Each parses a JSON "Status" array in onPostExecute and refills the lists behind
 * the spinners, or the result rows.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Every spinner entry is an ObjectWithID whose id is the value sent to the service. The id "0"
 * marks the placeholder meaning nothing is chosen yet.
 */
public class Causelist extends Activity {
	RelativeLayout header, footer;
	/**
	 * The select* fields are written on the UI thread just before a task is executed, and that
	 * task's doInBackground reads them as request parameters.
	 */
	String myString, selectdist, dist, strQuery,
			getdist, selectchosecourt,chosecourt,selectcaseDate,CauseListDate,
			selecttypecourt;
	LinearLayout formCont;
	Context context = null;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	Button btnBack, btnGetDtls;
	String alertMsg;
	DBAdapter db = null;
	static String DBName = "Revenue";
	Spinner spnselectedist,spntypecourt,spnchoosecourt,spnselectDate;
	GetDatabase dbUpdate = null;
	/**
	 * Each list begins with a placeholder whose id is "0". The court and date lists are the
	 * backing data of their spinner adapters, so they are emptied and refilled in place, followed
	 * by notifyDataSetChanged, rather than being replaced.
	 */
	List<ObjectWithID> revenueDist = new ArrayList<ObjectWithID>(), revenueTypeList = new ArrayList<ObjectWithID>()
	,revenueChooseCourt = new ArrayList<ObjectWithID>()
	,revenueCaseDate = new ArrayList<ObjectWithID>();

	 /**
	  * This static field is set once when the class loads. DBName is declared above it, so it is
	  * already set when WebServiceURL runs.
	  */
	 private static String URL = Validation.WebServiceURL(DBName);
	String password = "YOUR_SERVICE_PASSWORD";
	SoapObject request = null;
	SoapObject response = null;
	SimpleAdapter adapter = null;
	LinearLayout lnlResult,viewResult;
	ExpandableHeightListView lvKioskList;
	/**
	 * Holds one map per case row with the keys CaseNo and details. GetCauseListdtls clears and
	 * refills it, and a SimpleAdapter displays it.
	 */
	List<HashMap<String, String>> AppList;
	TextView txtResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rev_causelist);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		// ----------------------Starting Code to
		// provide space between Header and Footer
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// The application context is used only for the database lookups in FillSpinner. The
		// dialogs and alerts are given Causelist.this, because they need an activity window.
		context = getApplicationContext();

		dialog = new ProgressDialog(this);

		db = new DBAdapter(this, DBName);

		dbUpdate = new GetDatabase(this, DBName);
		
		AppList = new ArrayList<HashMap<String, String>>();
		
		
		
		// ----------------------Adding item in RevenueList
		revenueDist.add(new ObjectWithID("0","जिला चुनें"));
		revenueTypeList.add(new ObjectWithID("0", "न्यायालय का प्रकार"));
		
		revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
		
		revenueCaseDate.add(new ObjectWithID("0", "सुनवाई की तारीख"));
		
		spnselectedist = (Spinner) findViewById(R.id.spnchosedist);
		spntypecourt = (Spinner) findViewById(R.id.spntypecourt);
		spnchoosecourt = (Spinner) findViewById(R.id.spntypechosecourt);
		spnselectDate = (Spinner) findViewById(R.id.spnselectDate);

		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		formCont = (LinearLayout) findViewById(R.id.formCont);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);

		// This call must come after every findViewById above, because FillSpinner attaches
		// adapters and listeners to these views and the listeners touch lvKioskList and lnlResult.
		FillSpinner();
		
		
		btnBack = (Button) findViewById(R.id.btnBack);
		// Starts MainActivity without finishing this screen.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainPage = new Intent(Causelist.this,
						MainActivity.class);
				startActivity(mainPage);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainpage = new Intent(Causelist.this,
						LinksActivity.class);
				startActivity(mainpage);
			}
		});
		
		
         //-----------------Get Details Button Call-----------------//
		
		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four ids are read again at click time. The spinner listeners only copy some
				// of them into fields, and the user may have changed a spinner since then.
				selectdist = ((ObjectWithID) spnselectedist.getSelectedItem()).getId();
				selecttypecourt = ((ObjectWithID) spntypecourt.getSelectedItem()).getId();
				selectchosecourt = ((ObjectWithID) spnchoosecourt.getSelectedItem()).getId();
				selectcaseDate = ((ObjectWithID) spnselectDate.getSelectedItem()).getId();
				// The checks run in spinner order and report the first choice still at "0". For
				// example, with a district chosen and the court type left at its placeholder, only
				// the court-type prompt is shown.
				if (!selectdist.equals("0")) {
					if (!selecttypecourt.equals("0")) {
						if (!selectchosecourt.equals("0")) {
							if (!selectcaseDate.equals("0")) {
									// The network is checked only after all four choices pass, so
									// a missing choice is reported even when the device is
									// offline.
									if (NetworkUtilities.isNetworkAvailable(Causelist.this)) {
										new GetCauseListdtls().execute();
									} else {
										alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again";
										alert.showAlertDialog(Causelist.this, alertMsg, true);
									}
							} else {
								alertMsg = "सुनवाई की तारीख चुनें";
								alert.showAlertDialog(Causelist.this,
										alertMsg, true);
							}
						} else {
							alertMsg = "न्यायालय चुनें";
							alert.showAlertDialog(Causelist.this, alertMsg,
									true);
						}

					} else {
						alertMsg = "न्यायालय का प्रकार";
						alert.showAlertDialog(Causelist.this, alertMsg,
								true);
					}
				} else {
					alertMsg = "जिला चुनें ";
					alert.showAlertDialog(Causelist.this, alertMsg, true);
				}
			}
		});
	}
	/**
	 * Builds every spinner adapter and then attaches the listeners. The district and court-type
	 * spinners are each given a placeholder adapter first, then an adapter over the rows from the
	 * local database. The court and date spinners get only their placeholder lists, which the web
	 * tasks fill later.
	 */
	public void FillSpinner() {
		revenueDist.add(new ObjectWithID("0","जिला चुनें"));
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, revenueDist);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnselectedist.setAdapter(dataAdapter);
		
		strQuery = "select disiID,distname from tbl_District order by distname";
		// Whatever getAllValuesID returns for this query becomes the district spinner's list, and
		// the id of the chosen entry is later sent as disID.
		List<ObjectWithID> distList = Validation.getAllValuesID(strQuery,
				"spnchosedist", "जिला चुनें", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, distList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// This adapter replaces the one set a few lines above, so the district spinner shows the
		// database list.
		spnselectedist.setAdapter(dataAdapter1);
		

		// spinner TypeList
		revenueTypeList.add(new ObjectWithID("0", "न्यायालय का प्रकार"));

		ArrayAdapter<ObjectWithID> originAdapterList = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, revenueTypeList);
		originAdapterList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spntypecourt.setAdapter(originAdapterList);
		strQuery = "select cause_name_eng,cause_name_hin from tbl_cause_type";
		// The chosen entry's id from this list is later sent to Select_Court as courtType.
		List<ObjectWithID> CauseList = Validation.getAllValuesID(strQuery,
				"spntypecourt", "न्यायालय का प्रकार", context, DBName);

		ArrayAdapter<ObjectWithID> chooseAdapterList = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, CauseList);
		chooseAdapterList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spntypecourt.setAdapter(chooseAdapterList);
		
		
		// The listeners are attached only after the adapters are set, and each one reads
		// getSelectedItem from adapters that already hold ObjectWithID entries.
		spnselectedist.setOnItemSelectedListener(spnDisttOnSelectedListener);	
		spntypecourt.setOnItemSelectedListener(spnTypeCourtOnSelectedListener);


		ArrayAdapter<ObjectWithID> AdapterList = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, revenueChooseCourt);
		AdapterList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnchoosecourt.setAdapter(AdapterList);
		spnchoosecourt.setOnItemSelectedListener(spnChooseCourtOnSelectedListener);
		
		ArrayAdapter<ObjectWithID> dateListAdapterList = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, revenueCaseDate);
		dateListAdapterList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnselectDate.setAdapter(dateListAdapterList);
		
		spnselectDate.setOnItemSelectedListener(spnDatetOnSelectedListener);


	}
	/**
	 * A new district makes the court and hearing-date choices meaningless, so both lists go back
	 * to just their placeholder, every lower spinner returns to index 0, and any earlier result is
	 * hidden.
	 */
	private OnItemSelectedListener spnDisttOnSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {

			// removeAll with the list itself as the argument empties it. The placeholder is then
			// re-added so that index 0 is still the "0" entry.
			revenueChooseCourt.removeAll(revenueChooseCourt);
			revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
			
			revenueCaseDate.removeAll(revenueCaseDate);
			revenueCaseDate.add(new ObjectWithID("0", "सुनवाई की तारीख"));

			spntypecourt.setSelection(0);	
			spnchoosecourt.setSelection(0);
			spnselectDate.setSelection(0);	
			lvKioskList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Resets the court and date lists, then asks the service for the courts that match the current
	 * district and court type.
	 */
	private OnItemSelectedListener spnTypeCourtOnSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			
			revenueChooseCourt.removeAll(revenueChooseCourt);
			revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
			revenueCaseDate.removeAll(revenueCaseDate);
			revenueCaseDate.add(new ObjectWithID("0", "सुनवाई की तारीख"));
		
			spnchoosecourt.setSelection(0);
			spnselectDate.setSelection(0);	
			lvKioskList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);

			// These fields must be set before execute, because ChooseCourt reads them in
			// doInBackground on a worker thread.
			selectdist = ((ObjectWithID) spnselectedist.getSelectedItem()).getId();
			selecttypecourt = ((ObjectWithID) spntypecourt.getSelectedItem()).getId();

			if (NetworkUtilities.isNetworkAvailable(Causelist.this)) {
				new ChooseCourt().execute();
			} else {
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again";
				alert.showAlertDialog(Causelist.this, alertMsg, true);
			}

		}
		

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Resets the date choice and hides results, then fetches the hearing dates for the newly
	 * chosen court id.
	 */
	private OnItemSelectedListener  spnChooseCourtOnSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			
			spnselectDate.setSelection(0);	
			lvKioskList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			
			selectchosecourt = ((ObjectWithID) spnchoosecourt.getSelectedItem()).getId();

			if (NetworkUtilities.isNetworkAvailable(Causelist.this)) {
				new GetCauseDate().execute();
			} else {
				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again";
				alert.showAlertDialog(Causelist.this, alertMsg, true);
			}

		}
		
		

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * Changing the date only hides any earlier result. The list itself is fetched only when the
	 * details button is pressed.
	 */
	private OnItemSelectedListener  spnDatetOnSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {

			lvKioskList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Calls Select_Court with the district and court-type ids and fills the court spinner from the
	 * reply.
	 */
	private class ChooseCourt extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";
		@Override
		protected void onPreExecute() {
			// The dialog is shared by all three tasks. Making it non-cancelable keeps the back key
			// and outside touches from dismissing it while a request runs.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// AsyncTask does not call onPostExecute for a cancelled task, so this null result is
			// never unboxed there.
			if (isCancelled()) {
				return null;
			} else {

				Boolean requestSuccess = false;
				// Each task has its own resTxt field. It is reset here and read back in
				// onPostExecute.
				resTxt = "null";

				// Keys and values are paired by index, so disID gets selectdist and courtType gets
				// selecttypecourt.
				String[] colValues = new String[] { 
						selectdist,selecttypecourt};
				String[] key = new String[] {
						"disID","courtType"};
				try {
					resTxt = WebService.soapService("Select_Court", URL,
							key, colValues);
					// An empty SOAP reply arrives as "anyType{}". It is replaced by a message that
					// contains no "Status", so the check below leaves requestSuccess false.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success is a plain substring test. A reply such as {"Status":[...]} passes,
					// while any reply containing the case-sensitive text "Null" fails even if it
					// also has "Status".
					if (!resTxt.contains("Null") && resTxt.contains("Status")) {
						requestSuccess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}

				return requestSuccess;
			}
		}

		@Override
		protected void onPostExecute(Boolean isOK) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (isOK) {
				try {
					// A reply of exactly "0" is not parsed, and the court list is left unchanged.
					if (!resTxt.equals("0")) {
						JSONObject object = new JSONObject(resTxt);
						JSONArray jsonMainNode = object.getJSONArray("Status");

						// The list is rebuilt as the placeholder followed by one entry per array
						// element, with courtID as the id and courtname as the label. The adapter
						// is then notified, because it wraps this same list.
						revenueChooseCourt.removeAll(revenueChooseCourt);
						revenueChooseCourt.add(new ObjectWithID("0", "न्यायालय चुनें"));
						for (int i = 0; i < jsonMainNode.length(); i++) {
							JSONObject jsonelement = jsonMainNode
									.getJSONObject(i);
							revenueChooseCourt.add(new ObjectWithID(jsonelement
									.getString("courtID").toString(),
									jsonelement.getString("courtname")
											.toString()));
						}
						((ArrayAdapter<?>) spnchoosecourt.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	
	/**
	 * Calls Select_CausLisDate with the chosen court id and fills the hearing-date spinner from
	 * the reply. Its success checks match those in ChooseCourt.
	 */
	private class GetCauseDate extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			} else {

				Boolean requestSuccess = false;
				resTxt = "null";

				String[] colValues = new String[] { 
						selectchosecourt};
				String[] key = new String[] {
						"courtID"};
				try {
					resTxt = WebService.soapService("Select_CausLisDate", URL,
							key, colValues);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					if (!resTxt.contains("Null") && resTxt.contains("Status")) {
						requestSuccess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}

				return requestSuccess;
			}
		}

		@Override
		protected void onPostExecute(Boolean isOK) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (isOK) {
				try {
					revenueCaseDate.removeAll(revenueCaseDate);
					if (!resTxt.equals("0")) {
						JSONObject object = new JSONObject(resTxt);
						JSONArray jsonMainNode = object.getJSONArray("Status");
						
						revenueCaseDate.removeAll(revenueCaseDate);
						revenueCaseDate.add(new ObjectWithID("0", "सुनवाई की तारीख"));
						for (int i = 0; i < jsonMainNode.length(); i++) {
							JSONObject jsonelement = jsonMainNode.getJSONObject(i);
							// hearing_date serves as both the id and the label, so the selected id
							// is the date string that GetCauseListdtls later sends as
							// causelist_date.
							revenueCaseDate.add(new ObjectWithID(jsonelement.getString("hearing_date").toString(),
									jsonelement.getString("hearing_date").toString()));
						}
					}
					((ArrayAdapter<?>) spnselectDate.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	/**
	 * Calls Select_CausListDetails for the chosen court and date, turns each returned case into a
	 * two-line list row, and switches the screen from the message area to the result list.
	 */
	private class GetCauseListdtls extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "null";
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			} else {

				Boolean requestSuccess = false;
				resTxt = "null";
				// Keys and values are paired by index: userCourtID gets selectchosecourt,
				// causelist_date gets selectcaseDate, and the third key gets password.
				String[] key = new String[] {"userCourtID","causelist_date","passsword" };
				String[] colValues = new String[] { selectchosecourt,selectcaseDate,password};
				try {
					resTxt = WebService.soapService("Select_CausListDetails", URL,
							key, colValues);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					if (!resTxt.contains("Null") && resTxt.contains("Status")) {
						requestSuccess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The capital E matters, because onPostExecute checks for "Error" to tell a
					// failed call apart from an empty or unusable reply.
					resTxt = "Error";
				}

				return requestSuccess;
			}
		}

		@Override
		protected void onPostExecute(Boolean isOK) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (isOK) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject object = new JSONObject(resTxt);
						JSONArray jsonMainNode = object.getJSONArray("Status");
						
						// drop rows of an earlier query before adding the new ones
						AppList.clear();
						for (int i = 0; i < jsonMainNode.length(); i++) {
							JSONObject jsonelement = jsonMainNode
									.getJSONObject(i);

							// Each row has a heading holding the case number, and a details block
							// that joins the registration date, type, applicants, non-applicants,
							// subject and hearing reason on separate labelled lines.
							String CaseNo="प्रकरण क्रमांक: " + jsonelement.getString("case_numb").toString();
							String regDate=jsonelement.getString("date").toString();
							String subject=jsonelement.getString("subject").toString();
							String details = "रजिस्ट्रेशन दिनांक  : "+regDate
									+ "\nप्रकार : "+ jsonelement.getString("case_type").toString()
									+ "\nवादियों का विवरण : "+ jsonelement.getString("applicant").toString()
									+ "\nप्रतिवादियों का विवरण : "+ jsonelement.getString("non_applicant").toString()
									+"\nविषय : "+subject
									+ "\nनियत कार्यवाही: " + jsonelement.getString("case_hearing_reason").toString();
					

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("CaseNo", CaseNo);
							map.put("details", details);
							
							AppList.add(map);
						}

						// from and to are paired by index: CaseNo fills txtInstName and details
						// fills txtInstDtls in each dte_help_center_list row.
						String[] from = { "CaseNo","details"};

						int[] to = { R.id.txtInstName,R.id.txtInstDtls};

						adapter = new SimpleAdapter(
								Causelist.this,
								AppList,
								R.layout.dte_help_center_list,
								from, to);
						
						
					}
					
					if (adapter != null) {
						// Shows the result container and hides the message area. The list is
						// disabled so its rows do not react to taps, and its height is set from
						// its children.
						lvKioskList.setAdapter(adapter);
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);
						Utility.setListViewHeightBasedOnChildren(lvKioskList);
						lvKioskList.setDividerHeight(1);
						lvKioskList.setEnabled(false);
						lvKioskList.setExpanded(true);
						lvKioskList.setVisibility(View.VISIBLE);
					} else {
						lvKioskList.setVisibility(View.GONE);
						txtResult.setVisibility(View.VISIBLE);
						txtResult.setText("No Details Found!");
					}
				} catch (JSONException e) {
					// Malformed JSON, or a row missing one of the keys read above, ends here. The
					// message area then shows "No Details Found!" in place of the result list.
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else {
				// Only an exception in doInBackground sets "Error", which produces the retry
				// alert. An empty reply, a "Null" reply or a reply without "Status" shows "No
				// Details Found!" instead.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(Causelist.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	
	
}
