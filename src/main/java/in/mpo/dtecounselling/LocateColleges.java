/*
 * Lets the user pick a course and a district from local database lists, then asks a SOAP web
 * service for matching colleges and shows them in a fully expanded list that ignores taps.
 * onCreate fills both spinners and wires the buttons. The search button checks both choices and
 * the network, then starts GetCollegeList. GetCollegeList stores the raw reply in the shared field
 * resTxt and, if the reply passes its checks, hands it to ListViewLoaderTask, which parses it on a
 * background thread and installs the adapter. CourseID, DistrictID, resTxt and RowCount are
 * activity fields that one step writes and the next reads, so these steps must run in this order.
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

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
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

public class LocateColleges extends Activity  {
	int RowCount;
	String resTxt, alertMsg;
	/**
	 * Endpoint resolved once when the class loads and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	TextView txtResult, txtHeading, txtRowCount, etServiceName, etAppNo,
			etAppName, etPayMode, etTransDT, etTransAmt, etPayTH;
	Context context = null;
	EditText etPinCode;
	Button btnSearch, btnBack;
	/**
	 * Local database that holds Course_Master and District_Mst; it is passed to DBAdapter,
	 * GetDatabase and both spinner queries.
	 */
	static String DBName = "DTEMPCounselling";
	/**
	 * Ids of the selected spinner entries. The search handler sets them and GetCollegeList reads
	 * them on its worker thread.
	 */
	String DistrictID, CourseID;
	ProgressBar pg;
	ShowAlert alert = new ShowAlert();
	Spinner spnDistrict, spnCourse;
	DBAdapter db = null;
	Cursor cursor;
	RelativeLayout footer, header;
	private GetCollegeList getCollegeList;
	ExpandableHeightListView lvKioskList;
	GetDatabase dbUpdate = null;
	private ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_colleges_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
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
		spnCourse = (Spinner) findViewById(R.id.spnCourse);
		// Loads course (id, name) pairs from the local database. The search handler treats a
		// selected id of "0" as no course chosen.
		List<ObjectWithID> Course = Validation.getAllValuesID(
				"SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master",
				"spnCourse", "Select Course", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Course);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCourse.setAdapter(dataAdapter1);
		List<ObjectWithID> DistList = Validation
				.getAllValuesID(
						"Select DistId, DistName from District_Mst",
						"spnDistrict", "Select District", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, DistList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(dataAdapter);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LocateColleges.this,
						DTECounselling.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocateColleges.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clears any earlier result first, so a rejected or failed search never leaves the
				// previous list on screen.
				lvKioskList.setAdapter(null);
				lvKioskList.setVisibility(View.GONE);
				txtRowCount.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.GONE);
				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem())
						.getId();
				CourseID = ((ObjectWithID) spnCourse.getSelectedItem()).getId();
				// Course is checked before district, so with neither chosen only the course prompt
				// appears. The request starts only when both ids are non-zero and a network is
				// available.
				if (CourseID.equals("0")) {
					alertMsg = "Please Select Course";
					alert.showAlertDialog(LocateColleges.this, alertMsg, true);
				} else if (!DistrictID.equals("0")) {
					if (NetworkUtilities.isNetworkAvailable(LocateColleges.this)) {
						getCollegeList = new GetCollegeList();
						getCollegeList.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(LocateColleges.this, alertMsg,
								true);
					}
				} else {
					alertMsg = "Please Select District";
					alert.showAlertDialog(LocateColleges.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * Runs a two-column query on db and wraps each row as ObjectWithID(column 0, column 1), in
	 * cursor order. An empty result gives an empty list. The connection is opened and closed
	 * within the call.
	 */
	private List<ObjectWithID> getAllValuesID(String Query) {
		List<ObjectWithID> retvalue = new ArrayList<ObjectWithID>();
		db.open();
		cursor = db.ExecuteQuery(Query);
		if (cursor.moveToFirst()) {
			do {
				ObjectWithID objt = new ObjectWithID(cursor.getString(0),
						cursor.getString(1));
				retvalue.add(objt);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return retvalue;
	}

	/**
	 * Cancels an unfinished search so its onPostExecute is not delivered to this activity. It also
	 * dismisses the dialog before the window is torn down.
	 */
	protected void onDestroy() {
		if (getCollegeList != null
				&& getCollegeList.getStatus() != GetCollegeList.Status.FINISHED) {
			getCollegeList.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Second stage of a search: turns the XML reply into list rows. It returns null if parsing
	 * throws, and onPostExecute shows that as the not-found message.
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
				// RowCount is written here on the worker thread and read in onPostExecute for the
				// total label.
				RowCount = myList.size();
			} catch (Exception e) {
				return null;
			}
			// Each parsed map's "inst_name" and "details" values fill the two text views of one
			// row layout.
			String[] from = new String[] { "inst_name", "details" };
			int[] to = new int[] { R.id.txtInstName, R.id.txtInstDtls };

			// Now create a simple adapter for the list view
			SimpleAdapter adapter = new SimpleAdapter(LocateColleges.this.getBaseContext(),
					myList, R.layout.dte_help_center_list, from, to);
			return adapter;

		}

		@Override
		protected void onPostExecute(SimpleAdapter adapter) {
			// The list height is set from its rows, and the list is disabled so taps on entries do
			// nothing.
			ExpandableHeightListView lvList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
			if (adapter != null) {
				lvList.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lvList);
				// The divider fades from transparent at both ends to the opaque middle colour.
				lvList.setDivider(new GradientDrawable(
						GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
								0, 0xFF828E8C, 0 }));
				lvList.setDividerHeight(1);
				lvList.setEnabled(false);
				lvList.setExpanded(true);
				txtRowCount.setText("Total Colleges : " + RowCount);
				lvList.setVisibility(View.VISIBLE);
				txtRowCount.setVisibility(View.VISIBLE);

			} else {
				lvKioskList.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.GONE);
				txtResult.setText("No Help Center Found!");

			}

		}
	}

	/**
	 * First stage of a search: calls the web service with the chosen course and district while a
	 * modal progress dialog is shown.
	 */
	class GetCollegeList extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Starts false and is only ever set true. Each search creates a new task, so the value
		 * never carries over between searches.
		 */
		boolean result = false;

		@Override
		protected void onPreExecute() {
			dialog.show();
			// The user cannot dismiss the dialog while the request runs. Only onPostExecute, or
			// onDestroy, closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reset before the call so a leftover reply from an earlier search is not mistaken for
			// this one.
			resTxt = null;
			if (isCancelled())
				return false;
			String MethodName = "GetCollegeDetails";
			String[] parameters = { "course", "District" };
			String[] values = { CourseID, DistrictID };
			try {
				resTxt = WebService.soapService(MethodName, URL, parameters,
						values);
				// An "anyType{}" reply becomes a plain message that contains no "HelpCenter". So
				// result stays false, and onPostExecute shows the not-found text because the
				// message holds neither "error" nor "Error".
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// A reply counts as a result only if it mentions "HelpCenter" and does not contain
				// "Null". For example, a reply containing both words is treated as empty.
				if (!resTxt.contains("Null") && resTxt.contains("HelpCenter"))
					result = true;

			} catch (Exception e) {
				// Any exception leaves result false and sets resTxt to "error", which
				// onPostExecute reports as a slow connection.
				e.printStackTrace();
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
				// Escapes ampersands so the XML parser accepts the reply. For example, "A & B"
				// becomes "A &amp; B".
				resTxt = resTxt.replaceAll("&", "&amp;");
				// Parsing runs in a second task. The list and heading are shown now, and
				// ListViewLoaderTask fills the list when it finishes.
				new ListViewLoaderTask().execute(resTxt);
				txtResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.VISIBLE);

			} else {
				// Server text containing "Error" gets the same slow-connection alert as a thrown
				// exception. Any other unaccepted reply shows the not-found message.
				if (resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(LocateColleges.this, alertMsg, true);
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
