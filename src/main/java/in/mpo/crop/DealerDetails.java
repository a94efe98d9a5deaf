/*
 * Lets the user pick a district and then a company from two spinners, then fetches that company's
 * dealers in the district from a remote web service and shows them in a non-scrolling list.
 * Districts load at start when the network is available, choosing a district loads its companies,
 * and Submit checks both choices before loading dealers. The three foreground tasks share one
 * ProgressDialog and the fields URL and resTxt: each doInBackground stores the raw response in
 * resTxt, and its onPostExecute parses JSON from it. A non-empty dealer result also writes a usage
 * row to a local table and may start a background task that calls insertScanData. onDestroy
 * cancels any task that has not finished.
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

public class DealerDetails extends Activity  {
Spinner spnDistrict,spnCompany;
Button btnSubmit,btnBack;
/**
 * Ids taken from the current spinner selections and appended to the request URLs as DisId and
 * CompId; "0" means the placeholder is selected.
 */
String DistrictID,CompanyID;
ExpandableHeightListView lvCropList;
/**
 * resTxt is written on a background thread in doInBackground and read on the UI thread in
 * onPostExecute; URL holds the last request built by any task.
 */
String alertMsg,resTxt,CompanyName,URL;
/**
 * Both lists back the spinner adapters, and every rebuild puts the placeholder with id "0" at
 * index 0, which the Submit checks rely on.
 */
List<ObjectWithID> CompanyList = new ArrayList<ObjectWithID>();
List<ObjectWithID> DistrictList = new ArrayList<ObjectWithID>();


/**
 * One map per dealer row; its keys "Name" and "details" must match the from array in GetDetails
 * for SimpleAdapter to bind them.
 */
List<HashMap<String, String>> AppList = new ArrayList<HashMap<String,String>>();

LinearLayout lnlResult,viewResult;
SimpleAdapter adapter=null;
Context con = null;


TextView txtResult,txtRowCount;
private ProgressDialog dialog;
int RowCount;
/**
 * Local table that receives one usage row per dealer search with results; CreatedDate is that
 * row's timestamp.
 */
String TableName="MobileAppStats",CreatedDate;
ShowAlert alert = new ShowAlert();
RelativeLayout header,footer;
/**
 * Base address that every request URL below is prefixed with.
 */
String CROPURL = Validation.WebServiceURL("Agriculture");

DBAdapter db = null;

static String DBName = "ServiceStatus";

GetDatabase dbUpdate = null;

GetBackEndPorcess getBackEndPorcess;
GetCompanyName getCompanyName;
GetDetails getDetails;
GetDistrictName getDistrictName;


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.crop_dealer_description);
setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
footer = (RelativeLayout) findViewById(R.id.footer);
UiUtils.adjustHeaderFooterMargins(header, footer);


// Both helpers open the same local database name.
db = new DBAdapter(this,DBName);
dbUpdate = new GetDatabase(this,DBName);

con = getApplicationContext();
// One dialog shared by the three foreground tasks; each shows it in onPreExecute and dismisses it
// in onPostExecute.
dialog = new ProgressDialog(this);
// Placeholders are added before FillSpinner so both spinners are never empty and getSelectedItem
// always returns an item.
DistrictList.add(new ObjectWithID("0", "Select District"));
CompanyList.add(new ObjectWithID("0", "Select Company"));


spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
spnCompany = (Spinner) findViewById(R.id.spnCompany);
lvCropList = (ExpandableHeightListView) findViewById(R.id.lvCropList);

lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
viewResult = (LinearLayout) findViewById(R.id.viewResult);
txtResult = (TextView) findViewById(R.id.txtResult);
txtRowCount = (TextView) findViewById(R.id.txtRowCount);

// When offline, only an alert is shown and the spinners keep just their placeholders.
if (!NetworkUtilities.isNetworkAvailable(DealerDetails.this)) {
	
	alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
	alert.showAlertDialog(DealerDetails.this, alertMsg, true);
}
else {
getDistrictName = new GetDistrictName();
getDistrictName.execute();
	}
// Runs at once with placeholder-only lists; GetDistrictName calls it again after it rebuilds
// DistrictList.
FillSpinner();




