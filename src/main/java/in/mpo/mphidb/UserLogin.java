/*
 * Shows the login screen for the MPHIDB module and checks the entered user name and password
 * against a SOAP web service. onCreate first prepares the local MPHIDB database, then wires the
 * buttons. A login click validates both fields, checks the network and starts the getLogin task.
 * That task sends the credentials and keeps the raw reply in resTxt, which onPostExecute reads to
 * open MainActivity, open ChangePWD or show an alert. onDestroy cancels a running task and closes
 * the progress dialog.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;

public class UserLogin extends Activity {
	
	/**
	 * Resolved once when the class loads and shared by all instances, so every login call posts to
	 * this address.
	 */
	private static String URL = Validation.WebServiceURL("MPHIDB");
		
	EditText userName, password; 
	Button btnLogin, btnNewUser, btnClear;
	private getLogin GetLogin;
	private ProgressDialog dialog;
	DBAdapter db = null;
	
	ImageView depLogo;
	
	/**
	 * resTxt carries the service reply from doInBackground to onPostExecute, and UserName holds
	 * the trimmed name that is passed on as the UserID extra.
	 */
	String resTxt = "Null", strQuery = "", postData, UserName, alertMsg;	
	SoapObject request = null;
	SoapObject response = null;
	
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_user_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);	
		
		// This is a local helper, separate from the db field. If creating the database throws, the
		// IOException is shown as a toast and the screen still loads.
		DataBaseHelper db = new DataBaseHelper(this, "MPHIDB");
        try {
      
        db.createDataBase(true,"MPHIDB");
        
        } catch (IOException e1){
        	Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
        }
        
		userName = (EditText) findViewById(R.id.etUserName);
		password = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnNewUser = (Button) findViewById(R.id.btnNewUser);
		LinearLayout ll = (LinearLayout) findViewById(R.id.login_panel);	
				
		 depLogo = (ImageView) findViewById(R.id.eChallanLogo);
		 

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the progress dialog appears.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				boolean validation = checkValidation();
				if(validation){
					if (NetworkUtilities.isNetworkAvailable(UserLogin.this)) {
						
					
						GetLogin = new getLogin();
						GetLogin.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(UserLogin.this, alertMsg, true);
					}
				} 
			}
		});
						
		btnNewUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						
				Intent k = new Intent(UserLogin.this, CreateUser.class);

				startActivity(k);
			
				
			}
		});
	
	}
	
	/**
	 * Calls hasText on both fields instead of stopping at the first failure, so each blank field
	 * gets its own check. It returns true only when both checks pass.
	 */
	private boolean checkValidation(){
		boolean validation = Validation.hasText(userName, "User Name can not be blank");
		if(!Validation.hasText(password, "Password can not be blank")){
			validation = false;
		}
		return validation;			
	}

	

	/**
	 * Runs one login request off the UI thread. A new instance is created on each click because an
	 * AsyncTask can run only once.
	 */
	private class getLogin extends AsyncTask<String, Void, Boolean> {

	

		@Override
		protected void onPreExecute() {
			dialog.show();
			// Back presses and outside touches cannot close the dialog, so it stays until
			// onPostExecute or onDestroy dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task gets onCancelled instead of onPostExecute, so this null never
			// reaches the Boolean check there.
			if (isCancelled()) {
				return null;
			} else {
				Boolean flag = false;
				resTxt = "null";
								
				UserName = userName.getText().toString().trim();
				String pass = password.getText().toString().trim();
				String[] propertyName = { "UserName", "Password" };
				String[] propertyValue = { UserName,pass };
				
				try {
					resTxt = WebService.soapService("CheckUserLogin", URL, propertyName,propertyValue);
					// An empty SOAP element comes back as anyType{}. The replacement text holds no
					// ##, so the login fails and the mismatch alert is shown.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success needs a ## marker and no Null. For example, a reply of A##B gives
					// true, while Null##X or a reply with no ## gives false.
					if (!resTxt.contains("Null") && resTxt.contains("##")) {
						flag = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Marks a thrown call so that onPostExecute can tell it apart from a rejected
					// login.
					resTxt = "Error";
				}
				return flag;
			}
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {		

			if (dialog.isShowing())
				dialog.dismiss();
			
			if (result) {
				
				Intent i = new Intent();
				// A successful reply that holds Y##P opens MainActivity. Every other ## reply,
				// such as N##P, opens ChangePWD. Both pass the entered name as UserID.
				if(resTxt.contains("Y##P")){	
					i = new Intent(UserLogin.this, MainActivity.class);
					i.putExtra("UserID", UserName);
				}else{
					i = new Intent(UserLogin.this, ChangePWD.class);	
					i.putExtra("UserID", UserName);
				}	
				startActivity(i);
			}else{
				// Only a thrown call sets Error. A failed match or the no-response text falls
				// through to the mismatch alert.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(UserLogin.this, alertMsg, true);
				} else {
					alertMsg = "User Name and Password does not matched!";
					alert.showAlertDialog(UserLogin.this, alertMsg, true);
				}
			} 
		}
	}

	@Override
	protected void onDestroy() {
		// Stops an unfinished request and closes the dialog before super runs, so no dialog window
		// outlives the activity.
		if (GetLogin != null && GetLogin.getStatus() != AsyncTask.Status.FINISHED) {
			GetLogin.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	
}
