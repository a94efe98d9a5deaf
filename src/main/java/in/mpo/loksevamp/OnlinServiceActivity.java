/*
 * Fetches a list of online services from a web service and shows only the entries that have a
 * mobile URL and a Hindi name. Tapping a row passes that entry's ids and its live URL to the
 * requirement screen. onCreate wires the views and starts the GetDetails task only when a network
 * is available. GetDetails downloads the body in the background, then in onPostExecute parses it
 * into serviceArrayList and binds a LiveServiceAdapter to the ListView. The adapter and
 * onItemClick share that list, so a clicked position indexes straight into it. onDestroy cancels
 * an unfinished task and closes the progress dialog.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the online services for ServiceType. Tapping a row opens OnlineServiceRequirement with
 * that row's ids.
 */
public class OnlinServiceActivity extends Activity implements AdapterView.OnItemClickListener {

	RelativeLayout header, footer;
	static String DBName = "ServiceStatus";
	String LSGURL = Validation.WebServiceURL("LokSeva");
	/**
	 * resTxt carries the raw server body from doInBackground to onPostExecute. AsyncTask runs
	 * these two steps in that order, so the post step reads the value the background step wrote.
	 */
	String URL, MobURL, ServiceName, ServiceID, DepartmentName, DepartmentID,resTxt,alertMsg,MethodName;
	ListView ServiceList;
	ShowAlert alert = new ShowAlert();
	/**
	 * ServiceType is appended as the type query value of the services request, so it decides which
	 * services come back.
	 */
	String ServiceType = "EKYC",CreatedDate,TableName = "MobileAppStats";
	GetDetails getDetails;
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	/**
	 * Rows are added only in onPostExecute, before the adapter is set. onItemClick reads this list
	 * by the clicked position.
	 */
	private ArrayList<OnlineService> serviceArrayList;
	private LiveServiceAdapter adapter;
	private ProgressDialog dialog;
	Button btnBack;