btnBack =(Button) findViewById(R.id.btnBack);
btnBack.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	Intent i =new Intent(DealerDetails.this,DealerAndYantraLinkActivity.class);
	startActivity(i);
		
	}
});
ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
imgBtnHome.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intentLink = new Intent(DealerDetails.this, LinksActivity.class);
        startActivity(intentLink);
    }
});
btnSubmit =(Button) findViewById(R.id.btnSubmit);
btnSubmit.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// Hides any previous result before validating, so a failed check leaves no stale list on
		// screen.
		lnlResult.setVisibility(View.GONE);
		lvCropList.setVisibility(View.GONE);
		viewResult.setVisibility(View.GONE);
		
	// The casts hold because both adapters are built over ObjectWithID lists in FillSpinner.
	CompanyID = ((ObjectWithID) spnCompany.getSelectedItem()).getId();
	DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
	CompanyName = ((ObjectWithID) spnCompany.getSelectedItem()).getValue();
	
// District is checked by id "0", company by its display text, so picking the first entry of either
// spinner stops the request.
if (DistrictID.equals("0")) {

alertMsg = "Please Select District";
alert.showAlertDialog(DealerDetails.this, alertMsg, true);
}
else if (CompanyName.equals("Select Company")) {
	alertMsg = "Please Select Company";
	alert.showAlertDialog(DealerDetails.this, alertMsg, true);
}
else {
if (!NetworkUtilities.isNetworkAvailable(DealerDetails.this)) {
	
	alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
	alert.showAlertDialog(DealerDetails.this, alertMsg, true);
}
else {
getDetails = new GetDetails();
getDetails.execute();
	}
}
	}
});
}

/**
 * Creates fresh adapters over the current lists and attaches the listeners; later edits to
 * CompanyList need notifyDataSetChanged on the adapter attached here.
 */
public void FillSpinner() {
	
ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,
android.R.layout.simple_spinner_item, DistrictList);
dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
spnDistrict.setAdapter(dataAdapter);
spnDistrict.setOnItemSelectedListener(spnDistrictSelectListener);

ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(this,
		android.R.layout.simple_spinner_item, CompanyList);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCompany.setAdapter(dataAdapter1);
		spnCompany.setOnItemSelectedListener(spnCompanySelectListener);
	}
private AdapterView.OnItemSelectedListener spnDistrictSelectListener = new AdapterView.OnItemSelectedListener() {
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// A new district hides old results and resets the company spinner to the placeholder,
		// since CompanyList still holds the previous district's companies until GetCompanyName
		// finishes.
		lvCropList.setVisibility(View.GONE);
		lnlResult.setVisibility(View.GONE);
		viewResult.setVisibility(View.GONE);
	spnCompany.setSelection(0);
		DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
		// Load the companies of the chosen district
		if (!DistrictID.equals("0")) {
			// When offline this returns silently, unlike Submit, which shows an alert.
			if (NetworkUtilities.isNetworkAvailable(DealerDetails.this)) {
			getCompanyName = new GetCompanyName();
			getCompanyName.execute();
		}
		}
	}

	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
};


private AdapterView.OnItemSelectedListener spnCompanySelectListener = new AdapterView.OnItemSelectedListener() {
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

// Any company change hides results, so a visible list always matches the current selections.
lvCropList.setVisibility(View.GONE);
lnlResult.setVisibility(View.GONE);
viewResult.setVisibility(View.GONE);
	}

	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
};

@Override
protected void onDestroy() {
	// cancel(true) interrupts the worker thread; a cancelled AsyncTask skips onPostExecute, so no
	// UI update reaches a destroyed activity.
	if (getDistrictName != null && (getDistrictName.getStatus() != AsyncTask.Status.FINISHED)) {
		getDistrictName.cancel(true);
	}

	if (getDetails != null && (getDetails.getStatus() != AsyncTask.Status.FINISHED)) {
		getDetails.cancel(true);
	}
	
	if (getCompanyName != null && (getCompanyName.getStatus() != AsyncTask.Status.FINISHED)) {
		getCompanyName.cancel(true);
	}
	if (getBackEndPorcess != null && (getBackEndPorcess.getStatus() != AsyncTask.Status.FINISHED)) {
		getBackEndPorcess.cancel(true);
	}
	super.onDestroy();
}

/**
 * Loads the companies for DistrictID and refills CompanyList in place.
 */
private class GetCompanyName extends AsyncTask<String, Void, Boolean> {



	@Override
	protected void onPreExecute() {

		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
	}

