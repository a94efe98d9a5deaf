/*
 * Collects a visitor's postal address and contact details for a booking passed in through the
 * intent. It stores the city in the local tourist table, builds an XML reservation document and
 * posts it to a SOAP web service on a background task, then opens the payment review screen with
 * the booking data the service returns. onCreate reads the parcelled booking, sets up input
 * filters and buttons, and fills the state and country spinners from the local database. The
 * submit handler validates the form, updates the local row, calls postData and then starts
 * getBooking. The edit texts, context, booking struct, booking ID, address and contact strings are
 * static fields, so postData works only after onCreate and the submit handler have set them;
 * getBooking reads the postData field and leaves its reply in resTxt for onPostExecute.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.ShowAlert;
import in.mpo.epg.Struct_PaymentReqst;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ForestReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ForestTouristPostalDetails extends Activity {
	/**
	 * These are static so the static postData can read their text; they hold the views of the most
	 * recently created instance.
	 */
	static EditText etHouseNo,etColony,etCity,etPostCode,etQualification,etLandlineNo,etMobileNo,etMailID ;
	static String Address;
	Button btnReplan,btnSaveBooking,btnBack;
	Spinner spnCountry, spnState;
	ImageButton btnBookingDate;
	DBAdapter db = null;
	Cursor collegeData;
	String resTxt="Null",strQuery="", alertMsg,postData;
	String[] VehicleType=null,VehicleCap=null;
	static Context context;
	private ProgressDialog dialog;
	RelativeLayout header, footer;
	TextView txtHeading,txtResult,txtZoneName,txtMorn,txtEve;
	SoapObject request=null,response = null;
	ObjectWithID ObjectID=null;
	/**
	 * The submit handler and postData fill these, and onPostExecute reads eMailID, MobileNo and
	 * TouristCnt again when it builds the payment request.
	 */
	static String  StateID="", LandLineNo, MobileNo,eMailID,Qualification,TouristCnt;
	static Bundle extras;
	static String  bookingID;
	private getBooking GetBooking;
	static Struct_ForestBooking struct_ForestBooking;
	GetDatabase dbUpdate = null;
	static String DBName="Forest";
	/**
	 * Resolved once, when the class loads, and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("Forest");
	Struct_PaymentReqst struct_PaymentReqst;	
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;	
	ShowAlert alert=new ShowAlert();
	List<ObjectWithID> vehicleTypeList = new ArrayList<ObjectWithID>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_tourist_postal_details);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		/*===================Select appropiate Database============================*/	
		db = new DBAdapter(this,DBName);
		dbUpdate = new GetDatabase(this, DBName);
		context =  getApplicationContext();
		extras=getIntent().getExtras();
		// The starting intent must carry a "BookingDetails" parcel. Its temporary booking ID
		// selects the local tourist rows that postData sends and the row that submit updates.
		struct_ForestBooking=extras.getParcelable("BookingDetails");
		bookingID=struct_ForestBooking.get_TempBookingID();
		spnCountry 				= 	 (Spinner) 	  findViewById(R.id.spnCountry);
		spnState 				= 	 (Spinner) 	  findViewById(R.id.spnState);
		etHouseNo				=    (EditText)   findViewById(R.id.etHouseNo);
		etColony				=    (EditText)   findViewById(R.id.etColony);
		etCity					=    (EditText)   findViewById(R.id.etCity);
		etPostCode				=    (EditText)   findViewById(R.id.etPostCode);
		etQualification			=    (EditText)   findViewById(R.id.etQualification); 	
		etLandlineNo			=    (EditText)   findViewById(R.id.etLandlineNo);
		etMobileNo				=    (EditText)   findViewById(R.id.etMobileNo); 	
		etMailID				=    (EditText)   findViewById(R.id.etMailID); 
				
		// The special-character filter runs before the length cap, so a house number keeps at most
		// 10 allowed characters.
		etHouseNo.setFilters(new InputFilter[] { specialChar, new InputFilter.LengthFilter(10) });
		etColony.setFilters(new InputFilter[] { specialChar, new InputFilter.LengthFilter(50) });
		// City accepts only letters and spaces, up to 20 characters.
		etCity.setFilters(new InputFilter[] { alphaFilter, new InputFilter.LengthFilter(20) });		
		// Qualification, landline and mobile are only length-capped here, and postcode and e-mail
		// get no filter at all.
		etQualification.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etLandlineNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		etMobileNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		btnReplan 			= 	(Button) 	findViewById(R.id.btnRePlan);
		btnReplan.setText("Re-Plan");
		btnSaveBooking 		= 	(Button) 	findViewById(R.id.btnSaveBooking);
		btnSaveBooking.setText("Submit");
		btnBack   			= 	(Button)    findViewById(R.id.btnBack);			
		
		/*================Set Country and State Data From DB=====================*/		
			FillSpinner();
	
	/*====================Provide Functions To Buttons=========================*/
			
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back and Re-Plan both open the availability screen; neither one finishes this
				// activity.
				Intent intRePlan = new Intent(ForestTouristPostalDetails.this,ForestCheckAvailability.class);
				startActivity(intRePlan);
				}
			});	
		ImageButton btnHome=(ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intHome = new Intent(ForestTouristPostalDetails.this,LinksActivity.class);
					startActivity(intHome);					
			}
		});	
		btnReplan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intRePlan = new Intent(ForestTouristPostalDetails.this,ForestCheckAvailability.class);
				startActivity(intRePlan);
				}
			});	
		btnSaveBooking.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before any alert or progress dialog appears.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// A state id of "0" is treated below as no state chosen.
				StateID 	= ((ObjectWithID) spnState.getSelectedItem()).getId();// Get StateID
				String CountryID 	= ((ObjectWithID) spnCountry.getSelectedItem()).getId();// Get CountryID
				String stateCountry=((ObjectWithID) spnState.getSelectedItem()).getValue() + ", " + ((ObjectWithID) spnCountry.getSelectedItem()).getValue();
				// For example, house "12", colony "Park St", city "Town" and postcode "123456"
				// give "12, Park St, Town, 123456, <state>, <country>". The full address goes only
				// into the XML.
				Address 	= 	etHouseNo.getText().toString() + ", " +
								etColony.getText().toString()  + ", " +
								etCity.getText().toString()    + ", " + 
								etPostCode.getText().toString()+ ", " + stateCountry;
				// Only the city text is written to the local Tourist_address column.
				String UpdatePostAdd=etCity.getText().toString();
				if (StateID.equals("0")) {
					alertMsg = "Please Select State!";
					alert.showAlertDialog(ForestTouristPostalDetails.this, alertMsg, true);
				} else {
					// Any state other than "36" forces the country to "in", so the country check
					// below matters only for "36". In that case, a "0" country stops the submit
					// without showing a message.
					if (!StateID.equals("36")) {
						CountryID="in";
					}
					if(!CountryID.equals("0")){
						// checkValidation shows its own messages, so nothing more is shown here
						// when it fails.
						if(checkValidation()==true){
							final String TouristAdd[] = { "Tourist_address" };
							final String AddValue[] = { UpdatePostAdd};
							final String Condition="Ticket_id ='" + bookingID+ "'";
							// The value UpdateDB returns is passed to postData as the tourist
							// count. If it is not above zero, nothing is sent and no message
							// appears.
							Long updateTouristDtl= dbUpdate.UpdateDB(TouristAdd, AddValue, Condition, "Reservation_tourist_dtls");
							if(updateTouristDtl>0){
								postData=postData(updateTouristDtl.toString());
								GetBooking = new getBooking();
								// The task reads the postData field just set, so that assignment
								// must stay before execute.
								GetBooking.execute();
							}
						}
					}
				}
			}
		});
	}

	/*=========Function To Fill  Country and State spinners From DB===========*/
		public void FillSpinner() {
			strQuery="Select StateID, Statename from State_mst";
			// The query is passed as a literal; strQuery holds the same text but is not used here.
			List<ObjectWithID> objectData = Validation.getAllValuesID("Select StateID, Statename from State_mst" ,"spnState","Select State",context, DBName);
			ArrayAdapter<ObjectWithID> dataAdapter= new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, objectData);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnState.setAdapter(dataAdapter);
			// The listener is attached after the adapter, and it replaces the country list
			// whenever the state changes.
			spnState.setOnItemSelectedListener(spnStateOnSelectedListener);
			// The country spinner starts with only the 'in' row, matching the forced "in" country
			// for states other than "36".
			FillCountryIndia();
		}
		/*=========The country spinner with only the 'in' row===========*/
		private void FillCountryIndia() {
			strQuery="Select Country_Code, Country_Name from Country_Master where Country_Code='in'";
			List<ObjectWithID> objectData1 = Validation.getAllValuesID("Select Country_Code, Country_Name from Country_Master where Country_Code='in'" ,"","Select Country",context, DBName);
				ArrayAdapter<ObjectWithID> dataAdapter1= new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, objectData1);
			dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCountry.setAdapter(dataAdapter1);
		}
		private Spinner.OnItemSelectedListener spnStateOnSelectedListener = new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				String value = ((ObjectWithID) spnState.getSelectedItem()).getId();
				// Moving from "36" to another state restores the 'in'-only country list; onClick
				// still forces "in" in that case.
				if (value.equals("36")) {
					// State "36" is the one case that lists every country, sorted by name.
					strQuery = "Select Country_Code, Country_Name from Country_Master order by Country_Name ASC";
					List<ObjectWithID> objectDataCountry = Validation.getAllValuesID(strQuery, "spnCountry", "Select Country", context, DBName);
					ArrayAdapter<ObjectWithID> adapterCountry = new ArrayAdapter<ObjectWithID>(ForestTouristPostalDetails.this, android.R.layout.simple_spinner_item,objectDataCountry);
						adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnCountry.setAdapter(adapterCountry);
				} else {
					FillCountryIndia();
				}
			}
				public void onNothingSelected(AdapterView<?> parent) {}
		};
	/*=======================Filter Function====================================*/	
		InputFilter numericFilter = new InputFilter() {
		    // Returning "" drops the whole inserted chunk if any character is not a letter or
		    // digit. For example, "a1-" loses all three characters, while null keeps the input as
		    // typed.
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
			    for (int i = start; i < end; i++) { 
			        if (!Character.isLetterOrDigit(source.charAt(i))) { 
			            return ""; 
			        } 
			    } 
			    	return null; 
		        } 
			};
		InputFilter alphaFilter = new InputFilter() {
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
	            // An empty source means a deletion, which passes unchanged.
	            if (source.equals("")) { // for backspace
	                return source;
	            }
	            // The pattern is tested against the whole source, not just start..end. For
	            // example, "New York" is accepted, while "St.Louis" is rejected entirely.
	            if (source.toString().matches("[a-zA-Z ]+")) { 
	                return source;
	            }
	            return "";
	        	}
	        };
	    InputFilter specialChar = new InputFilter() { 
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Only the newly inserted range is examined.
	        String sspecialChar = source.toString().substring(start, end);
	            // The pattern covers the whole chunk, so only a chunk holding a character that is
	            // not allowed lands in this branch.
	            if (!sspecialChar.matches("[A-Za-z0-9 .,-]*")) {
	                // A SpannableStringBuilder source keeps the chunk minus every disallowed character,
	                // e.g. "ab#c" becomes "abc"; any other source loses the whole chunk.
	                if (source instanceof SpannableStringBuilder) {
	                    return sspecialChar.replaceAll("[^A-Za-z0-9 .,-]", ""); // remove all bad characters
	            		} else {
	                return "";
	                		}
	            }
	        // Null accepts the chunk unchanged.
	        return null;
	        }
	    };
	    InputFilter alphaNumericFilter = new InputFilter() {
	    	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
	    		for (int i = start; i < end; i++) { 
	    			// Same rule as numericFilter: one character that is not a letter or digit
	    			// rejects the whole chunk.
	    			if (!Character.isLetterOrDigit(source.charAt(i))) { 
	    				return ""; 
	    			} 
	    		} 
	    		return null; 
	    	} 
	    };
	/*=======================Validation : Check blank fields====================================*/	    
	    private boolean checkValidation () {
			// Every check runs even after one fails, rather than stopping at the first.
			boolean ret = true;
			if (!Validation.hasText(etHouseNo, "House No. can not be blank")) ret = false;
			if (!Validation.hasText(etColony, "Street/Area/Colony can not be blank")) ret = false;
			if (!Validation.hasText(etCity, "City can not be blank")) ret = false;
			// Only the mobile number is format-checked; the landline and qualification are
			// optional.
			if (!Validation.PhoneNo(etMobileNo, "Enter Valid Mobile No.")) ret = false;
			if (!Validation.isEmailAddress(etMailID, true)) ret = false;
			return ret;	
			}
	    /**
	     * Builds the XML sections in this order: nationality counts, booking and contact details,
	     * vehicle details, one TouristDetails element per local tourist row, and fee details. Each
	     * value passes through xmlText.
	     */
	    public static String postData(String count) {
	    	String query ="Select Tourist_id, Tourist_name, Tourist_Age, Tourist_address," +
	    			" sex, Nationality, Fathers_name, Passport_no, Edit_Flag, Edit_Ticket_no, created_by," +
	    			" created_date, updated_by, updated_date from Reservation_tourist_dtls where Ticket_id='"+bookingID+"'";			    
	    // Opens its own adapter on the application context saved in onCreate.
	    DBAdapter db = new DBAdapter(context, DBName);
	    Qualification	=	etQualification.getText().toString();
	    LandLineNo	=	etLandlineNo.getText().toString();
	    MobileNo	=	etMobileNo.getText().toString();
	    eMailID		=	etMailID.getText().toString();
	    StringBuilder xmlString = new StringBuilder();
		xmlString.append("<Reservation><NationalityDetails>");
		xmlString.append("<IndianCount>"+xmlText(struct_ForestBooking.get_IndianCount())+"</IndianCount>");
		xmlString.append("<ForeignCount>"+xmlText(struct_ForestBooking.get_ForeignCount())+"</ForeignCount>");
		xmlString.append("</NationalityDetails>");
		xmlString.append("<BookingDetails>");
		xmlString.append("<TouristPlaceID>"+xmlText(struct_ForestBooking.get_TouristPlaceID())+"</TouristPlaceID>");
		xmlString.append("<BookedBy>"+xmlText(struct_ForestBooking.get_BookedBy())+"</BookedBy>");
		xmlString.append("<PersonName>"+xmlText(struct_ForestBooking.get_PersonName())+"</PersonName>");
		xmlString.append("<VehicleRate>"+xmlText(struct_ForestBooking.get_VehicleRate())+"</VehicleRate>");
		// Kept for the review screen, which receives it as "t_Count".
		TouristCnt	=	count;
		xmlString.append("<No_of_tourist>"+xmlText(count)+"</No_of_tourist>");
		xmlString.append("<State>"+xmlText(StateID)+"</State>");
		// Address is the string built by the submit handler just before this call.
		xmlString.append("<Postal_add>"+xmlText(Address)+"</Postal_add>");
		xmlString.append("<Qualification>"+xmlText(Qualification)+"</Qualification>");
		xmlString.append("<LandLineNo>"+xmlText(LandLineNo)+"</LandLineNo>");
		xmlString.append("<MobileNo>"+xmlText(MobileNo)+"</MobileNo>");	
		xmlString.append("<eMailID>"+xmlText(eMailID)+"</eMailID>");	
		xmlString.append("</BookingDetails>");
		xmlString.append("<VehicleDetails>");
		xmlString.append("<BookingDate>"+xmlText(struct_ForestBooking.get_Date())+"</BookingDate>");
		xmlString.append("<ZoneID>"+xmlText(struct_ForestBooking.get_ZoneID())+"</ZoneID>");
		xmlString.append("<VehicleType>"+xmlText(struct_ForestBooking.get_VehicleType())+"</VehicleType>");
		xmlString.append("<Round>"+xmlText(struct_ForestBooking.get_Round())+"</Round>");
		xmlString.append("<RegVehicle>"+xmlText(struct_ForestBooking.get_RegVehicle())+"</RegVehicle>");
		xmlString.append("<VehicleNo>"+xmlText(struct_ForestBooking.get_VehicleNo())+"</VehicleNo>");
		xmlString.append("<OwnVehicle>"+xmlText(struct_ForestBooking.get_OwnVehicle())+"</OwnVehicle>");	
		xmlString.append("</VehicleDetails>");
		db.open();		
		Cursor cursor =db.ExecuteQuery(query);
		// If the booking has no tourist rows, no TouristDetails elements are written.
		if (cursor.moveToFirst()) {
			do {
				xmlString.append("<TouristDetails>");
				xmlString.append("<Tourist_id>"+xmlText(cursor.getString(0))+"</Tourist_id>");
				xmlString.append("<Tourist_name>"+xmlText(cursor.getString(1))+"</Tourist_name>");
				xmlString.append("<Tourist_Age>"+xmlText(cursor.getString(2))+"</Tourist_Age>");
				xmlString.append("<Toruist_Address>"+xmlText(cursor.getString(3))+"</Toruist_Address>");
				xmlString.append("<sex>"+xmlText(cursor.getString(4))+"</sex>");
				xmlString.append("<Nationality>"+xmlText(cursor.getString(5))+"</Nationality>");
				xmlString.append("<Fathers_name>"+xmlText(cursor.getString(6))+"</Fathers_name>");
				xmlString.append("<Passport_no>"+xmlText(cursor.getString(7))+"</Passport_no>");
				xmlString.append("<Edit_Flag>"+xmlText(cursor.getString(8))+"</Edit_Flag>");
				xmlString.append("<Edit_Ticket_no>"+xmlText(cursor.getString(9))+"</Edit_Ticket_no>");
				xmlString.append("<created_by>"+xmlText(cursor.getString(10))+"</created_by>");	
				xmlString.append("<created_date>"+xmlText(cursor.getString(11))+"</created_date>");
				xmlString.append("<updated_by>"+xmlText(cursor.getString(12))+"</updated_by>");
				xmlString.append("<updated_date>"+xmlText(cursor.getString(13))+"</updated_date>");
				xmlString.append("</TouristDetails>");
			} 
			while (cursor.moveToNext());	
			}
		// The cursor and database are closed before the fee section is added; they are not held
		// while the XML finishes.
		cursor.close();
		db.close();
		xmlString.append("<FeeDetails>");
		xmlString.append("<TouristPlaceID>"+xmlText(struct_ForestBooking.get_TouristPlaceID())+"</TouristPlaceID>");
		xmlString.append("<ZoneID>"+xmlText(struct_ForestBooking.get_ZoneID())+"</ZoneID>");
		xmlString.append("<VehicleRate>"+xmlText(struct_ForestBooking.get_VehicleRate())+"</VehicleRate>");
		xmlString.append("<VehicleType>"+xmlText(struct_ForestBooking.get_VehicleType())+"</VehicleType>");
		xmlString.append("<RegVehicle>"+xmlText(struct_ForestBooking.get_RegVehicle())+"</RegVehicle>");
		xmlString.append("<Nationality>"+xmlText(struct_ForestBooking.get_Nationality())+"</Nationality>");
		xmlString.append("</FeeDetails></Reservation>");
		return xmlString.toString();
	}
	/**
	 * Escapes the five predefined XML entities, e.g. "A&B <x>" becomes "A&amp;B &lt;x&gt;". A null
	 * value becomes the text "null".
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		// The builder starts at the input length and grows by several characters for each escaped
		// one.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * Runs the SOAP call off the main thread and turns its reply into navigation or an alert.
	 */
	private class getBooking extends AsyncTask<String, Void, Boolean>   {
		@Override
		protected Boolean doInBackground(String... params) {
			// If the task was cancelled before it started, it skips the call. AsyncTask then
			// delivers onCancelled, not onPostExecute.
			if (isCancelled()) {
	            return null;
	        }
			boolean result = false; 
			resTxt="null";
			String MethodName	=	"InsertReservTouristVehDtls";
			String[] FieldName	=	{"xmldata"};
			String[] FieldValue	=	{postData};		
		try {
			// The reply is stored in the outer resTxt field so onPostExecute can parse it.
			resTxt = WebService.soapService(MethodName, URL, FieldName, FieldValue);			
			// An empty SOAP reply is replaced with a message, which cannot pass the success test
			// below.
			if(resTxt.contains("anyType{}")) {
				resTxt="No response from server!!";
				}
			// Success needs "BookingDtls" in the reply and no "Null" anywhere. A reply containing
			// both therefore counts as a failure.
			if(!resTxt.contains("Null") && resTxt.contains("BookingDtls")){
				result = true;
				}
			} 
		catch (Exception e) {
			e.printStackTrace();
			// "Error" is the marker onPostExecute uses for its connection-problem message.
			resTxt="Error";
			}
			return result;
			}
		@Override
		protected void onPostExecute(Boolean result) {		
			// The progress dialog is dismissed first, on every path.
			if (dialog.isShowing()) {
				dialog.dismiss();
				}
			if (result==true) {
				try {
					if(resTxt.contains("BookingDtls")){
						// The reply is expected to be a JSON object holding a "BookingDtls" array.
						JSONObject json = new JSONObject(resTxt);
						JSONArray jsonArray = json.getJSONArray("BookingDtls");			
						// Each element replaces struct_MPOPaymentReqst, so only the last one is
						// passed on. An empty array leaves the field with its previous value.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject reader = jsonArray.getJSONObject(i);
		                    // The e-mail and mobile values come from the static fields that
		                    // postData set from the form.
		                    struct_MPOPaymentReqst		=	new Struct_MPOPaymentReqst(
		                    		reader.getString("BookingID").toString(),
		                    		reader.getString("ChildServiceName").toString(),
		            				reader.getString("TotalAmt").toString(),
		            				reader.getString("ServiceName").toString(),
		            				reader.getString("ServiceID").toString(),
		            				reader.getString("ChildServiceName").toString(),
		            				reader.getString("ChildServiceID").toString(),
		            				eMailID,
		            				MobileNo,
		            				reader.getString("MSG").toString(),    
		            				"",
		            				0.0,
		            				""
		                    		);						
						}
					String personName=	struct_ForestBooking.get_PersonName();
			    	String zoneName=struct_ForestBooking.get_ZoneName();
			    	String date=struct_ForestBooking.get_Date();
			    	String parkName=struct_ForestBooking.get_TouristPlaceName();
			    	String slot=	struct_ForestBooking.get_Slot();
			    	String t_Count=TouristCnt;
			    	Intent nextScreen = new Intent(ForestTouristPostalDetails.this,ForestReviewPayment.class);
			    	nextScreen.putExtra("personName",personName);
			    	// The "zoneId" extra carries the zone name, not an id.
			    	nextScreen.putExtra("zoneId",zoneName);
			    	nextScreen.putExtra("date",date);
			    	nextScreen.putExtra("parkName",parkName);
			    	nextScreen.putExtra("slot",slot);
			    	nextScreen.putExtra("t_Count",t_Count);
			    	nextScreen.putExtra("PaymentDetails",struct_MPOPaymentReqst);	
					startActivity(nextScreen);
				}} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We are unable to process your request. Please try agian!";
					alert.showAlertDialog(ForestTouristPostalDetails.this, alertMsg, true);
				}
				}else if (resTxt.contains("Error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ForestTouristPostalDetails.this, alertMsg, true);
			}else{
				alertMsg = "We are unable to process your request. Please try agian!";
				alert.showAlertDialog(ForestTouristPostalDetails.this, alertMsg, true);
			}
		}
		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by the user and stays up until onPostExecute closes
			// it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
		@Override
		protected void onDestroy() {
			if(GetBooking!=null){
				if(GetBooking.getStatus()!=AsyncTask.Status.FINISHED){
					// Cancelling an unfinished task on destroy means onPostExecute will not run
					// against a destroyed activity.
					GetBooking.cancel(true);
				}
			}
			super.onDestroy();
		}
	}
