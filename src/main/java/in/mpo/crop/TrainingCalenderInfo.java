/*
 * Shows an agricultural training calendar for a chosen division and district, fetched from a web
 * service as JSON. onCreate starts GetDivison to fill the division spinner. Picking a division
 * runs GetDistrictName to refill the district list, and Submit checks both choices and runs
 * GetDetails, which turns each result row into a heading and a multi-line detail text for the
 * list. The three fetch tasks share one ProgressDialog and write the shared URL and resTxt fields
 * in the background, and their onPostExecute then reads them. A successful, non-empty result also
 * adds a usage row to the local MobileAppStats table and then starts GetBackEndPorcess.
 */
package in.mpo.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCalenderInfo extends Activity {
	/**
	 * Index 0 of each spinner list is a placeholder with id "0". The division listener tests that
	 * id and Submit tests the placeholder text, so both must keep these exact values.
	 */
	List<ObjectWithID> DivisonList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> DistrictList = new ArrayList<ObjectWithID>();
	/**
	 * One map per training batch, keyed "Name" and "details" to match the from array that
	 * GetDetails passes to SimpleAdapter.
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter = null;

	/**
	 * DivisonID and DistrictID are read from the spinners on the main thread before the tasks that
	 * append them to the query string are started.
	 */
	String URL, DivisonID, DistrictID, DivisonValue, DistrictValue, CreatedDate;
	GetDetails getDetails;
	GetBackEndPorcess getBackEndPorcess;
	GetDivison getDivison;
	GetDistrictName getDistrictName;
	Spinner spnDivison, spnDistrict;
	ExpandableHeightListView lvCropList;
	TextView txtResult, txtRowCount;
	Button btnSubmit;
	LinearLayout viewResult, lnlResult;
	private ProgressDialog dialog;
	Context context = null;
	/**
	 * resTxt holds the last raw response. It is replaced by a message when the server answers
	 * "anyType{}" or by "error" when the call throws, and either replacement lacks the result key,
	 * so the task reports failure.
	 */
	String alertMsg, resTxt = null;
	int RowCount;
	Button btnBack;
	/**
	 * Local table that receives one usage row per successful, non-empty calendar lookup.
	 */
	String TableName = "MobileAppStats";
	ShowAlert alert = new ShowAlert();
	/**
	 * Both db and dbUpdate open this same database name in onCreate.
	 */
	static String DBName = "ServiceStatus";
	/**
	 * Base address that every request URL starts with; GetDetails later checks URL against it
	 * before logging usage.
	 */
	String CROPURL = Validation.WebServiceURL("Agriculture");
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_info_about_training);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		db = new DBAdapter(TrainingCalenderInfo.this, DBName);
		dbUpdate = new GetDatabase(TrainingCalenderInfo.this, DBName);

		context = this.getApplicationContext();
		// One dialog is shared by the three fetch tasks; each shows it as non-cancellable in
		// onPreExecute and dismisses it in onPostExecute.
		dialog = new ProgressDialog(TrainingCalenderInfo.this);
		// Placeholders go in before FillSpinner so both spinners have an item to select before any
		// data arrives.
		DivisonList.add(new ObjectWithID("0", "Select Divison"));
		DistrictList.add(new ObjectWithID("0", "Select District"));

		spnDivison = (Spinner) findViewById(R.id.spnDivison);
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
		lvCropList = (ExpandableHeightListView) findViewById(R.id.lvCropList);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);

		txtResult = (TextView) findViewById(R.id.txtResult);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);

		// Divisions are fetched only when a network is present; otherwise the spinner keeps just
		// its placeholder and the user is told to connect.
		if (NetworkUtilities.isNetworkAvailable(TrainingCalenderInfo.this)) {
			(getDivison = new GetDivison()).execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
		}

		// Called right away with the placeholder-only lists; GetDivison calls it again once the
		// real divisions arrive.
		FillSpinner();

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainingCalenderInfo.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TrainingCalenderInfo.this, LinksActivity.class);
				startActivity(intent);

			}
		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Old results are hidden first so a failed validation or request does not leave a
				// previous district's list on screen.
				lnlResult.setVisibility(View.GONE);
				lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// The casts hold because FillSpinner backs both spinners with ObjectWithID
				// adapters.
				DivisonID = ((ObjectWithID) spnDivison.getSelectedItem()).getId();
				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
				DivisonValue = ((ObjectWithID) spnDivison.getSelectedItem()).getValue();
				DistrictValue = ((ObjectWithID) spnDistrict.getSelectedItem()).getValue();
				boolean boolDivison, boolDistrict;

				// Validation compares display text with the placeholder labels added in onCreate
				// and in the fetch tasks, so those strings must stay identical in all three
				// places.
				boolDivison = DivisonValue.equals("Select Divison");
				boolDistrict = DistrictValue.equals("Select District");

				// Division is checked before district, so when neither is chosen only the division
				// message appears.
				if (!boolDivison) {
					if (!boolDistrict) {
						if (NetworkUtilities.isNetworkAvailable(TrainingCalenderInfo.this)) {
							(getDetails = new GetDetails()).execute();
						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
						}
					} else {
						alertMsg = "Please Select District";
						alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
					}
				} else {
					alertMsg = "Please Select Divison";
					alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * Builds fresh adapters over the shared lists and attaches both listeners. Because each
	 * adapter wraps DivisonList or DistrictList itself, later edits to those lists appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> arrayAdapter1;
		arrayAdapter1 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, DivisonList);
		arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDivison.setAdapter(arrayAdapter1);
		spnDivison.setOnItemSelectedListener(spnDivisonSelectListener);

		arrayAdapter1 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, DistrictList);
		arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(arrayAdapter1);
		spnDistrict.setOnItemSelectedListener(spnDistrictSelectListener);
	}

	@Override
	protected void onDestroy() {

		// Each unfinished task is cancelled with interruption; a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so its view and dialog updates do not run after
		// the activity is gone.
		if (getDistrictName != null && getDistrictName.getStatus() != android.os.AsyncTask.Status.FINISHED) {

			getDistrictName.cancel(true);
		}

		if (getDetails != null && getDetails.getStatus() != android.os.AsyncTask.Status.FINISHED) {

			getDetails.cancel(true);
		}

		if (getDivison != null && getDivison.getStatus() != android.os.AsyncTask.Status.FINISHED) {

			getDivison.cancel(true);
		}

		if (getBackEndPorcess != null && getBackEndPorcess.getStatus() != AsyncTask.Status.FINISHED) {

			getBackEndPorcess.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Any division change clears the shown results and returns the district spinner to its
	 * placeholder. It then fetches that division's districts, unless the placeholder itself was
	 * picked.
	 */
	private AdapterView.OnItemSelectedListener spnDivisonSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnDistrict.setSelection(0);
			DivisonID = ((ObjectWithID) spnDivison.getSelectedItem()).getId();
			// Id "0" is the placeholder, so no request is made for it; unlike onCreate, no alert
			// is shown here when the network is missing.
			if (!DivisonID.equals("0")) {

				if (NetworkUtilities.isNetworkAvailable(TrainingCalenderInfo.this)) {
					(getDistrictName = new GetDistrictName()).execute();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Changing the district only hides stale results; the new list is fetched on Submit.
	 */
	private AdapterView.OnItemSelectedListener spnDistrictSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Fetches all divisions; success means the reply contains "DivisionResult" and does not
	 * contain "Null".
	 */
	private class GetDivison extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			// A cancelled task gets onCancelled rather than onPostExecute, so this null is not
			// unboxed in onPostExecute.
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			try {
				URL = CROPURL
						+ "WCFService/TrainingCal_Service.svc/GetAlldivision_ACTE?PID=ACTE&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://gateway.example/YOUR_VERIFY_KEY&Pkey=YOUR_PRIVATE_KEY&Uname=Guest_Mobile&RqURL=http://gateway.example&RpURL=http://gateway.example";
				resTxt = WebService.getDetails(URL);
				// A bare "anyType{}" reply becomes a message string, which then fails the key
				// check below.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null") && resTxt.contains("DivisionResult")) {
					status = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jsonArray = obj.getJSONArray("DivisionResult");
						// The list is emptied and its placeholder re-added, so repeated loads do
						// not duplicate rows. Each entry pairs Division_id with Division_name_H as
						// the display text.
						DivisonList.removeAll(DivisonList);
						DivisonList.add(new ObjectWithID("0", "Select Divison"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);

							DivisonList.add(new ObjectWithID(c.getString("Division_id").toString(), c.getString(
									"Division_name_H").toString()));
						}
						// A new adapter is set here rather than notifying the old one.
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				// Reached for a reply without the key, a "Null" reply, a server "anyType{}" or any
				// exception, since each of these leaves status false.
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
		}
	}

	/**
	 * Fetches the districts for the DivisonID set by the division listener, sent as the DivID
	 * parameter.
	 */
	private class GetDistrictName extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			try {
				URL = CROPURL
						+ "WCFService/TrainingCal_Service.svc/GetAllDistrict_ACTE?PID=ACTE&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://gateway.example/YOUR_VERIFY_KEY&Pkey=YOUR_PRIVATE_KEY&Uname=Guest_Mobile&RqURL=http://gateway.example&RpURL=http://gateway.example&DivID="
						+ DivisonID;
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null") && resTxt.contains("DistrictResult")) {
					status = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jsonArray = obj.getJSONArray("DistrictResult");
						// Same reset as the division list: clear, re-add the placeholder, then
						// append District_id and District_name_H pairs. Notifying the existing
						// adapter is enough because it wraps DistrictList.
						DistrictList.removeAll(DistrictList);
						DistrictList.add(new ObjectWithID("0", "Select District"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);

							DistrictList.add(new ObjectWithID(c.getString("District_id").toString(), c.getString(
									"District_name_H").toString()));
						}
						((ArrayAdapter<?>) spnDistrict.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(TrainingCalenderInfo.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
		}
	}

	/**
	 * Fetches training batches for the chosen DivID and DisID and shows them as a non-interactive
	 * list with a row count.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			try {
				URL = CROPURL
						+ "WCFService/TrainingCal_Service.svc/GetTrainingCalendarList?PID=ACTE&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://gateway.example/YOUR_VERIFY_KEY&Pkey=YOUR_PRIVATE_KEY&Uname=Guest_Mobile&RqURL=http://gateway.example&RpURL=http://gateway.example&DivID="
						+ DivisonID + "&DisID=" + DistrictID;
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null") && resTxt.contains("TrainingCalendarResult")) {
					status = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						// Rows from an earlier lookup are cleared before parsing, so a new reply
						// replaces the earlier one rather than adding to it.
						AppList.removeAll(AppList);
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jsonArray = obj.getJSONArray("TrainingCalendarResult");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = jsonArray.getJSONObject(i);
							// Every key is read with getString, which throws if the key is
							// missing. One bad row sends control to the catch below, and the whole
							// result then shows as not found.
							String BatchCode = c.getString("Batchcode").toString();
							String TrainingSubject = c.getString("TrainingSubject").toString();
							String AvailableSeat = c.getString("AvailableSeat").toString();
							String TargetGroup = c.getString("TargetGroup").toString();
							String StartDate = c.getString("startDate").toString();
							String EndDate = c.getString("Endate").toString();
							String BatchTime = c.getString("BatchTimimg").toString();
							String RegistrationClosing = c.getString("RegistrationClsoingdate").toString();
							String Yojna = c.getString("YojnaName").toString();
							String CropPop = c.getString("Crop_POP").toString();
							String ContactPer = c.getString("ContactPerson").toString();
							String Mobile = c.getString("MobileNo").toString();

							HashMap<String, String> map = new HashMap<String, String>();
							// Name becomes the heading text and Details holds one line per field,
							// joined with newlines, each after a Hindi label; the two fill
							// txtInstName and txtInstDtls.
							String Name = "केंद्र का नाम :" + c.getString("Ex_name").toString();
							String Details = "बैच कोड : " + BatchCode + "\n" + "विषय : " + TrainingSubject + "\n"
									+ "उपलब्ध सीट : " + AvailableSeat + "\n" + "लक्ष्य समूह : " + TargetGroup + "\n"
									+ "आरंभ तिथि : " + StartDate + "\n" + "अंतिम तिथि : " + EndDate + "\n"
									+ "बैच टाइमिंग : " + BatchTime + "\n" + "पंजीकरण समापन तिथि: " + RegistrationClosing
									+ "\n" + "योजना : " + Yojna + "\n" + "फ़सल POP: " + CropPop + "\n"
									+ "संपर्क व्यक्ति: " + ContactPer + "\n" + "मोबाइल नंबर: " + Mobile;
							map.put("Name", Name);
							map.put("details", Details);

							AppList.add(map);
						}
					} else {
						return;
					}

					// An empty result array still counts as success, so the not-found message for
					// an empty list is shown here rather than in the failure branch.
					RowCount = AppList.size();
					if (AppList.size() == 0) {
						lnlResult.setVisibility(View.GONE);
						lvCropList.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
						txtResult.setText("No Details Found!");
					} else {
						// doInBackground built URL from CROPURL, so this holds for a normal
						// lookup; it gates only the usage logging.
						if (URL.contains(CROPURL)) {
							Calendar c = Calendar.getInstance();
							// The timestamp uses month/day/year with 24-hour time, so an afternoon
							// lookup records an hour from 13 to 23.
							SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							CreatedDate = df.format(c.getTime());

							// Names and values are matched by position: the seven columns line up
							// with the seven values, with UID and AppNo left empty and CRDate
							// taking the timestamp.
							String ColumnName[] = new String[] { "DeprtmentName", "ServiceName", "ChildServiceName",
									"MethodName", "UID", "AppNo", "CRDate" };

							String Values[] = new String[] {
									"Agriculture",
									"प्रशिक्षण कैलेंडर की जानकारी",
									"कैलेंडर की जानकारी",
									"Training Calendar List Details",
									"",
									"", CreatedDate
									};
							// The background step runs only when the local insert returns a value
							// above zero and a network is present; the list below is shown either
							// way.
							if (dbUpdate.insertData(ColumnName, Values, TableName) > 0) {
								if (NetworkUtilities.isNetworkAvailable(TrainingCalenderInfo.this)) {
									new GetBackEndPorcess().execute();
								}
							}
						}
						String[] from = { "Name", "details" };
						int[] to = { R.id.txtInstName, R.id.txtInstDtls };
						adapter = new SimpleAdapter(TrainingCalenderInfo.this, AppList, R.layout.dte_help_center_list,
								from, to);
						if (adapter != null) {
							lvCropList.setAdapter(adapter);
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							Utility.setListViewHeightBasedOnChildren(lvCropList);
							lvCropList.setDividerHeight(1);
							// RowCount was taken from AppList after parsing, so the total shown
							// equals the number of list rows.
							txtRowCount.setText("कुल संख्या : " + RowCount);
							lvCropList.setEnabled(false);
							lvCropList.setExpanded(true);
							lvCropList.setVisibility(View.VISIBLE);
						} else {
							lnlResult.setVisibility(View.GONE);
							lvCropList.setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
							txtResult.setText("No Details Found!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					viewResult.setVisibility(View.VISIBLE);
					txtResult.setVisibility(View.VISIBLE);
					txtResult.setText("No Details Found!");
				}
			} else {
				lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("No Details Found!");
			}
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
		}
	}

	/**
	 * Runs dbUpdate.insertScanData() off the main thread after a usage row is stored. It shows no
	 * dialog, and its status is always false and not used.
	 */
	private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			if (isCancelled()) {
				return null;
			}
			boolean status = false;
			dbUpdate.insertScanData();
			return status;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			super.onProgressUpdate(values);
		}
	}

}
