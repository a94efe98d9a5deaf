/*
 * Lets the user choose a blood type and a district, then lists matching donors returned by a SOAP
 * web service. During onCreate, getBloodType fetches blood types in the background and appends
 * them after a placeholder entry, while FillSpinner loads districts from the local SQLite database
 * and binds both lists to spinners. Submit checks that neither spinner is on a placeholder whose
 * id is "0", then runs BloodDetails, which queries by city and blood group and shows the donors in
 * an expandable list. Both tasks share one ProgressDialog and the resTxt field, and onDestroy
 * cancels whichever task has not finished.
 */
package in.mpo.blooddonation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBlood extends Activity{
	/**
	 * Database name given to DBAdapter, GetDatabase and the district query in FillSpinner.
	 */
	static String DBName="DTEMPCounselling";
	Context context =null;
	TextView txtResult;
	String City, BloodGroup, DOB, alertMsg;
	Spinner spnCity, spnBloodType;
	ShowAlert alert=new ShowAlert();
	Button btnSubmit, btnBack;
	/**
	 * Raw reply of the most recent web call; each task writes it in doInBackground and reads it
	 * back in onPostExecute.
	 */
	String resTxt="Null";
	RelativeLayout header, footer;
	DBAdapter db=null;
	GetDatabase dbUpdate= null;
	LinearLayout lnlResult, viewResult;
	ExpandableHeightListView lvKioskList;
	private ProgressDialog dialog;
	/**
	 * Each spinner list starts with an entry whose id is "0"; Submit treats that id as nothing
	 * chosen.
	 */
	List<ObjectWithID> BloodTypeList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> District = new ArrayList<ObjectWithID>();
	List<HashMap<String, String>> AppList= new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter = null;
	/**
	 * Endpoint is computed once, when the class loads, and shared by both web calls.
	 */
	private static String URL = Validation.WebServiceURL("BloodDonation");	
	private getBloodType GetBloodType;
	private BloodDetails bloodDetails;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.blood_search);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//force portrait mode
		// A single dialog is shown and dismissed by both tasks.
		dialog= new ProgressDialog(this);
		db=new DBAdapter(this,DBName);
		dbUpdate= new GetDatabase(this, DBName);
		// Application context used by FillSpinner for the district query.
		context = this.getApplicationContext();
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		//Assign Id to the Controlls			
		spnBloodType = (Spinner) findViewById(R.id.spnBloodType);
		spnCity = (Spinner) findViewById(R.id.spnCity);		
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);	
		viewResult = (LinearLayout) findViewById(R.id.viewResult);	
		txtResult = (TextView) findViewById(R.id.txtResult);
		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
		
		// The placeholders are added before any fetch, so each spinner has a prompt item even when
		// offline.
		BloodTypeList.add(new ObjectWithID("0", "Select Blood Type"));
		District.add(new ObjectWithID("0", "Select District"));
		// Without a network the blood type list holds only its placeholder, so Submit can only
		// ever show "Please Select Blood Type!".
		if(NetworkUtilities.isNetworkAvailable(this)) /** Checking network is connected or not **/
		{
			GetBloodType= new getBloodType();
			GetBloodType.execute();	
		}
		// Binds the districts and the placeholder blood type at once; getBloodType calls this
		// again after extending the list, which rebuilds both adapters.
		FillSpinner();
		btnBack=(Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			
				Intent intScr = new Intent(SearchBlood.this, LinkActivity.class);
				startActivity(intScr);
			}
		});
		
		((ImageButton)findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			 @Override
			    public void onClick(View v) {
				 	Intent intScr = new Intent(SearchBlood.this, LinksActivity.class);
					startActivity(intScr);
		         }
		 	});		
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		//Method for handle click Submit Button
		btnSubmit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//hide result layout
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Blood type is checked before city, so if both are on placeholders only the blood
				// type alert appears.
				BloodGroup = ((ObjectWithID) spnBloodType.getSelectedItem()).getId();
				City = ((ObjectWithID) spnCity.getSelectedItem()).getId();
				if(BloodGroup.equals("0"))
				{
					alertMsg = "Please Select Blood Type!";					
					alert.showAlertDialog(SearchBlood.this, alertMsg, true);
				}
				else if(City.equals("0"))
				{
					alertMsg = "Please Select City!";					
					alert.showAlertDialog(SearchBlood.this, alertMsg, true);
				}
				else {
					if(NetworkUtilities.isNetworkAvailable(SearchBlood.this)) /** Checking network is connected or not **/
					{
						// A new task is made on each click because an AsyncTask instance can be
						// executed only once.
						bloodDetails= new BloodDetails();
						bloodDetails.execute();
					}
					else{
						alertMsg= "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(SearchBlood.this, alertMsg, true);
					}
				}								
			}
		});	
	}
	
	private class getBloodType extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			// Stops early when the task was cancelled before it started.
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt= "null";
         
            try
            {
            	//calling SOAP Service 'soapService' for Fetching Blood Type 
    			resTxt =WebService.soapService("GetBloodType", URL,null,null);
    			// A reply containing anyType{} is replaced by a message that lacks "BloodType", so
    			// the result stays false.
    			if (resTxt.contains("anyType{}")) 
    			{
    				resTxt = "No response from server!!";
    			}
    			// Success needs the text "BloodType" and no "Null" substring anywhere in the
    			// reply.
    			if (!resTxt.contains("Null") && resTxt.contains("BloodType"))
    			{
    				result = true;
    			}
    		}
			catch(Exception e)
			{
				result=false;
				e.printStackTrace();
				// On any exception the result stays false, so onPostExecute skips parsing.
				resTxt= "Error";
			}			
				return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismiss the progress dialog
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if(result)
			{
				JSONObject json;
				try 
				{
					if(!resTxt.equals("0"))
					{
						// Expects an object holding a "BloodType" array.
						json= new JSONObject(resTxt);	
						JSONArray jarray=json.getJSONArray("BloodType");
						for (int i=0; i < jarray.length(); i++) {
							JSONObject nlist = jarray.getJSONObject(i);
							// Each element gives an id from "BloodType" and a label from
							// "BloodGroupName"; they are appended after the placeholder, so the
							// prompt stays at position 0.
							BloodTypeList.add(new ObjectWithID(nlist.getString("BloodType").toString(),nlist.getString("BloodGroupName").toString()));
						}
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			}
		@Override
		protected void onPreExecute() {
			dialog.show(); // Show the progress dialog	
			// With cancel disabled, the dialog closes only through onPostExecute.
			dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
			dialog.setCanceledOnTouchOutside(false);
			}	
		}
	
	//Get Value of particular field from local database(sqlite)
		private List<ObjectWithID> getAllValuesID(String query)
		{
			// Column 0 of each row becomes the id and column 1 the label; a query with no rows
			// returns an empty list. The database is opened and closed around the single query.
			List<ObjectWithID> list = new ArrayList<ObjectWithID>();
			db.open();
			Cursor cursor = db.ExecuteQuery(query);			
			if (cursor.moveToFirst()) {
				do {
					list.add(new ObjectWithID(cursor.getString(0), cursor.getString(1)));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return list;
		}
		
		//Fill Spinner controls with Items
		public void FillSpinner()
		{
			// Replaces the district list on every call, so repeated calls never duplicate entries.
			District=Validation.getAllValuesID("Select DistId, DistName from District_Mst","spnCity","Select District",context,DBName);
			ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(SearchBlood.this, android.R.layout.simple_spinner_item, District);  
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spnCity.setAdapter(adapter);
		    spnCity.setOnItemSelectedListener(spnCityOnSelectedListener);
		    
			// Wraps BloodTypeList itself, so the spinner shows whatever the list holds at that
			// moment.
			ArrayAdapter<ObjectWithID> adapter1 = new ArrayAdapter<ObjectWithID>(SearchBlood.this, android.R.layout.simple_spinner_item, BloodTypeList);  
		    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spnBloodType.setAdapter(adapter1);
		    spnBloodType.setOnItemSelectedListener(spnBloodOnSelectedListener);
		}
		
		private AdapterView.OnItemSelectedListener spnBloodOnSelectedListener= new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				lnlResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				// Changing blood type resets the district to position 0, the prompt, so a district
				// must be chosen again before the next Submit.
				spnCity.setSelection(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};
		private AdapterView.OnItemSelectedListener spnCityOnSelectedListener= new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// A new district only hides old results and keeps the blood type.
				lnlResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};
	
	private class BloodDetails extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) 
			{
				return null;
			}
			Boolean result = false;
			resTxt="null";
			// The selection is read again when the task runs, not taken from the click handler.
			BloodGroup = ((ObjectWithID) spnBloodType.getSelectedItem()).getId();
			City = ((ObjectWithID) spnCity.getSelectedItem()).getId();
			// Names and values pair by index: "city" gets City and "bloodgroup" gets BloodGroup.
			String[] param={"city","bloodgroup"};
			String[] paramVal={City,BloodGroup};
			/*Fetch Search List for selected Blood Type and City*/
			try
			{
				resTxt =WebService.soapService("SearchDonarList", URL, param,paramVal);
				if (resTxt.contains("anyType{}")) 
    			{
    				resTxt = "No response from server!!";
    			}
				// Success needs the text "DonarList" and no "Null" substring in the reply.
				if (!resTxt.contains("Null") && resTxt.contains("DonarList")) 
				{
					result = true ;
				}
			}
			catch(Exception e)
			{
				// Here resTxt is not set to "Error", so it keeps "null" or whatever text arrived
				// before the exception.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Dismiss the progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONObject json;
			if (success) //Fetching all details in list view and display to user
			{
				try {
					// Clears earlier rows so a new search does not add to the previous results.
					AppList.removeAll(AppList);
					json= new JSONObject(resTxt);	
					JSONArray jarray1=json.getJSONArray("DonarList");
					for (int i=0; i < jarray1.length(); i++) {
						JSONObject nlist1 = jarray1.getJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						// For a donor named A this builds "Name: A"; the details string puts blood
						// group, mobile number and status on three lines joined by "\n".
						String name="Name: "+nlist1.getString("Name").toString();						
						String details="Blood Group : "+nlist1.getString("BloodGroup").toString()+"\nMobile No : "
								+nlist1.getString("MobileNo").toString()+"\nStatus : "+nlist1.getString("Status").toString();
						map.put("Name", name);
						map.put("details", details);
						AppList.add(map);
					}
					// Keys map by index to the two TextViews in each row layout.
					String[] from = {"Name","details"};	 
					int[] to = {R.id.txtInstName,R.id.txtInstDtls }; 
					adapter =new SimpleAdapter(SearchBlood.this, AppList,R.layout.dte_help_center_list, from, to);
					 if (adapter != null) {
						 lvKioskList.setAdapter(adapter);
						 lnlResult.setVisibility(View.VISIBLE);
						 viewResult.setVisibility(View.GONE);
						 // The list is sized to fit all its rows and disabled, so the rows show
						 // data only and do not respond to taps.
						 Utility.setListViewHeightBasedOnChildren(lvKioskList);
						 lvKioskList.setDividerHeight(1);
						 lvKioskList.setEnabled(false);
						 lvKioskList.setExpanded(true);
						 lvKioskList.setVisibility(View.VISIBLE);
				        }
					 else{
						 lvKioskList.setVisibility(View.GONE);
						 txtResult.setVisibility(View.VISIBLE);
						 txtResult.setText("No Details Found!");
						}
				} catch (JSONException e) {
					e.printStackTrace();
					txtResult.setText("No Details Found!");
					lvKioskList.setVisibility(View.GONE);
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
				
		}
			else if(resTxt.contains("Error"))
			{
				alertMsg="We caught some problem, Please try again later";				
				alert.showAlertDialog(SearchBlood.this,alertMsg, true);
			}
			   else
			{	txtResult.setText("No Details Found!");
				lvKioskList.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}		
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPreExecute() {
			dialog.show(); // Show the progress dialog
			dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
			dialog.setCanceledOnTouchOutside(false);
		}

	}
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts a running doInBackground, and a cancelled task skips
		// onPostExecute, so neither task updates views after the activity is gone.
		if(GetBloodType != null && GetBloodType.getStatus() != AsyncTask.Status.FINISHED)
		{
			GetBloodType.cancel(true);
		}
		if(
		bloodDetails!= null && bloodDetails.getStatus() != AsyncTask.Status.FINISHED)
		{
			bloodDetails.cancel(true);
		}
		super.onDestroy();		
	}

}
