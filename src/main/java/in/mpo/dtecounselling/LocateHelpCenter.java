/*
 * Lets the user pick a district from the local database, fetches that district's help centres from
 * a SOAP web service and shows them in a fully expanded list that ignores taps. The search button
 * checks the choice and the network before starting GetHelpCenterList, which saves the raw reply
 * in resTxt. When the reply passes its checks, ListViewLoaderTask parses it on a background
 * thread, installs the adapter and sets RowCount for the total label. The two tasks run one after
 * the other and share data only through the activity fields DistrictID, resTxt and RowCount.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocateHelpCenter extends Activity {
	int RowCount;
	String resTxt, alertMsg;
	private static String URL = Validation.WebServiceURL("DTECounselling");
	TextView txtResult, txtHeading, txtRowCount, etServiceName, etAppNo,
			etAppName, etPayMode, etTransDT, etTransAmt, etPayTH;
	Context context = null;
	EditText etPinCode;
	Button btnSearch, btnBack;
	static String DBName = "DTECounselling";
	/**
	 * Id of the selected district, written by the search handler and sent as the "District"
	 * parameter. The handler treats "0" as no choice.
	 */
	String DistrictID;
	ProgressBar pg;
	ShowAlert alert = new ShowAlert();
	Spinner spnDistrict;
	DBAdapter db = null;
	Cursor cursor;
	RelativeLayout footer, header;
	private GetHelpCenterList getHelpCenterList;
	ExpandableHeightListView lvKioskList;
	UpdateDatabase dbUpdate = null;
	private ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_help_center);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		db = new DBAdapter(this);
		dbUpdate = new UpdateDatabase(this);
		context = this.getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnBack = (Button) findViewById(R.id.btnBack);
		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
		// Fills the district spinner from the local District_Mst table through getAllValuesID,
		// before any click handler can run.
		List<ObjectWithID> DistList = getAllValuesID("Select DistId, DistName from District_Mst");
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,
                android.R.layout.simple_spinner_item, DistList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDistrict.setAdapter(dataAdapter);
        btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LocateHelpCenter.this,
						DTECounselling.class);
				startActivity(intent);
			}
		});
        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocateHelpCenter.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
        btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Empties and hides the previous list before checking anything, so even a rejected
				// search clears old results.
				lvKioskList.setAdapter(null);
				lvKioskList.setVisibility(View.GONE);
				txtRowCount.setVisibility(View.GONE);
				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem())
						.getId();
				// A request starts only when a real district is chosen and a network is available.
				// Otherwise an alert says which check failed.
				if (!DistrictID.equals("0")) {
					if (NetworkUtilities.isNetworkAvailable(LocateHelpCenter.this)) {
						getHelpCenterList = new GetHelpCenterList();
						getHelpCenterList.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(LocateHelpCenter.this,
								alertMsg, true);
					}
				} else {
					alertMsg = "Please Select District";
					alert.showAlertDialog(LocateHelpCenter.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * Reads (id, name) pairs from columns 0 and 1 of each row, in cursor order, opening and
	 * closing db around the query. A query with no rows gives an empty list.
	 */
	private List<ObjectWithID> getAllValuesID(String Query) {
		List<ObjectWithID> retvalue = new ArrayList<ObjectWithID>();
		db.open();
		cursor = db.ExecuteQuery(Query);
		if (cursor.moveToFirst()) {
			do {
				ObjectWithID objt = new ObjectWithID(cursor.getString(0),cursor.getString(1));
				retvalue.add(objt);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return retvalue;
	}

	/**
	 * Cancels an unfinished request so its onPostExecute does not touch this activity's views, and
	 * dismisses the dialog before the window goes.
	 */
	protected void onDestroy() {
		if (getHelpCenterList != null
				&& getHelpCenterList.getStatus() != GetHelpCenterList.Status.FINISHED) {
			getHelpCenterList.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Parses the XML reply on a background thread and builds an adapter that maps each entry's
	 * "inst_name" and "details" to a row's two text views. A parse exception gives a null adapter.
	 */
	private class ListViewLoaderTask extends
			AsyncTask<String, Void, SimpleAdapter> {

		@Override
		protected SimpleAdapter doInBackground(String... strXml) {
			List<HashMap<String, String>> myList = null;
			HelpCenterXmlParser xmlParser = new HelpCenterXmlParser();
			try {

				StringReader reader = new StringReader(strXml[0]);
				myList = xmlParser.parse(reader);
				// Set here on the worker thread and read by onPostExecute on the UI thread for the
				// total label.
				RowCount = myList.size();
			} catch (Exception e) {
				return null;
			}
			String[] from = new String[] { "inst_name", "details" };
			int[] to = new int[] { R.id.txtInstName, R.id.txtInstDtls};

			// Now create a simple adapter for the list view
			SimpleAdapter adapter = new SimpleAdapter(LocateHelpCenter.this.getBaseContext(),
					myList, R.layout.dte_help_center_list, from, to);
			return adapter;

		}

		@Override
		protected void onPostExecute(SimpleAdapter adapter) {
			ExpandableHeightListView lvList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
			if (adapter != null) {
				lvList.setAdapter(adapter);
				// The list height is set from its rows, and the list is disabled so taps on
				// entries do nothing.
				Utility.setListViewHeightBasedOnChildren(lvList);
                lvList.setDivider(new GradientDrawable(
						GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
								0, 0xFF828E8C, 0 }));
				lvList.setDividerHeight(1);
				lvList.setEnabled(false);
				lvList.setExpanded(true);
				txtRowCount.setText("Total Help Center : " + RowCount);
				lvList.setVisibility(View.VISIBLE);
				txtRowCount.setVisibility(View.VISIBLE);

			} else {
				// A null adapter means parsing failed, and this is shown as the not-found message.
				lvKioskList.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.GONE);
				txtResult.setText("No Help Center Found!");

			}

		}
	}

	/**
	 * Sends the district to the GetHelpCentersDetails service method while a modal progress dialog
	 * is shown.
	 */
	class GetHelpCenterList extends AsyncTask<Void, Void, Boolean> {
		boolean result = false;

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Only onPostExecute, or onDestroy, closes the dialog, so the user cannot dismiss it
			// mid-request.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Cleared first so the reply checked afterwards belongs to this request.
			resTxt = null;
			if (isCancelled())
				return false;
			String MethodName = "GetHelpCentersDetails";
			String[] parameters = { "District" };
			String[] values = { DistrictID };
			try {
				resTxt = WebService.soapService(MethodName, URL, parameters,
						values);
				// "anyType{}" is replaced by a message with no "HelpCenter" in it, so result stays
				// false and the not-found text is shown.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs "HelpCenter" to be present and "Null" to be absent. A reply
				// containing both words counts as empty.
				if (!resTxt.contains("Null") && resTxt.contains("HelpCenter"))
					result = true;

			} catch (Exception e) {
				e.printStackTrace();
				// Marks the failure so onPostExecute can tell an exception from an empty reply.
				resTxt = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				// Escapes ampersands so the XML parser accepts them. For example, "A & B" becomes
				// "A &amp; B".
				resTxt = resTxt.replaceAll("&", "&amp;");
				// The list and heading are shown now, and ListViewLoaderTask fills the list when
				// parsing completes.
				new ListViewLoaderTask().execute(resTxt);
				txtResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.VISIBLE);

			} else {
				// Exceptions and server text containing "Error" both give the slow-connection
				// alert. Other unaccepted replies give the not-found message.
				if (resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(LocateHelpCenter.this, alertMsg,
							true);
				} else {
					lvKioskList.setVisibility(View.GONE);
					txtResult.setVisibility(View.VISIBLE);
					txtHeading.setVisibility(View.GONE);
					txtResult.setText("No Help Center Found!");
				}
			}

		}
	}

}
