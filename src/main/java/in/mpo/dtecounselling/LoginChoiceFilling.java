/*
 * Lets a candidate, whose details arrive as the "ChoiceFilling" parcelable, enter a password and
 * log in to online choice filling. A click checks that the password is not blank and that a
 * network is available, then runs CheckLoginDtls, which calls the LoginForChoiceFilling SOAP
 * method. The reply is kept in the shared field resTxt between the background and UI threads.
 * Depending on the reply, the task opens the college filter screen, opens BPL choice selection, or
 * shows the reply inline.
 */
package in.mpo.dtecounselling;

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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.ksoap2.serialization.SoapObject;

public class LoginChoiceFilling extends Activity 
{
	/**
	 * Resolved once, when the class loads, and shared by every login request.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	String[] Response;
	String hcRollNo,hcBrachID,resTxt="Null";
	String alertMsg;
	Button btnBack,btnLogin;
	EditText etPassword;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	Struct_CollegeList m_Struct_CollegeList;
	RelativeLayout relResult,header,footer;
	TextView txtResult;
	private ProgressDialog dialog;
	private CheckLoginDtls checkLoginDtls;
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_login_choicefilling);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dialog = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		
		 // Every request reads this struct, so a missing extra fails only when the task runs.
		 m_Struct_ChoiceFilling = (Struct_ChoiceFilling) extras.getParcelable("ChoiceFilling");
			
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack =(Button)findViewById(R.id.btnBack);
		btnLogin =(Button)findViewById(R.id.btnLogin);
		
		etPassword=(EditText)findViewById(R.id.etPassword);
		relResult =(RelativeLayout)findViewById(R.id.relResult);
		txtResult =(TextView)findViewById(R.id.txtResult);
		
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LoginChoiceFilling.this,DTECounselling.class);
				startActivity(intent);
			}
		});
		ImageButton btnImgHome=(ImageButton)findViewById(R.id.imgBtnHome);
		btnImgHome.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LoginChoiceFilling.this,LinksActivity.class);
				startActivity(intent);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Hides any earlier reply so only the outcome of this attempt becomes visible.
				relResult.setVisibility(View.GONE);
				InputMethodManager inputManager = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
				                 InputMethodManager.HIDE_NOT_ALWAYS);
				boolean valid = checkValidation();
				if(valid)
				{
					if (NetworkUtilities.isNetworkAvailable(LoginChoiceFilling.this)) 
					{
						checkLoginDtls =new CheckLoginDtls();
						checkLoginDtls.execute();
					}else
					{
						alertMsg="We don't have found any internet connection in your phone, " +
								"Please enable internet connection and try again.";											
					    alert.showAlertDialog(LoginChoiceFilling.this, alertMsg , true);
					}	
				}
				
			
			}
		});
	}
	/**
	 * Only the password is checked; Validation.hasText is given the message to report when the
	 * field is empty.
	 */
	private boolean checkValidation()
	{
		boolean valid = true;		
		
		if(valid)
		{
			if(!Validation.hasText(etPassword, "Password can not be blank"))
			{
				valid = false;
			}
		}
		return valid;
	}
	
	@Override
	protected void onDestroy() {
		// Stop a running login request
		if(checkLoginDtls != null && checkLoginDtls.getStatus() != AsyncTask.Status.FINISHED){
			checkLoginDtls.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	

	private class CheckLoginDtls extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Read when the task is constructed on the UI thread, so doInBackground never touches the
		 * view.
		 */
		String Password=etPassword.getText().toString().trim();
		
		@Override
		protected void onPreExecute()
		{
			dialog.show();
			// The user cannot dismiss the dialog, which blocks more clicks until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected Boolean doInBackground(String... parm1) 
		{
			if (isCancelled()) {
				// When already cancelled, onPostExecute never receives this null.
				return null;
			}
			boolean success = false;

			resTxt = "Null";	
			String methodName = "LoginForChoiceFilling";
			// The keys and values arrays are parallel by index; UserId is sent the roll number as
			// well.
			String[] keys = {"Rollno","DOB","Round","PasswordStatus","Password",
					"UserId"};
			String[] values = {m_Struct_ChoiceFilling.get_RollNo(),m_Struct_ChoiceFilling.get_DOB(),
					m_Struct_ChoiceFilling.get_RoundName(),m_Struct_ChoiceFilling.get_PWDStatus(),
					Password,m_Struct_ChoiceFilling.get_RollNo()};
			
			try {
					
				resTxt = WebService.soapService(methodName,URL,keys,values);
				
				// An empty SOAP reply is turned into a message. That text lacks "Null", so it
				// counts as success and is shown inline by the last branch of onPostExecute.
				if(resTxt.contains("anyType{}"))
				{
					resTxt="No response from server!!";
				}
				// resTxt starts as "Null", so success means the service answered with text that
				// does not contain "Null". A reply containing "Null" goes to the failure alert as
				// it stands.
				if(!resTxt.contains("Null"))
				{
					success = true;
				}	
				
			} catch (Exception e) {
				e.printStackTrace();
				// This marker tells onPostExecute to show the slow-connection alert instead of the
				// raw text.
				resTxt = "Error";
			}
			return success;
		}

		@Override
		protected void onProgressUpdate(Void... item)
		{
			
		}
		@Override
		protected void onPostExecute(Boolean success)
		{
			if (dialog.isShowing()) { dialog.dismiss(); }
			if(success)
			{
				// "Y##" is tested before "BPL##", so a reply containing both goes to the college
				// filter screen.
				if(resTxt.contains("Y##"))
				{
					if(m_Struct_ChoiceFilling.get_RoundName().equals("RFF"))
					{
						Intent intent = new Intent(LoginChoiceFilling.this,TFWCollegeListFilter.class);
						intent.putExtra("ChoiceFilling",m_Struct_ChoiceFilling);
						startActivity(intent);
					}		
					else
					{
						Intent intent =new Intent(LoginChoiceFilling.this,TFWCollegeListFilter.class);
						intent.putExtra("ChoiceFilling",m_Struct_ChoiceFilling);
						startActivity(intent);
					}
					
				}else if(resTxt.contains("BPL##"))
				{
					// For "BPL##A##B" the split gives {"BPL","A","B"}: "A" becomes the third
					// constructor argument and "B" the fifth. The reply needs at least two fields
					// after the tag.
					Response=resTxt.split("##");
					m_Struct_CollegeList =new Struct_CollegeList("", "", Response[1], "", Response[2], "BPL");
					Intent intent =new Intent(LoginChoiceFilling.this, BPLChoiceSelection.class);
					intent.putExtra("ChoiceFilling",m_Struct_ChoiceFilling);
					intent.putExtra("CollegeList",m_Struct_CollegeList);
					startActivity(intent);
				}
				else
				{
					txtResult.setText(resTxt);
					// Clears the password so the next attempt must retype it.
					etPassword.setText("");
					relResult.setVisibility(View.VISIBLE);
				}
				
			}else
			{
				if(resTxt.contains("Error"))
				{
					alertMsg="Your internet connection is slow, Please try again later";											
				    alert.showAlertDialog(LoginChoiceFilling.this, alertMsg , true);
				}
				else
				{
					alert.showAlertDialog(LoginChoiceFilling.this, resTxt , true);
				}
			}
		}
	}

	SoapObject request = null;
	SoapObject response = null;
	UpdateDatabase db = null;
	
	/**
	 * Created with the activity and used for every alert this screen shows.
	 */
	ShowAlert alert = new ShowAlert();

	
}
