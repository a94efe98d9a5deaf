/*
 * Collects the vehicle choices for a forest booking and passes the extended booking to the
 * tourist-details screen. onCreate reads the booking Parcelable from the intent and fills the
 * round, category and registration spinners from intent counts and the local option table. It then
 * starts a background SOAP call whose result is appended to the shared vehicleTypeList and rebound
 * to the vehicle-type spinner. The proceed button checks each spinner in turn, builds a new
 * Struct_ForestBooking that copies the earlier fields and adds the vehicle fields, and starts
 * ForestTouristDetails. onDestroy cancels the pending call and dismisses its progress dialog.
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
import android.text.Spanned;
import android.view.View;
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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ForestVehicleDetails extends Activity {
	static String DBName = "Forest"; // DB name
	DBAdapter db = null;
	Cursor collegeData;
	Button btnBack, btnTouristDtls;
	ImageButton btnBookingDate;
	Context context = null;
	TextView txtZoneName, txtMorn, txtEve, txtResult, txtHeading;
	EditText etPersonName, etVehNo;
	Bundle extras;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
	 * which AsyncTask runs only after the background step has returned.
	 */
	String resTxt = "Null";
	String strQuery = "";
	Spinner spnRound, spnOwnVeh, spnRegVeh, spnVehType;
	String [] VehicleType = null, VehicleCap = null;
	SoapObject request = null, response = null;
	ObjectWithID ObjectID = null;
	GetDatabase dbUpdate = null; // update db object
	ShowAlert alert = new ShowAlert(); // alert object
	// web service url
	private static String URL = Validation.WebServiceURL(DBName);
	RelativeLayout header,footer;
	Struct_ForestBooking struct_ForestBooking;
	/**
	 * Index 0 is always the "Select Vehicle Type" placeholder; for fetched rows the id holds the
	 * capacity and the value holds the vehicle type code.
	 */
	List <ObjectWithID> vehicleTypeList = new ArrayList<ObjectWithID>();
	private ProgressDialog dialog;
	/**
	 * Kept so onDestroy can cancel a call that is still running.
	 */
	private getVehicleType GetVehicleType;
	String alertMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forest_vehicle_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Created before the task starts because onPreExecute shows this same dialog.
		dialog = new ProgressDialog(this);
		
		header= (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		db = new DBAdapter(this, DBName); // create object of DB class
		dbUpdate = new GetDatabase(ForestVehicleDetails.this, DBName);
		context = getApplicationContext();
		
		extras = getIntent().getExtras();
		// Assumes the caller passed extras; getExtras() would otherwise return null and this line
		// would throw.
		struct_ForestBooking = (Struct_ForestBooking) extras.getParcelable("BookingDetails");
		spnRound = (Spinner) findViewById(R.id.spnRound);
		spnVehType = (Spinner) findViewById(R.id.spnVehType);
		spnOwnVeh = (Spinner) findViewById(R.id.spnOwnVeh);
		spnRegVeh = (Spinner) findViewById(R.id.spnRegVeh);
		
		btnTouristDtls = (Button) findViewById(R.id.btnTouristDtls);
		btnTouristDtls.setText("Proceed for Tourist Details");
		btnBack = (Button) findViewById(R.id.btnBack);
			
		// Every spinner needs an adapter with items before the proceed handler runs, since
		// getSelectedItem on an empty spinner returns null and the cast-then-getId would throw.
		FillSpinner();
		
		GetVehicleType = new getVehicleType();
		// The empty argument array is ignored by doInBackground.
		GetVehicleType.execute(new String[] {});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a new ForestCheckAvailability instead of finishing this one, so this
					// screen stays on the back stack.
					Intent submitForm = new Intent(ForestVehicleDetails.this, ForestCheckAvailability.class);
					startActivity(submitForm);
				}
			});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForestVehicleDetails.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		
		btnTouristDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strRound, strRoundCode, strVehType, strOwnVeh, strRegVeh;
				String strTouristRound, strTouristVehCapacity, strTouristOwnVeh, strTouristRegVeh;
				
				// For the round spinner the id is "0", "1" or "2"; for the vehicle-type spinner
				// the id is the capacity and the value is the type code.
				strTouristRound = ((ObjectWithID)spnRound.getSelectedItem()).getId();
				strRound = ((ObjectWithID)spnRound.getSelectedItem()).getValue().toString();
				strVehType = ((ObjectWithID)spnVehType.getSelectedItem()).getValue();
				strTouristVehCapacity = ((ObjectWithID)spnVehType.getSelectedItem()).getId();
				strTouristOwnVeh = ((ObjectWithID)spnOwnVeh.getSelectedItem()).getId();
				strTouristRegVeh = ((ObjectWithID)spnRegVeh.getSelectedItem()).getId();
				
				// Any value other than "Morning", including the placeholder, maps to "E"; the
				// placeholder is rejected by the round check below.
				if(strRound.equals("Morning")){
					strRoundCode="M";
				}else{
					strRoundCode="E";
				}
				
				// The checks run in on-screen order, and only the first unmet one shows an alert.
				// Vehicle type is checked by position 0 rather than by id because its ids hold
				// capacities.
				if(!strTouristRound.equals("0")){
					if(spnVehType.getSelectedItemPosition() != 0){
						if(!strTouristOwnVeh.equals("0")){
							if(!strTouristRegVeh.equals("0")){
								// checkValidation returns true in every case, so passing the four
								// spinner checks is enough to proceed.
								if(checkValidation()){
									// Carries the temp booking id, date, place, zone, visitor
									// counts and names over from the incoming booking, fills the
									// vehicle fields from the spinners, and puts the fixed
									// literals "S", "O" and empty strings in their slots.
									struct_ForestBooking = new Struct_ForestBooking(struct_ForestBooking.get_TempBookingID(), struct_ForestBooking.get_Date(), struct_ForestBooking.get_TouristPlaceID(), struct_ForestBooking.get_ZoneID(), 
											strVehType, strTouristVehCapacity, strRoundCode, strTouristOwnVeh, "S", "", strTouristRegVeh, "", "O", "", struct_ForestBooking.get_IndianCount(), struct_ForestBooking.get_ForeignCount(), 
											struct_ForestBooking.get_TouristPlaceName(), struct_ForestBooking.get_ZoneName(), strRound);
									
									Intent submitForm = new Intent(ForestVehicleDetails.this, ForestTouristDetails.class);
									// Uses the same "BookingDetails" key that onCreate reads here.
									submitForm.putExtra("BookingDetails", struct_ForestBooking); // passing an object to the next activity
									startActivity(submitForm);
								}
							}else {
								alertMsg = "Please Select Registered/Non Registered Vehicle!";
								alert.showAlertDialog(ForestVehicleDetails.this, alertMsg, true);
							}
						}else {
							alertMsg = "Please Select Vehicle Category!";
							alert.showAlertDialog(ForestVehicleDetails.this, alertMsg, true);
						}
					}else {
						alertMsg = "Please Select Vehicle Type!";
						alert.showAlertDialog(ForestVehicleDetails.this, alertMsg, true);
					}
				}else {
					alertMsg = "Please Select Round!";
					alert.showAlertDialog(ForestVehicleDetails.this, alertMsg, true);
				}
			}
		});
	}
	
	public void FillSpinner(){
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 for a missing key, which hides that round. For example, morningCount 3
		// and eveningCount 0 give the list [Select Round, Morning].
		int morningCount = extras.getInt("morningCount");
		int eveningCount = extras.getInt("eveningCount");
		
		ArrayList<ObjectWithID> list = new ArrayList<ObjectWithID>();
		list.add(new ObjectWithID("0", "Select Round"));
		if(morningCount!=0){
			list.add(new ObjectWithID("1","Morning"));
		}
		if(eveningCount!=0){
			list.add(new ObjectWithID("2","Evening"));
		}
		
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,	android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRound.setAdapter(dataAdapter);
	
		strQuery = "Select option_code, option_desc from option_MST where option_name='VehicleCategory' order by option_desc";
		// Loads option codes and descriptions for one option_name, sorted by description; the code
		// becomes the item id that the proceed handler compares with "0".
		List<ObjectWithID> labels1 = Validation.getAllValuesID(strQuery, "spnOwnVeh", "Select Vehicle Category", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, labels1);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnOwnVeh.setAdapter(dataAdapter1);
		
		strQuery = "Select option_code, option_desc from option_MST where option_name='VehType' order by option_desc";
		List<ObjectWithID> labels2 = Validation.getAllValuesID(strQuery, "spnRegVeh", "Select Registered/Non Registered Vehicle", context, DBName);
		ArrayAdapter<ObjectWithID> dataAdapter2 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, labels2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRegVeh.setAdapter(dataAdapter2);
		
		// Binds the shared list, holding only the placeholder, so the spinner has an adapter before
		// the web call returns; onPostExecute appends to this same list and rebinds it.
		vehicleTypeList.add(new ObjectWithID("0", "Select Vehicle Type"));
		ArrayAdapter<ObjectWithID> dataAdapter3 = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, vehicleTypeList);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnVehType.setAdapter(dataAdapter3);
	}		
	
	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so the spinner isn't touched after destruction.
		if (GetVehicleType != null && GetVehicleType.getStatus() != AsyncTask.Status.FINISHED) {
			GetVehicleType.cancel(true);
		}
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	private class getVehicleType extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Returns null only for a cancelled task, whose onPostExecute never runs, so this null
			// is never unboxed there.
			if (isCancelled())
				return null;

			Boolean result = false;
			resTxt = "null";
			try {
				resTxt = WebService.soapService("VehicleType", URL, null, null);
				// The replacement text contains no "Null", so result becomes true and the JSON
				// parse in onPostExecute then throws and is caught, leaving only the placeholder.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// A case-sensitive substring test: any response containing "Null" anywhere counts
				// as a failure.
				if (resTxt.contains("Null"))
					result = false;
				else
					result = true;
			} catch (Exception e) {
				// result is still false here, so onPostExecute skips parsing.
				e.printStackTrace();
				resTxt = "error";
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// On false the spinner keeps the placeholder-only adapter bound in FillSpinner.
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject j = new JSONObject(resTxt);
						// Expects {"VehicleType":[{"Capacity":..., "vehicle_type_code":...},
						// ...]}; a missing key throws JSONException.
						JSONArray jsonArr = j.getJSONArray("VehicleType");
			            for(int i=0; i<jsonArr.length(); i++) {
			            	 JSONObject objJSONObject = jsonArr.getJSONObject(i);
			            	 vehicleTypeList.add(new ObjectWithID(objJSONObject.getString("Capacity").toString(), objJSONObject.getString("vehicle_type_code").toString()));
			            }
			            
			            // A new adapter resets the spinner selection to position 0, the
			            // placeholder.
			            ArrayAdapter<ObjectWithID> dataAdapter3 = new ArrayAdapter<ObjectWithID>(ForestVehicleDetails.this, android.R.layout.simple_spinner_item, vehicleTypeList);
						dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnVehType.setAdapter(dataAdapter3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private boolean checkValidation() {
		return true;
	}

	/**
	 * Rejects the whole inserted text if any of its characters is not a digit; returning null
	 * keeps the input unchanged.
	 */
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isDigit(source.charAt(i))) {
					return ""; // Invalid character entered! Delete it!
				}
			}
			return null;
		}
	};

	InputFilter alphaFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Empty source comes from deletions, which are always allowed; other input must
			// consist entirely of letters and spaces, or it is dropped.
			if (source.equals("")) { // for backspace
				return source;
			}
			if (source.toString().matches("[a-zA-Z ]+")) {
				return source;
			}
			return "";
		}
	};
	/**
	 * Like numericFilter but accepts letters too; spaces and punctuation make the whole insertion
	 * be dropped.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
	            if (!Character.isLetterOrDigit(source.charAt(i))) {
	                return "";
	            }
	        }
			return null;
	   }
	};
}
