/*
 * Drives a screen where the user narrows down yantra records by choosing a district, a company, a
 * yantra type and a yantra name from four cascading spinners, then views the matching records in a
 * list. Each spinner list starts with a placeholder entry with id "0". Picking a real district,
 * company or type launches a background web-service request whose JSON reply replaces the next
 * spinner's entries. The submit button checks all four choices, requests the details, renders
 * them, records a usage row in a local database table and may start a background upload task.
 * Selected IDs, the last request URL and the last reply text are instance fields that listeners
 * and tasks write and later steps read, and every fetch task shares one progress dialog.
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

/**
 * Holds selection state in fields rather than passing it to the tasks, so each task reads
 * DistrictID, CompanyID, YantraTypeID or YantraNameID at the moment it builds its URL.
 */
public class YantraDetails extends Activity {
	Button btnSubmit, btnBack;
	/**
	 * Selected IDs and names; the listeners refresh some of them as spinners change, and the
	 * submit handler rereads all of them from the spinners before validating.
	 */
	String alertMsg, DistrictID, CompanyID, YantraNameID, CompanyName, YantraTypeID;
	/**
	 * One dialog instance that every fetch task shows in onPreExecute and dismisses in
	 * onPostExecute, so it is created in onCreate before any task can run.
	 */
	private ProgressDialog dialog;
	Spinner spnDistrict, spnCompany, spnYantraName, spnYantraType;
	ExpandableHeightListView lvCropList;
	LinearLayout lnlResult, viewResult;
	SimpleAdapter adapter = null;
	Context context = null;
	/**
	 * resTxt holds the raw reply of whichever request ran last and URL holds the last request
	 * string; both are written in doInBackground and read back in onPostExecute.
	 */
	String resTxt = null, URL, YantraTypeValue, YantraNameValue;
	TextView txtResult, txtRowCount;
	RelativeLayout header, footer;
	int RowCount;
	/**
	 * Database name passed to both DBAdapter and GetDatabase, so both helpers open the same
	 * database.
	 */
	static String DBName = "ServiceStatus";
	String TableName = "MobileAppStats", CreatedDate;
	ShowAlert alert = new ShowAlert();
	/**
	 * Base address for every request; each task appends its service path and query string to it.
	 */
	String CROPURL = Validation.WebServiceURL("Agriculture");
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	/**
	 * Backing lists for the four spinners; the ArrayAdapters wrap these same list objects, so the
	 * tasks refill them in place and then refresh the adapter, except the district list, which is
	 * rebound through FillSpinner.
	 */
	List<ObjectWithID> CompanyList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> DistrictList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> YantraTypeList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> YantraNameList = new ArrayList<ObjectWithID>();
	/**
	 * Rows for the results list, one map per record with the keys "Name" and "details".
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	/**
	 * References kept so onDestroy can cancel any task still running.
	 */
	GetYantraName getYantraName;
	GetDistrictName getDistrictName;
	GetYantraType getYantraType;
	GetDetails getDetails;
	GetCompanyName getCompanyName;
	GetBackEndPorcess getBackEndPorcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crop_yantra_dtls);
		// Locks the screen to portrait, so rotation does not recreate the activity while a task is
		// running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// Both helpers share DBName; dbUpdate later stores usage rows and is used by the upload
		// task.
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		context = getApplicationContext();
		dialog = new ProgressDialog(YantraDetails.this);
		// Each list gets its placeholder before FillSpinner binds it, so every spinner starts with
		// exactly one item whose id is "0" and whose text is the placeholder the validation
		// compares against.
		DistrictList.add(new ObjectWithID("0", "Select District"));
		CompanyList.add(new ObjectWithID("0", "Select Company"));
		YantraTypeList.add(new ObjectWithID("0", "Select Yantra Type"));
		YantraNameList.add(new ObjectWithID("0", "Select Yantra Name"));
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
		spnCompany = (Spinner) findViewById(R.id.spnCompany);
		spnYantraType = (Spinner) findViewById(R.id.spnYantraType);
		spnYantraName = (Spinner) findViewById(R.id.spnYantraName);
		lvCropList = (ExpandableHeightListView) findViewById(R.id.lvCropList);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);
		// Without a connection the district request is never sent and the district spinner keeps
		// only its placeholder, so submit cannot get past the first check.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			(getDistrictName = new GetDistrictName()).execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(YantraDetails.this, alertMsg, true);
		}
		// execute returns at once, so this binds the placeholder-only lists now; GetDistrictName
		// calls FillSpinner again after it fills the district list.
		FillSpinner();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the link screen without finishing this one, so this activity stays on the
				// back stack.
				Intent in = new Intent(YantraDetails.this, DealerAndYantraLinkActivity.class);
				startActivity(in);
			}
		});
		final ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(YantraDetails.this, LinksActivity.class);
				startActivity(in);
			}
		});

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides any previous result first, so a rejected or failed submit never leaves an
				// old list showing.
				lnlResult.setVisibility(View.GONE);
				lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Rereads every spinner rather than trusting the fields, since each listener
				// updates only some of them.
				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
				CompanyID = ((ObjectWithID) spnCompany.getSelectedItem()).getId();
				YantraTypeID = ((ObjectWithID) spnYantraType.getSelectedItem()).getId();
				YantraTypeValue = ((ObjectWithID) spnYantraType.getSelectedItem()).getValue();
				YantraNameID = ((ObjectWithID) spnYantraName.getSelectedItem()).getId();
				YantraNameValue = ((ObjectWithID) spnYantraName.getSelectedItem()).getValue();
				CompanyName = ((ObjectWithID) spnCompany.getSelectedItem()).getValue();
				// District is judged by its id and the other three by their placeholder text. For
				// example, with a district and company chosen but the type still on "Select Yantra
				// Type", the third test fails, the "Please Select Yantra Type" alert shows, and no
				// request is sent.
				if (!DistrictID.equals("0")) {
					if (!CompanyName.equals("Select Company")) {
						if (!YantraTypeValue.equals("Select Yantra Type")) {
							if (!YantraNameValue.equals("Select Yantra Name")) {
								// The request goes out only after all four checks pass and a
								// connection exists.
								if (NetworkUtilities.isNetworkAvailable(YantraDetails.this)) {
									(getDetails = new GetDetails()).execute();
								} else {
									alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
									alert.showAlertDialog(YantraDetails.this, alertMsg, true);
								}
							} else {
								alertMsg = "Please Select Yantra Name";
								alert.showAlertDialog(YantraDetails.this, alertMsg, true);
							}
						} else {
							alertMsg = "Please Select Yantra Type";
							alert.showAlertDialog(YantraDetails.this, alertMsg, true);
						}
					} else {
						alertMsg = "Please Select Company";
						alert.showAlertDialog(YantraDetails.this, alertMsg, true);
					}
				} else {
					alertMsg = "Please Select District";
					alert.showAlertDialog(YantraDetails.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * Binds each spinner to an ArrayAdapter over its backing list and attaches its listener;
	 * calling it again, as GetDistrictName does, creates fresh adapters over the same lists and
	 * reattaches the listeners.
	 */
	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, DistrictList);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(dataAdapter1);
		spnDistrict.setOnItemSelectedListener(spnDistrictSelectListener);
		ArrayAdapter<ObjectWithID> dataAdapter4 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, CompanyList);
		dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCompany.setAdapter(dataAdapter4);
		spnCompany.setOnItemSelectedListener(spnCompanySelectListener);
		ArrayAdapter<ObjectWithID> dataAdapter5 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, YantraTypeList);
		dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnYantraType.setAdapter(dataAdapter5);
		spnYantraType.setOnItemSelectedListener(spnYantraTypeSelectListener);
		ArrayAdapter<ObjectWithID> dataAdapter6 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, YantraNameList);
		dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnYantraName.setAdapter(dataAdapter6);
		spnYantraName.setOnItemSelectedListener(spnYantraNameSelectListener);
	}

	/**
	 * A district choice clears everything downstream: results are hidden and company, type and
	 * name drop back to their placeholders, so their listeners, if fired, see a placeholder and
	 * request nothing.
	 */
	private AdapterView.OnItemSelectedListener spnDistrictSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnCompany.setSelection(0);
			spnYantraName.setSelection(0);
			spnYantraType.setSelection(0);
			// A real district starts GetCompanyName with this id. With no connection nothing
			// happens and no alert is shown, and the company list keeps whatever entries it
			// already had.
			DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
			if (!DistrictID.equals("0")) {
				if (NetworkUtilities.isNetworkAvailable(YantraDetails.this)) {
					(getCompanyName = new GetCompanyName()).execute();
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * A company choice resets type and name to their placeholders and hides the results.
	 */
	private AdapterView.OnItemSelectedListener spnCompanySelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnYantraName.setSelection(0);
			spnYantraType.setSelection(0);
			CompanyID = ((ObjectWithID) spnCompany.getSelectedItem()).getId();
			CompanyName = ((ObjectWithID) spnCompany.getSelectedItem()).getValue();
			// GetYantraType's request carries no company or district parameter, so the same
			// category list comes back for any company; the company choice only decides whether it
			// is fetched.
			if (!CompanyName.equals("Select Company")) {
				if (NetworkUtilities.isNetworkAvailable(YantraDetails.this)) {
					(getYantraType = new GetYantraType()).execute();
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * A type choice resets only the name spinner and, for a real type, fetches the names for
	 * YantraTypeID.
	 */
	private AdapterView.OnItemSelectedListener spnYantraTypeSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnYantraName.setSelection(0);
			YantraTypeValue = ((ObjectWithID) spnYantraType.getSelectedItem()).getValue();
			YantraTypeID = ((ObjectWithID) spnYantraType.getSelectedItem()).getId();
			if (!YantraTypeValue.equals("Select Yantra Type")) {
				if (NetworkUtilities.isNetworkAvailable(YantraDetails.this)) {
					(getYantraName = new GetYantraName()).execute();
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * A name choice fetches nothing; it only hides a result that no longer matches the selection.
	 */
	private AdapterView.OnItemSelectedListener spnYantraNameSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Fetches the yantra names for the chosen type and refills the name spinner; the other fetch
	 * tasks follow the same steps with a different service path, parameter, result key and list.
	 */
	private class GetYantraName extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Blocks back-press and outside taps until onPostExecute dismisses the dialog.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns without touching the network.
			if (isCancelled()) {
				return null;
			}
			Boolean status = false;
			try {
				// YantraTypeID is read from the field here, so the request uses the type that was
				// selected when the task began running.
				URL = CROPURL + "WCFService/MPDAGE_Service.svc/GetAllYantraName?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&YantraTid=" + YantraTypeID;
				resTxt = WebService.getDetails(URL);
				// An empty-looking reply is replaced by a message that lacks the result key, so
				// the tests below leave status false.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// status becomes true only when the reply has no "Null" anywhere and does contain
				// the result key. A reply holding "YantraNameResult" and no "Null" gives true; one
				// holding both gives false.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("YantraNameResult")) {
						status = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception while requesting or checking the reply leaves status false and
				// overwrites the reply text.
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A false result shows the generic alert and leaves the name list as it was.
			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray nameArray = new JSONObject(resTxt).getJSONArray("YantraNameResult");
						// removeAll with the list itself empties it; the placeholder is then put
						// back at index 0, so the submit check and the reset to position 0 still
						// land on it.
						YantraNameList.removeAll(YantraNameList);
						YantraNameList.add(new ObjectWithID("0", "Select Yantra Name"));
						for (int j = 0; j < nameArray.length(); j++) {
							JSONObject c = nameArray.getJSONObject(j);
							// Each array element must have both "Yantra_id" and "Yantra_Name"; a
							// missing key throws JSONException, which is only printed.
							YantraNameList.add(new ObjectWithID(c.getString("Yantra_id").toString(), c.getString("Yantra_Name").toString()));
						}
						((ArrayAdapter<?>) spnYantraName.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(YantraDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Fetches the yantra categories; the URL has nothing beyond the fixed query string.
	 */
	private class GetYantraType extends AsyncTask<String, Void, Boolean> {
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
			}
			Boolean status = false;
			try {
				URL = CROPURL + "WCFService/MPDAGE_Service.svc/GetAllYantraCategory?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example";
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("YantraCategoryResult")) {
						status = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray nameArray = new JSONObject(resTxt).getJSONArray("YantraCategoryResult");
						YantraTypeList.removeAll(YantraTypeList);
						YantraTypeList.add(new ObjectWithID("0", "Select Yantra Type"));
						for (int j = 0; j < nameArray.length(); j++) {
							JSONObject c = nameArray.getJSONObject(j);
							// The "YantraType_id" value becomes YantraTypeID when that type is
							// picked, and it is then sent as YantraTid and YantraTyId.
							YantraTypeList.add(new ObjectWithID(c.getString("YantraType_id").toString(), c.getString("Yantra_TypeName").toString()));
						}
						((ArrayAdapter<?>) spnYantraType.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(YantraDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Fetches the companies for DistrictID and refills the company spinner.
	 */
	private class GetCompanyName extends AsyncTask<String, Void, Boolean> {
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
			}
			Boolean status = false;
			try {
				URL = CROPURL + "WCFService/MPDAGE_Service.svc/GetCmpyDistrictwise?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&DisId=" + DistrictID;
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("CmpyDistrictwiseResult")) {
						status = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray nameArray = new JSONObject(resTxt).getJSONArray("CmpyDistrictwiseResult");
						CompanyList.removeAll(CompanyList);
						CompanyList.add(new ObjectWithID("0", "Select Company"));
						for (int j = 0; j < nameArray.length(); j++) {
							JSONObject c = nameArray.getJSONObject(j);
							// Each company's "Comp_RegistrationId" becomes the id later sent as
							// CompId in the details request.
							CompanyList.add(new ObjectWithID(c.getString("Comp_RegistrationId").toString(), c.getString("Comp_Name").toString()));
						}
						((ArrayAdapter<?>) spnCompany.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(YantraDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Fetches all districts; it is started from onCreate.
	 */
	private class GetDistrictName extends AsyncTask<String, Void, Boolean> {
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
			}
			Boolean status = false;
			try {
				URL = CROPURL + "WCFService/MPDAGE_Service.svc/GetAllDistrict_MPDAGE?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example";
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("DistrictResult")) {
						status = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						JSONArray nameArray = new JSONObject(resTxt).getJSONArray("DistrictResult");
						DistrictList.removeAll(DistrictList);
						DistrictList.add(new ObjectWithID("0", "Select District"));
						for (int j = 0; j < nameArray.length(); j++) {
							JSONObject c = nameArray.getJSONObject(j);
							// The label joins two name fields with a hyphen, so names "A" and "B"
							// display as "A-B"; requests use only the id.
							DistrictList.add(new ObjectWithID(c.getString("District_id").toString(), c.getString("District_name").toString() + "-" + c.getString("District_name_H").toString()));
						}
						// Rebinds all four spinners instead of only refreshing the district
						// adapter, which also reattaches every listener.
						FillSpinner();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(YantraDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Fetches the records for the four selected ids and fills the result list.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {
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
			}
			Boolean status = false;
			try {
				// All four ids go into one request; the submit handler has already checked that
				// none is a placeholder.
				URL = CROPURL + "WCFService/MPDAGE_Service.svc/GetCompanyYantraDetail?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&CompId=" + CompanyID + "&YantraTyId=" + YantraTypeID + "&YantraId=" + YantraNameID + "&DisId=" + DistrictID;
				resTxt = WebService.getDetails(URL);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("CompanyYantraResult")) {
						status = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resTxt = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.booleanValue()) {
				try {
					if (!resTxt.equals("0")) {
						// Clears old rows before parsing; if parsing fails partway, the catch
						// hides the list, so the partial rows are not shown.
						AppList.removeAll(AppList);
						JSONArray nameArray = new JSONObject(resTxt).getJSONArray("CompanyYantraResult");
						for (int j = 0; j < nameArray.length(); j++) {
							JSONObject c = nameArray.getJSONObject(j);
							String RegID = c.getString("Comp_RegistrationId").toString();
							String YantraModel = c.getString("Yantra_Model").toString();
							String YantraSpecification = c.getString("Yantra_Specification").toString();
							String CompName = c.getString("Comp_Name").toString();
							// Only the yantra name and the model and specification text reach the
							// list. Each gets a fixed label prefix, and the two detail parts are
							// joined with a newline.
							String YantraName = "यंत्र का नाम :" + c.getString("Yantra_Name").toString();
							String YType = c.getString("Yantra_TypeName").toString();
							String YDetails = "मॉडल : " + YantraModel + "\n" + "विशेष विवरण : " + YantraSpecification;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Name", YantraName);
							map.put("details", YDetails);
							AppList.add(map);
						}
						// An empty array parses without error and takes this branch, which shows
						// the no-details message instead of an empty list.
						RowCount = AppList.size();
						if (AppList.size() == 0) {
							lnlResult.setVisibility(View.GONE);
							lvCropList.setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
							txtResult.setText("No Details Found!");
						} else {
							// A usage row is written only when at least one record was found. Its
							// seven keys and values pair by index, and the timestamp uses
							// month/day/year with 24-hour time.
							if (URL.contains(CROPURL)) {
								Calendar ca = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
								CreatedDate = sdf.format(ca.getTime());
								String[] key = { "DeprtmentName", "ServiceName", "ChildServiceName", "MethodName", "UID", "AppNo", "CRDate" };
								String[] value = { "Agriculture", "डीलर और यंत्र का विवरण", "यंत्र का विवरण", "Yantra Details", "", "", CreatedDate };
								// The upload task starts only if the local insert returns a
								// positive value and a connection is present.
								if (dbUpdate.insertData(key, value, TableName) > 0) {
									if (NetworkUtilities.isNetworkAvailable(YantraDetails.this)) {
										(getBackEndPorcess = new GetBackEndPorcess()).execute();
									}
								}
							}
							// Binds the "Name" value to txtInstName and the "details" value to
							// txtInstDtls in each row layout.
							String[] from = { "Name", "details" };
							int[] to = { R.id.txtInstName, R.id.txtInstDtls };
							adapter = new SimpleAdapter(YantraDetails.this, AppList, R.layout.dte_help_center_list, from, to);
							if (adapter != null) {
								lvCropList.setAdapter(adapter);
								lnlResult.setVisibility(View.VISIBLE);
								viewResult.setVisibility(View.GONE);
								// Runs after setAdapter, so the height is measured with the new
								// rows in place.
								Utility.setListViewHeightBasedOnChildren(lvCropList);
								lvCropList.setDividerHeight(1);
								// RowCount is the number of parsed records, for example 3 for a
								// three-element array.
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
					}
				} catch (JSONException ex) {
					// A missing field in any element, or a reply that is not the expected JSON,
					// lands here and shows the no-details message.
					ex.printStackTrace();
					lnlResult.setVisibility(View.GONE);
					lvCropList.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
					txtResult.setVisibility(View.VISIBLE);
					txtResult.setText("No Details Found!");
				}
			} else {
				// A false status (no result key, a "Null" in the reply, or an exception) shows the
				// message in place of an alert.
				lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("No Details Found!");
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Runs dbUpdate.insertScanData off the main thread after a usage row has been stored; it shows
	 * no dialog and changes no views.
	 */
	private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			Boolean status = false;
			dbUpdate.insertScanData();
			// Returns false, or null if cancelled before starting; onPostExecute only calls super,
			// so the value has no effect.
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Cancels, with interruption, each task that exists and has not finished. A cancelled
	 * AsyncTask gets onCancelled instead of onPostExecute, so a cancelled task does not update the
	 * views of the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (getYantraName != null) {
			if (getYantraName.getStatus() != AsyncTask.Status.FINISHED) {
				getYantraName.cancel(true);
			}
		}
		if (getDistrictName != null) {
			if (getDistrictName.getStatus() != AsyncTask.Status.FINISHED) {
				getDistrictName.cancel(true);
			}
		}
		if (getYantraType != null) {
			if (getYantraType.getStatus() != AsyncTask.Status.FINISHED) {
				getYantraType.cancel(true);
			}
		}
		if (getDetails != null) {
			if (getDetails.getStatus() != AsyncTask.Status.FINISHED) {
				getDetails.cancel(true);
			}
		}
		if (getCompanyName != null) {
			if (getCompanyName.getStatus() != AsyncTask.Status.FINISHED) {
				getCompanyName.cancel(true);
			}
		}
		if (getBackEndPorcess != null) {
			if (getBackEndPorcess.getStatus() != AsyncTask.Status.FINISHED) {
				getBackEndPorcess.cancel(true);
			}
		}
		super.onDestroy();
	}
}
