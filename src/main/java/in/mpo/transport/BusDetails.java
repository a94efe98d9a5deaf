/*
 * Looks up buses between two stations that the user types in. The button hides the keyboard and
 * clears earlier results. It then checks that both fields are filled and that a network is
 * available before running GetBusSummaryDetails. That task calls the SOAP method "GetBusSummary"
 * on the transport web service and keeps the raw reply in resTxt. It reports success only when the
 * reply contains "BUS_SUMMARY" and not "Null". onPostExecute parses the JSON array into AppList,
 * shows it through a SimpleAdapter, or shows a message or an alert. The activity and the task
 * share resTxt, AppList, RowCount and the progress dialog.
 */
package in.mpo.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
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

public class BusDetails  extends Activity{

	RelativeLayout header,footer;
	Context context = null;
	
	LinearLayout viewResult,formCont,lnlResult;
	EditText etFromStation,etToStation;
	Button btnBack,btnDtls;
	TextView txtResult,txtRowCount;
	ExpandableHeightListView lvKioskList;
	ShowAlert alert=new ShowAlert();
	/**
	 * Computed once, when the class is loaded, and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("Transport");
	String ToStation,FromStation;
	/**
	 * One map per bus row, with the keys "RegNo" and "details". It is emptied before each
	 * successful parse, so rows do not pile up across searches.
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter = null;
	/**
	 * One dialog per activity. onPreExecute shows it and onPostExecute dismisses it.
	 */
	private ProgressDialog dialog;
	int RowCount;
	String RegNo,alertMsg,resTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_bus_dtls);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		etFromStation = (EditText) findViewById(R.id.etFromStation);
		etToStation = (EditText) findViewById(R.id.etToStation);
		lnlResult=(LinearLayout) findViewById(R.id.lnlResult);
		formCont=(LinearLayout) findViewById(R.id.formCont);
		viewResult=(LinearLayout) findViewById(R.id.viewResult);
		txtResult=(TextView)findViewById(R.id.txtResult);
		txtRowCount=(TextView) findViewById(R.id.txtRowCount);
		lvKioskList=(ExpandableHeightListView) findViewById(R.id.lvKioskList);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDtls = (Button) findViewById(R.id.btnGetDtls);		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});

		btnDtls.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
			
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the decor view's window token, so the keyboard is hidden whichever field
				// has focus.
				mgr.hideSoftInputFromWindow(BusDetails.this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				// All three result areas are hidden before validation. A failed check or a missing
				// network therefore leaves no results from the previous search on screen.
				lnlResult.setVisibility(View.GONE); 
				viewResult.setVisibility(View.GONE);
				lvKioskList.setVisibility(View.GONE);
			
				if (checkValidation ()) 
				{
				if (NetworkUtilities.isNetworkAvailable(BusDetails.this)) {
						
					   // A new task is created on each tap, because an AsyncTask instance can be
					   // executed only once.
					   new GetBusSummaryDetails().execute();
					}
				 else 
				{
					alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			        alert.showAlertDialog(BusDetails.this, alertMsg,true);
				}
			}
			}
		});
	}
	
	private boolean checkValidation()
    {
	    // Both checks are stored in variables before they are combined. This keeps an empty first
	    // field from short-circuiting the check on the second field.
	    boolean fromStationIsEmpty = !Validation.hasText(etFromStation, "Form Station can not be blank" );
	    boolean toStationIsEmpty= !Validation.hasText(etToStation, "To Station. can not be blank") ;
	    
	    if(fromStationIsEmpty || toStationIsEmpty)
	    {
	    	return false;
	    }
	    else {
			return true;
		}
    }
	
	private class GetBusSummaryDetails extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
		
			// Stays false unless the reply passes both text checks below.
			boolean result = false;
			
			if (this.isCancelled()) {
				return null;
			}
			
			// Resets the reply, so text from a previous search cannot drive onPostExecute.
			resTxt = "null";
			
			ToStation = etToStation.getText().toString().trim();
			FromStation = etFromStation.getText().toString().trim();
			String methodName 	= "GetBusSummary";
			String[] propertyName = new String[] { "FromStationName",
												   "ToStationName",
												   "MethodName" };
			// Values pair with propertyName by index: FromStationName takes FromStation,
			// ToStationName takes ToStation, and MethodName takes "A".
			String[] propertyVal = new String[] { FromStation, ToStation, "A" };
			
			try {
				resTxt = WebService.soapService(methodName, URL, propertyName,propertyVal);
				
				// This message contains neither "BUS_SUMMARY" nor "Error". onPostExecute therefore
				// shows the spelling hint rather than the slow-connection alert.
				if (resTxt.contains("anyType{}"))
				{
					resTxt="No response from server!!";
				}
				
				// The test is on the whole text. For example, a reply that holds "BUS_SUMMARY" but
				// also "Null" anywhere, even inside a field value, counts as failure.
				if(!resTxt.contains("Null") && resTxt.contains("BUS_SUMMARY")){
					
				result = true;
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
				// onPostExecute looks for this marker. With a false result it shows the
				// slow-connection alert instead of the no-buses text.
				resTxt="Error";
			}	
			
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{
			
		}
		@Override
		protected void onPostExecute(Boolean result){
			
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}	
			
			if (result) {
				try {
					
					// Removing the list from itself empties it.
					AppList.removeAll(AppList);
  					 JSONObject json = new JSONObject(resTxt);
  			   				
	  			   				JSONArray jsonArrayDtl = json.getJSONArray("BUS_SUMMARY");
	  			   				
				  			   for (int index=0;index<jsonArrayDtl.length();index++){
					  			   JSONObject jObject = jsonArrayDtl.getJSONObject(index);   
						 
							  // These values are discarded. getString still throws JSONException
							  // when a key is absent, so these keys are required in every row.
							  jObject.getString("PERMIT_SERIAL_NUMBER").toString();
							  jObject.getString("RTO_CODE").toString();
							  String Rgno = jObject.getString("REGN_NO").toString();
							  // This field is overwritten on each row. Each map stores the current
							  // row's value.
							  RegNo="Registration Number: "+Rgno;
							  String Source = jObject.getString("SOURCE").toString();
							  String Destination = jObject.getString("DESTINATION").toString();
							  String DSstart= jObject.getString("DESTINATION_START").toString();
							  String StartTime = jObject.getString("SOURCE_END").toString();							  
							  String PermitType = jObject.getString("PermitType").toString();
							  String VclType = jObject.getString("VehicleClass").toString();
							  String VehicleType = jObject.getString("VehicleType").toString();
							  
							  // "Start Time" takes SOURCE_END and "End Time" takes
							  // DESTINATION_START.
							  String details="Source  Name : "+Source+"\nDestination : "+
									  		  Destination+"\nStart Time : "+StartTime+"\nEnd Time : "+DSstart+
									  		  "\nPermit Type : "+PermitType+"\nVehicle Class :"+VclType+"\nVehicle Type :"+VehicleType;
							  
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("RegNo", RegNo);
						map.put("details", details);
						AppList.add(map);
					    }
				  			   
					    RowCount=AppList.size();
				  			   // An empty BUS_SUMMARY array shows the hint in viewResult.
				  			   // lnlResult stays hidden, as the click handler left it.
				  			   if(RowCount==0)
				  			   {
				  				viewResult.setVisibility(View.VISIBLE);
				  				txtResult.setText("Please Check Spelling of City or may be buses are not available in this route!!");
							   }
				  			   else {
				  				String[] from1 = { "RegNo","details" };
								int[] to = { R.id.txtInstName, R.id.txtInstDtls };
								adapter = new SimpleAdapter(BusDetails.this, AppList,
															R.layout.dte_help_center_list, from1, to);
								if(adapter!=null){
									lvKioskList.setAdapter(adapter);
									lnlResult.setVisibility(View.VISIBLE); 
									viewResult.setVisibility(View.GONE);
									Utility.setListViewHeightBasedOnChildren(lvKioskList);
									txtRowCount.setText("Total Buses : "+RowCount);
									lvKioskList.setDividerHeight(1);
									// Disabling the list makes its rows unclickable. The rows are
									// for display only.
									lvKioskList.setEnabled(false);
									lvKioskList.setExpanded(true);
									lvKioskList.setVisibility(View.VISIBLE);
									}
								else
									{
									lvKioskList.setVisibility(View.GONE);
									txtResult.setVisibility(View.VISIBLE);
									txtResult.setText("Please Check Spelling of City or may be buses are not available in this route!!");					
									}
							    }
			} catch (JSONException e) {
				e.printStackTrace();
				// On any parse failure resTxt becomes "Error", and the check below replaces the
				// result with the hint. For example, if the second row lacks "VehicleType", the
				// first row is already in AppList, but lnlResult is hidden and the hint is shown.
				resTxt="Error";
			}
				  				  
			    // Catches the marker set by the parse catch above, and also any reply text that
			    // itself contains "Error".
			    if(resTxt.contains("Error"))
				  {
					  txtResult.setText("Please Check Spelling of City or may be buses are not available in this route!!");
					  lnlResult.setVisibility(View.GONE); 
					  viewResult.setVisibility(View.VISIBLE);
				  }
			}
			else
			{
				// "Error" here comes only from the exception catch in doInBackground, meaning the
				// service call threw. Any other failed reply gets the spelling hint.
				if(resTxt.contains("Error"))
				{
					 alertMsg="Your internet connection is slow, Please try again later";
					 alert.showAlertDialog(BusDetails.this, alertMsg,true);
				}
				else {
					txtResult.setText("Please Check Spelling of City or may be buses are not available in this route!!");
					  lnlResult.setVisibility(View.GONE); 
					  viewResult.setVisibility(View.VISIBLE);
				}
				
				
			}
		}

		
		@Override
		protected void onPreExecute() {

			dialog.show();
			// Without this, the back key could dismiss the dialog while the task is still running.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}
}
