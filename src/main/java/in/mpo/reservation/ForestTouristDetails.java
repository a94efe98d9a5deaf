/*
 * Collects each tourist on a forest booking one at a time and saves every person as a row in the
 * local Reservation_tourist_dtls table, keyed by the temporary booking id from the incoming
 * BookingDetails parcel. onCreate reads the vehicle capacity, resets the static counters, attaches
 * input filters, fills the spinners and wires the buttons. The save handler checks the spinner
 * choices and the field validation, inserts a row, then updates the seat count, the Indian and
 * foreign counts and the nationality flag. Next proceeds only when the form is empty, passing a
 * rebuilt booking with those totals to the postal details screen.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ForestTouristDetails extends Activity{

	DBAdapter db = null;
	Context context = null;
	String strQuery = "", alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	Cursor collegeData;
	GetDatabase dbUpdate = null;
	ShowAlert alert = new ShowAlert();
	List<ObjectWithID> vehicleTypeList = new ArrayList<>();
	
	EditText etPersonName, etFName, etAge, etCity;
	EditText etIdentityNo;
	Spinner spnGender,			spnCountry,			spnIdentity;
	Button btnTouristDtls, btnPostDtls, btnBack;
	RelativeLayout header, footer;
	
	/**
	 * These counters are static, so they are shared by every instance of this screen in the
	 * process; onCreate resets them for each new booking.
	 */
	static int seatCapacity, bookSeat, indiaCount, foreignCount;
	static String personName;
	/**
	 * Starts as "I" and becomes "F" once any tourist outside "in"/"np" is saved.
	 */
	static String Nationality = "I";
	/**
	 * Database name given to DBAdapter, GetDatabase and every Validation lookup, so option lists,
	 * id-code lookups and tourist inserts all use the same local store.
	 */
	static String DBName = "Forest";
	private ProgressDialog dialog;
	Bundle extras;
	String bookingId;
	/**
	 * Booking handed in by the previous screen; Next replaces it with a copy that carries this
	 * screen's totals.
	 */
	Struct_ForestBooking struct_ForestBooking;
	
	TextView txtHeading, txtEve, txtMorn, txtZoneName, txtResult;
	ImageButton btnBookingDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forest_tourist_details);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
    
    header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
    footer=(RelativeLayout)findViewById(R.id.footer);
	UiUtils.adjustHeaderFooterMargins(header,footer);
	
    dialog = new ProgressDialog(this);
	db = new DBAdapter(this, DBName);
	dbUpdate = new GetDatabase(this, DBName);
	context = getApplicationContext();
	
	extras = getIntent().getExtras();
	// The launching intent must carry a BookingDetails parcel, because its temporary id and
	// vehicle capacity are read straight away.
	struct_ForestBooking = extras.getParcelable("BookingDetails");
	bookingId = struct_ForestBooking.get_TempBookingID();
	
	// Capacity arrives as a string and must parse as an integer; for example "6" makes
	// seatCapacity 6, which allows six saved tourists.
	seatCapacity = Integer.parseInt(struct_ForestBooking.get_VehCapacity());
	bookSeat = 0; indiaCount = 0; foreignCount = 0; personName = null; Nationality = "I";
	
	etPersonName = (EditText)findViewById(R.id.etPersonName);
	etFName = (EditText)findViewById(R.id.etFName);
	etAge = (EditText)findViewById(R.id.etAge);
	etCity = (EditText)findViewById(R.id.etCity);
	spnGender = (Spinner)findViewById(R.id.spnGender);
	spnCountry = (Spinner)findViewById(R.id.spnCountry);
	spnIdentity = (Spinner)findViewById(R.id.spnIdentity);
	etIdentityNo = (EditText)findViewById(R.id.etIdentityNo);
	// Filters run in array order, so a character filter rejects bad input before the length cap is
	// applied: names allow 30 letters or spaces, city 20, identity number 20 letters or digits,
	// and age two characters.
	etPersonName.setFilters(new InputFilter[]{alphaFilter, new InputFilter.LengthFilter(30)});
	etFName.setFilters(new InputFilter[]{alphaFilter, new InputFilter.LengthFilter(30)});
	etCity.setFilters(new InputFilter[]{alphaFilter, new InputFilter.LengthFilter(20)});
	etIdentityNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(20)});
	etAge.setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(2)});
	
	btnTouristDtls = (Button)findViewById(R.id.btnTouristDtls);
	btnTouristDtls.setText("Save Tourist Details");
	btnPostDtls = (Button)findViewById(R.id.btnPostDtls);
	btnPostDtls.setText("Next");
	btnBack = (Button)findViewById(R.id.btnBack);
	
	// The date is formatted once here as day/month/year and is used as both created_date and
	// updated_date for every row saved from this screen.
	final Calendar cal = Calendar.getInstance();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	String currentDate = sdf.format(cal.getTime());
	

	// Each spinner's id is checked against "0" in the save handler, which treats that value as no
	// choice made.
	FillSpinner();
	
	btnBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts the availability screen as a new activity without finishing this one.
			Intent intent = new Intent(ForestTouristDetails.this, ForestCheckAvailability.class);
			startActivity(intent);
		}
	});
	
	ImageButton btnHome = (ImageButton)findViewById(R.id.imgBtnHome);
 	btnHome.setOnClickListener(new View.OnClickListener() {
 		
 		public void onClick(View v) {
 			Intent intent = new Intent(ForestTouristDetails.this, LinksActivity.class);
			startActivity(intent);			
 		}
 	});
	
	btnPostDtls.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
				      InputMethodManager.HIDE_NOT_ALWAYS);
				  
				// only move on once every entered tourist has been saved
				if (etPersonName.length() == 0 && etFName.length() == 0 && etAge.length() == 0 && etCity.length() == 0 && etIdentityNo.length() == 0)
				{
				Intent intent = new Intent(ForestTouristDetails.this, ForestTouristPostalDetails.class);
				// Copies every field of the incoming booking, replacing only the booked-by name,
				// the nationality flag and the two counts. personName is the first tourist saved.
				struct_ForestBooking = new Struct_ForestBooking(struct_ForestBooking.get_TempBookingID(),
						struct_ForestBooking.get_Date(), struct_ForestBooking.get_TouristPlaceID(), struct_ForestBooking.get_ZoneID(), 
						struct_ForestBooking.get_VehicleType(), struct_ForestBooking.get_VehCapacity(), struct_ForestBooking.get_Round(), struct_ForestBooking.get_OwnVehicle(), 
						struct_ForestBooking.get_BookedBy(), personName, struct_ForestBooking.get_RegVehicle(), struct_ForestBooking.get_VehicleNo(),
						struct_ForestBooking.get_VehicleRate(), Nationality, indiaCount, foreignCount, struct_ForestBooking.get_TouristPlaceName(),
						struct_ForestBooking.get_ZoneName(), struct_ForestBooking.get_Slot());
				intent.putExtra("BookingDetails", struct_ForestBooking);
				startActivity(intent);
				} else {
					alertMsg = "Please click Save Tourist Details or clear field";
					alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
				}
		}
	});
	
	
	btnTouristDtls.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
				      InputMethodManager.HIDE_NOT_ALWAYS);
				  
			// Each selected item is cast to ObjectWithID; an id of "0" makes the handler show the
			// matching "Please Select" alert.
			String Gender = ((ObjectWithID) spnGender.getSelectedItem()).getId();
			String Country = ((ObjectWithID) spnCountry.getSelectedItem()).getId();
			String Identity = ((ObjectWithID) spnIdentity.getSelectedItem()).getId();
			
			String PersonName = etPersonName.getText().toString().trim();
			String FatherName = etFName.getText().toString().trim();
			String City = etCity.getText().toString().trim();
			
			// The identity label shown in the spinner is mapped back to its option_code by getVal
			// and prefixed to the typed number. If the label maps to code X, number 123 is stored
			// as X123 in Passport_no.
			String IDTYPE = spnIdentity.getSelectedItem().toString();
			String IDNO = etIdentityNo.getText().toString().trim();
			IDNO = getVal(IDTYPE) + IDNO;
			String Age = etAge.getText().toString().trim();
			
			if(!Gender.equals("0")) {
				if (!Country.equals("0")) {				
					if (!Identity.equals("0")) {
						
						// Runs only once all three spinners have a real choice, so field messages
						// appear only after the selections are made.
						boolean validation = checkValidation();
						
						if (validation) {
							// the first tourist entered is the lead person of the booking
							if(bookSeat == 0){
							personName = PersonName;
							}
							// Ticket ids are bookSeat+1, giving 1, 2, 3 and so on. With capacity
							// 6, the sixth save brings bookSeat to 6, which hides the save button
							// below.
							if(bookSeat <= seatCapacity) {
								String TicketID = String.valueOf(bookSeat+1);
								String[] txtField = {"Ticket_id", "Tourist_id", "Tourist_name", "Tourist_Age", "Tourist_address", "sex", "Nationality", 
										"Fathers_name", "Passport_no", "Edit_Flag", "Edit_Ticket_no", "created_by", "created_date", "updated_by", "updated_date"};
								String[] txtValue = {bookingId, TicketID, PersonName, Age, "NA", Gender, Country, 
										FatherName, IDNO, "N", "Null", "Citizen", currentDate, "Citizen", currentDate};
								// A row id above zero counts as success. On any other result the
								// counters and fields stay as they are, and no message is shown.
								long iReservationId = dbUpdate.insertData(txtField, txtValue, "Reservation_tourist_dtls");
								if(iReservationId > 0 ) {
									bookSeat = bookSeat + 1;
									// Country codes "in" and "np" count toward indiaCount. Any
									// other code adds to foreignCount and switches the whole
									// booking to "F", which nothing on this screen switches back.
									if (Country.equals("in") || Country.equals("np")) {
										indiaCount = indiaCount + 1;
									} else {
										Nationality = "F";
										foreignCount = foreignCount + 1;
										
									}
									
									if(bookSeat > 0) {
										btnPostDtls.setVisibility(View.VISIBLE);
									}
									Toast.makeText(context, "Tourist Add Successfully!", Toast.LENGTH_LONG).show();
									// Rebuilding the adapters returns every spinner to its first
									// entry for the next tourist.
									FillSpinner();
									etPersonName.setText("");
									etFName.setText("");
									etAge.setText("");
									etCity.setText("");
									etIdentityNo.setText("");
									// Once the count equals capacity, the save button is hidden,
									// so Next is the only way forward.
									if(bookSeat == seatCapacity) {
										alertMsg = "You have successfully added " + seatCapacity + " people!";
										alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
										btnTouristDtls.setVisibility(View.INVISIBLE);									
									}
								}
	
							} else {
								alertMsg = "You may not add more than " + seatCapacity + " people!";
								alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
						}
						} 
					} else {
						alertMsg = "Please Select Identity Proof!";
						alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
					}
				} else {
					alertMsg = "Please Select Country!";
					alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
				}
			} else {
				alertMsg = "Please Select Gender!";
				alert.showAlertDialog(ForestTouristDetails.this, alertMsg, true);
			}
			
		}
	});
	
	}
	
	/**
	 * If any character in the inserted chunk is not a letter or digit, the whole chunk is rejected
	 * by returning an empty string. Returning null keeps the input as typed.
	 */
	InputFilter numericFilter = new InputFilter() {
		
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
			for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(src.charAt(i))) {
                return "";
            }
        }
        return null;
		}
	};
	
	InputFilter alphaFilter = new InputFilter() {
		
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend){
			// Deletions arrive with an empty source and pass through. Otherwise the whole inserted
			// chunk must consist of letters or spaces, so pasting "Ram2" inserts nothing.
			if (src.equals(""))	{ // for backspace
			return src;
		}
		if (src.toString().matches("[a-zA-Z ]+")){
			return src;
		}
		return "";
		}
	};
	
	/**
	 * Works the same way as numericFilter, so an identity number such as "AB-12" typed or pasted
	 * in one chunk is rejected entirely.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
			for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(src.charAt(i))) {
                return "";
            }
        }
        return null;
		}
	};
	
	/**
	 * Looks up option_code by its description. Single quotes are doubled so that a description
	 * containing an apostrophe stays inside the SQL string literal.
	 */
	public String getVal(String desc) {
		
		strQuery = "Select option_code from option_MST where option_desc='" + desc.replace("'", "''") + "'"; 
		String id = Validation.getIdentity(strQuery, context, DBName);
		
		return id; 
		}
	
	/**
	 * Each list is read from option_MST or Country_Master, sorted by description. Its prompt text
	 * is passed to Validation.getAllValuesID, and the shared strQuery field is overwritten by each
	 * query.
	 */
	public void FillSpinner() {
		// get gender options
		strQuery = "Select option_code, option_desc from option_MST where option_name='Gender' order by option_desc";
		List<ObjectWithID> genderList = Validation.getAllValuesID(
				strQuery, "spnGender", "Select Gender", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, genderList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnGender.setAdapter(dataAdapter);

		// get identity options
		strQuery = "Select option_code, option_desc from option_MST where option_name='Identity' order by option_desc";
		List<ObjectWithID> identityList = Validation.getAllValuesID(
				strQuery, "spnIdentity", "Select Identity Proof", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, identityList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnIdentity.setAdapter(dataAdapter1);

		// get countries
		strQuery = "Select Country_Code, Country_Name from Country_Master order by Country_Name";
		List<ObjectWithID> countryList = Validation.getAllValuesID(
				strQuery, "spnCountry", "Select Country", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter2 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, countryList);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spnCountry.setAdapter(dataAdapter2);

	}
	
	/**
	 * Each check is evaluated instead of stopping at the first failure, so every hasText call runs
	 * for every field. The age threshold is checked only when age has text, and it depends on
	 * bookSeat: 18 for the first tourist, 5 for later ones.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		
		if (!Validation.hasText(etPersonName, "Person Name can not be blank")) ret = false;
		if (!Validation.hasText(etFName, "Father's/Husband's Name can not be blank")) ret = false;
		if (!Validation.hasText(etAge, "Age can not be blank")) {
			ret = false;
		} else {
			// the lead person must be an adult, others at least 5
			if(bookSeat == 0){
				if (!Validation.hasAge18(etAge, "Age can not be less than 18")) {
					ret = false;
				}
			} else {
				if (!Validation.hasAge5(etAge, "Age can not be less than 5")) {
					ret = false;
				}
			}
		}
		
		if (!Validation.hasText(etCity, "City Name can not be blank")) ret = false;
		if (!Validation.hasText(etIdentityNo, "Identity No can not be blank")) ret = false;
		
		return ret;
}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
	}
    
}
