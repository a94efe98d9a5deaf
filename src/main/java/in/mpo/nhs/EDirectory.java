/*
 * Android screen for searching a directory of clinics and nursing homes by application type,
 * district, type of establishment and, for nursing homes, a service or facility. On start it
 * checks connectivity, fetches districts through WebService.soapService in a background task, and
 * binds all four spinners to lists that the background tasks later refill in place. Choosing a
 * district loads establishment types, and choosing the nursing type loads services; every
 * selection change hides earlier results. Submit checks the choices in a fixed order, then another
 * task sends them to the "eDirectory" operation and turns the JSON "NHS" array into list rows with
 * a total count. All tasks share one progress dialog and the resTxt field, and onDestroy cancels
 * any task still running.
 */
package in.mpo.nhs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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

public class EDirectory extends Activity {

	/**
	 * Spinner ids copied at selection or submit time; ApplicationType instead holds the selected
	 * type item's text, which the submit handler compares with "Nurshing".
	 */
	String AppType,ApplicationType,District,TypeEstablishment,Service;
	String UserID;
	/**
	 * Latest reply text: set in each task's doInBackground and read in its onPostExecute, or set
	 * to "error" when the call throws.
	 */
	String resTxt=null;
	Context context=null;
	/**
	 * Number of rows parsed from the last search, shown as "Total No : n".
	 */
	int RowCount;
	
	ExpandableHeightListView lvKioskList;
	/**
	 * distTypeList, TypeList and ServiceList each start with an id "0" placeholder and are the
	 * same instances bound in FillSpinner, so tasks refill them in place.
	 */
	List<ObjectWithID> distTypeList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> TypeList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> ServiceList = new ArrayList<ObjectWithID>();
	/**
	 * One map per result row, keyed "Name" and "details" to match the SimpleAdapter mapping.
	 */
	List<HashMap<String,String>> AppList = new ArrayList<HashMap<String,String>>();
	SimpleAdapter adapter = null;
	Spinner spnAppType,spnDistrict,spnFacilities,spnTypeEstablishment;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	/**
	 * Shared by all four tasks: each shows it in onPreExecute and dismisses it in onPostExecute,
	 * and it cannot be cancelled by the user.
	 */
	private ProgressDialog dialog;
	Button btnSubmit,btnBack;
	LinearLayout lnlResult,formCont,viewResult;
	RelativeLayout header,footer,relFacilities;
	TextView txtResult,txtRowCount;

