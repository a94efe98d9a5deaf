/*
 * Looks up a candidate's exam record through a SOAP web service and then collects contact details
 * for a follow-up request. onCreate wires the views, fills the class, exam-type and year spinners,
 * and reads the "Service" extra into AppType, which sets the heading and whether an address is
 * asked for. The details button validates the roll number and network, then runs
 * CheckCandidateDtls. That task parses the JSON reply into the activity's many String fields and
 * fills the result views. The verify button reads those same fields, so a lookup must succeed
 * first for them to hold data. It then validates the contact inputs and packs everything into a
 * Struct_Retotal passed to SubmitSubject.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtecounselling.SpinnerObject;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Retotal extends Activity {

	/**
	 * Resolved once when the class loads and shared by every instance; doInBackground sends each
	 * lookup to this address.
	 */
	private static String URL = Validation.WebServiceURL("MPBSE");
	Context context = null;
	Spinner spnClass, spnExamType, spnPassYear;
	Button btnGetDtls,btnVerifyRQ, btnBack;
	private ProgressDialog dialog;
	private CheckCandidateDtls checkCandidateDtls;
	String ClassName, ExamType, YearPass;
	TextView txtResult, rtName, rtFatherName, rtDOB;
	TextView rtMotherName;
	TextView rtEnRoll, rtCentCode, rtSchCode, rtRegPvt, txtHeading, headingDLDeatail;
	EditText etRollNo, etAddress, etAadharNo, etMobileNo, etEmailID;
	LinearLayout viewResult, lnlResult;
	CheckBox chckVerify;
	/**
	 * Most of these Strings are written by onPostExecute from the JSON reply and read back by the
	 * verify click, which passes them on in Struct_Retotal.
	 */
	String resTxt = null, msg, alertMsg, Address, AadharNo, MobileNo, EmailID,AppType;
	String passYear,Div,Dist,Reason,Medium,WithType, Mark1,Mark2,Mark3,Mark4,Mark5,Mark6,Mark7,Total,RollNo,Result;
	String Rem1,Rem2,Rem3,Rem4,Rem5,Rem6,Rem7,Rem,StudentName,FatherName,MotherName,DOB,RegPvt,EnrollNo,SchoolCode,CenterCode;
	String Prac3,Prac4,Prac5,Prac6,Prac7,SubN1,SubN2,SubN3,SubN4,SubN5,SubN6,SubN7,cls,PRVL,envr;
	
	/**
	 * Subject codes default to "" and paid flags to "N"; onPostExecute resets them to these values
	 * before each parse, so a new lookup never inherits an earlier candidate's subjects.
	 */
	String sub1 = "", sub2 = "", sub3 = "", sub4 = "", sub5 = "", sub6 = "", sub7 = "";
	String PaidType1 = "N", PaidType2 = "N", PaidType3 = "N", PaidType4 = "N", PaidType5 = "N", PaidType6 = "N", PaidType7 = "N";
	SoapObject request = null;
	SoapObject response = null;
	String[] responseResult;
	RelativeLayout relAddress;
	RelativeLayout header, footer;
	ShowAlert alert=new ShowAlert();
	ImageView imgIcon;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_retotal);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Making layout dynamic for Header and Footer
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		context = getApplicationContext();
		// Shown in onPreExecute and dismissed in onPostExecute, so one dialog instance serves
		// every lookup.
		dialog = new ProgressDialog(Retotal.this);	
		
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		// The launching intent must carry extras with a "Service" string, because both the bundle
		// and AppType are dereferenced without null checks; "A" and "S" pick the heading and icon,
		// and any other value keeps the layout's defaults.
		Bundle bundle = getIntent().getExtras();
		String strData = bundle.getString("Service");
		AppType = strData;
		if (AppType.equals("A")) {
		    headingDLDeatail.setText("Request For Answer Book");
		    imgIcon.setImageResource(R.drawable.icon_reciept);
		}
		else if (AppType.equals("S")) {
		    headingDLDeatail.setText("Apply For Supplementary");
		    imgIcon.setImageResource(R.drawable.duplicate_doc_icon);
		}
		
		spnClass = (Spinner) findViewById(R.id.spnClass);
		spnExamType = (Spinner) findViewById(R.id.spnExamType);
		spnPassYear = (Spinner) findViewById(R.id.spnPassYear);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etAadharNo = (EditText) findViewById(R.id.etAadharNo);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnVerifyRQ = (Button) findViewById(R.id.btnVerifyRQ);
		btnBack = (Button)findViewById(R.id.btnBack);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		// setFilters replaces the whole filter array, so the calls further down, which add length
		// caps of 9 and 10, are the filters that finally apply.
		etRollNo.setFilters(new InputFilter[] { numericFilter });
		etMobileNo.setFilters(new InputFilter[] { numericFilter });

		rtName = (TextView) findViewById(R.id.rtName);
		rtFatherName = (TextView) findViewById(R.id.rtFName);
		rtMotherName = (TextView) findViewById(R.id.rtMotherName);
		rtDOB = (TextView) findViewById(R.id.rtDOB);
		rtEnRoll = (TextView) findViewById(R.id.rtEnRoll);
		rtCentCode = (TextView) findViewById(R.id.rtCentCode);
		rtSchCode = (TextView) findViewById(R.id.rtSchCode);
		rtRegPvt = (TextView) findViewById(R.id.rtRegPvt);
		
		chckVerify = (CheckBox) findViewById(R.id.chckVerify);
		
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relAddress = (RelativeLayout) findViewById(R.id.relAddress);
		
		etRollNo.setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(9)});
		etMobileNo.setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(10)});
		
		//Class Spinner
		List<SpinnerObject> classList = new ArrayList<SpinnerObject>();
		// The "0" id marks the placeholder entry; the details click checks for it before starting
		// a lookup.
		classList.add(new SpinnerObject("0", "Select Class"));
		classList.add(new SpinnerObject("1", "10th"));
		classList.add(new SpinnerObject("2", "12th"));
		
		ArrayAdapter<SpinnerObject> classAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, classList);
		classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnClass.setAdapter(classAdapter);

    //Exam Type Spinner
		List<SpinnerObject> examTypeList = new ArrayList<SpinnerObject>();
		examTypeList.add(new SpinnerObject("0", "Select Exam Type"));
		// These ids, "M" or "S", are what is sent to the service as the ExamType parameter.
		examTypeList.add(new SpinnerObject("M", "Main"));
		examTypeList.add(new SpinnerObject("S", "Supp"));
		
		ArrayAdapter<SpinnerObject> examTypeAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, examTypeList);
		examTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExamType.setAdapter(examTypeAdapter);

      //Year Spinner
		ArrayList<String> years = new ArrayList<String>();		
		// Only one entry is offered, the device's current calendar year, so YearPass is always
		// that year as a string.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		
		years.add(Integer.toString(thisYear));
		
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPassYear.setAdapter(yearAdapter);
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a new MPBSE activity; this one is not finished and stays on the back
				// stack.
				Intent intent20 = new Intent(Retotal.this, MPBSE.class);
				startActivity(intent20);
			}
		});
		
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iHome=new Intent(Retotal.this, LinksActivity.class);
				startActivity(iHome);	
			}
		});
		
		btnGetDtls.setOnClickListener(new OnClickListener() {
			
						
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard so the result area is not covered once the lookup
				// finishes.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
				
	            // Earlier results are hidden before a new lookup
	            // starts.
	            lnlResult.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.GONE);
				
				ClassName = ((SpinnerObject) spnClass.getSelectedItem()).getId();
				ExamType = ((SpinnerObject) spnExamType.getSelectedItem()).getId();
				YearPass = spnPassYear.getSelectedItem().toString();
				// This length is untrimmed, while checkValidation measures the trimmed text; with
				// a roll number of 123456789 (9 characters) both checks pass.
				int RollNumLen = etRollNo.getText().length();
				
				// checkValidation shows its error on the field itself, not in a dialog. For
				// example, "1234567" (7 characters) stops here with "Enter Valid Roll No." and no
				// network check is made.
				if (checkValidation())
				{				
				    if (NetworkUtilities.isNetworkAvailable(Retotal.this))
					{
				    	if(ClassName=="0")
				    	{
				    		alertMsg="Please Select Class";
				    		alert.showAlertDialog(Retotal.this, alertMsg, true);
				    	}
				    	else if(ExamType=="0")
				    	{
				    		alertMsg="Please Select Exam Type";
				    		alert.showAlertDialog(Retotal.this, alertMsg, true);
				    	}
				    	
				    	else if(RollNumLen <=7){
				    		alertMsg="Please Enter Valid Roll Number";
				    		alert.showAlertDialog(Retotal.this, alertMsg, true);
				    	}
				    	else{
				    	 // A new task is created on every click because an AsyncTask instance can
				    	 // execute only once; the field keeps the latest one so onDestroy can
				    	 // cancel it.
				    	 checkCandidateDtls = new CheckCandidateDtls();
						 checkCandidateDtls.execute();
				    	}
					}
				    else
				    {
					    alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
				  	    alert.showAlertDialog(Retotal.this,alertMsg, true);
				    }
				}
			}
		});	
		
		btnVerifyRQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed contact values feed the Struct_Retotal below; checkValue validates the
				// EditTexts themselves, not these copies.
				Address=etAddress.getText().toString().trim();
				AadharNo=etAadharNo.getText().toString().trim();
				MobileNo=etMobileNo.getText().toString().trim();
				EmailID=etEmailID.getText().toString().trim();
				
				ClassName = ((SpinnerObject) spnClass.getSelectedItem()).getId();
				ExamType = ((SpinnerObject) spnExamType.getSelectedItem()).getId();
				YearPass = spnPassYear.getSelectedItem().toString();
				String RollNum = etRollNo.getText().toString();
				
				// checkValue runs every validator without stopping at the first failure, so all
				// bad fields show their errors together.
				if(checkValue())
				{
				// The declaration checkbox must be ticked; otherwise it is turned red and nothing
				// is submitted.
				if(chckVerify.isChecked()){
						Intent it=new Intent(Retotal.this,SubmitSubject.class);
						// Arguments are positional, so their order must match the Struct_Retotal
						// constructor exactly. ExamType, YearPass and RollNum come from the
						// current spinners and roll field, not from the lookup reply.
						Struct_Retotal s = new Struct_Retotal(AppType,RollNum,SchoolCode,CenterCode,RegPvt,
							sub1,sub2,sub3,sub4,sub5,sub6,sub7,StudentName,FatherName,EnrollNo,
							DOB,ExamType,envr,Mark1,Mark2,Mark3,Prac3,Mark4,Prac4,
							Mark5,Prac5,Mark6,Prac6,Mark7,Prac7,Total,Result,PRVL,SubN1,SubN2,
							SubN3,SubN4,SubN5,SubN6,SubN7,Dist,Reason,YearPass,Div,Medium,
							WithType, Rem1, Rem2, Rem3, Rem4, Rem5, Rem6, Rem7,Rem,ClassName,
							PaidType1, PaidType2, PaidType3, PaidType4, PaidType5, PaidType6, PaidType7,MotherName,Address,AadharNo,MobileNo,EmailID);
						it.putExtra("StDetails", s);
						
						startActivity(it);
					}
				else
				{
					chckVerify.setFocusable(true);
					chckVerify.setTextColor(getResources().getColor(R.color.Red));
				}
				}
				
			  }
		  });
	}
	    /**
	     * Checks each character of the inserted chunk; returning "" drops the whole chunk and null
	     * keeps it as typed. For example, pasting "12-34" inserts nothing because of the "-".
	     */
	    InputFilter numericFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {

					// Accept only letters and digits.
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}			
		};

		/**
		 * If the inserted chunk contains any character outside letters, digits, space, period,
		 * comma and hyphen, a SpannableStringBuilder source gets the chunk back with @#$%^&*'
		 * removed, and any other source gets it dropped entirely.
		 */
		InputFilter specialChar = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				String blockString = source.toString().substring(start, end);
				String blockCharacterSet = "[A-Za-z0-9 .,-]+";
				
				String strPattern = blockCharacterSet;
				if (!blockString.matches(strPattern)) {
			        return source instanceof SpannableStringBuilder ? blockString
			                .replaceAll("[@#$%^&*']", "") : "";
				   }

				return null;

			}
		};

	@Override
    protected void onDestroy()
    {
       
       // cancel(true) interrupts a running lookup; AsyncTask then calls onCancelled instead of
       // onPostExecute, so the reply never touches views of a destroyed activity.
       if (checkCandidateDtls != null && checkCandidateDtls.getStatus()!=AsyncTask.Status.FINISHED){
        	checkCandidateDtls.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Clears any previous error first, then fails when the trimmed text is shorter than 8
     * characters. Here it checks the roll number: "12345678" passes and "1234567" fails.
     */
    public static boolean PhoneNo(EditText editText, String message)
	{
		String chars = editText.getText().toString().trim();
		editText.setError(null);
		if (chars.length() < 8) {
			editText.setError(message);
			return false;

		}
       return true;
	}


	/**
	 * Gate for the details click: currently only the roll number length rule.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		
		if (!PhoneNo(etRollNo, "Enter Valid Roll No."))
			ret = false;

		return ret;
	}
	
	/**
	 * Gate for the verify click; each failing helper marks its own field, and ret collects the
	 * overall result.
	 */
	private boolean checkValue() {
		boolean ret = true;
		
		// The address is only required for answer book requests
		if (AppType.equals("A"))
		{
			// Only answer book requests ("A") require an address, matching onPostExecute, which
			// shows the address section only for "A".
			if(!Validation.hasText(etAddress, "Address can not be blank!"))
			{
				ret = false;
			}	
	    }
									

		if (!Validation.CheckLength(etAadharNo,
				"Aadhar No Must be Contain 12 digits", 12)) {
			ret = false;
		}
		

		if (!Validation.hasText(etEmailID, "Email Address can not be blank"))

		{

			ret = false;

		}
		
		if (!Validation.isEmailAddress(etEmailID, true))

		{

			ret = false;

		}
		

		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) {
			ret = false;
		}

		

		return ret;
	}

	
	/**
	 * The four fields below are read when the task is constructed on the UI thread, so
	 * doInBackground uses that snapshot instead of touching views from a background thread.
	 * ClassName, ExamType and YearPass shadow the activity's fields of the same names.
	 */
	private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {

		String ClassName = ((SpinnerObject) spnClass.getSelectedItem()).getId();
		String ExamType = ((SpinnerObject) spnExamType.getSelectedItem()).getId();
		String YearPass = spnPassYear.getSelectedItem().toString();
		String RollNum = etRollNo.getText().toString();
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean commit = false; 
			// Cleared before each call so a failed lookup never reuses a previous reply.
			resTxt = null;
			
			// A task cancelled before it starts returns at once; onPostExecute is not called for
			// cancelled tasks.
			if (isCancelled()) 
                return null;
			
			// Names and values are parallel arrays; the service pairs them by position, so both
			// orders must stay in step.
			String[] param_name = new String[] {"RollNo", "Passyear", "Class", "ExamType", "Apptype"};
			String[] param_value = new String[] {RollNum, YearPass, ClassName, ExamType, AppType};
			try {
				resTxt = WebService.soapService("CheckStudentDetailsRetotal", URL, param_name, param_value);
				// An empty SOAP reply becomes a readable message; that message lacks
				// "RetotalDetails", so commit stays false.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				
				// Success needs the "RetotalDetails" key and no "Null" anywhere in the text. For
				// example, {"RetotalDetails":[...]} commits, while a reply containing "Null" does
				// not, even if it also has the key.
				if (!resTxt.contains("Null") && resTxt.contains("RetotalDetails"))
					commit = true;
				else
					commit = false;

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a null reply, ends up as resTxt "Error" with commit
				// false.
				resTxt = "Error";
			}
			return commit;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean commit) {
			// Dismissed before any branch so the dialog never stays up, whatever the outcome.
			if (dialog.isShowing())
                dialog.dismiss();
			
			if (commit) {
				
				    try {
				    	
				    	if (!resTxt.contains("Null")) {
				    		
				    		sub1 = sub2 = sub3 = sub4 = sub5 = sub6 = sub7 = "";
				    		PaidType1 = PaidType2 = PaidType3 = PaidType4 = PaidType5 = PaidType6 = PaidType7 = "N";
				    		JSONObject jobj = new JSONObject(resTxt);
				    		
				    		JSONArray dataArray = jobj.getJSONArray("RetotalDetails");
				    		
				    		// When several items arrive, later ones overwrite the displayed text
				    		// and scalar fields, while a paid flag stays "Y" once any item sets
				    		// it.
				    		for (int i = 0; i < dataArray.length(); i++) {
				    			
				    			JSONObject item = dataArray.getJSONObject(i);
			    				
				    			
			    				rtName.setText(item.getString("StudName").toString());
			    				rtFatherName.setText(item.getString("FatherName").toString());
			    				rtMotherName.setText(item.getString("MotherName").toString());
			    				rtDOB.setText(item.getString("Dob").toString());				    				
			    				rtEnRoll.setText(item.getString("EnrnNo").toString());
			    				rtCentCode.setText(item.getString("CentCode").toString());
			    				rtSchCode.setText(item.getString("SchCode").toString());
			    				rtRegPvt.setText(item.getString("RegPvt").toString());
			    				
			    				StudentName=item.getString("StudName").toString();
			    				FatherName=item.getString("FatherName").toString();
			    				MotherName=item.getString("MotherName").toString();
			    				DOB=item.getString("Dob").toString();
			    				// This assigns the task's own ExamType field, which shadows the
			    				// activity's, so the value sent on verify still comes from the
			    				// spinner.
			    				ExamType = item.getString("ExamType").toString();
			    				EnrollNo=item.getString("EnrnNo").toString();
			    				SchoolCode=item.getString("SchCode").toString();
			    				CenterCode=item.getString("CentCode").toString();
			    				RegPvt=item.getString("RegPvt").toString();

			    				RollNo=item.getString("RollNo").toString();
			    				envr=item.getString("envr").toString();
			    				Mark1=item.getString("Marks1").toString();
			    				Mark2=item.getString("Marks2").toString();
			    				Mark3=item.getString("Marks3").toString();
			    				Prac3=item.getString("Prac3").toString();
			    				Mark4=item.getString("Marks4").toString();
			    				Prac4=item.getString("Prac4").toString();
			    				Mark5=item.getString("Marks5").toString();
			    				Prac5=item.getString("Prac5").toString();
			    				Mark6=item.getString("Marks6").toString();
			    				Prac6=item.getString("Prac6").toString();
			    				Mark7=item.getString("Marks7").toString();
			    				Prac7=item.getString("Prac7").toString();
			    				Total=item.getString("Total").toString();
			    				Result=item.getString("Result").toString();
			    				PRVL=item.getString("PRVL").toString();
			    				Dist=item.getString("Dist").toString();
			    				Reason=item.getString("Reason").toString();
			    				passYear=item.getString("passyear").toString();
			    				Div=item.getString("Div").toString();
			    				Medium=item.getString("Medium").toString();
			    				WithType=item.getString("With_Type").toString();
			    				Rem1=item.getString("Rem1").toString();
			    				Rem2=item.getString("Rem2").toString();
			    				Rem3=item.getString("Rem3").toString();
			    				Rem4=item.getString("Rem4").toString();
			    				Rem5=item.getString("Rem5").toString();
			    				Rem6=item.getString("Rem6").toString();
			    				Rem7=item.getString("Rem7").toString();
			    				Rem=item.getString("Rem").toString();
			    				cls = item.getString("Class").toString();
			    				// A subject slot is filled only when its code is non-empty. Empty
			    				// slots keep the "" set before the loop. PaidType
			    				// flags are only ever set to "Y" here.
			    				if(!item.getString("Sub1").toString().equals("")){
					    			sub1 = item.getString("Sub1").toString();	
					    			SubN1=item.getString("SubN1").toString();
					    			if(item.getString("PaidType1").toString().equals("Y")){	
					    				PaidType1="Y";
					    				}
					    		}
					    		if(!item.getString("Sub2").toString().equals("")){
					    			sub2 = item.getString("Sub2").toString();
					    			SubN2=item.getString("SubN2").toString();
					    			if(item.getString("PaidType2").toString().equals("Y")){	
					    				PaidType2="Y";
					    				}
					    		}
					    		if(!item.getString("Sub3").toString().equals("")){				    				
					    			sub3 = item.getString("Sub3").toString();
					    			SubN3=item.getString("SubN3").toString();
					    			if(item.getString("PaidType3").toString().equals("Y")){	
					    				PaidType3="Y";
					    				}
				    			}
				    			if(!item.getString("Sub4").toString().equals("")){				    			
				    				sub4 = item.getString("Sub4").toString();
				    				SubN4=item.getString("SubN4").toString();
				    				if(item.getString("PaidType4").toString().equals("Y")){	
					    				PaidType4="Y";
					    				}
				    			}
				    			if(!item.getString("Sub5").toString().equals("")){				    			
				    				sub5 = item.getString("Sub5").toString();
				    				SubN5=item.getString("SubN5").toString();
				    				if(item.getString("PaidType5").toString().equals("Y")){	
					    				PaidType5="Y";
					    				}
				    			}
				    			if(!item.getString("Sub6").toString().equals("")){				    			
				    				sub6 = item.getString("Sub6").toString();	
				    				SubN6=item.getString("SubN6").toString();
				    				if(item.getString("PaidType6").toString().equals("Y")){
				    					PaidType6="Y";
				    				}
				    			}
				    			if(!item.getString("Sub7").toString().equals("")){				    			
				    				sub7 = item.getString("Sub7").toString();	
				    				SubN7=item.getString("SubN7").toString();
				    				if(item.getString("PaidType7").toString().equals("Y")){
				    					PaidType7="Y";
				    				}
				    			}				    			
				    		}				    				
				    		
				    		// The address section is shown only for "A" requests and hidden
				    		// otherwise, so a lookup switching services never leaves it visible.
				    		if (AppType.equals("A"))
				    		{
				    			relAddress.setVisibility(View.VISIBLE);
				    		}
				    		else
				    		{
				    			relAddress.setVisibility(View.GONE);
				    		}
				    		// The details panel and heading appear only after every item has
				    		// parsed; a JSONException ends the method before these lines.
				    		lnlResult.setVisibility(View.VISIBLE);
				    		txtResult.setVisibility(View.GONE);
				    		txtHeading.setVisibility(View.VISIBLE);
				    	} else {
				    		
				    		if(!resTxt.contains("Error"))
				    		{
				    			txtResult.setText("No Details Found!");
				    			txtResult.setVisibility(View.VISIBLE);
				    		}
				    		else
				    		{
				    			alertMsg = "Your internet connection is slow, Please try again later";
								alert.showAlertDialog(Retotal.this,alertMsg, true);
				    		}
				    		
				    		lnlResult.setVisibility(View.GONE);
				    		
			    			txtResult.setText("No Details Found!");
			    			txtResult.setVisibility(View.VISIBLE);
			    			txtHeading.setVisibility(View.GONE);
				    	}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

			} else{
				// For "A", a "Null" in the reply means retotaling has not been filled yet; any
				// other failure shows the no details message.
				if (AppType.equals("A"))
				{
		    		if(resTxt.contains("Null"))
		    		 msg = "Please Fill Retotaling First.";
		    		else
		    		 msg = "No Details Found or Apply date expired.";
		    	}
		    	else
		    		msg = "No Details Found or Apply date expired.";
				
				// For "A", a reply of "Error" (any exception in doInBackground) or "No response
				// from server!!" has no "Null", so it gets the generic message, not the retotaling
				// one.
				txtResult.setText(msg);
				txtResult.setVisibility(View.VISIBLE);	
				txtHeading.setVisibility(View.GONE);
			}
		}

		/**
		 * Runs on the UI thread before doInBackground; the dialog cannot be dismissed by back or
		 * outside touches, so a second lookup cannot start while one is running.
		 */
		@Override
		protected void onPreExecute() {
			dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
		}

	}
}
