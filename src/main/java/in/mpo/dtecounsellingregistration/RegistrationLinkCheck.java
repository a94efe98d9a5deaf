/*
 * Lets the user pick a course and one of that course's active rounds from a local SQLite database,
 * then asks a SOAP web service whether a registration link is open for that choice. loadSpinner
 * fills the course spinner and attaches the course listener, which reloads the round spinner from
 * the same database each time the course changes. The Next button starts CheckLinkValidity only
 * when a network is available. Its background step reads both spinners and calls the
 * "RegistrationLink" operation. Its result, together with the shared resTxt field, decides whether
 * RegistrationLogin is opened with the chosen course and round or an alert is shown.
 */
package in.mpo.dtecounsellingregistration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RegistrationLinkCheck extends Activity{
	
	Spinner spnCourseName,spnRoundName,spnExamType;
	/**
	 * Sent as the LinkType parameter of every registration-link request from this screen.
	 */
	String LinkType="Reg";
	/**
	 * Raw service reply. doInBackground writes it and onPostExecute reads it to choose between the
	 * two alerts.
	 */
	String resTxt="0";
	Button btnBack,btnSubmit;
	private ProgressDialog dialog;
	/**
	 * Nothing in this class assigns ExamType after this, so it goes out as "" under the "Status"
	 * key and into the struct passed on.
	 */
	String CourseName,RoundName,ExamType="",CourseID;
	Struct_NewRegistrationCheck struct_NewRegistration;
	/**
	 * Resolved once, when the class is loaded, because the field is static.
	 */
	private static String URL = Validation.WebServiceURL("DTERegistration");
	private CheckLinkValidity checkLinkValidity;
	Context context;
	/**
	 * Database name shared by DBAdapter, GetDatabase, loadSpinner and the round listener, which
	 * opens the file directly through getDatabasePath.
	 */
	String DBName="DTEMPCounselling";
	SoapObject request = null;
	SoapObject response = null;
	DBAdapter db=null;
	GetDatabase dbUpdate = null;
	RelativeLayout header,footer,relExam;
	ShowAlert alert=new ShowAlert();
	String alertMsg;
	String[] responseResult;
	List<ObjectWithID> examType = new ArrayList<ObjectWithID>();	
	LinearLayout lnlResult;

	String strQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dte_registration_link);	
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog= new ProgressDialog(this);
		context=getApplicationContext();
		header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		db=new DBAdapter(this, DBName);		
		dbUpdate = new GetDatabase(this, DBName);				

		spnCourseName=(Spinner) findViewById(R.id.spnCourseName);
		spnRoundName=(Spinner) findViewById(R.id.spnRoundName);
		spnExamType=(Spinner) findViewById(R.id.spnExamType);		
		btnSubmit=(Button) findViewById(R.id.btnSubmit);		
		btnBack=(Button) findViewById(R.id.btnBack);
		relExam=(RelativeLayout) findViewById(R.id.relExam);
		btnSubmit.setText("Next");

		// Runs after both spinners are bound, because the listener it attaches writes to
		// spnRoundName as soon as the first course selection is reported.
		loadSpinner();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegistrationLinkCheck.this, DTECounselling.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);				
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistrationLinkCheck.this,LinksActivity.class);
				startActivity(intent);
			}
		});	
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new AsyncTask is built for each click because an AsyncTask instance can be
				// executed only once.
				if (NetworkUtilities.isNetworkAvailable(RegistrationLinkCheck.this)){
					checkLinkValidity= new CheckLinkValidity();
					checkLinkValidity.execute();
				}else{
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(RegistrationLinkCheck.this, alertMsg, true);
				}
			}
		});							
	}		
	
	/**
	 * This listener is attached to the course spinner, not the round spinner: it fills the round
	 * list with the course's active rounds. A Spinner also reports its initial selection, so the
	 * list is filled as soon as the course list is shown.
	 */
	private AdapterView.OnItemSelectedListener spnCourseNameOnSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The placeholder has id "0". If a course has no active rows, it is the only entry,
			// and "0" is then sent as the round.
			List<ObjectWithID> rounds = new ArrayList<ObjectWithID>();
			rounds.add(new ObjectWithID("0", "Select Round"));
			// Opened read-only on every course selection and closed again once the cursor has been
			// read, so no handle stays open between selections.
			SQLiteDatabase dte = SQLiteDatabase.openDatabase(getDatabasePath(DBName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
			// Matches rounds to the selected course id and keeps only active phases. For example,
			// a course with two active rounds gives three entries: the placeholder followed by the
			// two rounds in RM_ORDER.
			Cursor round = dte.rawQuery("SELECT PM_ROUND_ID,RM_ROUND_NAME FROM COURSE_PHASE_MASTER,ROUND_MASTER WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID=? AND PM_IS_ACTIVE='Y' ORDER BY RM_ORDER ASC",
					new String[] { ((ObjectWithID) spnCourseName.getSelectedItem()).getId() });
			while (round.moveToNext()) {
				rounds.add(new ObjectWithID(round.getString(0), round.getString(1)));
			}
			round.close();
			dte.close();
			spnRoundName.setAdapter(new ArrayAdapter<ObjectWithID>(RegistrationLinkCheck.this, android.R.layout.simple_spinner_item, rounds));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}			
	};	
	
	public void loadSpinner() {  
		try {
			strQuery="SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master";
			List<ObjectWithID> labels = Validation.getAllValuesID(strQuery,"spnCourseName","Select Course",context,DBName);
			ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, labels);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCourseName.setAdapter(dataAdapter);
			// The listener is attached after the adapter is set, so its first callback already
			// sees the loaded course list.
			spnCourseName.setOnItemSelectedListener(spnCourseNameOnSelectedListener);
		} catch (SQLException e) {
		}			
	}
		
	@Override
	protected void onDestroy() { 
		// cancel(true) interrupts the running task. doInBackground checks isCancelled only at its
		// start, and after cancellation AsyncTask skips onPostExecute.
		if (checkLinkValidity != null)  
			if (checkLinkValidity.getStatus() != AsyncTask.Status.FINISHED)  
				checkLinkValidity.cancel(true);  
		super.onDestroy();
	}		
	
	private class CheckLinkValidity extends AsyncTask<String, Void, Boolean>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
		    if (isCancelled()) { return null;  
			}else{			
				Boolean status=false;
				// Reset for each run, so a reply from an earlier click cannot decide this run's
				// alert.
				resTxt="0";
				
				// CourseName keeps the display text, but the request sends CourseID under the
				// "CourseName" key. RoundName holds the round's id, not its label.
				CourseName = ((ObjectWithID) spnCourseName.getSelectedItem()).getValue();
				RoundName = ((ObjectWithID) spnRoundName.getSelectedItem()).getId();
				CourseID = ((ObjectWithID) spnCourseName.getSelectedItem()).getId();
				
				// Keys are paired with requestValues by index, so both arrays must keep the same
				// order and length.
				String[] request = new String[]{"CourseName", "RoundName", "LinkType", "Status"};
			    String[] requestValues = new String[]{CourseID, RoundName, LinkType, ExamType};
			    try {
			        	resTxt = WebService.soapService("RegistrationLink", URL, request, requestValues);
		        	    // An empty SOAP reply shows up as "anyType{}". Replacing it puts the reply
		        	    // into the failure branch below.
		        	    if (resTxt.contains("anyType{}")){resTxt="No response from server!!";}
		        	    // a reply containing "0", or a failed call ("Null", "Error"), means no open registration link
		        	    if (resTxt.contains("0") || resTxt.equals("No response from server!!") || resTxt.equals("Null") || resTxt.equals("Error")){status=false;}else{status=true;}
		        	} catch (Exception e) {
		        	    e.printStackTrace();
		        	    // After an exception, status stays false and "Error" makes onPostExecute
		        	    // show the slow-connection alert.
		        	    resTxt = "Error";
		        	}
			    return status;
			  }		
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {dialog.dismiss();}	
			if(result){				
				// Only course id, round id and exam type are filled in; every other constructor
				// argument is an empty string.
				struct_NewRegistration = new Struct_NewRegistrationCheck(CourseID,RoundName,ExamType,"","","","","","","","","","","","");
				Intent intReg = new Intent(RegistrationLinkCheck.this, RegistrationLogin.class);
				// RegistrationLogin receives the struct under the "Registration" key.
				intReg.putExtra("Registration", struct_NewRegistration);
				startActivity(intReg);
			}else{
				// Only an exception produces "Error". Every other failure, including a "0" reply
				// or an empty one, shows "No Registration Available!".
				if(resTxt.contains("Error")){alertMsg = "Your internet connection is slow, Please try again later";alert.showAlertDialog(RegistrationLinkCheck.this, alertMsg, true);}else{alertMsg = "No Registration Available!";alert.showAlertDialog(RegistrationLinkCheck.this, alertMsg, true);}
			}
		}
	}
	
}
