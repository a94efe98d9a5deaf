/*
 * Looks up a candidate's seat allotment. The course and round lists come from local database
 * tables, the roll number is typed by the user, and a SOAP call returns the result. Each course
 * selection reloads the round spinner from the course/round tables. Submit checks the roll number
 * and the network, then runs a background task that stores the raw reply in resTxt. On the UI
 * thread the task either splits that reply into the allotment fields or shows an alert or a "not
 * found" message. The shared activity fields carry the reply and the split fields between the
 * background call and the screen update.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CheckAllotmentStatus extends Activity {
	Button btnSubmit, btnBack;
	EditText etRollNo;
	private ProgressDialog dialog;
	RelativeLayout header, footer;
	LinearLayout viewResult;
	/**
	 * Resolved once when the class loads, so every instance and every task posts to the same
	 * service endpoint.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	TextView txtResult,etRoundName,etRollNoAT,etRptStatus,etRptDate,etAllotInst,etMoreDetails;
	Spinner spnCourse, spnRound;
	DBAdapter db = null;
	Cursor Course,Round;
	Context context = null;
	/**
	 * Written by the background task and read in onPostExecute; it holds either the raw
	 * '#'-separated reply or a marker such as "Error".
	 */
	String resTxt = null;
	SoapObject request = null;
	SoapObject response = null;
	ShowAlert alert=new ShowAlert();
	NetworkInfo nf;
	String alertMsg;
	/**
	 * Split reply fields, padded to at least five entries before display.
	 */
	String[] responseResult;
	String TransactionID;
	String displayText;
	String[] strVerification, strChoice, strRegistration, strBasicDetails;
	LinearLayout relAllotDetails,relMoreDetails;
	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	private CheckAllotmentDetails checkAllotmentDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_allotment_status);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBAdapter(this);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		nf = cm.getActiveNetworkInfo();
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		spnCourse = (Spinner) findViewById(R.id.spnCourseName);
		spnRound = (Spinner) findViewById(R.id.spnRoundName);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etMoreDetails = (TextView) findViewById(R.id.etMoreDetails);
		relAllotDetails = (LinearLayout) findViewById(R.id.relAllotDetails);
		relMoreDetails = (LinearLayout) findViewById(R.id.relMoreDetails);
		// Restricts roll number input to letters and digits; see alphaNumericFilter.
		etRollNo.setFilters(new InputFilter[] { alphaNumericFilter });
		etRollNoAT = (TextView) findViewById(R.id.etAllotRollNo);
		etRoundName =  (TextView) findViewById(R.id.etRoundName);
		etRptStatus =(TextView) findViewById(R.id.etRptStatus);
		etRptDate = (TextView) findViewById(R.id.etRptDate);
		etAllotInst = (TextView) findViewById(R.id.etAllotInst);
		
		// Bind Course spinner
		try {
			// Ordered by name so the "Select Course Name" placeholder added in getAllValues stays
			// first, followed by courses alphabetically.
			String strqry = "SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master order by CM_COURSE_NAME ASC";
			List<SpinnerObject> lst = getAllValues(strqry,"spnCourse");
			ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(
					this, android.R.layout.simple_spinner_item, lst);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCourse.setAdapter(adapter);
		} catch (SQLException e) {
			context = getApplicationContext();
			String txt = e.toString();
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, txt, duration);
			toast.show();
		}
		// Attached after the adapter is set; each course selection then triggers BindRound, which
		// rebuilds the round list for that course.
		spnCourse.setOnItemSelectedListener(spnCourseOnSelectedListener);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CheckAllotmentStatus.this,
						LinksActivity.class);
				startActivity(intent);

			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CheckAllotmentStatus.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(CheckAllotmentStatus.this.getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
				// The course cast assumes the spinner holds at least one SpinnerObject. An empty round
				// list leaves the round selection null, which is treated as no round selected.
				String CId = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
				Object roundItem = spnRound.getSelectedItem();
				String RId = roundItem == null ? "" : ((SpinnerObject) roundItem).getId();
				
				// Validation runs before the network check, so a blank roll number gives its own
				// message even when the device is offline.
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(CheckAllotmentStatus.this)) {
						// Only a real course plus a non-empty round ID reach the service; the "0"
						// placeholder course or an empty round list shows the select-course alert
						// instead.
						if (CId == "0" || RId == "") {
							alertMsg = "Please select Course Name!";
							alert.showAlertDialog(CheckAllotmentStatus.this,alertMsg, true);
						} else {
							// A new task per click: an AsyncTask instance can be executed only
							// once, and its field initializers capture the current spinner
							// selections and roll number.
							checkAllotmentDetails = new CheckAllotmentDetails();
							checkAllotmentDetails.execute();							
						}
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						AlertBox(alertMsg);
					}
				}
			}
		});
		
	}
	/**
	 * Rebuilds the round spinner for the selected course, keeping only rounds marked active
	 * (PM_IS_ACTIVE='Y') in RM_ORDER order. Database errors appear as a long toast instead of
	 * propagating.
	 */
	void BindRound() {
		String CouID = ((SpinnerObject) spnCourse.getSelectedItem()).getId();

		context = getApplicationContext();
		String txt;
		try {
			String strqry = "SELECT PM_ROUND_ID,RM_ROUND_NAME FROM COURSE_PHASE_MASTER CM,ROUND_MASTER RM WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID='"+ CouID + "' AND PM_IS_ACTIVE='Y' ORDER BY RM_ORDER ASC";
			List<SpinnerObject> lst = getAllValues(strqry,"spnRound");
			ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(
					this, android.R.layout.simple_spinner_item, lst);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnRound.setAdapter(adapter);
		} catch (SQLException e) {
			context = getApplicationContext();
			txt = e.toString();
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, txt, duration);
			toast.show();
		}
	}

	private AdapterView.OnItemSelectedListener spnCourseOnSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			BindRound();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Opens the database, runs the query and returns SpinnerObjects built from column 0 (id) and
	 * column 1 (label). It puts a "0" placeholder first when ID names the course spinner, or the
	 * round spinner while the placeholder course is selected. Both callers share the Course cursor
	 * field, which is closed together with the database before returning.
	 */
	private List<SpinnerObject> getAllValues(String strqry, String ID) {
		List<SpinnerObject> lbls = new ArrayList<SpinnerObject>();
		db.open();
		Course = db.ExecuteQuery(strqry);
		if (ID.contains("spnCourse")) {
			lbls.add(new SpinnerObject("0", "Select Course Name"));
		}
		if (ID.contains("spnRound")) {
			String cid = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
			// The round placeholder is added only when the "0" placeholder course is selected.
			if (cid.equals("0")) {
				lbls.add(new SpinnerObject("0", "Select Round Name"));
			}
		}
		// An empty result adds nothing, so the round list can end up empty for a real course; the
		// submit handler then reads a null selection.
		if (Course.moveToFirst()) {
			do {
				lbls.add(new SpinnerObject(Course.getString(0), Course.getString(1)));
			} while (Course.moveToNext());
		}
		Course.close();
		db.close();
		return lbls;
	}
	/**
	 * Runs the SOAP lookup off the UI thread and returns true only for a reply judged usable. The
	 * display step relies on the shared resTxt field rather than the Boolean alone.
	 */
	private class CheckAllotmentDetails extends AsyncTask<String , Void ,Boolean> {
		 /**
		  * Field initializers run when the task is constructed on the UI thread, so these values
		  * reflect the selection at the moment Submit was pressed, not at execution time.
		  */
		 String CourseID = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
	     String RoundID = ((SpinnerObject) spnRound.getSelectedItem()).getId();
	     String RollNo =etRollNo.getText().toString();
	     String CourseName = ((SpinnerObject) spnCourse.getSelectedItem()).getValue();
		 String RoundName = ((SpinnerObject) spnRound.getSelectedItem()).getValue();
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Cancellation is checked only here, before the call; once the SOAP request starts it
			// runs to completion.
			if (isCancelled())
				return null;
			boolean isConnected = false;
			resTxt = "null";
			String webMethName = "CheckAllotmentStatus_DTE";
			String[] parameterName = { "CourseName", "RollNo", "RoundName" };
			// Values pair with parameterName by position, so the course ID goes out under
			// "CourseName" and the round ID under "RoundName". Reordering either array changes
			// what the service receives.
			String[] parameterValue = { CourseID, RollNo, RoundID };
			try {
				resTxt = WebService.soapService(webMethName, URL, parameterName, parameterValue);
				// An empty SOAP element ("anyType{}") is replaced with a readable message before
				// the failure checks below.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// A reply containing "Null", or "error" in any case, counts as failure. For
				// example "Error: not found" gives false, and onPostExecute then takes its "Error"
				// branch.
				if (resTxt.contains("Null") || resTxt.toLowerCase().contains("error")) {
					isConnected=false;
				} else {
					isConnected=true;
				}
			}catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}			
			return isConnected;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		@Override
		protected void onPostExecute(Boolean result) {
		
			// Dismissed only if showing; nothing in this class shows the dialog, so this normally
			// does nothing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				viewResult.setVisibility(View.GONE);
				// Expects round#rollno#institute#status#date. For example, "R1#A123#InstX#Y#01-01"
				// fills all five views in that order.
				responseResult = resTxt.split("#");
				// A shorter reply such as "R1#A123" is padded with nulls to length five, so
				// indexes 2 to 4 exist and the missing fields are blank rather than out of range.
				if (responseResult.length < 5) {
					responseResult = Arrays.copyOf(responseResult, 5);
				}
				etRoundName.setText(responseResult[0]);
				etRollNoAT.setText(responseResult[1]);
				etAllotInst.setText(responseResult[2]);
				etRptStatus.setText(responseResult[3]);
				etRptDate.setText(responseResult[4]);
				relAllotDetails.setVisibility(View.VISIBLE);
				etMoreDetails.setText("For more details kindly visit our website http://www.mponline.gov.in");
				relMoreDetails.setVisibility(View.VISIBLE);
			} else {
				// "Error" is the marker set by the exception path (or echoed by the server) and is
				// shown as a connection problem. Other failures are treated as no allotment found.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(CheckAllotmentStatus.this, alertMsg, true);
				} else {
					// Hides any details left from an earlier successful lookup so they are not
					// shown beside the not-found message.
					relAllotDetails.setVisibility(View.GONE);
					relMoreDetails.setVisibility(View.GONE);
					txtResult.setText("No candidate allotment details found for Course Name : " + CourseName + ", Round Name : "+ RoundName + " and Roll Number : " + etRollNo.getText().toString());
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Rejects a whole insertion if any character in it is not a letter or digit. Pasting "AB-12"
	 * inserts nothing, while typing "A" is kept because returning null accepts the source
	 * unchanged.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}

			}
			return null;
		}
	};
	/**
	 * Shows the no-connection alert when the flag is false; otherwise does nothing.
	 */
	public void isOnline(Boolean isNetworkAvailable) {
		if (!isNetworkAvailable) {
			alertMsg = "We don't have found any internet connection in your device, Kindly enable internet connection and try again!";
			AlertBox(alertMsg);
			return;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels a request still pending or running so that its onPostExecute does not touch
		// views of a destroyed activity; cancel(true) also interrupts the worker thread.
		if (checkAllotmentDetails != null
				&& checkAllotmentDetails.getStatus() != AsyncTask.Status.FINISHED) {
			checkAllotmentDetails.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * Passes the roll number field and its error text to Validation.hasText and returns false when
	 * that check fails.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo, "Roll No. can not be blank"))ret = false;
		return ret;
	}
	
	// AlertBox function
	public void AlertBox(String txt) {
		// The empty OK listener is enough, because clicking an AlertDialog button closes the
		// dialog.
		AlertDialog dialog = new AlertDialog.Builder(CheckAllotmentStatus.this).create();
		dialog.setMessage(txt);
		dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}


}
