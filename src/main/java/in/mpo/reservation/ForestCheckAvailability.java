/*
 * Lets the user choose a park, a zone and a date, asks the Forest SOAP web service for the free
 * seats in the morning and evening rounds of that day, and passes a partly filled booking on to
 * ForestVehicleDetails. On creation the park spinner is filled from the local ParkZoneDtls table;
 * SyncParkZone then downloads the park and zone list, writes it into that table and fills the
 * spinner again. Choosing a park refills the zone spinner from the same table. Get Availability
 * checks the inputs and runs GetBookingAvailability, which stores the seat counts through setVal;
 * Book & Continue forwards those counts with a Struct_ForestBooking. Both tasks share resTxt and
 * the progress dialog, and onDestroy cancels any task still running.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ForestCheckAvailability extends Activity implements OnClickListener {
	Spinner spnDistrict, spnPark, spnZone;
	Button btnBookingCont, btnBack, btnGetBooking;
	/**
	 * Name of the local database opened by both DBAdapter and GetDatabase and passed to
	 * Validation.getAllValuesID for the spinner queries.
	 */
	static String DBName = "Forest";
	DBAdapter db = null;
	Context context = null;
	EditText etBookingDate;
	/**
	 * resTxt holds the raw text of the last web service reply and is shared by both tasks:
	 * doInBackground writes it and onPostExecute reads it. selectedDate is set only by the date
	 * picker. The ZoneId field is written only by the availability task.
	 */
	String resTxt = "Null", strQuery = "", searchDate, touristPlaceId, ZoneId,
			selectedDate, touristPlaceName, ZoneName;
	ImageButton btnBookingDate;
	private int mYear, mMonth, mDay;
	public int year, month, day, hour, minute;
	String TempBookingID = UUID.randomUUID().toString();
	// Web Service Declaration
	private static String URL = Validation.WebServiceURL("Forest");;
	/**
	 * Seat counts from the last lookup that showed seats, stored through setVal; both stay 0 until
	 * such a lookup has run.
	 */
	int morningCount, evenCount;
	String[] RequestValue = null;
	LinearLayout lnlResult, viewResult, lnlNote;
	TextView txtZoneName, txtMorn, txtEve, txtResult, txtNote;
	private ProgressDialog dialog;
	RelativeLayout header, footer;
	Bundle b;
	TextView txtHeading;
	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	GetDatabase dbUpdate = null;
	ShowAlert alert = new ShowAlert();

	String alertMsg;
	private SyncParkZone syncParkZone;
	Cursor collegeData;
	Struct_ForestBooking struct_ForestBooking;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_check_availability);
		// Portrait is fixed, so a rotation does not recreate the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		db = new DBAdapter(this, DBName);
		dbUpdate = new GetDatabase(this, DBName);
		context = getApplicationContext();

		spnPark = (Spinner) findViewById(R.id.spnPark);
		btnBookingDate = (ImageButton) findViewById(R.id.btnBookingDate);

		etBookingDate = (EditText) findViewById(R.id.etBookingDate);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		lnlNote = (LinearLayout) findViewById(R.id.lnlNote);

		txtZoneName = (TextView) findViewById(R.id.txtZoneName);
		txtMorn = (TextView) findViewById(R.id.txtMorn);
		txtEve = (TextView) findViewById(R.id.txtEve);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtNote = (TextView) findViewById(R.id.txtNote);

		btnGetBooking = (Button) findViewById(R.id.btnGetBooking);
		btnGetBooking.setText("Get Availability");

		btnBookingCont = (Button) findViewById(R.id.btnBookingCont);
		btnBookingCont.setText("Book & Continue");

		btnBookingDate.setOnClickListener(this);
		InputFilter[] FilterArray = new InputFilter[1];
		// A length of ten fits a dd/MM/yyyy date exactly, which is the form the date picker
		// writes.
		FilterArray[0] = new InputFilter.LengthFilter(10);
		etBookingDate.setFilters(FilterArray);
		btnGetBooking = (Button) findViewById(R.id.btnGetBooking);
		btnBack = (Button) findViewById(R.id.btnBack);
		// The spinner is filled from cached rows first, so it is usable before SyncParkZone
		// finishes and reloads it.
		loadSpinner();

		Calendar mCal = Calendar.getInstance();
		// Today in the same dd/MM/yyyy form as selectedDate, so Validation.CheckDates compares two
		// strings in the same format.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String currentDate = sdf.format(mCal.getTime());

		syncParkZone = new SyncParkZone();
		syncParkZone.execute();

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForestCheckAvailability.this,
						LinkActivity.class);
				startActivity(intent);

			}
		});
		ImageButton btnIHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnIHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ForestCheckAvailability.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		btnBookingCont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// A fresh random ID is made on each press, so every Book & Continue creates a
				// separate booking.
				String BookingID = UUID.randomUUID().toString();// Booking ID
				String BookingDate = etBookingDate.getText().toString().trim();// Date
				String TouristPlaceID = ((ObjectWithID) spnPark
						.getSelectedItem()).getId();
				// The zone ID is taken from the field written by the last availability lookup, not
				// read from the zone spinner here.
				String ZoneID = ZoneId;

				// Only the date, park, zone and the two names carry values here; every other
				// booking field starts empty or at zero.
				String VehicleType = "";
				String VehCapacity = "";
				String Round = "";
				String OwnVehicle = "";
				String Nationality = "";

				String Slot = "";
				String BookedBy = "Self";
				String PersonName = "";
				String RegVehicle = "";
				String VehicleNo = "";
				String VehicleRate = "";
				int IndianCount = 0;
				int ForeignCount = 0;
			
				// These names were captured when Get Availability was last pressed.
				String TouristPlaceName = ForestCheckAvailability.this.touristPlaceName;
				String ZoneName = ForestCheckAvailability.this.ZoneName;
				// Create Object
				
				struct_ForestBooking = new Struct_ForestBooking(BookingID,
						BookingDate, TouristPlaceID, ZoneID, VehicleType,
						VehCapacity, Round, OwnVehicle, BookedBy, PersonName, RegVehicle,
						VehicleNo, VehicleRate, Nationality, IndianCount,
						ForeignCount, TouristPlaceName, ZoneName,Slot);

				Intent intent = new Intent(ForestCheckAvailability.this,
						ForestVehicleDetails.class);
				// Both counts come from setVal; after Wednesday handling the evening count is 0.
				intent.putExtra("morningCount", morningCount);
				intent.putExtra("eveningCount", evenCount);
				intent.putExtra("BookingDetails", struct_ForestBooking);
				startActivity(intent);
			}

		});

		btnGetBooking.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Earlier results are hidden so an old answer is not shown while a new lookup
				// runs.
				lnlResult.setVisibility(LinearLayout.GONE);
				viewResult.setVisibility(LinearLayout.GONE);
				String ParkId = ((ObjectWithID) spnPark.getSelectedItem())
						.getId();
				touristPlaceName = ((ObjectWithID) spnPark
						.getSelectedItem()).getValue().toString();
				// This local ZoneId is used only for the check below; the task reads the zone
				// spinner again on its own.
				String ZoneId = ((ObjectWithID) spnZone
						.getSelectedItem()).getId();
				ZoneName = ((ObjectWithID) spnZone.getSelectedItem())
						.getValue().toString();
				Boolean errText = true;
				// An ID of "0" counts as no selection and stops the lookup with an alert.
				if(ParkId.equals("0")){
					alertMsg = "Please Select Park";
					alert.showAlertDialog(ForestCheckAvailability.this,
							alertMsg, errText);
					return;
				}
				else if(ZoneId.equals("0")){
					alertMsg = "Please Select Zone";
					alert.showAlertDialog(ForestCheckAvailability.this,
							alertMsg, errText);
					return;
				}
				else if (checkValidation()) {
					// The lookup starts only when the date field is not blank and CheckDates
					// accepts selectedDate against today.
					if (Validation.CheckDates(currentDate, selectedDate,
							etBookingDate)) {
						

						boolean ChkNetwork = NetworkUtilities
								.isNetworkAvailable(ForestCheckAvailability.this);
						if (ChkNetwork) {
							getBookingAvailability = new GetBookingAvailability();
							getBookingAvailability.execute();
						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(ForestCheckAvailability.this,
									alertMsg, errText);
						}
					}
				}
			}
		});
		etBookingDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

	}
	void setVal(int morningCount, int evenCount) {
		this.morningCount = morningCount;
		this.evenCount = evenCount;
	}

	 

	/**
	 * Lists only parks whose TouristPlaceStatus is 'Y'; the "Select Park" text is passed along as
	 * the spinner's prompt entry.
	 */
	public void loadSpinner() {
		try {
			strQuery = "Select distinct TouristPlaceID, TouristPlaceName from ParkZoneDtls where TouristPlaceStatus='Y'";
			List<ObjectWithID> names = Validation.getAllValuesID(strQuery, "spnPark","Select Park", context, DBName);
			ArrayAdapter<ObjectWithID> spinnerArrayAdapter = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, names);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnPark.setAdapter(spinnerArrayAdapter);
			spnPark.setOnItemSelectedListener(spnParkOnSelectedListener);
		} catch (SQLException e) {

		}
	}

	private OnItemSelectedListener spnParkOnSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Each park change rebuilds the zone list, so the zone spinner always matches the park
			// shown.
			BindZone();
			InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onNothingSelected(AdapterView<?> argO) {
		}
	};

	void BindZone() {
		String ParkId = ((ObjectWithID) spnPark.getSelectedItem()).getId();
		try {
			Context context = getApplicationContext();
			spnZone = (Spinner) findViewById(R.id.spnZone);
			// Quotes are doubled so the park id stays a plain SQL literal
			strQuery = "Select distinct ZoneID, ZoneName from ParkZoneDtls Where TouristPlaceID = '"
					+ ParkId.replace("'", "''")
					+ "' and ZoneStatus='Y'"
					+ " Order by ZoneName";
			List<ObjectWithID> names = Validation.getAllValuesID(strQuery, "spnZone",
					"Select Zone", context, DBName);
			ArrayAdapter<ObjectWithID> spinnerArrayAdapter = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, names);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnZone.setAdapter(spinnerArrayAdapter);
		} catch (SQLException e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The activity is itself the click listener only for the date button; the other buttons
		// have their own listeners.
		if (v == btnBookingDate) {
			// The picker opens on today's date.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etBookingDate.setError(null);
							// Display Selected date in textbox
							etBookingDate.setText(String.format("%02d",dayOfMonth)
									+ "/"
									+ String.format("%02d",(monthOfYear + 1))
									+ "/" + year);

							// monthOfYear counts from zero, so it is raised by one; day 5 in month
							// index 2 gives "05/03/" followed by the year.
							selectedDate = String.format("%02d",dayOfMonth) + "/"
									+ String.format("%02d",(monthOfYear + 1)) + "/"
									+ year;

						}
					}, mYear, mMonth, mDay);
			datePickerDialog.show();
			
		}
	}

	private boolean checkValidation() {
		boolean ret = true;
		// Returns false when the booking date field holds no text, which stops the lookup.
		if (!Validation.hasText(etBookingDate, "Booking date can not be blank"))
			ret = false;
		return ret;
	}

	// Gets seat availability of the selected park and zone
	private class GetBookingAvailability extends
			AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this null
			// result never reaches the view code.
			if (isCancelled()) {
				return null;
			} else {
				Boolean ret = false;
				resTxt = "null";

				// The inputs are read again when the task runs, and the ZoneId field set here is
				// the one Book & Continue later sends.
				searchDate = etBookingDate.getText().toString().trim();
				touristPlaceId = ((ObjectWithID) spnPark.getSelectedItem())
						.getId();
				ZoneId = ((ObjectWithID) spnZone.getSelectedItem()).getId();

				String[] param;
				String[] val;
				param = new String[] { "searchDate", "touristPlaceId", "ZoneId" };
				val = new String[] { searchDate, touristPlaceId, ZoneId };

				try {
					// Calls the AvailabilityByDate SOAP method with three named parameters, in the
					// same order as the values.
					resTxt = WebService.soapService("AvailabilityByDate",
							URL, param, val);
					// An empty SOAP reply becomes a message; that text has no "Null", so ret turns
					// true and onPostExecute shows it because it lacks "AvailabilityByDate".
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// The check for "Null" is case-sensitive, so only a reply with that exact text
					// counts as failure.
					if (!resTxt.contains("Null")) {
						ret = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					// "error" makes onPostExecute show the slow connection alert, since ret stays
					// false.
					resTxt = "error";
				}
				return ret;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Boolean errText=true;
			if (result) {
				{
					try {
						// A reply of exactly "0" is shown as "Not Available!!".
						if (!resTxt.equals("0")) {
							if (resTxt
									.contains("AvailabilityByDate")) {
								JSONObject jsonobject = new JSONObject(resTxt);
								JSONArray jsonResult = jsonobject
										.getJSONArray("AvailabilityByDate");

							
								String ZoneName = "", Date = "", MornSeat = "", EveSeat = "", Round = "",Available="",Status="";
								// Each row overwrites the one before it: rows for the "Morning"
								// round set MornSeat, all other rows set EveSeat. ZoneName and
								// Status come from the last row.
								for (int i = 0; i < jsonResult.length(); i++) {
									JSONObject jo = jsonResult.getJSONObject(i);

									ZoneName = jo.getString("zone_name")
											.toString();
									Date = jo.getString("Date").toString();
									Round = jo.getString("option_desc").toString();
									Available= jo.getString("Available").toString();
									Status= jo.getString("Status").toString();
									if(Round.equals("Morning"))
										MornSeat=Available;
									else
										EveSeat=Available;

								}
								// If one round is missing from the reply its string stays empty,
								// parseInt throws, and the catch below shows "Invalid response
								// from server!!".
								int MornSeatIntval = Integer.parseInt(MornSeat);
								int EveSeatIntval = Integer.parseInt(EveSeat);
                                
								// With Morning 0 and Status Y the slot is not vacant whatever the
								// evening count. With Morning 0, Status N and Evening 0 it is also
								// not vacant. Morning 0, Evening 5 and Status N shows the table.
								if(MornSeatIntval==0 && (Status.equalsIgnoreCase("Y") || EveSeatIntval==0))
								{
									txtResult.setText("Not Vacant!!");
									lnlResult.setVisibility(ListView.GONE);
									viewResult.setVisibility(ListView.VISIBLE);
									
									
								}
								else
								{
									txtZoneName.setText(ZoneName);
									txtMorn.setText(MornSeat);

									  // Status Y forces the evening count to 0 on screen and in
									  // setVal, and shows the closure note.
									  if(Status.equalsIgnoreCase("Y"))
								        { 
										  EveSeat="0";
										  txtEve.setText(EveSeat);
										  setVal(MornSeatIntval,0);
												txtNote.setText("Note:Due to wednesday evening park is closed.");	
											 lnlNote.setVisibility(LinearLayout.VISIBLE); 
								        	
								        }
									  else
									  {
								        	txtEve.setText(EveSeat);
											setVal(MornSeatIntval,EveSeatIntval);
											lnlNote.setVisibility(LinearLayout.GONE);
								        }
									
									lnlResult.setFocusable(true);
									lnlResult.setVisibility(ListView.VISIBLE);
									viewResult.setVisibility(ListView.GONE);
								}

							
							}
							else {
								txtResult.setText(resTxt);
								lnlResult.setVisibility(ListView.GONE);
								viewResult.setVisibility(ListView.VISIBLE);
							}
							}
							else {
								txtResult.setText("Not Available!!");
								lnlResult.setVisibility(ListView.GONE);
								viewResult.setVisibility(ListView.VISIBLE);
							}
							
						
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
						txtResult.setText("Invalid response from server!!");
						lnlResult.setVisibility(ListView.GONE);
						viewResult.setVisibility(ListView.VISIBLE);
					} 
				}
			}

			else {
				// Matches the "error" set when the service call threw.
				if (resTxt.toLowerCase().contains("error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ForestCheckAvailability.this, alertMsg,
							errText);
				} else {
					// Reached when the reply contained "Null".
					txtResult.setText("Not Available!!");
					lnlResult.setVisibility(ListView.GONE);
					viewResult.setVisibility(ListView.VISIBLE);
				}

			}
		}
	}

	// Get Sync Data
	private class SyncParkZone extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			} else {
				Boolean ret = false;
				resTxt = "null";

				try {
					// SyncParkZone takes no parameters, so null arrays are passed.
					resTxt = WebService.soapService("SyncParkZone", URL, null,
							null);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					if (!resTxt.contains("Null")) {
						ret = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
				return ret;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				{
					try {
						String[] Table = { "TouristPlaceID",
								"TouristPlaceName", "ZoneID", "ZoneName",
								"TouristPlaceStatus", "ZoneStatus" };

						// A reply of "0" leaves the table as it is and only reloads the spinner.
						if (!resTxt.equals("0")) {
							JSONObject jsonobject = new JSONObject(resTxt);
							JSONArray jsonResult = jsonobject
									.getJSONArray("SyncParkZone");

							// DeleteOldData is called on ParkZoneDtls with an empty condition
							// before the new rows are written.
							dbUpdate.DeleteOldData("", null, "ParkZoneDtls");

							for (int i = 0; i < jsonResult.length(); i++) {
								JSONObject jo = jsonResult.getJSONObject(i);
								// The values follow the same order as the column names in Table,
								// which SyncTable gets as a pair.
								String[] Row = { jo.getString("TouristPlaceID")
										.toString(),
										jo.getString("TouristPlaceName")
												.toString(),
										jo.getString("ZoneID").toString(),
										jo.getString("ZoneName").toString(),
										jo.getString("TouristPlaceStatus")
												.toString(),
										jo.getString("ZoneStatus").toString() };

								dbUpdate.SyncTable(Table, Row,
										"ParkZoneDtls");

							}
						}
						// The park spinner is refilled from the table as it now stands; after a
						// JSONException or a failed call the spinner keeps its earlier rows.
						loadSpinner();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Tasks still running are cancelled, so their onPostExecute does not touch the views of a
		// destroyed activity.
		if (syncParkZone != null
				&& syncParkZone.getStatus() != AsyncTask.Status.FINISHED) {
			syncParkZone.cancel(true);
		}
		if (getBookingAvailability != null
				&& getBookingAvailability.getStatus() != AsyncTask.Status.FINISHED) {
			getBookingAvailability.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Stays null until Get Availability is first pressed with valid input and a network, which
	 * onDestroy checks before cancelling.
	 */
	private GetBookingAvailability getBookingAvailability;
}
