/*
 * Lets the user replace a temporary password through a SOAP call and, on success, moves on to the
 * choice-filling login. onCreate reads the Parcelable "ChoiceFilling" record from the starting
 * intent and wires the views. The change button hides the old result, validates the three fields,
 * checks the network and starts ChangePasswordTask. The task snapshots the entered passwords,
 * calls ChangeTemproryPassword off the UI thread and leaves the reply in the shared field resTxt,
 * which onPostExecute reads to pick a branch. onDestroy cancels a running task and closes the
 * progress dialog.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.ksoap2.serialization.SoapObject;

public class ChangeTempPWD extends Activity{
	/**
	 * Resolved once when the class loads and shared by every instance; each request from this
	 * screen goes to this endpoint.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	RelativeLayout header, footer, relResult;
	Button btnBack,btnChangePWD;
	TextView txtResult;
	String[] responseResult;
	EditText etTempPWD,etNewPWD,etReNewPWD;
	 /**
	  * Holds the server reply, written in doInBackground and read in onPostExecute; the branches
	  * test it for the substrings "Null", "error" and "Error", and those tests are case-sensitive.
	  */
	 String resTxt = "Null";
	 SoapObject request = null, response = null;
	ShowAlert alert = new ShowAlert();
	String alertMsg , RollNo,DOB;
	 LinearLayout lnlResult;
	 private ProgressDialog dialog;
	  InputFilter specialChar = new InputFilter() {
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        String s = source.toString().substring(start, end);
		        // The pattern matches any run of allowed characters, so valid multi-character
		        // insertions such as a paste pass unchanged.
		        if (s.matches("[A-Za-z0-9 !@#~$]*")) {
		            return null;
		        }
		        // Input not in the allowed set is cut to "" here, but spanned input such as a
		        // SpannableStringBuilder only loses its disallowed characters; "ab%" becomes "ab".
		        if (source instanceof SpannableStringBuilder) // spanned input only loses the disallowed characters
		        {
		            return s.replaceAll("[^A-Za-z0-9 !@#~$]", "");
		        }
		        return "";
		    }
		};
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dte_changetemp_pwd);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        dialog = new ProgressDialog(ChangeTempPWD.this);
            Intent myIntent = getIntent();
            Bundle extras = myIntent.getExtras();
            // Precondition: the starting intent must carry extras with a Parcelable under
            // "ChoiceFilling"; with no extras at all, getExtras returns null and this line throws.
            m_Struct_ChoiceFilling = (Struct_ChoiceFilling)extras.getParcelable("ChoiceFilling");
            header =(RelativeLayout)findViewById(R.id.RelativeLayout1);
    		footer = (RelativeLayout)findViewById(R.id.footer);
    		UiUtils.adjustHeaderFooterMargins(header, footer);
    		btnBack = (Button) findViewById(R.id.btnBack);
    		btnChangePWD = (Button) findViewById(R.id.btnChangePWD);
            relResult=(RelativeLayout)findViewById(R.id.relResult);
            txtResult=(TextView)findViewById(R.id.txtResult);
            etTempPWD = (EditText) findViewById(R.id.etTempPWD);
            etNewPWD = (EditText) findViewById(R.id.etNewPWD);
            etReNewPWD = (EditText) findViewById(R.id.etReNewPWD);
            // Only the new-password field is filtered: the character filter runs first, then a cap
            // of 15 characters. With the 8-character minimum in checkValidation, a valid new
            // password is 8 to 15 characters long.
            etNewPWD.setFilters(new InputFilter[] {specialChar, new InputFilter.LengthFilter(15) });
            
            btnBack.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		Intent myIntent = new Intent(ChangeTempPWD.this,DTECounselling.class);    					                            	
            		startActivity(myIntent);
            	}
            });
            
            ImageButton iBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
            iBtnHome.setOnClickListener(new View.OnClickListener() 
            {
            	@Override
            	public void onClick(View v) {

            		Intent myIntent = new Intent(ChangeTempPWD.this, LinksActivity.class);
            		startActivity(myIntent);
            	}
            });
            btnChangePWD.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					// Hides the previous reply so a stale message is not shown while a new request
					// runs.
					relResult.setVisibility(View.GONE);
					// hide keypad
		            		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		            		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
		    				    											  InputMethodManager.HIDE_NOT_ALWAYS);
		            		
		            		if (checkValidation()) 
							{

								if (NetworkUtilities.isNetworkAvailable(ChangeTempPWD.this)) 
								{
									// Fetching data from URL
									passwordTask = new ChangePasswordTask();
									passwordTask.execute();
								} 
								else 
								{
									alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
										alert.showAlertDialog(ChangeTempPWD.this,alertMsg, true);
								}
							}
				}
			});
	   }
	   
	   private boolean checkValidation() 
		{
			// No check returns early, so all six run on each click, and ret ends false if any one
			// of them fails.
			boolean ret = true;
			if (!Validation.DTEPassword(etNewPWD, "Format not Matched!")) 
				ret = false;
			if (!Validation.hasText(etTempPWD, "Temporary Password can not be blank"))
				ret = false;
			if (!Validation.hasText(etNewPWD, "New Password can not be blank"))
				ret = false;
			if (!Validation.CheckLength(etNewPWD, "Password must be minimum 8 characters", 8))
				ret = false;
			if (!Validation.hasText(etReNewPWD, "Confirm New Password can not be blank"))
				ret = false;
			if (!Validation.PasswordMatch(etNewPWD, etReNewPWD, "Password does not match"))
				ret = false;
			return ret;
		}
	
	   @Override
	   protected void onDestroy() {
	       // With cancel(true), onPostExecute is not run for this task, so a destroyed screen
	       // never starts LoginChoiceFilling or updates its views. The dialog is dismissed so its
	       // window does not outlive the activity.
	       if (passwordTask != null
	    		   && passwordTask.getStatus() != AsyncTask.Status.FINISHED) {
	    	   passwordTask.cancel(true);
	       }
	       if (dialog.isShowing()) {
	       	dialog.dismiss();
	       }
	       super.onDestroy();
	   }
	   private ChangePasswordTask passwordTask;

	    private class ChangePasswordTask extends AsyncTask<String, Void, Boolean> {
	    	 /**
	    	  * Trimmed inputs are captured when the task is constructed; doInBackground runs off
	    	  * the UI thread and uses these copies instead of the views.
	    	  */
	    	 String OldPassword = etTempPWD.getText().toString().trim();
	    	 String NewPassword=etNewPWD.getText().toString().trim();
	        @Override
	        protected void onPreExecute() {
	        	dialog.show();
	    		 // A non-cancelable dialog keeps the user from tapping the change button again
	    		 // until onPostExecute dismisses it.
	    		 dialog.setCancelable(false);
	    		dialog.setCanceledOnTouchOutside(false);
	        }

	        @Override
	        protected Boolean doInBackground(String... params) {

	            if (isCancelled()) {
	                // A task cancelled before it starts stops here; cancelled tasks get
	                // onCancelled instead of onPostExecute, so this null is never unboxed there.
	                return null;
	            }
	            	resTxt = "null";
	            
		    	boolean isSuccess = false;
		    	String DOBRollNo=m_Struct_ChoiceFilling.get_RollNo()+"#";
		    	// Names and values are paired by index, so strVsParam must keep the same order as
		    	// strNsParam.
		    	String strNsParam[] = {"RollNo",	
		    			"DOB",
		    			"PasswordStatus",
		    			"NewPassword",
		    			"OldPassword"};
		    	
		    	String strVsParam[] = {m_Struct_ChoiceFilling.get_RollNo(),
		    			m_Struct_ChoiceFilling.get_DOB(),
		    			m_Struct_ChoiceFilling.get_PWDStatus(),
		    			NewPassword,
		    			OldPassword
		    	};
		    	try {
		    		resTxt = WebService.soapService(
		    				"ChangeTemproryPassword", URL, strNsParam,
		    				strVsParam);
		    		// An empty SOAP reply appears as "anyType{}". Replacing it with a readable
		    		// message makes it fall through to the txtResult branch in onPostExecute.
		    		if (resTxt.contains("anyType{}")) {
		    				resTxt = "No response from server!!";
		    		}
		    		// Only the exact reply "Y" counts as success. Example: a reply "N" leaves
		    		// isSuccess false and resTxt "N". That contains neither "error", "Error" nor
		    		// "Null", so onPostExecute shows "N" in txtResult.
		    		if (!resTxt.contains("Null")) {
		    			if (resTxt.equals("Y"))
		    			isSuccess = true;
		    		}
		    	} catch (Exception e) {
		    		// Simply making isSuccess false on error
		    		e.printStackTrace();
		    		isSuccess = false;
		    		// The marker "error" selects the slow-connection alert in onPostExecute.
		    		resTxt = "error";
		    	}
		         return isSuccess;
	        }

	        @Override
	        protected void onProgressUpdate(Void... values) {
	        }

	        @Override
	        protected void onPostExecute(Boolean isSuccess) {
	        	if (dialog.isShowing())
				{
					dialog.dismiss();
				}
	        	// isSuccess is true only when resTxt was "Y", so the inner check always holds
	        	// here.
	        	if (isSuccess) {
	        		if(resTxt.equals("Y")){
	        	            // Rebuilds the record from the old one, keeping its roll number,
	        	            // course, DOB, round and FW type, with "A" and the trimmed
	        	            // confirm-password text in the fifth and sixth constructor slots. It
	        	            // is then passed to LoginChoiceFilling under the same extra key.
	        	            m_Struct_ChoiceFilling = new Struct_ChoiceFilling(m_Struct_ChoiceFilling.get_RollNo(),
	        	            		m_Struct_ChoiceFilling.get_CourseName(),
	        	            		m_Struct_ChoiceFilling.get_DOB(),
	        	            		m_Struct_ChoiceFilling.get_RoundName(),
	        	            		"A",
	        	            		etReNewPWD.getText().toString().trim(),"",m_Struct_ChoiceFilling.get_FWType());
	        	            Intent myIntent = new Intent(ChangeTempPWD.this, LoginChoiceFilling.class);
	        	            myIntent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
	        	            startActivity(myIntent);
	        		}
	        	}
	        	else if(resTxt.equals("error") || resTxt.contains("Error")){
	        		alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(ChangeTempPWD.this, alertMsg, true);
	        	}	
	        else if(!resTxt.contains("Null")){
	        		txtResult.setText(resTxt);
	        		relResult.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		// Reached only when the reply contains "Null".
	        		txtResult.setText("No Records Found!");
	        		relResult.setVisibility(View.VISIBLE);
	        	}
	        }
	    }

}
