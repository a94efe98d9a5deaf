/*
 * Collects a complaint and sends it to a SOAP web service. On creation, if a network is available,
 * GetServiceName fetches the service names into the first spinner; picking a real service starts
 * ApplicationName, which fetches that service's application names into the second spinner. The
 * user-type spinner shows or hides the user ID row. Submit validates the text fields, rechecks
 * connectivity and the selections, then AsyncCallWS sends every field under InsertApplication. All
 * three tasks share one ProgressDialog and the response field, and onDestroy cancels unfinished
 * fetch tasks.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity {

	EditText etName, etMobileNo, etApplicationNo,
	etComplaint;	
	String alertMsg;
	Button btnBack, btnSubmit;
	/**
	 * list holds the service names behind a prompt at index 0 and is filled by GetServiceName;
	 * AppName holds application names with no prompt entry and is filled by ApplicationName.
	 */
	String[] list,AppName;
	Spinner spnServiceName, spnApplicationName;

	ProgressDialog dialog;

	ShowAlert alert = new ShowAlert();
	boolean exc = false;
	String Result = "";
	/**
	 * Set by the service spinner's listener and read by ApplicationName as its Service_Name
	 * request property.
	 */
	String ServiceName;
	TextView  txtResult;
	/**
	 * Last SOAP result of either fetch task; each task's onPostExecute checks it for null to
	 * choose between filling a spinner and showing the no-connection alert.
	 */
	SoapObject response;
	NetworkInfo nf;
	RelativeLayout header, footer;

	private GetServiceName getServiceName;
	private ApplicationName applicationName;

	EditText etUserID,etServiceName,etApplicationName;
	TextView txtUserType;
	Spinner spnUserType;
	String editText = "";
	String resp = "";
	String displayText = "";
	RelativeLayout relUserID;
	Context context = null;

	private static String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint passed through Validation.ServerURL and used by all three tasks.
	 */
	private static String URL  = Validation.ServerURL("http://services.example/webservices/android.asmx");
	/**
	 * Each call appends its operation name to this prefix to form the SOAP action.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// One dialog shared by every task: each shows it in onPreExecute and dismisses it in
		// onPostExecute.
		dialog = new ProgressDialog(MainActivity.this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		etName = (EditText) findViewById(R.id.etName);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		spnApplicationName = (Spinner) findViewById(R.id.spnApplicationName);
		etApplicationNo = (EditText) findViewById(R.id.etApplicationNo);
		etComplaint = (EditText) findViewById(R.id.etComplaint);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		spnServiceName = (Spinner) findViewById(R.id.spnServiceName);


		etUserID=(EditText)findViewById(R.id.etUserID);
		spnUserType=(Spinner)findViewById(R.id.spnUserType);
		// The application spinner stays unclickable until a real service is chosen.
		spnApplicationName.setClickable(false);

		relUserID = (RelativeLayout) findViewById(R.id.rowTW);
		// Hidden until a user type that needs an ID is chosen.
		relUserID.setVisibility(View.GONE);

		context = getApplicationContext();

		// Without a network no fetch starts, so both spinners keep only their placeholder entries.
		if (NetworkUtilities.isNetworkAvailable(MainActivity.this)) {

			getServiceName = new GetServiceName();
			getServiceName.execute();
		} else {
			alertMsg = "We don't have found any internet connection in your device, Kindly enable internet connection and try again!";
			alert.showAlertDialog(MainActivity.this, alertMsg, true);
		}

		try
		{
			// Placeholders give the spinners an entry now; since onPostExecute runs on the UI
			// thread only after onCreate returns, the fetched adapter always replaces these.
			String[] Service_Name = new String[]{"Select Service Name"};						
			String[] Application_Name = new String[]{"Select Application Name"};
			
			

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.this,
					android.R.layout.simple_list_item_1, Service_Name);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnServiceName.setAdapter(adapter);

			ArrayAdapter<String> adapterapp = new ArrayAdapter<String>(MainActivity.this,
					android.R.layout.simple_list_item_1, Application_Name);
			adapterapp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnApplicationName.setAdapter(adapterapp);		
			spnApplicationName.setClickable(false);

			// Each filter drops a whole insertion that contains a disallowed character.
			etApplicationNo.setFilters(new InputFilter[] { numericFilter });
			etName.setFilters(new InputFilter[] { alphaFilter });
			etUserID.setFilters(new InputFilter[] { alphaNumericFilter });
			btnBack = (Button) findViewById(R.id.btnBack);

			txtResult = (TextView) findViewById(R.id.txtResult);

			// Spinner Drop down elements
			List<SpinnerObjectF> categories = new ArrayList<SpinnerObjectF>();
			// The id, not the label, decides the ID row's visibility in spnGetUserType and is sent
			// as userType on submit.
			categories.add(new SpinnerObjectF("0", "Select User Type"));
			categories.add(new SpinnerObjectF("1", "Kiosk"));
			categories.add(new SpinnerObjectF("2", "Citizen"));
			categories.add(new SpinnerObjectF("3", "G2G"));

			// Creating adapter for spinner
			ArrayAdapter<SpinnerObjectF> dataAdapter = new ArrayAdapter<SpinnerObjectF>(MainActivity.this, android.R.layout.simple_spinner_item, categories);
			// Drop down layout style
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// attaching data adapter to spinner
			spnUserType.setAdapter(dataAdapter);
			spnUserType.setOnItemSelectedListener(spnGetUserType);

			//call the connectivity manager for internet connection check
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// This nf is read again at submit time, so the submit check does not use this value.
			nf = connMgr.getActiveNetworkInfo();
			new ConnectUtils(MainActivity.this).execute();


		}catch(Exception e){
			e.printStackTrace();  			 
		}


		// Back and home both open LinksActivity without finishing this activity.
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		ImageButton btnHome=(ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// Hide virtual keyboard
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);				
				
				// The service label is read here to check that a real service is selected.
				String strService=spnServiceName.getSelectedItem().toString();
				String strUserType=spnUserType.getSelectedItem().toString();
				
				// Field validation comes before connectivity and selection checks, so blank fields
				// are reported first.
				if(checkValidation()==true){    

					// Connectivity is re-read at click time, since it may have changed after
					// onCreate.
					nf = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					if(nf!=null && nf.isConnected()){
						if(strUserType=="Select User Type" || strService==""){
							alertMsg="Please select user type!";
							alert.showAlertDialog(MainActivity.this, alertMsg, true);	                   		
						}
						else{

							// The ID check is evaluated first even for Citizen, whose field the
							// user-type listener has set to Guest User; a Citizen passes whatever
							// hasText returns.
							if (Validation.hasText(etUserID,strUserType + " ID can not be blank!") || strUserType.contains("Citizen")) 
							{	
								if(strService=="Select Service Name" || strService==""){
									alertMsg="Please select service name!";
									alert.showAlertDialog(MainActivity.this, alertMsg, true);	                   		
								}
								else{
									// A fresh task per submit, because an AsyncTask instance can
									// run only once.
									AsyncCallWS task = new AsyncCallWS();
									task.execute();			            				
								}                     	  
							}		                     		
						}		                 	
					}//end of check internet connection success
					else{
						alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(MainActivity.this, alertMsg, true);	                   		
					}

				}	                			                		            		            		
			}
		});   			
	}

	private AdapterView.OnItemSelectedListener spnGetUserType=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

			String userType = ((SpinnerObjectF)(spnUserType.getSelectedItem())).getValue();
			String userTypeID = ((SpinnerObjectF)(spnUserType.getSelectedItem())).getId();

			// Ids 0 (prompt) and 2 (Citizen) hide the ID row and put Guest User in the field so it
			// is not blank; the ids are single characters, so contains acts as an equality test
			// for these four entries.
			if(userTypeID.contains("0") || userTypeID.contains("2")){
				relUserID.setVisibility(View.GONE);
				etUserID.setVisibility(View.GONE);
				etUserID.setText("Guest User");
			}else{
				relUserID.setVisibility(View.VISIBLE);
				etUserID.setVisibility(View.VISIBLE);
				// The hint follows the label, e.g. Kiosk gives "Kiosk ID".
				etUserID.setHint(userType + " ID");
			}

		}

		@Override			
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	InputFilter numericFilter = new InputFilter()
	{
		// Scans only the inserted range start..end; one character that is neither a letter nor a
		// digit makes it return "" and drop the whole insertion, while null keeps the input as
		// typed. Pasting "12-3" inserts nothing.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++)
			{
				if (!Character.isLetterOrDigit(source.charAt(i)))
				{
					return "";
				}
			}
			return null;
		}
	};

	InputFilter alphaNumericFilter = new InputFilter()
	{
		// Same rule as numericFilter, applied to the user ID field.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++)
			{
				if (!Character.isLetterOrDigit(source.charAt(i)))
				{
					return "";
				}
			}
			return null;
		}
	};

	InputFilter alphaFilter = new InputFilter()
	{
		// Deletions arrive as an empty source and pass; otherwise the whole inserted text must be
		// letters or spaces, so typing "Ram1" as one insertion is dropped entirely.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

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
	 * Called from GetServiceName.onPostExecute once list is filled; it replaces the placeholder
	 * adapter and attaches the listener that starts ApplicationName.
	 */
	public void spnServiceNameMeth()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.this,
				android.R.layout.simple_list_item_1, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServiceName.setAdapter(adapter);

		spnServiceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int position,
					long rowId)
			{
				// Stored in the field because ApplicationName reads it from there.
				ServiceName = spnServiceName.getSelectedItem().toString();	

				// The prompt at index 0 is the initial selection, so attaching the adapter starts
				// no fetch; each later real selection starts a new ApplicationName task.
				if(!ServiceName.contains("Select Service Name"))	
				{
					spnApplicationName.setClickable(true);
					applicationName = new ApplicationName();
					applicationName.execute();
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{	

			}
		}  );
	}
	/**
	 * Binds AppName to the application spinner; its listener does nothing, since the choice is
	 * only read when AsyncCallWS runs.
	 */
	public void spnApplicationNameMeth()
	{
		ArrayAdapter<String> adapterapp = new ArrayAdapter<String>(MainActivity.this,
				android.R.layout.simple_list_item_1, AppName);
		adapterapp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnApplicationName.setAdapter(adapterapp);
		spnApplicationName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int position,
					long rowId)
			{

			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		}  );


	}
	/**
	 * Binds list to the service spinner with a do-nothing listener, so a service chosen after this
	 * call starts no ApplicationName fetch.
	 */
	public void spinner() {		
		Spinner spin = (Spinner) findViewById(R.id.spnServiceName);		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.this,
				android.R.layout.simple_list_item_1, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int position,
					long rowId)
			{
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		}  );
	}

	/**
	 * Shows msg in a dialog whose OK button only closes it.
	 */
	public void AlertBox(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setMessage(msg);
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		alertDialog.show();			
	}

	private class AsyncCallWS extends AsyncTask<String, Void, Boolean> {

		@Override

		protected Boolean doInBackground(
				String... params) {
			// Stays false unless the server reply passes the checks below; onPostExecute uses it
			// to pick the message.
			Boolean complaint = false;

			try{	    				
				// Cleared so a previous reply is never shown for this call.
				displayText="";

				String ServiceName = spnServiceName.getSelectedItem().toString();
				String ApplicationName = spnApplicationName.getSelectedItem().toString();	    				    					
				String userType = ((SpinnerObjectF)(spnUserType.getSelectedItem())).getId();	 // Get the user type
				String userID = etUserID.getText().toString().trim();
				String applicantName = etName.getText().toString().trim();
				String mobileNo = etMobileNo.getText().toString().trim();
				String complainMsg = etComplaint.getText().toString().trim();
				String applicationNo = etApplicationNo.getText().toString().trim();

				// Citizen (id 2) sends the GuestUserName string resource instead of the ID field's
				// text.
				if(userType.contains("2")){
					userID =getResources().getString(R.string.GuestUserName);
				}

				// Keys and values pair by index, so both arrays must keep the same order.
				String[] key = new String[]{"userType","ServiceName", "ApplicationName","userID","ApplicantName","MobileNo","Complaint","ApplicationNo"};
				String[] values = new String[]{userType,ServiceName,ApplicationName,userID,applicantName,mobileNo,complainMsg,applicationNo};	

				displayText= WebService.soapService("InsertApplication", URL, key, values);

				// An empty reply, "anyType{}" or "null" becomes a no-response message and counts
				// as failure; any other reply succeeds unless it contains "Null" or "Error", e.g.
				// "Error: invalid" fails.
				if(displayText.trim().length() == 0 || displayText.contains("anyType{}") || displayText.equals("null")){
					displayText = "No response from server!!";
				}
				else if(!(displayText.contains("Null") || displayText.contains("Error"))){
					complaint = true;
				}

			}
			catch(Exception ex)
			{

				ex.printStackTrace();
			}

			return complaint;

		}

		/**
		 * On success the server's reply is shown and the name, mobile, application number and
		 * complaint fields are cleared; spinners and user ID are kept. On failure only a fixed
		 * message is shown.
		 */
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result==true){
				if(displayText != null && displayText != ""){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					alert.showAlertDialog(MainActivity.this, displayText, true); 		       
					etName.setText("");
					etMobileNo.setText("");
					etApplicationNo.setText("");
					etComplaint.setText("");		    			    				
				}else{
					alertMsg = "Sorry! We are unable to register your complaint please try again.";
					alert.showAlertDialog(MainActivity.this, alertMsg, true);
				}
			}else{
				alertMsg = "Sorry! We are unable to register your complaint please try again.";
				alert.showAlertDialog(MainActivity.this, alertMsg, true);
			}
		}

		@Override
		protected void onPreExecute() {		
			// Not cancelable, so the user cannot dismiss it while the call is running.
			dialog.show();			
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}


	class GetServiceName extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Void doInBackground(Void... params) {
			// Cancellation is checked only before the call starts; a cancel from onDestroy after
			// that point does not stop the request here.
			if(this.isCancelled())
			{	
				return null;
			}

			SoapObject request = new SoapObject(NAMESPACE, "GetServiceName");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// Makes ksoap2 format the envelope for a .NET service.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
			try {
				System.out.println("try i ");
				androidHttpTransport.call(SOAP_ACTION + "GetServiceName",envelope);
				response = (SoapObject)envelope.getResponse();

				// One extra slot for the prompt: three returned services give list length 4, with
				// list[1..3] taken from properties 0..2.
				int cnt = response.getPropertyCount();
				list = new String[cnt + 1];

				// First entry is the placeholder prompt, followed by every returned service
				list[0] = "Select Service Name";
				for(int j= 1; j < list.length; j++)
				{ 				    	
					list[j]=response.getPropertyAsString(j - 1).toString();
				}

			}

			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(MainActivity.this, alertMsg, true); } });
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(MainActivity.this, alertMsg, true); } });
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null response means the call failed, so the spinner keeps its placeholder.
			if(response!=null)
			{
				spnServiceNameMeth();
			}
			else
			{
				alertMsg="We don't have found any internet connection in your device, please enable internet connection and try again";
				alert.showAlertDialog(MainActivity.this, alertMsg, true);
			}

		}
	}




	class ApplicationName extends AsyncTask<Void, Void, Void> 
	{
		protected void onPreExecute() 
		{

			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		protected Void doInBackground(Void... params) 
		{
			if(this.isCancelled())
			{	
				return null;
			}	 
			SoapObject request = new SoapObject(NAMESPACE, "GetApplicationName");           

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			// Sends the service selected in spnServiceName, which the listener stored in
			// ServiceName.
			request.addProperty("Service_Name", ServiceName);
			envelope.setOutputSoapObject(request);



			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Reset so a result left by the earlier service fetch cannot pass the null check in
			// onPostExecute.
			response = null;
			try
			{
				androidHttpTransport.call(SOAP_ACTION + "GetApplicationName",envelope);
				response = (SoapObject)envelope.getResponse();


				int cnt = response.getPropertyCount();
				// No prompt entry here, so AppName[j] maps straight to property j.
				AppName = new String[cnt];

				for(int j= 0; j < AppName.length; j++)
				{ 
					AppName[j] = response.getPropertyAsString(j).toString();
				}	

			}

			catch (SocketTimeoutException e)
			{
				// response stays null on this path, so onPostExecute also shows its no-connection
				// alert after this one.
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(MainActivity.this, alertMsg, true); } });
				return null;
			}				
			catch (Exception e) 
			{
				e.printStackTrace();
				// Cleared so onPostExecute shows the alert even if the failure came after response
				// was assigned.
				response = null;
			}

			return null;
		}


		protected void onPostExecute(Void result) 
		{
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}     
			if(response!=null)
			{
				spnApplicationNameMeth();
			}
			else
			{
				alertMsg="We don't have found any internet connection in your device, please enable internet connection and try again";
				alert.showAlertDialog(MainActivity.this, alertMsg, true);
			}

		}	    	

	}	

	@Override
	protected void onDestroy() {
		// Cancels fetch tasks still pending or running; cancel(true) also interrupts a running
		// background thread.
		if(getServiceName!=null && getServiceName.getStatus()!=AsyncTask.Status.FINISHED)
		{
			getServiceName.cancel(true);
		}

		// Stopping the application name collection task

		if(applicationName!=null && applicationName.getStatus()!=AsyncTask.Status.FINISHED)
		{
			applicationName.cancel(true);
		}

		// Dismissed here because a dialog still showing when the activity is destroyed leaks its
		// window.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Runs every check instead of stopping at the first failure, so hasText is called for all
	 * three fields and ret is false if any is blank.
	 */
	private boolean checkValidation() {
		boolean ret = true;	

		if (!Validation.hasText(etMobileNo,"Mobile No. can not be blank")) ret = false;

		if (!Validation.hasText(etName,"Name can not be blank")) ret = false;

		if (!Validation.hasText(etComplaint,"Complaint can not be blank!")) ret = false;

		return ret;
	}

}