	@Override
	protected Boolean doInBackground(String... arg0) {

		// A cancelled task never reaches onPostExecute, so this null result is not unboxed there.
		if (isCancelled()) {
			return null;
		}

		boolean status = false;
		try {
			
			URL = CROPURL+"WCFService/MPDAGE_Service.svc/GetCmpyDistrictwise?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://bridge.portal.example&RpURL=http://bridge.portal.example&DisId="+DistrictID;

			resTxt = WebService.getDetails(URL);
			// The replacement text lacks the result key, so the check below marks it as a failure.
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			// Success needs the key CmpyDistrictwiseResult and no "Null" text anywhere; a response
			// holding "Null" in any value counts as failure.
			if (resTxt.contains("Null") || (!resTxt.contains("CmpyDistrictwiseResult"))) {
				status = false;
			}
			else {
				status = true;
			}

		} catch (Exception e) {
			// status stays false here, so onPostExecute shows the no-values alert.
			e.printStackTrace();
			resTxt = "error";
		}
		return status;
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
				if (!resTxt.equals("0")) {

					JSONArray jArray = new JSONObject(resTxt)
					.getJSONArray("CmpyDistrictwiseResult");
				
					// removeAll on itself empties the list, then the placeholder goes back at
					// index 0.
					CompanyList.removeAll(CompanyList);
					CompanyList.add(new ObjectWithID("0", "Select Company"));
					

						for (int i = 0; i < jArray.length(); i++) {

							JSONObject json = jArray.getJSONObject(i);
							// The registration id becomes the spinner id sent later as CompId; the
							// company name is the label shown.
							CompanyList.add(new ObjectWithID (json.getString("Comp_RegistrationId").toString(), json.getString("Comp_Name").toString()));
						}
					((ArrayAdapter<?>) spnCompany.getAdapter()).notifyDataSetChanged();
				}

			} catch (JSONException e1) {
				// A parse error leaves only the placeholder so no stale companies stay selectable.
				e1.printStackTrace();
				CompanyList.removeAll(CompanyList);
				CompanyList.add(new ObjectWithID("0", "Select Company"));
				((ArrayAdapter<?>) spnCompany.getAdapter()).notifyDataSetChanged();
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(DealerDetails.this, alertMsg, true);
			}
		} else {
			alertMsg = "No Values Found!!";
			
			alert.showAlertDialog(DealerDetails.this, alertMsg, true);
		}
	}
}
/**
 * Loads all districts once at start and rebuilds DistrictList.
 */
private class GetDistrictName extends AsyncTask<String, Void, Boolean> {



	@Override
	protected void onPreExecute() {

		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
	}

	@Override
	protected Boolean doInBackground(String... arg0) {

		if (isCancelled()) {
			return null;
		}

		boolean status = false;
		try {
			
			URL = CROPURL+"WCFService/MPDAGE_Service.svc/GetAllDistrict_MPDAGE?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://bridge.portal.example&RpURL=http://bridge.portal.example";

			resTxt = WebService.getDetails(URL);
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			if (resTxt.contains("Null") || (!resTxt.contains("DistrictResult"))) {
				status = false;
			}
			else {
				status = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resTxt = "error";
		}
		return status;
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
				if (!resTxt.equals("0")) {

					JSONArray jArray = new JSONObject(resTxt)
					.getJSONArray("DistrictResult");
				
					DistrictList.removeAll(DistrictList);
					DistrictList.add(new ObjectWithID("0", "Select District"));

						for (int i = 0; i < jArray.length(); i++) {

							JSONObject json = jArray.getJSONObject(i);
							// The label joins both name fields with a hyphen: District_id "5",
							// names "A" and "B" give ObjectWithID("5", "A-B").
							DistrictList.add(new ObjectWithID (json.getString("District_id").toString(), json.getString("District_name").toString()+"-"+json.getString("District_name_H").toString()));
						}

				// Rebuilds both adapters instead of notifying, which also reattaches both
				// listeners.
				FillSpinner();
				}

			} catch (JSONException e1) {
				// Only logged; the district spinner keeps its previous contents and no alert is
				// shown.
				e1.printStackTrace();
			}
		} else {
			alertMsg = "No Values Found!!";
			
			alert.showAlertDialog(DealerDetails.this, alertMsg, true);
		}
	}
}

/**
 * Fetches the dealers for the selected company and district, fills AppList and shows it.
 */
private class GetDetails extends AsyncTask<String, Void, Boolean> {



