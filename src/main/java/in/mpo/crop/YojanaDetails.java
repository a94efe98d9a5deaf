package in.mpo.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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
 * Agricultural schemes (yojana) for a crop type: the user picks the crop type and submits, and the
 * schemes are listed. A usage row is recorded and synced as on the other crop screens.
 */
public class YojanaDetails extends Activity {

	Spinner spnCropType;
	ExpandableHeightListView lvCropList;
	Button btnSubmit, btnBack;
	TextView txtResult, txtRowCount;
	LinearLayout lnlResult, viewResult;
	RelativeLayout header, footer;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	String alertMsg, CropTypeID, URL, resTxt, CreatedDate;
	List<ObjectWithID> CropTypeList = new ArrayList<ObjectWithID>();
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	static String DBName = "ServiceStatus";
	String TableName = "MobileAppStats";
	GetDatabase dbUpdate = null;
	String CROPURL = Validation.WebServiceURL("Agriculture");
	String PREFIX = "PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECODE&VURL=http://portal.example/YOUR_VURL_TOKEN&Pkey=YOUR_PKEY&Uname=Guest_Mobile&RqURL=http://portal.example&RpURL=http://portal.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_yojana_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dbUpdate = new GetDatabase(this, DBName);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		((TextView) findViewById(R.id.headingDLDeatail)).setText("कृषि योजनाऐं का विवरण");

		spnCropType = (Spinner) findViewById(R.id.spnDistrict);
		lvCropList = (ExpandableHeightListView) findViewById(R.id.lvCropList);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);

		CropTypeList.add(new ObjectWithID("0", "Select Crop Type"));
		ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, CropTypeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCropType.setAdapter(adapter);

		if (NetworkUtilities.isNetworkAvailable(YojanaDetails.this)) {
			new GetCropType().execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(YojanaDetails.this, alertMsg, true);
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(YojanaDetails.this, YojanaAndCropLinkActivity.class));
			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(YojanaDetails.this, LinksActivity.class));
			}
		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				CropTypeID = ((ObjectWithID) spnCropType.getSelectedItem()).getId();
				if (CropTypeID.equals("0")) {
					alertMsg = "Please Select Crop Type";
					alert.showAlertDialog(YojanaDetails.this, alertMsg, true);
				} else if (NetworkUtilities.isNetworkAvailable(YojanaDetails.this)) {
					new GetDetails().execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(YojanaDetails.this, alertMsg, true);
				}
			}
		});
	}

	/** GET of url; true when the reply holds key and no "Null". */
	private boolean fetch(String url, String key) {
		URL = url;
		resTxt = WebService.getDetails(URL);
		if (resTxt.contains("anyType{}")) {
			resTxt = "No response from server!!";
		}
		return !resTxt.contains("Null") && resTxt.contains(key);
	}

	private class GetCropType extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... param) {
			return fetch(CROPURL + "WCFService/MPKRISHI_Service.svc/GetCropType?" + PREFIX, "CropTypeResult");
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!result) {
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(YojanaDetails.this, alertMsg, true);
				return;
			}
			try {
				JSONArray ary = new JSONObject(resTxt).getJSONArray("CropTypeResult");
				for (int i = 0; i < ary.length(); i++) {
					JSONObject jobj = ary.getJSONObject(i);
					CropTypeList.add(new ObjectWithID(jobj.getString("XSeason"), jobj.getString("XSeasonName") + "-" + jobj.getString("XSeasonNamehin")));
				}
				((ArrayAdapter<?>) spnCropType.getAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... param) {
			return fetch(CROPURL + "WCFService/MPKRISHI_Service.svc/GetYojanaDetails?" + PREFIX + "&CropTypeID=" + CropTypeID, "YojanaResult");
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AppList.clear();
			try {
				JSONArray ary = result ? new JSONObject(resTxt).getJSONArray("YojanaResult") : new JSONArray();
				for (int i = 0; i < ary.length(); i++) {
					JSONObject jobj = ary.getJSONObject(i);
					HashMap<String, String> hMap = new HashMap<String, String>();
					hMap.put("Name", "योजना का नाम :" + jobj.getString("Yojana_Name_H"));
					hMap.put("details", "विवरण : " + jobj.getString("Description")
							+ "\n पात्रता :" + jobj.getString("Eligibility")
							+ "\n अनुदान :" + jobj.getString("Subsidy"));
					AppList.add(hMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (AppList.size() == 0) {
				viewResult.setVisibility(View.VISIBLE);
				txtResult.setText("No Details Found!");
				return;
			}
			CreatedDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
			String[] ColumnName = {"DeprtmentName", "ServiceName", "ChildServiceName", "MethodName", "UID", "AppNo", "CRDate"};
			String[] ColumnValue = {"Agriculture", "कृषि योजनाऐं और फसल का विवरण", "कृषि योजनाऐं का विवरण", "Yojana Details", "", "", CreatedDate};
			if (dbUpdate.insertData(ColumnName, ColumnValue, TableName) > 0
					&& NetworkUtilities.isNetworkAvailable(YojanaDetails.this)) {
				dbUpdate.insertScanData();
			}
			lvCropList.setAdapter(new SimpleAdapter(YojanaDetails.this, AppList, R.layout.dte_help_center_list,
					new String[] {"Name", "details"}, new int[] {R.id.txtInstName, R.id.txtInstDtls}));
			lnlResult.setVisibility(View.VISIBLE);
			Utility.setListViewHeightBasedOnChildren(lvCropList);
			lvCropList.setDividerHeight(1);
			txtRowCount.setText("कुल संख्या : " + AppList.size());
			lvCropList.setEnabled(false);
			lvCropList.setExpanded(true);
		}
	}
}
