/*
 * Looks up an admission record by application number through a SOAP call and shows the returned
 * fields. The submit handler hides the keyboard and both result panels, requires a non-blank
 * number, checks connectivity, then starts getAppDetails. Its background step stores the raw reply
 * in resTxt and reports whether it looks like usable data. onPostExecute then either parses that
 * JSON into the text views or shows a not-found or slow-connection message, based on the same
 * resTxt. onDestroy cancels a lookup that is still running.
 */
package in.mpo.dhsgu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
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
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddmissionStatus extends Activity {
	
 Context context=null;
 Button btnBack,btnSubmit;
 RelativeLayout header;
 RelativeLayout footer;
 RelativeLayout lnlPay;
 LinearLayout viewResult;
 TextView txtResult,txtPayStatus,txtName,txtFName,txtDOB,txtGender,txtAppno,txtCourseName,txtEnrollNo;
 String resTxt="Null";
 String Identifier="";
 SoapObject request=null;
 SoapObject response=null;
 ObjectWithID ObjectID=null;
 ShowAlert alert=new ShowAlert();
 EditText etAppNo;
 String alertMsg;
 LinearLayout lnlResult;
 TextView txtHeading;
 private ProgressDialog dialog;
 private getAppDetails GetAppDetails;
 /**
  * Endpoint resolved once when the class loads and shared by every instance; the lookup passes it
  * to WebService.soapService.
  */
 private static String URL=Validation.WebServiceURL("BHOJ");
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.bhoj_addmission_status);
  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  dialog = new ProgressDialog(this);
  context=getApplicationContext();
  header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
  footer=(RelativeLayout) findViewById(R.id.footer);
  UiUtils.adjustHeaderFooterMargins(header,footer);
  etAppNo=(EditText)findViewById(R.id.etAppNo);
  lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
  viewResult=(LinearLayout)findViewById(R.id.viewResult);
  txtResult=(TextView)findViewById(R.id.txtResult);
  txtPayStatus=(TextView)findViewById(R.id.txtPayStatus);
  txtName=(TextView)findViewById(R.id.txtName);
  txtFName=(TextView)findViewById(R.id.txtStFName);
  txtDOB=(TextView)findViewById(R.id.txtStDOB);
  txtEnrollNo=(TextView)findViewById(R.id.txtEnrollNo);
  txtAppno=(TextView)findViewById(R.id.txtAppNo);
  txtCourseName=(TextView)findViewById(R.id.txtCourseName);
  txtGender=(TextView)findViewById(R.id.txtGender);
  btnSubmit=(Button)findViewById(R.id.btnSubmit);
  // Filters run in array order: the length cap first trims input to 20 characters, then
  // alphaNumericFilter rejects any insertion that holds a character other than a letter or digit.
  etAppNo.setFilters(new InputFilter[] { new  InputFilter.LengthFilter(20), alphaNumericFilter });
  btnBack=(Button)findViewById(R.id.btnBack);
  btnBack.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		Intent int1 = new Intent(AddmissionStatus.this, Reservation.class);
		AddmissionStatus.this.startActivity(int1);
			}
	});
  ((ImageButton)findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		Intent int1 = new Intent(AddmissionStatus.this, LinksActivity.class);
		AddmissionStatus.this.startActivity(int1);
	}
});
  
  btnSubmit.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Both panels are hidden before every new attempt, so a failed or empty reply never leaves
		// an earlier record on screen.
		lnlResult.setVisibility(View.GONE);
		viewResult.setVisibility(View.GONE);
		if(checkValidation()){
			 
			   if(NetworkUtilities.isNetworkAvailable(AddmissionStatus.this)) {
			   GetAppDetails = new getAppDetails();
			   GetAppDetails.execute();
			   }
			  else{
			
			   alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			   alert.showAlertDialog(AddmissionStatus.this, alertMsg,true);
			  }
       }

	}
});
 }
 /**
  * Returns false, letting Validation.hasText flag the field, when the application number has no
  * text by that method's rule; the network call is made only on true.
  */
 private boolean checkValidation() {
		 boolean ret = true;
		 if (!Validation.hasText(etAppNo,"Application No can not be blank")) ret = false;
		   return ret;
		}
 
 @Override
 protected void onDestroy() 
 {
     // A cancelled AsyncTask skips onPostExecute, so a lookup that finishes after the screen is
     // gone does not touch its views or dialog.
     if (GetAppDetails!=null && GetAppDetails.getStatus() != AsyncTask.Status.FINISHED) 
     
     {
    	 GetAppDetails.cancel(true);
     }
     super.onDestroy();
     
}
 
	private class getAppDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if(isCancelled()){
			return null;
			}
			Boolean response=false;
	try{
	 resTxt = "null";
	 String AppNo=etAppNo.getText().toString().trim();
	 String[] bindValues={AppNo};
	 String[] bindName={"AppNo"};
	 resTxt= WebService.soapService("GetAdmissionStatus", URL, bindName, bindValues);
	 // An empty SOAP reply is rewritten to a message that contains neither "ApplicationStatus" nor
	 // "Error", so it ends in the plain "No Details Found!" branch.
	 if(resTxt.contains("anyType{}"))
	 {
	 resTxt="No response from server!!"; 

	 }
	 // Success means the reply names the ApplicationStatus array and has no "Null":
	 // {"ApplicationStatus":[...]} gives true. "Error", set by the catch below, gives false and
	 // selects the slow-connection alert.
	 if(resTxt.contains("Null") || !resTxt.contains("ApplicationStatus"))
	 {
		 response=false; 
	 }
	 else
	 {
		 response=true;
	 }
	}
	catch(Exception e){
		e.printStackTrace();
		 resTxt="Error"; 
	}
	return response;
}
@Override
protected void onPostExecute(Boolean result) {
    if (dialog.isShowing()) {
    	dialog.dismiss();
    }
     
    if(result){
	  try {
		   if( !resTxt.equals("0"))
		   {
		    JSONObject obj =new JSONObject(resTxt);
		    JSONArray ob=obj.getJSONArray("ApplicationStatus");
		    // Each element overwrites the same views, so with several entries the last one stays
		    // displayed. An empty array leaves both panels hidden.
		    for (int i = 0; i < ob.length(); i++) {
		     JSONObject object = ob.getJSONObject(i);
		     txtPayStatus.setText(object.getString("PayStatus").toString());
		   txtAppno.setText(object.getString("Application_No").toString());
		   txtCourseName.setText(object.getString("CourseName").toString());
		   txtName.setText(object.getString("Name").toString());
		   txtFName.setText(object.getString("Father_Name").toString());
		   txtDOB.setText(object.getString("DOB").toString());
		   txtGender.setText(object.getString("Gender").toString());
		   txtEnrollNo.setText(object.getString("Enroll_No").toString());
		   lnlResult.setVisibility(View.VISIBLE);
		   viewResult.setVisibility(View.GONE);
		    
		   }
		   }
		   
		  } catch (JSONException e) {
		   // Malformed JSON or a missing key ends here and is shown as not found rather than as a
		   // connection problem.
		   e.printStackTrace();
		   txtResult.setText("No Details Found!");
		   lnlResult.setVisibility(View.GONE);
		   viewResult.setVisibility(View.VISIBLE);
		  }
	 
    }else if(resTxt.contains("Error")){
			
			alertMsg="Your internet connection is slow, Please try again later";
			alert.showAlertDialog(AddmissionStatus.this, alertMsg,true);
			}
    else{
    txtResult.setText("No Details Found!");
    lnlResult.setVisibility(View.GONE);
    viewResult.setVisibility(View.VISIBLE);
    
    }

}
@Override
protected void onPreExecute() {
dialog.show();
dialog.setCancelable(false);
dialog.setCanceledOnTouchOutside(false);
}
@Override
protected void onProgressUpdate(Void... values) {

}
	}
	
	 /**
	  * Returning "" drops the whole inserted chunk when any character is not a letter or digit, so
	  * pasting "AB-12" inserts nothing. Returning null keeps the input as typed.
	  */
	 InputFilter alphaNumericFilter = new InputFilter() {

	        @Override

	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

	            for (int i = start; i < end; i++) {

	                if (!Character.isLetterOrDigit(source.charAt(i))) {

	                    return "";

	                }

	            }

	            return null;

	        }

	    };
}