	@Override
	protected void onPreExecute() {
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {

		if (isCancelled()) {
			return null;
		}

		boolean status = false;
		try {
			
			// Both ids are read here on the background thread from values stored by the Submit
			// handler.
			URL = CROPURL+"WCFService/MPDAGE_Service.svc/GetCompanyDealerDetails?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://bridge.portal.example&RpURL=http://bridge.portal.example"+"&CompId="+CompanyID+"&DisId="+DistrictID;

			resTxt = WebService.getDetails(URL);
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			if (resTxt.contains("Null") || (!resTxt.contains("CompanyDealerResult"))) {
				status = false;
			}
			else {
				status = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resTxt = "error";
		}
		return status;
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
				if (!resTxt.equals("0")) {

                    // Clears the rows of any earlier search before the new ones are added.
                    AppList.removeAll(AppList);
					String[] from = { "Name", "details"};

					// Bound by position: Name goes to txtInstName and details to txtInstDtls.
					int[] to = { R.id.txtInstName, R.id.txtInstDtls };
					JSONArray jArray = new JSONObject(resTxt)
					.getJSONArray("CompanyDealerResult");
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject json = jArray.getJSONObject(i);
						// The dealer name gets a fixed Hindi label in front of it for display.
						String Name = "डीलर का नाम :"+json.getString("Distributor_Name").toString();
						String Address = json.getString("Distributor_Add").toString();
						String Mobile = json.getString("Distributor_mobile").toString();
						// Remaining fields are read but not shown
						json.getString("Comp_Name").toString();
						// These values are dropped, but getString throws JSONException for a
						// missing key, so a row lacking any of these fields sends the whole result
						// to the catch block.
						json.getString("Distributor_Id").toString();
						json.getString("Distributor_Phone").toString();
						json.getString("Distributor_Email").toString();
						json.getString("Applicant_Id").toString();
						json.getString("TIN").toString();
						json.getString("District_Id").toString();
						json.getString("Comp_RegistrationId").toString();

						

			// Address and mobile number are shown on two lines inside one text view.
			String details = "पता : "+Address+"\n"+
					"मोबाइल नंबर : "+Mobile;
			
                        

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Name", Name);
						map.put("details", details);

						AppList.add(map);
						
					}
					RowCount = AppList.size();
					// A valid but empty result array shows the message instead of an empty list.
					if (AppList.size() == 0) {
						lnlResult.setVisibility(View.GONE);
						lvCropList.setVisibility(View.GONE);
						viewResult.setVisibility(View.VISIBLE);
						txtResult.setText("No Details Found!");
					} else {
						// Usage is logged only for results from the crop service, and only when at
						// least one dealer was found.
						if (URL.contains(CROPURL)) {

							// Record the service call for usage statistics
							Calendar c = Calendar.getInstance();
							// Month/day/year with a 24-hour clock, the text stored in CRDate.
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							CreatedDate = sdf.format(c.getTime());
							// Columns and values pair by position; UID and AppNo are left empty
							// for this service.
							String[] columns = new String[] { "DeprtmentName", "ServiceName", "ChildServiceName", "MethodName", "UID", "AppNo", "CRDate" };
							String[] values = new String[] { "Agriculture", "डीलर और यंत्र का विवरण", "डीलर का विवरण", "Company Dealer Details", "", "", CreatedDate };
							// The background task starts only when insertData returns a positive
							// value and the network is available.
							if (dbUpdate.insertData(columns, values, TableName) > 0) {
								if (NetworkUtilities.isNetworkAvailable(DealerDetails.this)) {
									new GetBackEndPorcess().execute();
								}
							}
						}

						adapter = new SimpleAdapter(DealerDetails.this, AppList,
						R.layout.dte_help_center_list, from, to);
						if (adapter != null) {
							lvCropList.setAdapter(adapter);
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							// The list's height is set from its rows and it is disabled, so rows
							// cannot be clicked and show as static text.
							Utility.setListViewHeightBasedOnChildren(lvCropList);
							lvCropList.setDividerHeight(1);
							// Shows the total dealer count under a Hindi label.
							txtRowCount.setText("कुल संख्या : "+RowCount);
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

			} catch (JSONException e1) {
				e1.printStackTrace();
				// Malformed JSON gives the same no-details message as an empty result.
				lnlResult.setVisibility(View.GONE);
				lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("No Details Found!");
			}
		} else {
			
			// lnlResult was already hidden by Submit, so only the list and the message area change
			// here.
			lvCropList.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
			txtResult.setVisibility(View.VISIBLE);
			txtResult.setText("No Details Found!");
			
		}
	}
}
/**
 * Runs insertScanData off the UI thread after a usage row is saved; its Boolean result is not
 * read.
 */
private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean> {



    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(String... arg0) {

        boolean status = false;
        if (isCancelled()) {
            return null;
        }

        // Called on the worker thread so the database work does not block the UI thread.
        dbUpdate.insertScanData();
        return status;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);
    }
}
}
