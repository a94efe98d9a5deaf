/*
 * Activity that collects a counselling applicant's personal details and hands them on with the
 * Struct_NewRegistration it receives under the "Registration" extra. onCreate wires the views,
 * input filters and buttons, then loadSpinner fills the gender and state spinners. The state
 * listener switches between a district spinner for state id "14", loaded from District_Mst, and a
 * typed district field for other states. Submit checks gender, state and district in that order,
 * then runs checkValidation. Only if all pass does it build a new struct, keeping course, round
 * and exam type from the incoming one, and open NewRegistrationUpload.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewRegistrationDtls extends Activity implements View.OnClickListener {

	EditText etApplicantName, etFatherName, etMotherName, etDOB, etAddress,
			etDistrict, etPinCode, etLandLineNo, etMobileNo, etEmailID;
	/**
	 * StateID is shared by loadSpinner, the state listener and the submit handler, and each of
	 * them overwrites it from the current state selection. The id "0" marks the placeholder entry.
	 */
	String strQuery, Gender, StateID;
	Button btnSubmit, btnBack;
	ImageButton btnDOB;
	Context context = null;
	String DBName = "DTEMPCounselling";
	ShowAlert alert = new ShowAlert();
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	Spinner spnGender, spnState, spnDistrict;
	List<ObjectWithID> districtName = new ArrayList<ObjectWithID>();
	List<ObjectWithID> gender = new ArrayList<ObjectWithID>();
	String alertMsg;
	Struct_NewRegistration struct_NewRegistration;
	RelativeLayout relSpn, relEdit;
	RelativeLayout header, footer;

	public int hour, year, month, day, minute;

	/** Current date used to initialise the date picker */
	private int mYear, mMonth, mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_new_registration);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);

		Intent intent = getIntent();
		
		// The launching intent must carry a parcelable under "Registration", because submit reads
		// course, round and exam type back from this object.
		struct_NewRegistration = intent.getExtras().getParcelable(
				"Registration");
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();

		spnGender = (Spinner) findViewById(R.id.spnGender);
		spnState = (Spinner) findViewById(R.id.spnState);
		spnDistrict = (Spinner) findViewById(R.id.spnDisctrict);

		etApplicantName = (EditText) findViewById(R.id.etApplicantName);
		etFatherName = (EditText) findViewById(R.id.etFatherName);
		etMotherName = (EditText) findViewById(R.id.etMotherName);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etDistrict = (EditText) findViewById(R.id.etDistrict);
		etPinCode = (EditText) findViewById(R.id.etPinCode);
		etLandLineNo = (EditText) findViewById(R.id.etLandlineNo);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etDOB = (EditText) findViewById(R.id.etDOB);
		relSpn = (RelativeLayout) findViewById(R.id.relDistrict);
		relEdit = (RelativeLayout) findViewById(R.id.relEdit);
		// Each setFilters call replaces the field's whole filter array, so each of these fields
		// ends up with exactly the one filter given here.
		etAddress.setFilters(new InputFilter[] { specialChar });
		etApplicantName.setFilters(new InputFilter[] { alphaFilter });
		etFatherName.setFilters(new InputFilter[] { alphaFilter });
		etMotherName.setFilters(new InputFilter[] { alphaFilter });
		etDistrict.setFilters(new InputFilter[] { alphaFilter });

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		btnDOB.setOnClickListener(this);
		
		btnSubmit.setText("Save & Next");

		// This must follow the findViewById calls and the context assignment, because loadSpinner
		// uses the spinners, both layouts and context.
		loadSpinner();
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewRegistrationDtls.this,
						DTECounselling.class);
				// Back passes on the struct as it arrived, so details typed on this screen are not
				// carried back.
				intent.putExtra("Registration", struct_NewRegistration);
				startActivity(intent);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
	
	  @Override public void onClick(View v) { 
		  
		  Intent intent = new Intent(NewRegistrationDtls.this, LinksActivity.class); 
		  startActivity(intent); 
		  
	  }	  
	  });		
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StateID = ((ObjectWithID) spnState.getSelectedItem()).getId();
				String stateName = ((ObjectWithID) spnState.getSelectedItem()).getValue();
				Gender = ((ObjectWithID) spnGender.getSelectedItem()).getId();
				String districtID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();

				// This local shadows the districtName list field and holds only the typed text.
				String districtName = etDistrict.getText().toString().trim();
				String districtNme = "";
				// State 14 picks the district from the spinner, other states type it in
				if (!StateID.equals("14")) {
					districtNme = districtName;
				} else {
					districtNme = ((ObjectWithID) spnDistrict.getSelectedItem()).getValue();
				}					

				if (!(Gender.equals("0"))) {

					if (!(StateID.equals("0"))) {

						// StateID is already known not to be "0" here, so the test depends on
						// districtID and the district text. Example: state other than "14",
						// district spinner still on its "0" placeholder and a blank text field
						// gives districtNme "", so the alert shows. If the spinner holds a non-"0"
						// id, checkValidation's District check catches the blank text instead.
						if ((StateID.equals("0") || districtID.equals("0")) && districtNme.length() <= 0) {
							alertMsg = "Please Fill District!";
							alert.showAlertDialog(NewRegistrationDtls.this, alertMsg,
										true);
						} else {

								// checkValidation evaluates every check instead of stopping at the
								// first failure, so all invalid fields get their error at once.
								if (checkValidation(StateID)) {

									// Gender is stored as its id ("M" or "F"), but state is stored
									// as its display name, not SCode.
									struct_NewRegistration = new Struct_NewRegistration(
													struct_NewRegistration.get_CourseName(),
													struct_NewRegistration.get_RoundName(),
													struct_NewRegistration.get_ExamType(),
													etApplicantName.getText().toString(),
													etFatherName.getText().toString(),
													etMotherName.getText().toString(),
													etDOB.getText().toString(), 
													Gender, 
													etAddress.getText().toString(), 
													stateName,
													districtNme, 
													etPinCode.getText().toString(), 
													etLandLineNo.getText().toString(), 
													etMobileNo.getText().toString(),
													etEmailID.getText().toString());

									Intent intent = new Intent(
											NewRegistrationDtls.this,
											NewRegistrationUpload.class);
									intent.putExtra("Registration", struct_NewRegistration);
									startActivity(intent);

								}

						}

					} else {
						alertMsg = "Please Select State!";
						alert.showAlertDialog(NewRegistrationDtls.this, alertMsg,
								true);
					}

				} else {
					alertMsg = "Please Select Gender!";
					alert.showAlertDialog(NewRegistrationDtls.this, alertMsg, true);
				}

			}
		});

	}

	public void loadSpinner() {

		try {

			// The "0" id marks the placeholder, which submit rejects with "Please Select Gender!".
			gender.add(new ObjectWithID("0", "Select Gender"));
			gender.add(new ObjectWithID("M", "Male"));
			gender.add(new ObjectWithID("F", "Female"));
			// Creating adapter for spinner
			ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, gender);

			// Drop down layout style - list view with radio button
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spnGender.setAdapter(adapter);

			strQuery = "Select SCode, StateName from State order by StateName ASC";
			List<ObjectWithID> stateName = Validation.getAllValuesID(
					strQuery, "spnState", "Select State", context, DBName);
			ArrayAdapter<ObjectWithID> adapter_State = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, stateName);

			// Drop down layout style - list view with radio button
			adapter_State.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spnState.setAdapter(adapter_State);
			spnState.setOnItemSelectedListener(spnStateOnSelectedListener);

			// Right after setAdapter the selection is position 0, so this reads the first entry's
			// id.
			StateID = ((ObjectWithID) spnState.getSelectedItem()).getId();

			// Giving the district spinner a single "0" placeholder means submit can always read an
			// item from it before any state is picked.
			if (StateID.equals("0")) {

				relEdit.setVisibility(View.GONE);
				relSpn.setVisibility(View.VISIBLE);

				districtName.add(new ObjectWithID("0", "Select District"));

				ArrayAdapter<ObjectWithID> adapter_District = new ArrayAdapter<ObjectWithID>(
						NewRegistrationDtls.this,
						android.R.layout.simple_spinner_item, districtName);

				adapter_District
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spnDistrict.setAdapter(adapter_District);
			}
		} catch (SQLException e) {

		}

	}

	/**
	 * Picking state "14" shows the district spinner filled from District_Mst. Any other non-"0"
	 * state shows the free-text district field instead. Re-selecting "0" leaves both layouts as
	 * they were.
	 */
	private AdapterView.OnItemSelectedListener spnStateOnSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			StateID = ((ObjectWithID) spnState.getSelectedItem()).getId();

			if (StateID.equals("14")) {

				relEdit.setVisibility(View.GONE);
				relSpn.setVisibility(View.VISIBLE);

				strQuery = "Select DistId, DistName from District_Mst order by DistName ASC";

				// Passing empty placeholder arguments here, unlike the state query, builds the
				// list from the query rows alone.
				List<ObjectWithID> districtName = Validation.getAllValuesID(
						strQuery, "", "", context, DBName);
				ArrayAdapter<ObjectWithID> adapter_District = new ArrayAdapter<ObjectWithID>(
						NewRegistrationDtls.this,
						android.R.layout.simple_spinner_item, districtName);

				adapter_District
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spnDistrict.setAdapter(adapter_District);

				spnDistrict.setSelection(40);

			} else {
				if (StateID.equals("0")) {
				} else {
					relEdit.setVisibility(View.VISIBLE);
					relSpn.setVisibility(View.GONE);
				}

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private boolean checkValidation(String stateID) {
		// Checks are accumulated into ret rather than returned early, so each failing field shows
		// its own message.
		boolean ret = true;

		if (!Validation.hasText(etApplicantName,
				"Applicant's Name cannot be blank!"))
			ret = false;

		if (!Validation.hasText(etFatherName,
				"Father's Name cannot be blank!"))
			ret = false;

		if (!Validation.hasText(etMotherName,
				"Mother's Name cannot be blank!"))
			ret = false;
		

		if (!Validation.hasText(etDOB, "Enter Date of Birth!"))
			ret = false;

		if (!Validation.hasText(etAddress, "Address cannot be blank!"))
			ret = false;

		if (!Validation.hasText(etPinCode, "Pincode cannot be blank!"))
			ret = false;

		if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No."))
			ret = false;

		if (!Validation.isEmailAddress(etEmailID, true))
			ret = false;
		
		// District text is required only when the typed field is the one shown, which is for every
		// state except "14".
		if(!stateID.equals("14"))
		{
			if (!Validation.hasText(etDistrict,
					"District/City cannot be blank!"))
				ret = false;
		}
		

		return ret;
	}

	/**
	 * The whole inserted chunk is accepted or rejected. Example: typing "Ram Kumar" passes
	 * unchanged, while pasting "Ram2" is dropped entirely because returning "" discards the
	 * insertion.
	 */
	InputFilter alphaFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Deletions arrive as an empty source and must be let through, or backspace would stop
			// working.
			if (source.equals("")) {
				return source;
			}

			if (source.toString().matches("[a-zA-Z ]+")) {
				return source;
			}

			return "";
		}

	};
	
	
	InputFilter numericFilter = new InputFilter(){
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
	        for (int i = start; i < end; i++) { 
	            if (!Character.isLetterOrDigit(source.charAt(i))) { 
	               return ""; 
	           } 
	        } 
	        return null; 
	    }

	};
	
	/**
	 * Only the inserted range source[start, end) is checked, and returning null keeps it
	 * unchanged. Example: "Flat 4, Main Rd." matches the allowed set and is kept.
	 */
	InputFilter specialChar = new InputFilter() { 
		   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
		      String chars = source.toString().substring(start, end);
		      if (!chars.matches("[A-Za-z0-9 .,-]+")) { 
		    	  String s = "";
		         // For a SpannableStringBuilder source, only @#$%^&*' are stripped and other
		         // disallowed characters stay. For instance, "12#B/1" becomes "12B/1". Any other
		         // source type drops the whole insertion.
		         if (source instanceof SpannableStringBuilder) { 
		            s = chars.replaceAll("[@#$%^&*']", ""); 
		            return s;
		         } else { 
		            return ""; 
		         } 
		      } 
		      return null; 
		   } 
		}; 

	  @Override public void onClick(View v) { 
		  
		  // btnDOB is the only view registered with this listener; back, home and submit use their
		  // own anonymous listeners.
		  if (v == btnDOB) {
			  
			  // Process to get Current Date 
			  final Calendar c = Calendar.getInstance();
			  mYear = c.get(Calendar.YEAR);
			  mMonth = c.get(Calendar.MONTH);
			  mDay = c.get(Calendar.DAY_OF_MONTH);

			  // Launch Date Picker Dialog
			  DatePickerDialog dpd = new DatePickerDialog(this,
					  new DatePickerDialog.OnDateSetListener() {

				  @Override public void onDateSet(DatePicker view, int year,
						  int monthOfYear, int dayOfMonth) {
					  // Display Selected date in textbox
					  etDOB.setError(null);
					  // DatePicker months are zero-based, hence the +1. Day and month are
					  // zero-padded but the year is not, e.g. 5 March 2001 gives "05/03/2001".
					  etDOB.setText(String.format("%02d", dayOfMonth) + "/" +
							  String.format("%02d", (monthOfYear + 1)) + "/" + year);
				  }
			  }, mYear, mMonth, mDay);
			  dpd.show();
		  }
	  }
	  
	
	  /**
	   * Leaving out super swallows the hardware back key, so this screen can only be left through
	   * btnBack, the home button or submit.
	   */
	  @Override public void onBackPressed() {}
	  
	  @Override protected void onDestroy() {
		  super.onDestroy();
	  }
	 
}
