/*
 * Lets the user pick a counselling course, a round and, for four postgraduate courses, an exam
 * type from a local database. It then asks a SOAP web service whether a registration link is open
 * for that choice. Picking a course fills the round spinner and the exam-type list. The Next
 * button, when a network is available, runs CheckLinkValidity, which reads the spinners off the UI
 * thread, calls the service and, on success, hands the choices to NewRegistrationDtls. CourseID,
 * RoundName, ExamType and resTxt are fields shared by the activity and that task.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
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

public class NewRegistrationLink extends Activity {

	/**
	 * Shown in onPreExecute, then dismissed in onPostExecute or onDestroy, whichever comes first.
	 */
	private ProgressDialog dialog;
	Context context;
	String alertMsg;
	Spinner spnCourseName,spnRoundName,spnExamType;
	Button btnSubmit,btnBack;
	String RoundName,CourseName,CourseID,ExamType;
	/**
	 * Sent as the LinkType attribute of every request from this screen.
	 */
	String LinkType="Reg";
	RelativeLayout footer,header,relExam;
	LinearLayout lnlResult;
	
	/**
	 * resTxt holds the raw service reply or "Error"; onPostExecute picks its alert message from
	 * it.
	 */
	String resTxt="0",strQuery;
	/**
	 * Static, so the URL is resolved once per class load, not per activity instance.
	 */
	private static String URL=Validation.WebServiceURL("DTERegistration");
	String DBName="DTEMPCounselling";
	String[] responseResult;
	
	DBAdapter db=null;	
	GetDatabase dbUpdate=null;
	
	SoapObject request =null,response=null;
	ShowAlert alert=new ShowAlert();
	
	/**
	 * Kept so onDestroy can cancel a request still running.
	 */
	private CheckLinkValidity checkLinkValidity;
	
	/**
	 * One list reused for every course; BindRound clears and refills it on each selection.
	 */
	List<ObjectWithID> examType=new ArrayList<ObjectWithID>();
	
	Struct_NewRegistration struct_NewRegistration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_registration_link);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog=new ProgressDialog(this);
		// The application context is what the database lookups in loadSpinner and BindRound
		// receive.
		context=getApplicationContext();
		
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		db=new DBAdapter(NewRegistrationLink.this,DBName);
		dbUpdate=new GetDatabase(NewRegistrationLink.this,DBName);
		
		spnCourseName=(Spinner)findViewById(R.id.spnCourseName);
		spnRoundName=(Spinner)findViewById(R.id.spnRoundName);
		spnExamType=(Spinner)findViewById(R.id.spnExamType);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		btnBack=(Button)findViewById(R.id.btnBack);
		relExam=(RelativeLayout)findViewById(R.id.relExam);
		
		btnSubmit.setText("Next");
		// Setting the adapter also reports the initial selection to the listener, so the round
		// spinner is filled for the first course without user input.
		loadSpinner();
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dtecounselling=new Intent(NewRegistrationLink.this, DTECounselling.class);
				startActivity(dtecounselling);
			}
		});
		
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentLinksActivity=new Intent(NewRegistrationLink.this,LinksActivity.class);
				startActivity(intentLinksActivity);
			}
		});

		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtilities.isNetworkAvailable(NewRegistrationLink.this))
				{
					// Stored so the running task can be cancelled if the activity is destroyed.
					checkLinkValidity=(CheckLinkValidity)new CheckLinkValidity().execute();
				}
				else
				{
					alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(NewRegistrationLink.this, alertMsg, true);
				}
			}
		});
	}

	//Function to load Course Name spinner
	public void loadSpinner() {
		try {
			strQuery="SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master";
			List<ObjectWithID> course = Validation.getAllValuesID(strQuery,"spnCourseName","Select Course",context, DBName);

			ArrayAdapter<?> adp = new ArrayAdapter<ObjectWithID>(
					this,android.R.layout.simple_spinner_item, course);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCourseName.setAdapter(adp);
			
			// Every course change goes through this listener into BindRound, which keeps rounds
			// and exam types in step with the course.
			spnCourseName.setOnItemSelectedListener(spnCourseNameOnSelectedListener);
			
		} catch (SQLException e) {
			
		}
		
	}
	
	private AdapterView.OnItemSelectedListener spnCourseNameOnSelectedListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			BindRound();				
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	//Function to load Course Round spinner
	public void BindRound() {
		CourseID = ((ObjectWithID) spnCourseName.getSelectedItem()).getId();
		// Lists only active phases of the chosen course, joined to their round names and sorted by
		// RM_ORDER.
		strQuery = "SELECT PM_ROUND_ID,RM_ROUND_NAME FROM COURSE_PHASE_MASTER CM,ROUND_MASTER RM WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID='"
				+ CourseID + "' AND PM_IS_ACTIVE='Y' ORDER BY RM_ORDER ASC";
		List<ObjectWithID> Round = Validation.getAllValuesID(strQuery,
				"SpnRoundName", "Select Round", context, DBName);

		ArrayAdapter adp=new ArrayAdapter(this,android.R.layout.simple_spinner_item, Round);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRoundName.setAdapter(adp);
		
		// Only these four course IDs use an exam type; for any other course the row is hidden and
		// the task sends an empty ExamType.
		if(CourseID.equals("MBA") || CourseID.equals("MBAPT") || CourseID.equals("MPHARM") || CourseID.equals("MTECH"))
		{
			relExam.setVisibility(View.VISIBLE);
			if (CourseID.equals("MBA") || CourseID.equals("MBAPT")) {
				// removeAll on the list itself empties it, so repeated selections don't stack
				// entries; each set starts with a "0" entry, e.g. MPHARM gives "Select Exam Type",
				// GPAT, NON-GPAT.
				examType.removeAll(examType);
				examType.add(new ObjectWithID("0", "Select Exam Type"));
				examType.add(new ObjectWithID("CMAT", "CMAT"));
				examType.add(new ObjectWithID("NONCMAT", "NON-CMAT"));
			} 
			else if (CourseID.equals("MPHARM")) 
			{
				examType.removeAll(examType);
				examType.add(new ObjectWithID("0", "Select Exam Type"));
				examType.add(new ObjectWithID("GPAT", "GPAT"));
				examType.add(new ObjectWithID("NONGPAT", "NON-GPAT"));
			}
			else if (CourseID.equals("MTECH")) 
			{
				examType.removeAll(examType);
				examType.add(new ObjectWithID("0", "Select Exam Type"));
				examType.add(new ObjectWithID("GATE", "GATE"));
				examType.add(new ObjectWithID("NONGATE", "NON-GATE"));
			}
			ArrayAdapter<?> adpExamType = new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item,examType);
			adpExamType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnExamType.setAdapter(adpExamType);

		}else 
		{
			relExam.setVisibility(View.GONE);
		}
	}	

	private class CheckLinkValidity extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// When cancelled, AsyncTask skips onPostExecute, so this null result is never unboxed
			// there.
			if (isCancelled()) {
				return null;
			}
			
			Boolean bResult=false;
			final String METHOD_NAME = "RegistrationLink";
			
			// Reset so a reply from an earlier press cannot decide this one.
			resTxt="0";
			CourseName=((ObjectWithID) spnCourseName.getSelectedItem()).getValue();
			// RoundName holds the round's ID, not its display name.
			RoundName=((ObjectWithID) spnRoundName.getSelectedItem()).getId();
			CourseID=((ObjectWithID) spnCourseName.getSelectedItem()).getId();
			
			ExamType="";
			if(CourseID.equals("MBA") || CourseID.equals("MBAPT") || CourseID.equals("MPHARM") || CourseID.equals("MTECH"))
			{
				// The display value is sent, so choosing NON-CMAT sends "NON-CMAT" rather than the
				// ID "NONCMAT".
				ExamType=((ObjectWithID) spnExamType.getSelectedItem()).getValue();
			}
			
			// Store field names
			String[] attributeNames = new String[] { "CourseName","RoundName","LinkType","Status" };

			// Store fields values
			String[] attributeValues = new String[] { CourseID,RoundName,LinkType,ExamType };
			
			try {

				resTxt =WebService.soapService(METHOD_NAME, URL, attributeNames, attributeValues);
				// ksoap2 renders an empty SOAP element as "anyType{}", so such a reply is turned
				// into the fixed no-response text.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}

				// Any "0" anywhere in the reply means no link is open, and an empty or failed call ("Null",
				// "Error") opens none either. Only another reply with no "0" opens the details screen.
				if (!resTxt.contains("0") && !resTxt.equals("No response from server!!") && !resTxt.equals("Null") && !resTxt.equals("Error")) {
					bResult=true;
				}

			} catch (Exception e) {
				// Any failure of the call leaves bResult false and marks resTxt so onPostExecute
				// shows the connection message.
				e.printStackTrace();
				resTxt = "Error";
			}
			
			return bResult;		

		}

		protected void onPostExecute(Boolean result) {
								
			//Hide progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if(result)
			{
				//Store into struct
				struct_NewRegistration=new Struct_NewRegistration(CourseID, RoundName, ExamType,"","","","","","","","","","","","");
				
				Intent NewRegistration=new Intent(NewRegistrationLink.this,NewRegistrationDtls.class);
				// putExtra takes the struct as a Serializable or Parcelable extra under the key
				// "Registration".
				NewRegistration.putExtra("Registration",struct_NewRegistration);
				startActivity(NewRegistration);
			}
			else
			{				
				// contains() matches the "Error" set by the catch block and any reply holding that
				// word; everything else, including "0" replies and empty responses, gets the
				// no-registration message.
				if(resTxt.contains("Error"))
				{
					alertMsg= "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(NewRegistrationLink.this, alertMsg, true);
				}
				else
				{
					alertMsg= "No Registration Available!";
					alert.showAlertDialog(NewRegistrationLink.this, alertMsg, true);
				}
				
			}
			
		}

		protected void onPreExecute() 
		{
			//Show progress dialog
			dialog.show();
			// Not cancellable, so the user cannot dismiss the dialog and press Next again while a
			// call is in flight.
			dialog.setCancelable(false);  
			dialog.setCanceledOnTouchOutside(false);  
			
		}

		protected void onProgressUpdate(Void... values) {
		}
	}	
	
	@Override
	protected void onDestroy() 
	{
		if (checkLinkValidity != null) 
		{
			if (checkLinkValidity.getStatus() != AsyncTask.Status.FINISHED) {
				// cancel(true) may interrupt the thread blocked in the SOAP call; onPostExecute
				// then never runs, so the dialog is dismissed below instead.
				checkLinkValidity.cancel(true);
			}
		}
		// Dismissing here stops the dialog's window from outliving the activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
