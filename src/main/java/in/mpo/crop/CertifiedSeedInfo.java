/*
 * Drives a cascading search form in which divisions load on start and each spinner choice fetches
 * the next list (district, year, season, crop, variety) through its own AsyncTask. Each task
 * parses the JSON reply into a shared ObjectWithID list and refreshes that spinner. Submit checks
 * every choice in form order, then runs a detail query whose records fill an expanding list view.
 * A non-empty result also writes a usage row to a local table and starts a background sync. All
 * tasks share one progress dialog and the resTxt and URL fields, and onDestroy cancels any task
 * still running.
 */
package in.mpo.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertifiedSeedInfo extends Activity {
	
	/**
	 * IDs of the current selections, read from the spinners' ObjectWithID items, where "0" marks
	 * the placeholder entry. alertMsg holds the text of the latest alert dialog.
	 */
	String alertMsg,DivisonID,DistrictID,YearID,SeasonID;
	Spinner spnDivison,spnDistrict,spnYear,spnSeason;   
	/**
	 * Backing lists for the spinner adapters. Each keeps a placeholder with id "0" at index 0. The
	 * fetch tasks clear and refill these same list objects in place, so the adapters built in
	 * FillSpinner see the new rows.
	 */
	List<ObjectWithID> DivisonList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> DistrictList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> YearList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> SeasonList = new ArrayList<ObjectWithID>();
	LinearLayout formCont;
	ShowAlert alert = new ShowAlert();
	/**
	 * One dialog shared by every fetch task. Each task shows it in onPreExecute, and whichever
	 * task finishes first dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Request URL of the most recent task. It is written in doInBackground and read again by
	 * GetDetails.onPostExecute before logging a search.
	 */
	String URL;
	LinearLayout lnlResult;	
	LinearLayout viewResult;	
	/**
	 * Task handles are kept so onDestroy can cancel any that are still pending or running.
	 */
	public GetDistrictName getDistrictName;
	public GetDivison getDivison;
	public GetYear getYear;
	public GetSeasonInfo getSeasonInfo;
	TextView txtRowCount;
	TextView txtResult;
	/**
	 * Number of detail records shown, copied from AppList.size() after a search.
	 */
	int RowCount;
	Context context = null;
	Button btnSubmit,btnBack;
	ExpandableHeightListView lvCropList;
	public GetDetails getDetails;
	/**
	 * Raw reply of the most recent request, shared by all fetch tasks. doInBackground writes it
	 * and onPostExecute parses it.
	 */
	String resTxt = null;
	RelativeLayout header, footer;
	/**
	 * Local table that receives one usage row for each search that returns records.
	 */
	String TableName = "MobileAppStats";
	/**
	 * Base URL for the agriculture service, computed once when the activity object is built. Every
	 * request path is appended to it.
	 */
	String CROPURL = Validation.WebServiceURL("Agriculture");
	String CreatedDate;
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	/**
	 * Database name passed to both DBAdapter and GetDatabase, so both helpers open the same store.
	 */
	static String DBName = "ServiceStatus";
	
	/**
	 * Rows for the result list. Each map has a "Name" and a "details" key, which GetDetails binds
	 * through a SimpleAdapter.
	 */
	List<HashMap<String,String>> AppList = new ArrayList<HashMap<String,String>>();
	SimpleAdapter adapter = null; 
	
	Spinner spnCrop,spnCropVariety;   
	List<ObjectWithID> CropList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> CropVarietyList = new ArrayList<ObjectWithID>();
	public GetCropInfo getCropInfo;
	public GetCropVarietyInfo getCropVarietyInfo;
	/**
	 * Selected crop and variety. CropVarietyValue holds the variety's display text, which the
	 * submit check compares against the placeholder label.
	 */
	String CropID,CropVarietyID,CropVarietyValue;
	
	/**
	 * Binds views, seeds each list with its placeholder, starts the division fetch and wires the
	 * buttons. execute returns at once, and onPostExecute can only run on the main thread after
	 * this method ends. So FillSpinner below always attaches the adapters before the division
	 * reply is applied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.crop_certified_seed_info);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// dbUpdate is the helper GetDetails uses to insert the usage row and to run the background
		// sync.
		db = new DBAdapter(CertifiedSeedInfo.this,DBName);
		dbUpdate = new GetDatabase(CertifiedSeedInfo.this,DBName);
		
		context = getApplicationContext();	
		dialog = new ProgressDialog(this);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);	
		UiUtils.adjustHeaderFooterMargins(header, footer);		
		
		// Index 0 of each list is a placeholder with id "0". The listeners and the submit check
		// treat that id as nothing chosen.
		DivisonList.add(new ObjectWithID("0","Select Divison"));
		DistrictList.add(new ObjectWithID("0","Select District"));
		YearList.add(new ObjectWithID("0","Select Year"));
		SeasonList.add(new ObjectWithID("0","Select Season"));
		CropList.add(new ObjectWithID("0","Select Crop"));
		CropVarietyList.add(new ObjectWithID("0","Select Crop Variety"));
		
		spnDivison = (Spinner) findViewById(R.id.spnDivison);	
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);	
		spnYear = (Spinner) findViewById(R.id.spnYear);	
		spnSeason = (Spinner) findViewById(R.id.spnSeason);	
		spnCrop = (Spinner) findViewById(R.id.spnCrop);
		spnCropVariety = (Spinner) findViewById(R.id.spnCropVariety);
		
		lvCropList = (ExpandableHeightListView) findViewById(R.id.lvCropList);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		formCont = (LinearLayout) findViewById(R.id.formCont);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtRowCount = (TextView) findViewById(R.id.txtRowCount);
		// Without a network only the alert is shown. The spinners still get placeholder-only
		// adapters from FillSpinner, so the form stays usable but empty.
		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
			(getDivison = new GetDivison()).execute();
		}
		else
		{
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
		}
		FillSpinner();
		btnBack = (Button) findViewById(R.id.btnBack);
		// The back button opens LinkActivity, while the home icon below opens LinksActivity.
		btnBack.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
                Intent myIntent = new Intent(CertifiedSeedInfo.this, LinkActivity.class);
				startActivity(myIntent);
			}
        });
		ImageButton ibHome = (ImageButton) findViewById(R.id.imgBtnHome);
		ibHome.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
                Intent myIntent = new Intent(CertifiedSeedInfo.this, LinksActivity.class);
				startActivity(myIntent);
			}
        });
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Reads every selection fresh from the spinners rather than relying on the fields set by
		// the listeners. It then checks them in form order; the first placeholder found shows its
		// prompt and returns, so one tap shows at most one alert.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				
 				DivisonID = ((ObjectWithID) spnDivison.getSelectedItem()).getId();
 				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
 				YearID = ((ObjectWithID) spnYear.getSelectedItem()).getId();
 				SeasonID = ((ObjectWithID) spnSeason.getSelectedItem()).getId();
 				CropID = ((ObjectWithID) spnCrop.getSelectedItem()).getId();
 				CropVarietyID = ((ObjectWithID) spnCropVariety.getSelectedItem()).getId();
 				CropVarietyValue = ((ObjectWithID) spnCropVariety.getSelectedItem()).getValue();	
 				
 				// Example: with division and district chosen but the year still on its
 				// placeholder, the chain stops at the year test and shows "Please Select Year"
 				// without touching the network.
 				if(!DivisonID.equals("0"))
 				{
 					if(!DistrictID.equals("0"))
 				 	{
 						if(!YearID.equals("0"))
 						{
 							if(!SeasonID.equals("0"))
 							{
 								if(!CropID.equals("0"))
 		 						{
 		 							// The variety is tested by its display text rather than its
 		 							// id. This relies on the placeholder label added in onCreate
 		 							// and in GetCropVarietyInfo being exactly "Select Crop
 		 							// Variety".
 		 							if(!CropVarietyValue.equals("Select Crop Variety"))
 		 							{
 		 								// GetDetails runs only when all six choices are real,
 		 								// using the IDs just read into the fields.
 		 								if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
 		 									(getDetails = new GetDetails()).execute();
 		 								}
 		 								else
 		 								{
 		 									alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
 		 									alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
 		 								}								
 		 							}
 		 							else
 		 							{
 		 								alertMsg = "Please Select Crop Variety";
 		 								alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);	
 		 								return;
 		 							}
 		 						}
 		 						else
 		 						{
 		 							alertMsg = "Please Select Crop";
 		 							alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
 		 							return;
 		 						}
 							}
 							else
							{
								alertMsg = "Please Select Season";
								alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
								return;
							}
 						}
 						else
 						{
 							alertMsg = "Please Select Year";
 							alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
 							return;
 						}
 				 	}
 					else
	 				{
 						alertMsg = "Please Select District";
 						alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
 						return;
	 				}
 				}
 				else
 				{
 					alertMsg = "Please Select Divison";
					alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
					return;
 				}
			}
        });
	}
	/**
	 * Builds a fresh ArrayAdapter over each backing list and attaches its listener. It is called
	 * from onCreate and again after the division list arrives. The other fetch tasks instead
	 * notify the adapter already in place, which works because they mutate the same list objects
	 * these adapters wrap.
	 */
	public void FillSpinner()
	{
		ArrayAdapter SpnDivision = new ArrayAdapter(this,android.R.layout.simple_spinner_item,DivisonList);
		SpnDivision.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnDivison.setAdapter(SpnDivision);
		this.spnDivison.setOnItemSelectedListener(spnDivisonSelectListener);	
		
		ArrayAdapter SpnDistrict = new ArrayAdapter(this,android.R.layout.simple_spinner_item,DistrictList);
		SpnDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnDistrict.setAdapter(SpnDistrict);
		this.spnDistrict.setOnItemSelectedListener(spnDistrictSelectListener);	
		
		ArrayAdapter SpnYear = new ArrayAdapter(this,android.R.layout.simple_spinner_item,YearList);
		SpnYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnYear.setAdapter(SpnYear);
		this.spnYear.setOnItemSelectedListener(spnYearSelectListener);	
		
		ArrayAdapter SpnSeason = new ArrayAdapter(this,android.R.layout.simple_spinner_item,SeasonList);
		SpnSeason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnSeason.setAdapter(SpnSeason);
		this.spnSeason.setOnItemSelectedListener(spnSeasonSelectListener);	
		
		ArrayAdapter SpnCrop = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CropList);
		SpnCrop.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnCrop.setAdapter(SpnCrop);
		this.spnCrop.setOnItemSelectedListener(spnCropSelectListener);	
		
		ArrayAdapter SpnCropVariety = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CropVarietyList);
		SpnCropVariety.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnCropVariety.setAdapter(SpnCropVariety);
		this.spnCropVariety.setOnItemSelectedListener(spnCropVarietySelectListener);	
	}
	/**
	 * Choosing a division hides any previous results and moves every later spinner back to its
	 * placeholder. It then fetches that division's districts, but only when a real division is
	 * chosen.
	 */
	private AdapterView.OnItemSelectedListener spnDivisonSelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
	    	lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	// Resetting the later spinners keeps choices made under an earlier division from being
	    	// submitted with the new one. Their lists still hold the earlier rows until the next
	    	// fetch refills them.
	    	spnDistrict.setSelection(0);
	    	spnYear.setSelection(0);
	    	spnSeason.setSelection(0);
	    	spnCrop.setSelection(0);
	    	spnCropVariety.setSelection(0);
	    	
	    	DivisonID = ((ObjectWithID) spnDivison.getSelectedItem()).getId();
	    	// The placeholder id "0" skips the fetch. With no network the choice is kept, but
	    	// nothing is fetched and no alert is shown.
	    	if(!DivisonID.equals("0"))
	    	{
	    		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
	    			(getDistrictName = new GetDistrictName()).execute();
				}
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};	
	/**
	 * Hides results and resets year, season, crop and variety. Years are fetched only when both
	 * division and district are real, although the GetYear request itself carries neither ID.
	 */
	private AdapterView.OnItemSelectedListener spnDistrictSelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
	    	lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	spnYear.setSelection(0);
	    	spnSeason.setSelection(0);
	    	spnCrop.setSelection(0);
	    	spnCropVariety.setSelection(0);
	    	
	    	DivisonID = ((ObjectWithID) spnDivison.getSelectedItem()).getId();
	    	DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
	    	if(!DivisonID.equals("0") && !DistrictID.equals("0"))
	    	{
	    		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
	    			(getYear = new GetYear()).execute();
				}
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};	
	/**
	 * Hides results, resets season, crop and variety, and fetches seasons for a real year. The
	 * GetSeasonInfo request sends no year.
	 */
	private AdapterView.OnItemSelectedListener spnYearSelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
	    	lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	spnSeason.setSelection(0);
	    	spnCrop.setSelection(0);
	    	spnCropVariety.setSelection(0);
	    	
	    	YearID = ((ObjectWithID) spnYear.getSelectedItem()).getId();
	    	if(!YearID.equals("0"))
	    	{
	    		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
	    			(getSeasonInfo = new GetSeasonInfo()).execute();
				}
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};	
	private AdapterView.OnItemSelectedListener spnSeasonSelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
	    	lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	spnCrop.setSelection(0);
	    	spnCropVariety.setSelection(0);
	    	
	    	SeasonID = ((ObjectWithID) spnSeason.getSelectedItem()).getId();
	    	// Crops are fetched only when both year and season are real, though GetCropInfo sends
	    	// just SeasonID.
	    	if(!YearID.equals("0") && !SeasonID.equals("0"))
	    	{
	    		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
	    			(getCropInfo = new GetCropInfo()).execute();
				}
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};
	/**
	 * Hides results, resets the variety to its placeholder, and loads the varieties of a real
	 * crop.
	 */
	private AdapterView.OnItemSelectedListener spnCropSelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
			lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	spnCropVariety.setSelection(0);
	    	
	    	CropID = ((ObjectWithID) spnCrop.getSelectedItem()).getId();
	    	if(!CropID.equals("0"))
	    	{
	    		if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
	    			(getCropVarietyInfo = new GetCropVarietyInfo()).execute();
				}
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};	
	/**
	 * Only hides old results and records the variety id. No fetch follows, since the variety is
	 * the last choice before submit.
	 */
	private AdapterView.OnItemSelectedListener spnCropVarietySelectListener = new AdapterView.OnItemSelectedListener()
	{			
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    {
	    	lvCropList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
	    	
	    	CropVarietyID = ((ObjectWithID) spnCropVariety.getSelectedItem()).getId();
	    }
	    public void onNothingSelected(AdapterView<?> parentView) {
	    	
	    }
	};	
	/**
	 * While results are showing, Back returns to the form instead of leaving the activity. A
	 * second Back then falls through to the default behaviour.
	 */
	@Override
	public void onBackPressed() { 
		if(lnlResult.getVisibility() == View.VISIBLE)
		{
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			formCont.setVisibility(View.VISIBLE);			
			lvCropList.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
		
	}
	/**
	 * Cancels every fetch task that has not finished, so none of them updates views after the
	 * activity is gone; a cancelled AsyncTask calls onCancelled instead of onPostExecute. The
	 * shared dialog is dismissed so it does not outlive its window.
	 */
	protected void onDestroy() {
        if((getDivison != null) && (getDivison.getStatus() != AsyncTask.Status.FINISHED)) {
        	getDivison.cancel(true);
        }
        if((getDistrictName != null) && (getDistrictName.getStatus() != AsyncTask.Status.FINISHED)) {
        	getDistrictName.cancel(true);
        }
        if((getYear != null) && (getYear.getStatus() != AsyncTask.Status.FINISHED)) {
        	getYear.cancel(true);
        }
        if((getSeasonInfo != null) && (getSeasonInfo.getStatus() != AsyncTask.Status.FINISHED)) {
        	getSeasonInfo.cancel(true);
        }
        if((getCropInfo != null) && (getCropInfo.getStatus() != AsyncTask.Status.FINISHED)) {
        	getCropInfo.cancel(true);
        }
        if((getCropVarietyInfo != null) && (getCropVarietyInfo.getStatus() != AsyncTask.Status.FINISHED)) {
        	getCropVarietyInfo.cancel(true);
        }
        if((getDetails != null) && (getDetails.getStatus() != AsyncTask.Status.FINISHED)) {
        	getDetails.cancel(true);
        }
        if(dialog.isShowing()){
        	dialog.dismiss();
        }
        super.onDestroy();
    }
	/**
	 * Fetches all divisions with only the fixed query parameters and rebuilds every spinner
	 * adapter when the list arrives. The same steps repeat in each fetch task below: show the
	 * dialog, request in the background, classify the reply by substring, then parse on the main
	 * thread.
	 */
	private class GetDivison extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			// The dialog cannot be dismissed by the user, so the form stays blocked until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			// A task cancelled before it starts returns null here. AsyncTask then calls
			// onCancelled instead of onPostExecute, so the null Boolean is never unboxed.
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/GetAlldivision?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example";
        		resTxt = WebService.getDetails(URL);
        		// A reply containing "anyType{}" is replaced by a message string. That string then
        		// fails the result-key test below, so the task yields false.
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		// The reply counts as usable only if it contains the DivisionResult key and no
        		// "Null" substring anywhere in its text.
        		if(resTxt.contains("Null") || !resTxt.contains("DivisionResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	// A false result shows the generic "No Values Found!!" alert and leaves the current
        	// list and adapters untouched.
        	if(result)
        	{		
        		try
        		{
        			// A reply of exactly "0" is left unparsed and the current list is kept.
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("DivisionResult");
    		            // removeAll on the list itself empties it in place, keeping the same
    		            // object the adapter wraps. The placeholder is then re-added at index 0.
    		            DivisonList.removeAll(DivisonList);
    		            DivisonList.add(new ObjectWithID("0","Select Divison"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("Division_id").toString();
	    		     	    String Value = obj.getString("Division_name").toString(); 
	    		     	    String Value_H = obj.getString("Division_name_H").toString(); 
	    		     	    
	    		     	   // Each label joins the two name fields with a hyphen, and Division_id
	    		     	   // becomes the id. For example, Division_name "A" with Division_name_H
	    		     	   // "B" gives the label "A-B".
	    		     	   Value = Value.concat("-"+Value_H);
	    		     	    DivisonList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            // FillSpinner replaces all six adapters here, not just the division one.
    		            FillSpinner();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Fetches the districts of the selected division, sent as DivID, and refreshes the district
	 * spinner through its existing adapter.
	 */
	private class GetDistrictName extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		// DivisonID is read when the background work builds the URL, so the division
        		// selected at that moment is the one sent.
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/GetAllDistrict?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&DivID="+DivisonID;
        		resTxt = WebService.getDetails(URL);
        	if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        	}        		
        	if(resTxt.contains("Null") || !resTxt.contains("DistrictResult")){
        			bResult = false;
        	}
        	else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("DistrictResult");
    		            // The list is cleared and reseeded as for divisions. Each label joins
    		            // District_name and District_name_H with a hyphen, and District_id becomes
    		            // the id.
    		            DistrictList.removeAll(DistrictList);
    		            DistrictList.add(new ObjectWithID("0","Select District"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("District_id").toString();
	    		     	    String Value = obj.getString("District_name").toString(); 
	    		     	    String Value_H = obj.getString("District_name_H").toString(); 
	    		     	    
	    		     	   Value = Value.concat("-"+Value_H);
	    		     	    DistrictList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            ((ArrayAdapter<?>) spnDistrict.getAdapter()).notifyDataSetChanged();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Fetches the year list without any selection in the request. Each label is FyearName alone,
	 * with Year_ID as its id.
	 */
	private class GetYear extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/Getyear?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example";
        		resTxt = WebService.getDetails(URL);
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		// The result key is matched case-sensitively as "yearResult", both here and in the
        		// parse below.
        		if(resTxt.contains("Null") || !resTxt.contains("yearResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("yearResult");
    		            YearList.removeAll(YearList);
    		            YearList.add(new ObjectWithID("0","Select Year"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("Year_ID").toString();
	    		     	    String Value = obj.getString("FyearName").toString();  
	    		     	   
	    		     	    YearList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            ((ArrayAdapter<?>) spnYear.getAdapter()).notifyDataSetChanged();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Fetches seasons, using XSeason as the id and XSeasonName joined by a hyphen to
	 * XSeasonNamehin as the label. That id is later sent as XSeason by both GetCropInfo and
	 * GetDetails.
	 */
	private class GetSeasonInfo extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/GetSeason?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example";
        		resTxt = WebService.getDetails(URL);
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		if(resTxt.contains("Null") || !resTxt.contains("SeasonResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("SeasonResult");
    		            SeasonList.removeAll(SeasonList);
    		            SeasonList.add(new ObjectWithID("0","Select Season"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("XSeason").toString();
	    		     	    String Value = obj.getString("XSeasonName").toString();  
	    		     	    String Value_H = obj.getString("XSeasonNamehin").toString();  	 
	    		     	    
	    		     	   Value = Value.concat("-"+Value_H);
	    		     	    SeasonList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            ((ArrayAdapter<?>) spnSeason.getAdapter()).notifyDataSetChanged();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Fetches crops for the chosen season by sending SeasonID as XSeason. Each entry uses CropId
	 * as its id and CropNameHin alone as its label.
	 */
	private class GetCropInfo extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/GetCrop?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&XSeason="+SeasonID;
        		resTxt = WebService.getDetails(URL);
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		if(resTxt.contains("Null") || !resTxt.contains("CropResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("CropResult");
    		            CropList.removeAll(CropList);
    		            CropList.add(new ObjectWithID("0","Select Crop"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("CropId").toString();
	    		     	    String Value = obj.getString("CropNameHin").toString();  
	    		     	    CropList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            ((ArrayAdapter<?>) spnCrop.getAdapter()).notifyDataSetChanged();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Fetches varieties for the chosen crop by sending CropID as CropId. VarietyID becomes the id
	 * later sent as VtyID, and VarietyNameEng becomes the label.
	 */
	private class GetCropVarietyInfo extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		URL = CROPURL +"WCFService/MPSSCA_Service.svc/GetCropVariety?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&CropId="+CropID;
        		resTxt = WebService.getDetails(URL);
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		if(resTxt.contains("Null") || !resTxt.contains("CropVarietyResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("CropVarietyResult");
    		            CropVarietyList.removeAll(CropVarietyList);
    		            // This placeholder text must match the string the submit check compares
    		            // CropVarietyValue against.
    		            CropVarietyList.add(new ObjectWithID("0","Select Crop Variety"));
    		            for (int i = 0; i < jsonArray.length(); i++)
    		            {    		            	
	    		            JSONObject obj = jsonArray.getJSONObject(i);
	    		            String ID = obj.getString("VarietyID").toString();
	    		     	    String Value = obj.getString("VarietyNameEng").toString();     
	    		     	    CropVarietyList.add(new ObjectWithID(ID,Value));   	        			        		    		      
    		            }     
    		            ((ArrayAdapter<?>) spnCropVariety.getAdapter()).notifyDataSetChanged();
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	            }    		      
        	}
        	else
        	{	
        		alertMsg = "No Values Found!!";
				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Runs the final search with all six selected IDs and turns each record into a two-part list
	 * row. It then switches the screen from the form to the result list. A non-empty result also
	 * logs the search locally and may start the background sync.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			if (isCancelled()) {
	             return null;
	        }
        	Boolean bResult = false;
        	try{
        		// The query parameters DivID, DisID, YID, XSeason, CropId and VtyID carry the
        		// division, district, year, season, crop and variety IDs, in that order.
        		URL = CROPURL + "WCFService/MPSSCA_Service.svc/GetSeedPackedDetail?PID=YOUR_PID&MID=YOUR_MID&SeCode=YOUR_SECURITY_CODE&VURL=http://bridge.example/YOUR_VERIFY_KEY&Pkey=YOUR_PKEY&Uname=YOUR_USERNAME&RqURL=http://bridge.example&RpURL=http://bridge.example&DivID="+DivisonID+"&DisID="+DistrictID+"&YID="+YearID+"&XSeason="+SeasonID+"&CropId="+CropID+"&VtyID="+CropVarietyID+"";
				resTxt = WebService.getDetails(URL);
        		if(resTxt.contains("anyType{}")){
        			resTxt = "No response from server!!";
        		}        		
        		if(resTxt.contains("Null") || !resTxt.contains("SeedPackedDetailResult")){
        			bResult = false;
        		}
        		else
        		{
        			bResult = true;
        		}
        	}catch (Exception e){
	        	e.printStackTrace();
	        	resTxt = "error";
	        }
	        return bResult;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	if(dialog.isShowing()){
                dialog.dismiss();
            }
        	if(result)
        	{		
        		try
        		{
        			if(!resTxt.equals("0"))
	        		{
        				// AppList is cleared before parsing so rows from an earlier search never
        				// mix with new ones. It is the list the SimpleAdapter below wraps.
        				AppList.removeAll(AppList);
        				JSONObject json = new JSONObject(resTxt);
    		            JSONArray jsonArray = json.getJSONArray("SeedPackedDetailResult");
	        		    for (int i = 0; i < jsonArray.length(); i++)
						{
	        		    	JSONObject obj = jsonArray.getJSONObject(i);
							// Every key read here must exist in each record, even for values not
							// shown in the row. getString throws on a missing key, which sends
							// control to the catch below.
							String certifiedSeedID = obj.getString("CertifiedSeedID").toString();	
							String applicantName = "Name: " + obj.getString("Applicant_Name").toString();	
							String applicantID = obj.getString("Applicant_ID").toString();	
							String yearID = obj.getString("Year_ID").toString();	
							String xseason = obj.getString("XSeason").toString();	
							String cropID = obj.getString("CropId").toString();	
							String varietyID = obj.getString("VarietyID").toString();	
							String yearName = obj.getString("YearName").toString();	
							String varietyNameEng = obj.getString("VarietyNameEng").toString();
							String cropNameEng = obj.getString("CropNameEng").toString();
							String xseasonName = obj.getString("XSeasonName").toString();
							String stockDivisonID = obj.getString("StockDivision_ID").toString();
							String stockDistrictID = obj.getString("StockDistrict_ID").toString();
							String divisonName = obj.getString("Division_name").toString();
							String districtname = obj.getString("District_name").toString();
							String certifiedSeedPacked = obj.getString("Certified_Seed_Packed").toString();
							String gradingType = obj.getString("Grading_Type").toString();
							String LMBY = obj.getString("LMBY").toString();
							String LMDT = obj.getString("LMDT").toString();
							String active = obj.getString("Active").toString();
							String syncId = obj.getString("SyncId").toString();							
							
							// The applicant name, prefixed with "Name: ", is the row heading. This
							// multi-line block, one label per line, is the body; its year comes
							// from FyearName, read directly here.
							String detail = "Crop Name : "+cropNameEng+"\nSeason Name : "+xseasonName+"\nVariety Name : "+varietyNameEng+"\nQuantity : "+certifiedSeedPacked+"\nDivision Name : "+divisonName+"\nDistrict Name : "+districtname+"\nYear : "+obj.getString("FyearName").toString()+"\nActive: "+active;
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("Name", applicantName);
							map.put("details", detail);
							AppList.add(map);
						}
	        		    // A SeedPackedDetailResult array of length zero passes the checks above
	        		    // but leaves AppList empty. That case shows an alert instead of the list.
	        		    RowCount = AppList.size();
	        		    if(AppList.size() == 0)
	        		    {
	        		    	alertMsg = "No Details Found!";
	    	   				alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
	        		    }
	        		    else
	        		    {
	        		    	// record the service usage locally and sync it in the background
	        		    	if(URL.contains(CROPURL))
							{
		        		        // CRDate is formatted as MM/dd/yyyy HH:mm:ss in the device's
		        		        // default time zone.
		        		        Calendar cal = Calendar.getInstance();
		        		        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		        		        CreatedDate = sdf.format(cal.getTime()).toString();		        		        
		        		        
		        		        // Columns and values pair up by position: department, service
		        		        // name, child service name and method name, then two empty fields
		        		        // and the creation time.
		        		        String[] columns = {"DeprtmentName","ServiceName","ChildServiceName","MethodName","UID","AppNo","CRDate"};
		        		        String[] values = {"Agriculture","\u0909\u092A\u0932\u092C\u094D\u0927 \u092A\u094D\u0930\u092E\u093E\u0923 \u092A\u0924\u094D\u0930 \u092C\u0940\u091C \u0915\u0940 \u091C\u093E\u0928\u0915\u093E\u0930\u0940","\u092A\u094D\u0930\u092E\u093E\u0923\u093F\u0924 \u092C\u0940\u091C \u0915\u0940 \u091C\u093E\u0928\u0915\u093E\u0930\u0940","Seed Packed Details","","",CreatedDate};
		        		        // A positive return from insertData is taken as a saved row. Only
		        		        // then is the sync task started, and only if a network is
		        		        // available.
		        		        long res = dbUpdate.insertData(columns,values,TableName);
		        		        if(res > 0)
		        		        {
		        		        	if(NetworkUtilities.isNetworkAvailable(CertifiedSeedInfo.this)){
		        		        		new GetBackEndPorcess().execute();
		        					}
		        		        }
							}
	        		    	
	        		    	// Binds each map's "Name" and "details" entries, in that order, to the
	        		    	// two text views of the row layout.
	        		    	String[] from = { "Name","details"};
		        			int[] to = { R.id.txtInstName,R.id.txtInstDtls};
		        			
		        			adapter = new SimpleAdapter(CertifiedSeedInfo.this, AppList, R.layout.dte_help_center_list, from, to);
		        			if(adapter != null)
		        			{
		        				// Shows the result area and list and hides the form, so
		        				// onBackPressed will return to the form on the next Back.
		        				lvCropList.setAdapter(adapter);
		    					lnlResult.setVisibility(View.VISIBLE);
		    					viewResult.setVisibility(View.GONE);
		    					formCont.setVisibility(View.GONE);
		    					// Utility sizes the list from its child rows before the list is
		    					// made visible.
		    					Utility.setListViewHeightBasedOnChildren(lvCropList); 
		    					lvCropList.setDividerHeight(1);
		    	        		// The count label shows RowCount after a fixed prefix; three
		    	        		// records, for instance, show the prefix followed by 3.
		    	        		txtRowCount.setText("\u0915\u0941\u0932 \u0938\u0902\u0916\u094D\u092F\u093E : "+RowCount);
		    	        		lvCropList.setExpanded(true);
		    	        		lvCropList.setVisibility(View.VISIBLE);
		    				}
		    				else
		    				{
		    					lnlResult.setVisibility(View.GONE);
		    					lvCropList.setVisibility(View.GONE);
		    					viewResult.setVisibility(View.VISIBLE);
		    					txtResult.setText("No Details Found!");
		    				}
	        		    }
	        		}
        		}
        		catch (JSONException e) {
	                e.printStackTrace();
	                alertMsg = "No Details Found!";
	                alert.showAlertDialog(CertifiedSeedInfo.this, alertMsg, true);
	            }    		      
        	}
        	else
        	{	
        		// A rejected reply shows its message in the viewResult area instead of an alert,
        		// and formCont is not hidden.
        		lvCropList.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);	
				txtResult.setVisibility(View.VISIBLE);	
				txtResult.setText("No Details Found!");
        	}
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        }
    }
	/**
	 * Runs dbUpdate.insertScanData off the main thread after a logged search. It shows no dialog,
	 * always returns false, and its onPostExecute only defers to the base class.
	 */
	private class GetBackEndPorcess extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{           
			super.onPreExecute();
        }
        @Override
		protected Boolean doInBackground(String... params) 
		{
			// As in the fetch tasks, a cancelled task returns null and AsyncTask skips
			// onPostExecute.
			if (isCancelled()) {
	             return null;
	        }
        	Boolean res = false;
        	dbUpdate.insertScanData();
	        return res;
        }        
        @Override
		protected void onPostExecute(Boolean result) 
        {
        	super.onPostExecute(result);
        }
        @Override
		protected void onProgressUpdate(Void... values) 
        {
        	super.onProgressUpdate(values);
        }
    }
}