	/**
	 * Resolved once when the class loads and reused by every SOAP call on this screen.
	 */
	private static String URL=Validation.WebServiceURL("NHS");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nhs_e_directory);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header,footer);
        context = this.getApplicationContext();
		dialog=new ProgressDialog(EDirectory.this);
		// The placeholders must be in place before FillSpinner binds the lists, so position 0 of
		// each spinner carries id "0", which every check below treats as "nothing chosen".
		distTypeList.add(new ObjectWithID("0", "Select District"));
		TypeList.add(new ObjectWithID("0", "Select Type Of Establishment"));
		ServiceList.add(new ObjectWithID("0", "Select List Of Services And Facilities"));
		spnAppType = (Spinner)findViewById(R.id.spnAppType);
		spnDistrict = (Spinner)findViewById(R.id.spnDistrict);
		spnTypeEstablishment = (Spinner)findViewById(R.id.spnTypeEstablishment);
		spnFacilities = (Spinner)findViewById(R.id.spnFacilities);
		 lnlResult=(LinearLayout) findViewById(R.id.lnlResult);
		 formCont=(LinearLayout) findViewById(R.id.formCont);
		 viewResult=(LinearLayout) findViewById(R.id.viewResult);
		 txtResult=(TextView) findViewById(R.id.txtResult);
		 txtRowCount=(TextView) findViewById(R.id.txtRowCount);
		 lvKioskList=(ExpandableHeightListView) findViewById(R.id.lvKioskList);
		 relFacilities=(RelativeLayout) findViewById(R.id.relFacilities);
		// The district fetch runs asynchronously while FillSpinner below binds the adapters at
		// once, so the district spinner shows only its placeholder until getDist finishes and
		// rebinds it.
		if(NetworkUtilities.isNetworkAvailable(EDirectory.this)){
			GetDist = new getDist(); GetDist.execute();
		}else{
			alertMsg="We don't have found any internet connection in your phone, Please enable " +
					"internet connection and try again.";
			alert.showAlertDialog(EDirectory.this, alertMsg, true);
		}
			FillSpinner();
		
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EDirectory.this, LinkActivity.class);
				startActivity(intent);
				
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(EDirectory.this,LinksActivity.class);
				startActivity(in);
			}
		});

		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide the keyboard and any earlier result or no-details panel before checking the
				// new choices.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                    
                imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                lnlResult.setVisibility(View.GONE);
                viewResult.setVisibility(View.GONE);
                AppType=((ObjectWithID)spnAppType.getSelectedItem()).getId();
    			District=((ObjectWithID)spnDistrict.getSelectedItem()).getId();
			    TypeEstablishment=((ObjectWithID)spnTypeEstablishment.getSelectedItem()).getId();
			    Service=((ObjectWithID)spnFacilities.getSelectedItem()).getId();
			    ApplicationType=spnAppType.getSelectedItem().toString();
			    
			    
			    // Nursing branch: no type check is needed here, but district, establishment type
			    // and service are all required, checked in that order.
			    if(ApplicationType.equals("Nurshing")){
			    	
			    	relFacilities.setVisibility(View.VISIBLE);
			    	
			    	if(!District.equals("0")){                         
	                	
	                	if(!TypeEstablishment.equals("0")){
	                		
	                		if(!Service.equals("0")){
	                			
	                			if(NetworkUtilities.isNetworkAvailable(EDirectory.this))   {
			            		getDirectoryListdtls = new GetDirectoryListdtls(); getDirectoryListdtls.execute();
	                			}
			                	else{
			                		alertMsg="We don't have found any internet connection in your phone, Please enable " +
			                				"internet connection and try again.";
			                		alert.showAlertDialog(EDirectory.this, alertMsg, true);
		    					}
	                		}
	                		else{
	                			alertMsg="Please Select List Of Services And Facilities";
		                		alert.showAlertDialog(EDirectory.this, alertMsg, true);
	                		}
	                	}
	                	else{
	                			alertMsg="Please Select Type Of Establishment";
		                		alert.showAlertDialog(EDirectory.this, alertMsg, true);
	                		}
	                }
	                else{
	                		alertMsg="Please Select District";
		                	alert.showAlertDialog(EDirectory.this, alertMsg, true);
	                }
                	
			    	
			    }else{
                
                // Other types: application type, then district, then establishment type; only the
                // first missing choice is reported. Service is sent with whatever id it holds,
                // which can be "0".
                if(!AppType.equals("0")){
                
                	if(!District.equals("0")){                         
                	
                	if(!TypeEstablishment.equals("0")){
                		if(NetworkUtilities.isNetworkAvailable(EDirectory.this))   {
		            		getDirectoryListdtls = new GetDirectoryListdtls(); getDirectoryListdtls.execute();
                		}
		                	else{
		                		alertMsg="We don't have found any internet connection in your phone, Please enable " +
		                				"internet connection and try again";
		                		alert.showAlertDialog(EDirectory.this, alertMsg, true);
	    					}
                	}
                	else{
                			alertMsg="Please Select Type Of Establishment";
	                		alert.showAlertDialog(EDirectory.this, alertMsg, true);
                		}
                }
                else{
                		alertMsg="Please Select District";
	                	alert.showAlertDialog(EDirectory.this, alertMsg, true);
                }
                }
                else{
                	alertMsg="Please Select Application Type!";
                alert.showAlertDialog(EDirectory.this, alertMsg, true);
                }

			  }


			}

		});
	}
	
	/**
	 * Reacts to the application type spinner by showing or hiding the services row and clearing
	 * earlier results.
	 */
	private AdapterView.OnItemSelectedListener spnAppTypeSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int position, long id) {
			AppType=((ObjectWithID)spnAppType.getSelectedItem()).getId();
			// In FillSpinner the nursing entry uses "Nurshing" as both id and label, so only that
			// entry matches; the services fetch is skipped silently without a connection.
			if(AppType.equals("Nurshing")){
   				
   				if(NetworkUtilities.isNetworkAvailable(EDirectory.this))   {
   					GetFacilities = new getFacilities(); GetFacilities.execute();
   					}
				
				relFacilities.setVisibility(View.VISIBLE);
				lnlResult.setVisibility(View.GONE);
				 lvKioskList.setVisibility(View.GONE);
				 viewResult.setVisibility(View.GONE);
				}
			else{
				// Any other type hides the services row and resets the three dependent spinners to
				// their "0" placeholders.
				relFacilities.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				 lvKioskList.setVisibility(View.GONE);
				 viewResult.setVisibility(View.GONE);
				 spnDistrict.setSelection(0);
				 spnTypeEstablishment.setSelection(0);
				 spnFacilities.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	};
	
	/**
	 * District changes reset the dependent spinners and reload establishment types.
	 */
	private AdapterView.OnItemSelectedListener spnDistrictSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int position, long id) {
			lvKioskList.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnTypeEstablishment.setSelection(0);
			spnFacilities.setSelection(0);
			
			AppType=((ObjectWithID)spnAppType.getSelectedItem()).getId();
			District=((ObjectWithID)spnDistrict.getSelectedItem()).getId();
				// The fetch runs when either spinner is past its placeholder; for example type
				// "Clinical" with district "0" still loads the types.
				if(!AppType.equals("0") || !District.equals("0")){
				if(NetworkUtilities.isNetworkAvailable(EDirectory.this))   {
					GetType = new getType(); GetType.execute();
					}
				}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	};
	/**
	 * Changing the establishment type invalidates results and the chosen service.
	 */
	private AdapterView.OnItemSelectedListener spnTypeEstablishmentSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int position, long id) {
			lnlResult.setVisibility(View.GONE);
			lvKioskList.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
			spnFacilities.setSelection(0);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	};
	/**
	 * Changing the service only hides earlier results.
	 */
	private AdapterView.OnItemSelectedListener spnFacilitiesSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int position, long id) {
			lnlResult.setVisibility(View.GONE);
			lvKioskList.setVisibility(View.GONE);
			viewResult.setVisibility(View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	};

	/**
	 * Builds fresh adapters and attaches listeners for all four spinners. It runs from onCreate
	 * and again after districts load, so each call replaces the adapters, and the type list is
	 * rebuilt from these three fixed entries each time.
	 */
	public void FillSpinner(){
		
		List<ObjectWithID> list = new ArrayList<ObjectWithID>();
		list.add(new ObjectWithID("0", "Select Type"));
		list.add(new ObjectWithID("Clinical", "Clinical"));
		list.add(new ObjectWithID("Nurshing", "Nurshing"));
		ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(this,
			android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAppType.setAdapter(adapter);
		spnAppType.setOnItemSelectedListener(spnAppTypeSelectListener);
		
		
		ArrayAdapter<ObjectWithID> adapter5 = new ArrayAdapter<ObjectWithID>(this,
				android.R.layout.simple_spinner_item, distTypeList);
			adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnDistrict.setAdapter(adapter5);
			spnDistrict.setOnItemSelectedListener(spnDistrictSelectListener);
			
			ArrayAdapter<ObjectWithID> adapter6 = new ArrayAdapter<ObjectWithID>(this,
					android.R.layout.simple_spinner_item, TypeList);
				adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnTypeEstablishment.setAdapter(adapter6);
				spnTypeEstablishment.setOnItemSelectedListener(spnTypeEstablishmentSelectListener);
				
				ArrayAdapter<ObjectWithID> adapter7 = new ArrayAdapter<ObjectWithID>(this,
						android.R.layout.simple_spinner_item, ServiceList);
					adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnFacilities.setAdapter(adapter7);
					spnFacilities.setOnItemSelectedListener(spnFacilitiesSelectListener);
					
	
	}
	
	
	/**
	 * Kept in a field so onDestroy can cancel an unfinished search.
	 */
	private GetDirectoryListdtls getDirectoryListdtls;
	@Override
	 protected void onDestroy() {
		// Each task is cancelled only when it exists and has not finished; cancel(true) also
		// allows a running call to be interrupted.
		if (getDirectoryListdtls != null && 
				getDirectoryListdtls.getStatus() != AsyncTask.Status.FINISHED) {
			getDirectoryListdtls.cancel(true);}
		if (GetDist != null && 
				GetDist.getStatus() != AsyncTask.Status.FINISHED) {
			GetDist.cancel(true);}
		if (GetType != null && 
				GetType.getStatus() != AsyncTask.Status.FINISHED) {
			GetType.cancel(true);}
		if (GetFacilities != null && 
				GetFacilities.getStatus() != AsyncTask.Status.FINISHED) {
			GetFacilities.cancel(true);}
	  super.onDestroy();
	 }
	
	/**
	 * Runs the directory search with the current selections and fills the result list or the
	 * no-details panel.
	 */
	private class GetDirectoryListdtls extends AsyncTask<String, Void, Boolean> {

			@Override
			protected void onPreExecute() {
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean flag = false;
				// A cancelled task returns null here; AsyncTask then calls onCancelled instead of
				// onPostExecute, so the null is never unboxed.
				if (isCancelled()) {
					return null;
				}
				
				resTxt = "null";
				 // Names and values are paired by position; the name, doctor and address filters
				 // are always sent empty.
				 String[] para=new String[] {"ApplicationType","DistrictID","NursingHomeOrClinicName","TypeOfEstablishment","ResidentDoctorName","NursingOrClinicAddress","ListOfServicesAndFacilities"};
				 String[] value=new String[] {AppType,District,"",TypeEstablishment,"","",Service};
				try {
						
						resTxt = WebService.soapService("eDirectory",URL, para, value);
						
						// An empty SOAP reply is replaced with a readable message, so later checks
						// see text rather than "anyType{}".
						if(resTxt.contains("anyType{}")){
							resTxt = "No response from server!!";}
					
						if(!resTxt.contains("Null") && resTxt.contains("")){flag = true;}
						
					}
					catch (Exception e) {
						// Any failure of the call leaves flag false and resTxt "error", which
						// onPostExecute turns into the retry alert.
						e.printStackTrace();
						resTxt = "error";
					}
				return flag;
			}

			@Override
			protected void onPostExecute(Boolean flag) {
				if(dialog.isShowing()){dialog.dismiss();}
			    if(flag){
			    	try{
			    		// Clears rows from a previous search before adding new ones.
			    		AppList.removeAll(AppList);
			    		JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("NHS");
			    		for(int i=0;i<jsonArray.length();i++){
			    			JSONObject jsonObject = jsonArray.getJSONObject(i);
			    			String Owner=jsonObject.getString("OwnerName").toString();
	    					String InstituteName="Name: "+jsonObject.getString("NameofNursingHome").toString();
	    					String Add=jsonObject.getString("Address").toString();
	    					String Email=jsonObject.getString("Email").toString();
	    					// Example: RegNo "R1" and Licenseno "L1" give "Registeration No : R1",
	    					// then "Licensen No : L1", then the owner, address and email, each on
	    					// its own line.
	    					String Details="Registeration No : "+jsonObject.getString("RegNo").toString()+
	    							"\nLicensen No : "+jsonObject.getString("Licenseno").toString()+
	    							"\nOwner Name : "+Owner+"\nAddress : "+Add+"\nEmailID : "+Email;
							
	    					HashMap<String, String> data1 = new HashMap<String, String>();
	    		 			data1.put("Name",InstituteName);
	    					data1.put("details", Details);
	    					
	    					AppList.add(data1);
			    	    }
			    		// Set after the loop, so a reply with an empty "NHS" array shows "Total No
			    		// : 0" over an empty list.
			    		RowCount=AppList.size();
			    		String[] from = { "Name","details"};
	 		 			// Keys and view ids are paired by position: "Name" goes to txtInstName and
	 		 			// "details" to txtInstDtls.
	 		 			int[] to = {R.id.txtInstName,R.id.txtInstDtls};
	 		 			adapter = new SimpleAdapter(EDirectory.this, AppList,R.layout.dte_help_center_list, from, to);
	 		 			if (adapter != null){
	 		 				lvKioskList.setAdapter(adapter);
	 		 				lnlResult.setVisibility(View.VISIBLE);
	 		 				viewResult.setVisibility(View.GONE);
	 			    	Utility.setListViewHeightBasedOnChildren(lvKioskList);
	 			    	txtRowCount.setText("Total No : "+RowCount);
	 			    	lvKioskList.setDividerHeight(1);
						// Rows are for display only; touches on the list are disabled.
						lvKioskList.setEnabled(false);
						lvKioskList.setExpanded(true);
						lvKioskList.setVisibility(View.VISIBLE);
			    	}
	 		 			else
	 		 			{
	 		 				lvKioskList.setVisibility(View.GONE);	 		 				
	 		                txtResult.setVisibility(View.VISIBLE);
	 		                txtResult.setText("No Details Found!");
	 		 			}
			    	}
			    	catch(JSONException ex){
			    		ex.printStackTrace();
			    		// A reply that is not a JSON object with an "NHS" array ends here, and
			    		// "Error" sends it to the no-details panel below.
			    		resTxt="Error";
			    	}
			    	// This also runs when the JSON parsed, so a reply whose text contains "Error"
			    	// replaces the shown list with the no-details panel.
			    	if(resTxt.contains("Error")){
		 				txtResult.setText("No Details Found!");
		 				lnlResult.setVisibility(View.GONE);
		 				viewResult.setVisibility(View.VISIBLE);	
		 			}
			    }
			    else {
			    	// Only a failed call or a reply text containing "Error" gets the retry alert.
			    	// Every other failure shows the no-details panel.
			    	if(resTxt.equals("error") || resTxt.contains("Error")){
			    		alertMsg="We caught some problem, Please try again later";
				        alert.showAlertDialog(EDirectory.this, alertMsg, true);
			    	}else{
			    		txtResult.setText("No Details Found!");
		 				lnlResult.setVisibility(View.GONE);
		 				viewResult.setVisibility(View.VISIBLE);	

			    	}
			    	
			     }
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

		}
	
	/**
	 * Held for onDestroy; started once from onCreate when a connection is present.
	 */
	private getDist GetDist;
	
	/**
	 * Loads districts and rebinds the spinners once they arrive.
	 */
	private class getDist extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			 
			try {
					
					resTxt = WebService.soapService("GetDistrictList",URL,null, null);
					
					if(resTxt.contains("anyType{}")){
						resTxt = "No response from server!!";}
				
					// Success needs "NHS" in the reply and no "Null"; the no-response message
					// contains neither, so it leads to the "No Values Found!!" alert.
					if(!resTxt.contains("Null") && resTxt.contains("NHS")){flag = true;}
					
				}
				catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			if(dialog.isShowing()){dialog.dismiss();}
		    if(flag){
		    	try{
		    		// A reply of exactly "0" leaves the placeholder-only list in place.
		    		if(!resTxt.equals("0")){
		    		JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("NHS");
		    		// The list is cleared and the placeholder re-added first, so position 0 keeps
		    		// id "0" for validation.
		    		distTypeList.removeAll(distTypeList);
		    		distTypeList.add(new ObjectWithID("0", "Select District"));
		    		for(int i=0;i<jsonArray.length();i++){
		    			JSONObject jsonObject = jsonArray.getJSONObject(i);
				    	distTypeList.add(new ObjectWithID(jsonObject.getString("DistrictId").toString(), jsonObject.getString("DistrictName").toString()));
		    	    }
		    		 // Rebinding through FillSpinner makes the district spinner show the new list
		    		 // and also replaces the other three adapters.
		    		 FillSpinner();
		    		}
		    	}
		    	catch(JSONException ex){ex.printStackTrace();}
		    }
		    else{
		    	
		    	// Every failure, a thrown call included, ends in this same alert.
		    	alertMsg="No Values Found!!";
		        alert.showAlertDialog(EDirectory.this, alertMsg, true);
		     }
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Held for onDestroy; replaced each time the district listener starts a new fetch.
	 */
	private getType GetType;
	
	/**
	 * Loads establishment types; the request sends no parameters, so the reply does not depend on
	 * the chosen district.
	 */
	private class getType extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
				try {
						resTxt = WebService.soapService("TypeOfEstablishment",URL,null, null);
						if(resTxt.contains("anyType{}")){
							resTxt = "No response from server!!";}
						if(!resTxt.contains("Null") && resTxt.contains("NHS")){flag = true;}
						
					}
					catch (Exception e) {
						e.printStackTrace();
						resTxt = "error";
					}
				return flag;
			}

		@Override
		protected void onPostExecute(Boolean flag) {
			if(dialog.isShowing()){dialog.dismiss();}
		    if(flag){
		    	try{
		    		if(!resTxt.equals("0")){
		    		JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("NHS");
		    		// Refilled in place because the spinner's adapter, built in FillSpinner, holds
		    		// this same list instance.
		    		TypeList.removeAll(TypeList);
		    		TypeList.add(new ObjectWithID("0", "Select Type Of Establishment"));
		    		for(int i=0;i<jsonArray.length();i++){
		    			JSONObject jsonObject = jsonArray.getJSONObject(i);
		    			
		    			TypeList.add(new ObjectWithID(jsonObject.getString("OPTION_CODE").toString(), jsonObject.getString("OPTION_DESC").toString()));
		    	    }
		    		}
		    	}
		    	catch(JSONException ex){ex.printStackTrace();}
		    	((ArrayAdapter<?>) spnTypeEstablishment.getAdapter()).notifyDataSetChanged();
		    }
		    else{
		    	// Raised for a thrown call, an empty reply, or a reply without "NHS".
		    	alertMsg="No Values Found!!";
		        alert.showAlertDialog(EDirectory.this, alertMsg, true);
		     }
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	
	/**
	 * Held for onDestroy; started only when the nursing type is chosen.
	 */
	private getFacilities GetFacilities;
	
	/**
	 * Loads the services list used only in the nursing search.
	 */
	private class getFacilities extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
				try {
						resTxt = WebService.soapService("ListOfServicesAndFacilities",URL,null, null);
						if(resTxt.contains("anyType{}")){
							resTxt = "No response from server!!";}
						if(!resTxt.contains("Null") && resTxt.contains("NHS")){flag = true;}
						}
					catch (Exception e) {
						e.printStackTrace();
						resTxt = "error";
					}
			return flag;
			}

		@Override
		protected void onPostExecute(Boolean flag) {
			if(dialog.isShowing()){dialog.dismiss();}
		    if(flag){
		    	try{
		    		if(!resTxt.equals("0")){
		    			JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("NHS");	    		
			    		// The placeholder goes back in first so the submit check still finds id
			    		// "0" at position 0.
			    		ServiceList.removeAll(ServiceList);
			    		ServiceList.add(new ObjectWithID("0", "Select List Of Services And Facilities"));
			    		for(int i=0;i<jsonArray.length();i++){
			    			JSONObject jsonObject = jsonArray.getJSONObject(i);	    			
			    			ServiceList.add(new ObjectWithID(jsonObject.getString("OPTION_CODE").toString(), jsonObject.getString("OPTION_DESC").toString()));
			    	    }
		    	}
		    	}
		    	catch(JSONException ex){ex.printStackTrace();}
		    	((ArrayAdapter<?>) spnFacilities.getAdapter()).notifyDataSetChanged();
		    }
		    else{
		    	// Shown for any failed or unusable reply, like the other list loaders.
		    	alertMsg="No Values Found!!";
		        alert.showAlertDialog(EDirectory.this, alertMsg, true);
		     }
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
}
