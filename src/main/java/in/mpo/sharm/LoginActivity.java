/*
 * Shows a two-tab login screen (password or PIN), checks for a newer app version, and
 * authenticates against a SOAP web service. onCreate prepares the local "UserProfile" database,
 * requests runtime permissions, wires the tabs and buttons, and starts ChkUpdateTask when a
 * network is available. Both login buttons run getLogin; the PIN button first loads UserId,
 * Password and IsLoginPin from the local UserProfileDetails table, and getLogin sends those
 * instead of the text boxes when IsLoginPin is "1". The fields resTxt, UserName, Password,
 * IsLoginPin and webUpdate are shared between the click handlers and the tasks, and a successful
 * login saves UserID through LoginInfo and opens MenuNameActivity.
 */
package in.mpo.sharm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.database.GetDatabase;
import in.mpo.database.ValueWithID;
import in.mpo.mpmobile.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Resolved once in the static initializer and used by getLogin for the GetLogin call.
	 */
	private static String URL = Validation.WebServiceURL("SHRAM");
	/**
	 * Holds the latest getLogin task so onDestroy can cancel it if it is still running.
	 */
	getLogin login;
	EditText etUserName, etPassword, etPin;
	Button btnSubmitPin, btnGenPin, btnLogin;
	RelativeLayout relPwdLoginBtn, relPinLoginBtn;
	TextView txtUserPwd;
	ProgressDialog dialog;
	Context context;
	private static final int PERMISSION_CALLBACK_CONSTANT = 100;
	/**
	 * checkAndRequestPermissions reads this array by fixed positions 0 to 6, so adding or removing
	 * an entry needs the same change there.
	 */
	String[] permissionsRequired = new String[] {Manifest.permission.INTERNET,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, 
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	
	/**
	 * Used both to read the installed versionName and to build the store link; if no package by
	 * this name is installed, getPackageInfo throws NameNotFoundException, which onPostExecute
	 * catches, so no update prompt appears.
	 */
	String package_name = "in.mpo.shram";
	/**
	 * IsLoginPin "1" makes getLogin send UserId and the stored Password; selecting the password
	 * tab resets it to "0", and the PIN lookup sets it from the stored row.
	 */
	String RoleID = "", PinNo = "", UserId = "", IsLoginPin = "",
	UserName = "", IPAddress = "", ServiceID = "", SerID = "",
	resTxt = "", Param = "", AppNo = "", 
	userid= "", CollegeName= "", CollegeCode= "";
	
	String Pwd = "", Type = "";
	/**
	 * Filled by getLogin from the last LoginDetails entry; MSG equal to "N" lets the login
	 * proceed.
	 */
	String UserID = "", MSG = "", UserTypeID = "", Name = "", FatherName = "";
	
	
	/**
	 * Compares dotted version strings part by part and returns a negative, zero or positive value
	 * like compareTo. Each part drops non-digits and leading zeros, and a missing part counts as
	 * "", so "2.0" equals "2". For example, "1.9" against "1.10" ties on "1", then "9" (one digit)
	 * is shorter than "10" (two digits), giving -1.
	 */
	private int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			// Without leading zeros, more digits means a larger number, and equal-length digit
			// strings order the same lexically as numerically, so no parsing is needed and parts
			// of any length work.
			if (p.length() != q.length())
				return p.length() - q.length();
			int c = p.compareTo(q);
			if (c != 0)
				return c;
		}
		return 0;
	}
	
	/**
	 * Asks the MPO service's GetAppVersion for the latest Android SHRAM version and, on the UI
	 * thread, prompts for an update when the installed version is older. Its own resTxt shadows
	 * the activity field, so the reply never overwrites a login response.
	 */
	private class ChkUpdateTask extends AsyncTask<String, Void, Boolean> {
		private String resTxt = "";
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;

			boolean isSuccess = false;

			resTxt = "null";
				String url = Validation.WebServiceURL("MPO");
				String methodName = "GetAppVersion";
				String[] names = { "Type", "AppName" };
				String[] values = { "Android", "SHRAM" };
				try {
					resTxt = WebService.soapService(methodName, url, names,
							values);
					// An "anyType{}" reply is treated as an empty answer and replaced with a
					// readable message.
					if (resTxt.contains("anyType{}"))
						resTxt = "No response from server!!";
					// Counts as success only when the reply mentions "AppVersion" and contains no
					// "Null"; an exception leaves isSuccess false with resTxt "error".
					if (!resTxt.contains("Null")
							&& resTxt.contains("AppVersion"))
						isSuccess = true;
				} catch (Exception e1) {
					e1.printStackTrace();
					resTxt = "error";
				}
			
			return isSuccess;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The progress dialog is the activity's single shared instance, so this dismisses
			// whatever is showing on it.
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (success){
				try {
					PackageInfo pinfo = context.getPackageManager().getPackageInfo(package_name, 0);
					String ver = pinfo.versionName;
					JSONObject json = new JSONObject(resTxt);
					JSONArray jArray = json.getJSONArray("AppVersion");
					// Starts from the installed version so an empty array prompts nothing; the
					// loop keeps the Version of the last entry. Example: installed "1.2", array
					// [{"Version":"1.3"}] gives compareVersion("1.2","1.3") = -1, so the prompt
					// appears.
					String latestversion = ver;
					int count = jArray.length();
					for (int i = 0; i < count; i++) {
						JSONObject jsonObj = jArray.getJSONObject(i);
						String version = jsonObj.getString("Version").toString();
						latestversion = version;
					}
					if(compareVersion(ver, latestversion) < 0) {
						String newversionmsg = "New version of "+ getString(R.string.app_name) +" available. Update now!";
						PromptUpdate( true, newversionmsg );
						// Once set, the password login button shows an update alert instead of
						// logging in.
						webUpdate = true;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends UserID and Password to the GetLogin method in the background, with a non-cancellable
	 * progress dialog shown from onPreExecute until onPostExecute. onPostExecute reads the
	 * activity-level resTxt written here.
	 */
	private class getLogin extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;

			boolean isSuccess = false;

			resTxt = "";
				 
				// In PIN mode the credentials come from the row found by the PIN lookup; otherwise
				// from the trimmed text boxes.
				if(IsLoginPin.equals("1")) {
					UserName = UserId;
					Password = Password;
				} else {
					UserName = etUserName.getText().toString().trim();
					Password = etPassword.getText().toString().trim();
				}
				String methodName = "GetLogin";
				String[] names = { "UserID", "Password"};
				String[] values = { UserName, Password};
				try {
					resTxt = WebService.soapService(methodName, URL, names,
							values);
					if (resTxt.contains("anyType{}"))
						resTxt = "No response from server!!";
					// Success needs "LoginDetails" in the reply and no "Null"; a reply containing
					// both still falls into the failure branch.
					if (!resTxt.contains("Null")
							&& resTxt.contains("LoginDetails"))
						isSuccess = true;
				} catch (Exception e1) {
					e1.printStackTrace();
					resTxt = "error";
				}
			
			return isSuccess;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (success){
				try {
					String json=resTxt;
					JSONObject jsonrootobject= new JSONObject(json);
					JSONArray jsonArray= jsonrootobject.getJSONArray("LoginDetails");
					int count = jsonArray.length();
					// Each entry overwrites the same fields, so only the last entry's values
					// remain.
					for (int i = 0; i < count; i++) {
						JSONObject jsonobject=jsonArray.getJSONObject(i);
						UserID = jsonobject.getString("user_id").toString();
					    Name = jsonobject.getString("NAME").toString();
					    FatherName = jsonobject.getString("FATHERNAME").toString();
					    Pwd = jsonobject.getString("password").toString();
					    MSG = jsonobject.getString("MSG").toString();
					}
					
					// MSG "N" stores UserID in shared preferences and opens the menu screen; any
					// other MSG value is itself shown as the alert text.
					if(MSG.equals("N")) {
						LoginInfo.getInstance(context).saveData("UserID", UserID);
						Intent intent = new Intent();
						intent = new Intent(LoginActivity.this, in.mpo.sharm.MenuNameActivity.class);
				    	startActivity(intent);
					} else {
						alert.showAlertDialog(LoginActivity.this, MSG, true);
					}
					
				} catch (JSONException e) {
					// A reply that passed the text checks but is not the expected JSON is shown to
					// the user as is.
					e.printStackTrace();
					alertMsg = resTxt;
					alert.showAlertDialog(LoginActivity.this, alertMsg, true);
				}
			} else {
				// An "error" anywhere (any case), such as the one set after an exception, gives
				// the retry message; a "Null" alone gives the credential message; anything else,
				// for example "No response from server!!", is shown as received.
				if(resTxt.toLowerCase().contains("error") || resTxt.contains("Null")) {
					alertMsg = "User Name and Password does not matched!";
					if(resTxt.toLowerCase().contains("error"))
						alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(LoginActivity.this, alertMsg, true);
				} else {
					alertMsg = resTxt;
					alert.showAlertDialog(LoginActivity.this, alertMsg, true);
				}
			}
		}
	}
	
	/**
	 * Shows a non-cancellable dialog only when success is true; "ok" opens the store listing for
	 * package_name through a market URI and "cancel" just closes it. It does not itself set
	 * webUpdate.
	 */
	public void PromptUpdate ( boolean success, String message ) {
		if( success ) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(message).setCancelable(false)
			.setPositiveButton("ok",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+ package_name));
					startActivity(intent);
				}
			})
			.setNegativeButton("cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	String alertMsg;
	ShowAlert alert = new ShowAlert();
	String Password;
	boolean webUpdate = false;
	/**
	 * Name of the local database shared by DBAdapter, GetDatabase, DataBaseHelper and the PIN
	 * query.
	 */
	String DBName = "UserProfile";
	DBAdapter db = null;
	GetDatabase dbUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shram_activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this.getApplicationContext();
		
		db = new DBAdapter(LoginActivity.this, DBName);
		dbUpdate = new GetDatabase(LoginActivity.this, DBName);
		
		// The request is asynchronous, so onCreate continues before the user answers.
		checkAndRequestPermissions();
		
		DataBaseHelper myDbHelper = new DataBaseHelper(LoginActivity.this, DBName);
		myDbHelper.checkDataBase(DBName);
		boolean dbExist = myDbHelper.checkDataBase(DBName);
		// A missing database is created; an IOException only shows a toast and setup continues.
		if (!dbExist) {
			try {
				myDbHelper.createDataBase(true, DBName);
			} catch (IOException ioe) {
				Toast.makeText(getApplicationContext(), ioe.toString(),
						Toast.LENGTH_LONG).show();
			}
		}
		
		// This single dialog is used by both tasks and by onDestroy, so it must exist before any
		// task can start.
		dialog = new ProgressDialog(this);
		
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPin = (EditText) findViewById(R.id.etPinNo);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		relPwdLoginBtn = (RelativeLayout) findViewById(R.id.loginButton); 
		relPinLoginBtn = (RelativeLayout) findViewById(R.id.relPinNoButton);
		btnSubmitPin = (Button) findViewById(R.id.btnSubmitPinNo);
		btnGenPin = (Button) findViewById(R.id.btnGenPin);
		txtUserPwd = (TextView) findViewById(R.id.txtUserPwd);
		
		final TabHost host = (TabHost)findViewById(R.id.tabHost);
        // TabHost needs setup() before tabs are added when it is not hosted by a TabActivity.
        host.setup();
        
        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Login By Password");
        spec.setContent(R.id.tab1);
        spec.setIndicator("LOGIN BY Password");
        host.addTab(spec);
        
        //Tab 2
        spec = host.newTabSpec("Login By Pin");
        spec.setContent(R.id.tab2);
        spec.setIndicator("LOGIN BY PIN");
        host.addTab(spec);
        host.setCurrentTab(0);
        
        // The listener receives the tab tag: a tag containing "Login By Password" shows the
        // password views, any other tag the PIN views.
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            @Override
            public void onTabChanged(String currentTab) {
                // Every tab is first painted unselected, then the current one is repainted as
                // selected.
                for(int i=0;i<host.getTabWidget().getChildCount();i++)
                {
                    ((TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).
                        setTextColor(Color.parseColor("#000000")); //unselected

                    host.getTabWidget().getChildAt(i).
                        setBackgroundColor(Color.parseColor("#999999")); //unselected
                }
                
                host.getTabWidget().getChildAt(host.getCurrentTab()).
                    setBackgroundColor(Color.parseColor("#f7f5f5")); // selected

                 ((TextView) host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(android.R.id.title)).
                          setTextColor(Color.parseColor("#19B8E6")); // selected
                 
                 if(currentTab.contains("Login By Password")) {
                	 // Back on the password tab, IsLoginPin returns to "0" so getLogin reads the
                	 // text boxes, and both fields are cleared.
                	 IsLoginPin = "0";
                	 etUserName.setText("");
             		 etPassword.setText("");
             		 
             		 etUserName.setVisibility(View.VISIBLE);
                	 etPassword.setVisibility(View.VISIBLE);
                	 relPwdLoginBtn.setVisibility(View.VISIBLE);
                	 etPin.setVisibility(View.GONE);
                	 relPinLoginBtn.setVisibility(View.GONE);
                 } else {
                	 // The PIN branch leaves IsLoginPin unchanged; it is set only by a successful
                	 // PIN lookup.
                	 etPin.setVisibility(View.VISIBLE);
                	 etPin.setText("");
                	 relPinLoginBtn.setVisibility(View.VISIBLE);
                	 etUserName.setVisibility(View.GONE);
                	 etPassword.setVisibility(View.GONE);
                	 relPwdLoginBtn.setVisibility(View.GONE);       	 
                 } 
            }
        });

        //Style tab titles and backgrounds
        for(int i=0;i<host.getTabWidget().getChildCount();i++)
		{
			// Uses fixed child indices 0 and 1, so it relies on exactly the two tabs added above.
			TextView tv = (TextView) host.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //for Selected Tab
			tv.setTextColor(Color.parseColor("#19B8E6"));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(17);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

			TextView tv2 = (TextView) host.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //for unselected Tab
			tv2.setTextColor(Color.parseColor("#000000"));
			tv2.setGravity(Gravity.CENTER);
			tv2.setTextSize(17);
			tv2.setTypeface(tv.getTypeface(), Typeface.BOLD);

			host.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#f7f5f5")); //for Selected Tab
			host.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#999999")); //for unselected Tab
		}
       // Global.stringToPass containing "Login By Pin" opens the screen on the PIN tab with only
       // the PIN views visible.
       if(Global.stringToPass.contains("Login By Pin")) {
    	   host.setCurrentTab(1);
    	   etPin.setVisibility(View.VISIBLE);
      	   etPin.setText("");
      	   relPinLoginBtn.setVisibility(View.VISIBLE);
      	   etUserName.setVisibility(View.GONE);
      	   etPassword.setVisibility(View.GONE);
      	   relPwdLoginBtn.setVisibility(View.GONE);
       }

		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Validation comes first; then a pending update blocks login; then the network check
			// decides between starting getLogin and an alert.
			if(checkValidation()) {
					if(!webUpdate) 
					{
						if(NetworkUtilities.isNetworkAvailable(LoginActivity.this))
						{
							login = new getLogin();
							login.execute();
						} else {	
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(LoginActivity.this, alertMsg, true);
						}
					} else {
						alertMsg = "Please Update Your "+ getString(R.string.app_name) +" App.";
						alert.showAlertDialog(LoginActivity.this, alertMsg, true);
					}
			   }
			}
		});
			   
		btnSubmitPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PinNo = etPin.getText().toString().trim();

				// Creates the shared LoginInfo instance with the application context if it does
				// not exist yet.
				LoginInfo.getInstance(context);
				if (PinNo.equals("")) {
					Validation.hasText(etPin, "Pin No can not be blank");
				} else {
					// Escape quotes so the pin cannot break out of the SQL literal
					String safePin = PinNo.replace("'", "''");
					String safeServiceId = ServiceID.replace("'", "''");
					ArrayList<ValueWithID> check = new ArrayList<ValueWithID>();
					check = (ArrayList<ValueWithID>) Validation.getDeptInfo("SELECT * FROM UserProfileDetails Where Pin ='"+ safePin+"' and ServiceID='"+ safeServiceId+ "'", DBName, context);
					// A null result does nothing; an empty list means no stored row matches the
					// PIN.
					if (check != null) {
						if (check.size() > 0) {
							// Each row maps id to UserId, value to Password, database value id to
							// IsLoginPin and database value number to SerID; with several rows the
							// last one wins.
							for (int i = 0; i < check.size(); i++) {
								UserId = check.get(i).getId();
								Password = check.get(i).getValue();
								IsLoginPin = check.get(i).getDatabaseValueId();
								SerID = check.get(i).getDatabaseValueNo();
							}
							if(NetworkUtilities.isNetworkAvailable(LoginActivity.this))
							{
								login = new getLogin();
								login.execute();
							} else {	
								alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
								alert.showAlertDialog(LoginActivity.this, alertMsg, true);
							}
						} else {
							alertMsg = "You have entered wrong Pin!!";
							alert.showAlertDialog(LoginActivity.this, alertMsg, true);
						}
					}
				}

			}
		});
		btnGenPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the screen for creating a PIN.
				Intent intent = new Intent(LoginActivity.this, PinGenerateActivity.class);
				startActivity(intent);
			}
		});

		// The version check starts only when a network is available; without one, webUpdate stays
		// false.
		if(NetworkUtilities.isNetworkAvailable(LoginActivity.this)){
			new ChkUpdateTask().execute();
		}
			
	}

	/**
	 * If any listed permission is missing, asks for the whole array. When a rationale should be
	 * shown for any of them, a dialog explains first and its "Grant" button sends the request;
	 * "Cancel" drops it.
	 */
	private void checkAndRequestPermissions() {
		if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[3]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[4]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[5]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, permissionsRequired[6]) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					permissionsRequired[0])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[1])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[2])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[3])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[4])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[5])
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, permissionsRequired[6])) {
				// Show Information about why you need the permission
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Need Multiple Permissions");
				builder.setMessage("This app needs Camera and Location permissions.");
				builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Show permission dialog
								ActivityCompat.requestPermissions(LoginActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT );
							}
						});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.show();
				
			} else {
				// Request the permissions directly
				 ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
			}
		}

	}

	/**
	 * Both checks run even if the first fails, so each field gets its own prompt.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etUserName, "User Name can not be blank"))
			ret = false;
		if (!Validation.hasText(etPassword, "Password can not be blank"))
			ret = false;
		return ret;
	}

	@Override
	protected void onDestroy() {
		// A still-running login is cancelled with interruption, and the shared dialog is dismissed
		// so it does not outlive the activity.
		if (null != login
				&& login.getStatus() != AsyncTask.Status.FINISHED) {
			login.cancel(true);
		}
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

}
