/*
 * Looks up a counselling candidate's status by course, round and roll number and shows the result
 * in sections. onCreate fills the course spinner from the local database. Each course selection
 * reloads the round spinner through BindRound, and both spinners are filled by getAllValues, which
 * opens and closes DBAdapter on every call. Submit checks the roll number, the network and the
 * spinner IDs before starting CheckCandidateDtls, which calls the SOAP service off the UI thread
 * and keeps the raw reply in resTxt. onPostExecute splits that reply into four sections and shows
 * or hides each section layout, or else shows a not-found message or an alert.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CheckCandidateStatus extends Activity {
    
    RelativeLayout header, footer;
    TextView etRollNoT, etName, etFName, etGender, etDomicile, etCategory, etClass, etRound;
    TextView etRegTransID, etRegPayMode, etRegTransAmt, etRegTransDate, etRegActivity, etRegFee, etRegStatus, etVerifiedBy, etHelpCenter, etVerDate;
    TextView etVerStatus, etChTransID, etChPayMode, etChTransAmt, etChFee, etChTransDate, etChActivity, etChStatus, etMoreDetails;
    
    LinearLayout relBasicDetails, relRegistration, relVerification, relChoice, relMoreDetails;
    
    LinearLayout viewResult;
    TextView txtResult;
    Spinner spnCourse, spnRound;
    EditText etRollNo;
    Button btnSubmit, btnBack;
    private ProgressDialog dialog;
    DBAdapter db = null;
    Context context = null;
    String resTxt = null;
    /**
     * Filled from resTxt in onPostExecute, where "&&" separates the sections in the order basic,
     * registration, verification and choice.
     */
    String[] responseResult;
    /**
     * Each array holds the fields of one responseResult entry split on "#", and each index maps by
     * position to a TextView in onPostExecute.
     */
    String[] strBasicDetails, strRegistration, strVerification, strChoice;
    
    private CheckCandidateDtls checkCandidateDtls;
    NetworkInfo nf;
    SoapObject request = null;
    SoapObject response = null;
    String displayText;
    String alertMsg;
    ShowAlert alert = new ShowAlert();
    
    /**
     * Resolved once when the class loads and shared by every request.
     */
    private static String URL = Validation.WebServiceURL("DTECounselling");
    /**
     * Course holds the cursor of whichever getAllValues query ran last, for either spinner.
     */
    Cursor Course, Round;
    String TransactionID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dte_candidate_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        db = new DBAdapter(CheckCandidateStatus.this);
        ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 	   
        nf = conMgr.getActiveNetworkInfo();
        context = this.getApplicationContext();		
        dialog = new ProgressDialog(this);
		
        header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout)findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
	 
        spnCourse = (Spinner)findViewById(R.id.spnCourseName);
        spnRound = (Spinner) findViewById(R.id.spnRoundName);
        etRollNo = (EditText)findViewById(R.id.etRollNo);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnBack = (Button) findViewById(R.id.btnBack);
        viewResult = (LinearLayout)findViewById(R.id.viewResult);
        txtResult = (TextView)findViewById(R.id.txtResult);
        etMoreDetails = (TextView)findViewById(R.id.etMoreDetails);
        etRollNo.setFilters(new InputFilter[]{alphaNumericFilter});

        
        relBasicDetails=(LinearLayout)findViewById(R.id.relBasicDetails);
        relRegistration=(LinearLayout)findViewById(R.id.relRegDetails);
        relVerification=(LinearLayout)findViewById(R.id.relVerDetails);
        relChoice=(LinearLayout)findViewById(R.id.relChDetails);
        relMoreDetails=(LinearLayout)findViewById(R.id.relMoreDetails);

        etRollNoT=(TextView)findViewById(R.id.txtRollNo);
        etName=(TextView)findViewById(R.id.etName);
        etFName=(TextView)findViewById(R.id.etFName);
        etGender=(TextView)findViewById(R.id.etGender);
        etDomicile=(TextView)findViewById(R.id.etDomicile);
        etCategory=(TextView)findViewById(R.id.etCategory);
        etClass=(TextView)findViewById(R.id.etClass);
        etRegTransID=(TextView)findViewById(R.id.etRegTransID);
        etRegPayMode=(TextView)findViewById(R.id.etRegPayMode);
        etRegTransAmt=(TextView)findViewById(R.id.etRegAmt);
        etRegFee=(TextView)findViewById(R.id.etRegFee);
        etRegTransDate=(TextView)findViewById(R.id.etRegTransDate);
        etRound=(TextView)findViewById(R.id.etRound);
        etRegActivity=(TextView)findViewById(R.id.etRegActivity);
        etRegStatus=(TextView)findViewById(R.id.etRegStatus);
        etVerifiedBy=(TextView)findViewById(R.id.etVerifiedBy);
        etHelpCenter=(TextView)findViewById(R.id.etHelpCenter);
        etVerDate=(TextView)findViewById(R.id.etVerDate);
        etVerStatus=(TextView)findViewById(R.id.etVerStatus);
        etChTransID=(TextView)findViewById(R.id.etChTransID);
        etChPayMode=(TextView)findViewById(R.id.etChPayMode);
        etChTransAmt=(TextView)findViewById(R.id.etChAmt);
        etChFee=(TextView)findViewById(R.id.etChFee);
        etChTransDate=(TextView)findViewById(R.id.etChTransDate);
        etChActivity=(TextView)findViewById(R.id.etChActivity);
        etChStatus=(TextView)findViewById(R.id.etChStatus);
        
        
        // The course list always starts with the "0" placeholder, so a fresh screen has no real
        // course chosen until the user picks one.
        try {
        	List<SpinnerObject> list = getAllValues("SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master order by CM_COURSE_NAME ASC","spnCourse");
			ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(CheckCandidateStatus.this, android.R.layout.simple_spinner_item,list);
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCourse.setAdapter(dataAdapter);
        } catch (SQLException e) {
            context = this.getApplicationContext(); 
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        
        // Every selection, including the first one after the adapter is set, reloads the round
        // spinner for that course.
        spnCourse.setOnItemSelectedListener(spnCourseOnSelectedListener);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Back and Home both start the links screen without finishing this activity.
				 Intent nextEvent = new Intent(CheckCandidateStatus.this, LinksActivity.class);
				 startActivity(nextEvent);
			}
		});
        
        ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent nextEvent = new Intent(CheckCandidateStatus.this, LinksActivity.class);
				 startActivity(nextEvent);
			}
		});
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    // The course spinner always holds at least the placeholder, so this item is
			    // non-null. The round spinner can be empty when a real course has no active
			    // rounds, which is why a null round becomes "0".
			    String CourseID = ((SpinnerObject)spnCourse.getSelectedItem()).getId();		
				String RoundID = spnRound.getSelectedItem() == null ? "0" : ((SpinnerObject)spnRound.getSelectedItem()).getId();
				
				// The roll number is checked first, then connectivity, then the spinner IDs, and
				// each failure shows one message and stops there.
				if(checkValidation()){
					if(NetworkUtilities.isNetworkAvailable(CheckCandidateStatus.this)){
						// A "0" for either ID shows the course prompt, for example while the
						// course placeholder is selected or when a course has no active rounds.
						// Passing this check also means the field initializers of
						// CheckCandidateDtls find a selected round item.
						if(!CourseID.equals("0") && !RoundID.equals("0"))
			            {
			                checkCandidateDtls = new CheckCandidateDtls();
			                checkCandidateDtls.execute();
			            }
			            else
			            {
			            	alertMsg = "Please select Course Name!";
			        		alert.showAlertDialog(CheckCandidateStatus.this, alertMsg, true);
			            }  				
					}else{
	        			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
	        			alert.showAlertDialog(CheckCandidateStatus.this, alertMsg, true);
	        		}
					
				}
				
			}
		});   
        
        
    }//oncreate
    
    /*Alphanumeric filter*/
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Checks every character in the inserted range from start to end.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    // Returning "" drops the whole insertion, so pasting "AB-12" inserts nothing,
                    // not "AB12".
                    return "";
                }
            }
            // null tells the framework to accept the input unchanged.
            return null;
        }
    };
    
     private AdapterView.OnItemSelectedListener spnCourseOnSelectedListener 
     	= new AdapterView.OnItemSelectedListener() {
     @Override
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    	 BindRound();
     }
     @Override
     public void onNothingSelected(AdapterView<?> arg0) {
             // do nothing
     }
 };
    
 /**
  * Replaces the round adapter for the selected course, listing only phases marked active, ordered
  * by RM_ORDER.
  */
 void BindRound(){
	String CourseID = ((SpinnerObject)spnCourse.getSelectedItem()).getId();	 
    Context context = this.getApplicationContext();
    try {
    	List<SpinnerObject> listRound = getAllValues("SELECT PM_ROUND_ID,RM_ROUND_NAME FROM COURSE_PHASE_MASTER CM,ROUND_MASTER RM WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID='"+ CourseID 
	    		+"' AND PM_IS_ACTIVE='Y' ORDER BY RM_ORDER ASC","spnRound");
		ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(CheckCandidateStatus.this, android.R.layout.simple_spinner_item,listRound);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRound.setAdapter(dataAdapter);
    } catch (SQLException e) {
        context = this.getApplicationContext(); 
        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
   	}            
}
 
   /**
    * Runs the SQL and returns id/name pairs taken from columns 0 and 1 of each row, after an
    * optional placeholder chosen by the ID tag.
    */
   private List<SpinnerObject> getAllValues(String SQL,String ID){
		 List<SpinnerObject> list = new ArrayList<SpinnerObject>();
		 db.open();
		 Course=db.ExecuteQuery(SQL);
		 // For the course tag the "0" placeholder goes first, so index 0 is always "Select Course
		 // Name", ahead of the rows sorted by name.
		 if (ID.contains("spnCourse")) {
			 list.add(new SpinnerObject("0","Select Course Name"));
		 }
		 // Only the "0" course placeholder gets the round placeholder.
		 if(ID.contains("spnRound") && ((SpinnerObject)spnCourse.getSelectedItem()).getId().equals("0")) {
			 list.add(new SpinnerObject("0","Select Round Name"));
		 }
		 // moveToFirst is false on an empty result. With no rows the course list holds only its
		 // placeholder, and the round list for a real course is empty.
		 if (Course.moveToFirst()) {
	            do{                
		           	list.add(new SpinnerObject(Course.getString(0),Course.getString(1)));
	            }while(Course.moveToNext());
		 }
		// Closed before returning because the cursor sits in the shared Course field, which the
		// next call overwrites.
		Course.close();
	    db.close();
		return list;		 
	}
   
   @Override
   protected void onDestroy() {
	   // cancel(true) may interrupt the background SOAP call, and a cancelled task skips
	   // onPostExecute, so no views are updated after destroy.
	   if (checkCandidateDtls != null && checkCandidateDtls.getStatus() != AsyncTask.Status.FINISHED) {
		   checkCandidateDtls.cancel(true);
	   }
       // Dismissed here so the progress window is not left attached to a destroyed activity.
       if (dialog.isShowing()) {
           dialog.dismiss();
       }
       super.onDestroy();
   }    
   
   
   
   /**
    * Only the roll number is checked here; the spinner IDs are checked in the submit handler.
    */
   private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etRollNo , "Roll No. can not be blank")) ret = false;
		return ret;
	}  
  
 
    /**
     * A new instance is made for each submit because an AsyncTask runs only once. The Boolean
     * result is true only for a reply that passed the checks in doInBackground, and the reply text
     * itself stays in resTxt.
     */
    private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {
        
        /**
         * Field initializers run when the task is built on the UI thread, so the course, round and
         * roll number are fixed at submit time even if the user changes them while the request
         * runs.
         */
        String CourseID=((SpinnerObject)spnCourse.getSelectedItem()).getId();	
        String RoundID = ((SpinnerObject)spnRound.getSelectedItem()).getId();
        String RollNo=etRollNo.getText().toString();
        String CourseName = ((SpinnerObject)spnCourse.getSelectedItem()).getValue();
        String RoundName = ((SpinnerObject)spnRound.getSelectedItem()).getValue();
        
        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The returned value is never used, because a cancelled task goes to onCancelled
            // instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            Boolean returnValue = false;
            // Reset so that a reply left over from an earlier submit is not read if the service
            // call throws.
            resTxt = "null";
            
            // Names pair with values by index, so "CourseName" carries the course ID and
            // "RoundName" carries the round ID.
            String [] arrPara = {"CourseName", "RollNo", "RoundName"};
            String [] arrVal = {CourseID,RollNo,RoundID};
            
			try {				
				resTxt=WebService.soapService("CheckCandidateStatus_DTE", URL, arrPara, arrVal);
				
				// An empty SOAP value arrives as "anyType{}" and is reported as no response. Any
				// other reply counts as found only if it contains neither "Null" nor "Error", and
				// the test is case-sensitive, so a reply with a lowercase "null" section still
				// passes.
				if(resTxt.contains("anyType{}")){
                    resTxt = "No response from server!!";
                }		
				else if(!resTxt.contains("Null") && !resTxt.contains("Error")){
					returnValue = true;
				}
        
           }catch(Exception e) {
        	   e.printStackTrace();
        	   // This marker matches the contains("Error") test in onPostExecute, so an exception
        	   // shows the slow-connection alert rather than the "not found" view.
        	   resTxt = "Error";
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	// Dismissed before either branch, so both success and failure clear the progress
        	// dialog.
        	if(dialog.isShowing())
        		dialog.dismiss();
        		
        		if(result){
                   //hide the "no details found" view
                      viewResult.setVisibility(View.GONE);
                    // For example, "basic&&null&&ver&&choice" gives four entries. Indexes 0 to 3
                    // are read below, one per section, and a section equal to "null" is treated as
                    // absent.
                    responseResult = resTxt.split("&&");
                       
                    // Basic details are read as seven "#"-separated fields, with indexes 0 to 6
                    // filling the TextViews below in that order.
                    if(!responseResult[0].toString().equals("null") && responseResult[1].toString() != ""){
                    	strBasicDetails = responseResult[0].split("#");
                    	
                    	etRollNoT.setText(strBasicDetails[0]);
                    	etName.setText(strBasicDetails[1]);
                    	etFName.setText(strBasicDetails[2]);
                    	etGender.setText(strBasicDetails[3]);
                    	etDomicile.setText(strBasicDetails[4]);
                    	etCategory.setText(strBasicDetails[5]);
                    	etClass.setText(strBasicDetails[6]);  
                    	
                    	relBasicDetails.setVisibility(View.VISIBLE);
                    }
                    
                    // Registration has eight fields, starting with the round name. A "null"
                    // section hides this layout, so details from an earlier lookup are not left on
                    // screen.
                    if(!responseResult[1].toString().equals("null") && responseResult[1].toString() != ""){
                    	strRegistration = responseResult[1].split("#");
                    	
                    	etRound.setText(strRegistration[0]);
                    	etRegActivity.setText(strRegistration[1]);
                    	etRegTransID.setText(strRegistration[2]);
                    	etRegPayMode.setText(strRegistration[3]);
                    	etRegTransAmt.setText(strRegistration[4]);
                    	etRegFee.setText(strRegistration[5]);
                    	etRegTransDate.setText(strRegistration[6]);
                    	etRegStatus.setText(strRegistration[7]);           	
                    	
                    	relRegistration.setVisibility(View.VISIBLE);
                    }else{
                    	relRegistration.setVisibility(View.GONE);
                    }
                    // Verification has four fields: the verifier, the help center, the date and
                    // the status.
                    if(!responseResult[2].toString().equals("null") && responseResult[2].toString() != ""){
                    	strVerification = responseResult[2].split("#");
                    	
                    	etVerifiedBy.setText(strVerification[0]);
                    	etHelpCenter.setText(strVerification[1]);
                    	etVerDate.setText(strVerification[2]);
                    	etVerStatus.setText(strVerification[3]);           	
                    	
                    	relVerification.setVisibility(View.VISIBLE);
                    }else{
                    	relVerification.setVisibility(View.GONE);
                    }
                    // Choice has seven fields in the same order as registration, without the
                    // leading round name.
                    if(!responseResult[3].toString().equals("null") && responseResult[3].toString() != ""){
                    	strChoice = responseResult[3].split("#");
                    	
                    	etChActivity.setText(strChoice[0]);
                    	etChTransID.setText(strChoice[1]);
                    	etChPayMode.setText(strChoice[2]);
                    	etChTransAmt.setText(strChoice[3]);
                    	etChFee.setText(strChoice[4]);
                    	etChTransDate.setText(strChoice[5]);
                    	etChStatus.setText(strChoice[6]);           	
                    	
                    	relChoice.setVisibility(View.VISIBLE);
                    }else{
                    	relChoice.setVisibility(View.GONE);
                    }
                    // Shown on every successful lookup, whichever sections were present.
                    etMoreDetails.setText("For more details kindly visit our website http://www.counselling-portal.example");
                    relMoreDetails.setVisibility(View.VISIBLE);
                }
                else {
                	// "Error" comes either from the service reply or from the exception path in
                	// doInBackground. In both cases the screen keeps its last results and only an
                	// alert is shown.
                	if(resTxt.contains("Error")){
                		alertMsg = "Your internet connection is slow, Please try again later";
                		alert.showAlertDialog(CheckCandidateStatus.this, alertMsg, true);
                	}else{
                		// Any other failure, such as "No response from server!!" or a reply
                		// containing "Null", hides every section before the not-found text
                		// appears.
                		relBasicDetails.setVisibility(View.GONE);
                		relRegistration.setVisibility(View.GONE);
                		relVerification.setVisibility(View.GONE);
                		relChoice.setVisibility(View.GONE);
                		relMoreDetails.setVisibility(View.GONE);
                	
                		// Course and round names come from the values captured when the task was
                		// built, while the roll number is read from the field at this moment.
                		txtResult.setText("No candidate details found for Course Name : " + CourseName 
                				+ ", Round Name : " + RoundName 
                				+ " and Roll Number : " + etRollNo.getText().toString());
                 	
                		viewResult.setVisibility(View.VISIBLE);
                	}
                }
            }
        

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    
  
    
}