	LinearLayout viewResult;
	TextView txtResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_online_services);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBAdapter(OnlinServiceActivity.this, DBName);
		dbUpdate = new GetDatabase(OnlinServiceActivity.this, DBName);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		ServiceList = (ListView) findViewById(R.id.servicesListview);
		ServiceList.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		serviceArrayList = new ArrayList<OnlineService>();

		btnBack = (Button) findViewById(R.id.btnBack);

		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlinServiceActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// Without a network the task is never created and getDetails stays null, which is why
		// onDestroy checks for null before cancelling.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			getDetails = new GetDetails();
			getDetails.execute();
		} else {
			alertMsg = "We don't found any internet connection in your device please try again later!!";
			alert.showAlertDialog(OnlinServiceActivity.this,alertMsg, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Each row shown comes from this list, so the position maps to the filtered entry at the
		// same index.
		OnlineService onlineService = serviceArrayList.get(position);
		Intent intent = new Intent(OnlinServiceActivity.this,OnlineServiceRequirement.class);
		intent.putExtra("HEADER_NAME",onlineService.getOnlineServiceName());
		intent.putExtra("DEP_ID",onlineService.getOnlineDepartmentId());
		intent.putExtra("SER_ID",onlineService.getOnlineServiceId());
		intent.putExtra("DEP_NAME",onlineService.getOnlineDepartmentName());
		// This screen always sends REG_ID as an empty string.
		intent.putExtra("REG_ID", "");
		// IS_SER_LIVE carries the MobURL string stored in onlineServiceLive, not a boolean.
		intent.putExtra("IS_SER_LIVE", onlineService.getOnlineServiceLive());
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onDestroy() {
		// Cancelling an unfinished task makes AsyncTask call onCancelled instead of onPostExecute,
		// so the views of a destroyed activity are not touched.
		if (getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED) {
			getDetails.cancel(true);
		}
		// A dialog still showing after the activity is destroyed would leak its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by the user while the request runs. onPostExecute
			// closes it first.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... v) {}

		@Override
		protected Boolean doInBackground(String... Url) {
			// flag starts false. If an exception is thrown inside the try, false is returned and
			// resTxt keeps its earlier value, which is null on the first run.
			boolean flag = false;
			if (!isCancelled()) {
				try {
					URL = Validation.ServerURL("https://www.mpedistrict.gov.in/Mobileapi/public_live_apis.asmx/get_online_services?type=") + ServiceType;
					resTxt = WebService.getDetails(URL);
					// The replacement text contains the word response and not Null, so the check
					// below still sets flag true. Parsing that text in onPostExecute then throws
					// JSONException and shows the no-response alert.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// The test is case-sensitive: a body counts as data when it contains response
					// and not Null, so a lowercase null in a field does not fail it.
					if (!resTxt.contains("Null") && resTxt.contains("response")) {
						flag = true;
					} else {
						flag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A task cancelled before it starts returns null, and AsyncTask then calls
				// onCancelled rather than onPostExecute.
				return flag;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean isData) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isData) {
				try {
					// A body of exactly 0 shows the inline viewResult panel instead of an alert.
					if (!resTxt.equals("0")) {
						JSONObject jsonResponse = new JSONObject(resTxt);
						// response_code must be the string 1. Any other value shows the
						// no-response alert.
						if (jsonResponse.getJSONObject("response").getString("response_code").equals("1")) {
							JSONArray jsonMainNode = jsonResponse.getJSONObject("response").getJSONArray("search_response");
							if (jsonMainNode.length() != 0) {
								for (int i = 0; i < jsonMainNode.length(); i++) {
									// only services with a mobile URL and a Hindi name are listed
									if (!jsonMainNode.getJSONObject(i).getString("MobURL").equals("null") && !jsonMainNode.getJSONObject(i).getString("serviceNameH").equals("null")) {
									ServiceName = jsonMainNode.getJSONObject(i).getString("serviceNameH").toString();
									DepartmentName = jsonMainNode.getJSONObject(i).getString("depName").toString();

									OnlineService os = new OnlineService();
									os.setOnlineServiceId(jsonMainNode.getJSONObject(i).getString("serID"));
									os.setOnlineServiceName(jsonMainNode.getJSONObject(i).getString("serviceNameH"));
									os.setOnlineDepartmentName(jsonMainNode.getJSONObject(i).getString("depName"));
									os.setOnlineDepartmentId(jsonMainNode.getJSONObject(i).getString("depID"));
									// The filter above has already checked that this MobURL value
									// is not the text null.
									os.setOnlineServiceLive(jsonMainNode.getJSONObject(i).getString("MobURL"));
									serviceArrayList.add(os);

									}
								}

								// The adapter is built once, after the loop, over the whole
								// filtered list. If every entry was filtered out, the list is
								// bound empty and no alert appears.
								adapter = new LiveServiceAdapter(
										OnlinServiceActivity.this,
										serviceArrayList);
								ServiceList.setAdapter(adapter);
							} else {
								// This Hindi alert appears only when search_response is an empty
								// array.
								alertMsg = "इस खंड के लिए कोई रिकॉर्ड उपलब्ध नहीं है";
								alert.showAlertDialog(OnlinServiceActivity.this,alertMsg, true);
							}
						} else {
							alertMsg = "No response from server!!";
							alert.showAlertDialog(OnlinServiceActivity.this,alertMsg, true);
						}
					} else {
						txtResult.setText("No Details Found!");
						viewResult.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "No response from server!!";
					alert.showAlertDialog(OnlinServiceActivity.this,alertMsg, true);
				}
			} else {
				// A false result raises an alert when there is no body or it contains "Error".
				// Other failures just close the dialog.
				if (resTxt == null || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(OnlinServiceActivity.this, alertMsg,true);
				}
			}
		}
	}
}
