/*
 * Starts the lookup as soon as the screen is created, if a network is available, sending the
 * stored login's UserID and the ServiceType extra. getDetails shows a blocking dialog, calls the
 * service off the main thread and, on success, turns each returned establishment into a two-line
 * list row. Failures and unparseable replies share one branch that shows either a retry alert or
 * "No Details Found!". Both back and home lead to MenuNameActivity.
 */
package in.mpo.sharm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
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

/**
 * The logged-in user's establishments registered under one Act (extra ServiceType, with its name
 * in HeaderText), from the GetEstablishmentDtls SOAP method.
 */
public class GetEstablishmentDtls extends Activity {

	private static String URL = Validation.WebServiceURL("SHRAM");
	RelativeLayout header, footer;
	LinearLayout lnlResult, viewResult;
	TextView txtResult;
	ExpandableHeightListView lvKioskList;
	String ServiceType, HeaderText, UserID, resTxt, alertMsg;
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shram_establishment_dtls);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		ServiceType = getIntent().getStringExtra("ServiceType");
		HeaderText = getIntent().getStringExtra("HeaderText");
		// Read from LoginInfo rather than the intent, so this screen relies on the login having
		// been stored there.
		UserID = LoginInfo.getInstance(getApplicationContext()).getData("UserID");
		((TextView) findViewById(R.id.headingDLDeatail)).setText(HeaderText);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);

		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GetEstablishmentDtls.this, MenuNameActivity.class));
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GetEstablishmentDtls.this, MenuNameActivity.class));
			}
		});

		// Without a network no request is made, and only the alert is shown.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			new getDetails().execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(this, alertMsg, true);
		}
	}

	private class getDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String[] names = { "UserID", "ServiceType" };
			String[] values = { UserID, ServiceType };
			resTxt = WebService.soapService("GetEstablishmentDtls", URL, names, values);
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			// Success needs the "EstablishmentDtls" key and no "Null"; an empty SOAP reply is
			// rewritten first, so it fails this test.
			return !resTxt.contains("Null") && resTxt.contains("EstablishmentDtls");
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					JSONArray rows = new JSONObject(resTxt).getJSONArray("EstablishmentDtls");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// The "Name" and "details" keys must match the from-array given to
						// SimpleAdapter, which maps them to txtInstName and txtInstDtls.
						map.put("Name", "Name: " + row.getString("EstablishmentName"));
						// A missing key in any row throws JSONException for the whole reply. Rows
						// parsed before it stay in AppList, but no adapter is set.
						map.put("details", "Registration No : " + row.getString("RegistrationNo")
								+ "\nRegistration Date : " + row.getString("RegistrationDate")
								+ "\nAddress : " + row.getString("Address")
								+ "\nStatus : " + row.getString("Status"));
						AppList.add(map);
					}
					lvKioskList.setAdapter(new SimpleAdapter(GetEstablishmentDtls.this, AppList,
							R.layout.dte_help_center_list, new String[] { "Name", "details" },
							new int[] { R.id.txtInstName, R.id.txtInstDtls }));
					// The height is set after the adapter is attached, because it depends on the
					// rows the list now holds.
					Utility.setListViewHeightBasedOnChildren(lvKioskList);
					lvKioskList.setExpanded(true);
					lnlResult.setVisibility(View.VISIBLE);
					// Returning here keeps a list that has been shown from also getting the
					// failure handling below.
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached on a failed test or on a JSON error. For example, a reply with the key but
			// malformed JSON holds no "Error", so it shows "No Details Found!".
			if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(GetEstablishmentDtls.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
