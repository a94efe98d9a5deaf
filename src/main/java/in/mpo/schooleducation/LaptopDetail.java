/*
 * Looks up a child's laptop record by a nine-digit Child Id through a SOAP web service and shows
 * the returned fields on screen. The submit listener hides earlier results and the keyboard,
 * validates the input and checks the network, then starts GetDetails. Its background step builds
 * the request from the device id, the typed Child Id and method_name, and leaves the raw reply in
 * the shared resTxt field. onPostExecute reads resTxt on the UI thread and either fills the result
 * labels from the "LAPTOP" JSON array or turns a status code in the text into a message. onDestroy
 * cancels a running request and closes the progress dialog.
 */
package in.mpo.schooleducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaptopDetail extends Activity {

Context context = null;


EditText etxNo;
Button btnGetDtls,btnBack;

LinearLayout lnlResult,viewResult;
TextView txtResult,txtinfohead;
String regId;
TextView lbltxtStudentname, lbltxtfatname, lbltxtrollno, lbltxtSamagra_Id, lbltxtbankacc, lbltxtbranchname, lbltxtIFSC_Code, lbltxtBank_Name, lbltxtAmount, lbltxtStatus;
private GetDetails GetDetails;
private ProgressDialog dialog;
RelativeLayout footer,header;
//URL
private static String URL = Validation.WebServiceURL("SchoolEducation");

private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
/**
 * Carries the reply text from doInBackground to onPostExecute, alongside the Boolean result; it is
 * written on the background thread and read on the UI thread.
 */
String resTxt = "Null";
String ChildID;
ShowAlert alert = new ShowAlert();
String alertMsg;
//method_name
String method_name = "A";

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
	setContentView(R.layout.schooleducation_laptopdetail);
	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
	header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
	footer = (RelativeLayout)findViewById(R.id.footer);
	UiUtils.adjustHeaderFooterMargins(header, footer);
	dialog = new ProgressDialog(LaptopDetail.this);
context = getApplicationContext();
etxNo= (EditText) findViewById(R.id.etSchlorshipNo);
btnGetDtls=(Button) findViewById(R.id.btnSubmit);
viewResult=(LinearLayout)findViewById(R.id.viewResult);
lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
txtResult=(TextView)findViewById(R.id.txtResult);
txtinfohead=(TextView)findViewById(R.id.txtinfohead);
//Result Data
lbltxtStudentname=(TextView) findViewById(R.id.txtStudentName);
lbltxtfatname = (TextView) findViewById(R.id.txtFatname);

lbltxtrollno = (TextView) findViewById(R.id.txtrollno);
lbltxtSamagra_Id= (TextView) findViewById(R.id.txtSamagra);
lbltxtbankacc= (TextView) findViewById(R.id.txtbankacc);
lbltxtbranchname= (TextView) findViewById(R.id.txtbranchname);

lbltxtIFSC_Code= (TextView) findViewById(R.id.txtIFSC);
lbltxtBank_Name= (TextView) findViewById(R.id.txtbankname);

lbltxtAmount= (TextView) findViewById(R.id.txtAmount);
lbltxtStatus= (TextView) findViewById(R.id.txtStatus);


// getDeviceId is called inside try because it can throw, for example a SecurityException without
// the phone-state permission; on failure regId stays null and that value goes into paramValue as
// GCMID.
TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
try {
    regId = tm.getDeviceId();
} catch (Exception e) {

}
 ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
 btnBack=(Button)findViewById(R.id.btnBack);
 
 btnBack.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
     	
        Intent intent = new Intent(LaptopDetail.this, MainActivity.class);
 		startActivity(intent);
     }
 });
 
 imgBtnHome.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
   	
       Intent intent = new Intent(LaptopDetail.this, LinksActivity.class);
		startActivity(intent);
   }
});
btnGetDtls.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
// Earlier results are hidden before validation, so a rejected or new lookup does not leave the
// previous child's details showing.
lnlResult.setVisibility(View.GONE);
viewResult.setVisibility(View.GONE);
txtinfohead.setVisibility(View.VISIBLE);
InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
// The network is checked only after the input passes; with no connection no task is started and an
// alert is shown instead.
if (checkValidation()) {
boolean ConnectionFlag = NetworkUtilities.isNetworkAvailable(LaptopDetail.this);

if(ConnectionFlag) {
// A new task is created on each tap because an AsyncTask instance can execute only once; the field
// keeps the latest one so onDestroy can cancel it.
GetDetails = new GetDetails();
GetDetails.execute();
} else {
alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
alert.showAlertDialog(LaptopDetail.this, alertMsg, true);
}
}
}
});



}

/**
 * Both checks always run, because a failure only clears ret and does not return early; an empty
 * field therefore goes through the blank check and then the length check with 9.
 */
private boolean checkValidation() {
boolean ret = true;


if (!Validation.hasText(etxNo, " Child Id  No.can not be blank")) ret = false;
if (!Validation.CheckLength(etxNo, "Child Id  No Must be Contain 9 digits",9)) ret=false;
return ret;
}

/**
 * Returns true only when Play services report SUCCESS; a user-recoverable status shows the
 * library's error dialog with request code PLAY_SERVICES_RESOLUTION_REQUEST, any other status
 * finishes the activity, and both failure cases return false.
 */
private boolean checkPlayServices() {
int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
if (status != ConnectionResult.SUCCESS) {
if(GooglePlayServicesUtil.isUserRecoverableError(status)) {
GooglePlayServicesUtil.getErrorDialog(status, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
} else {

finish();
}
return false;
}
return true;
}

/**
 * Runs one lookup off the UI thread; the Boolean result is true only when the reply looks like
 * laptop data.
 */
private class GetDetails extends AsyncTask<String,Void,Boolean> {



@Override
protected void onPreExecute() {
// The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses it.
dialog.show();
dialog.setCancelable(false);
dialog.setCanceledOnTouchOutside(false);
}

@Override
protected void onProgressUpdate(Void... values) {
super.onProgressUpdate(values);
}

@Override
protected Boolean doInBackground(String... params) {
boolean ret = false;
if (isCancelled()) {
return null;
}


	// Reset so that a reply from an earlier lookup is never read again for this one.
	resTxt = "null";

	ChildID = etxNo.getText().toString().trim();
	// paramName and paramValue are matched by index: GCMID gets regId, ChildID the typed id,
	// MethodName method_name. Keep both arrays in the same order.
	String[] paramName = { "GCMID","ChildID", "MethodName" };

	String[] paramValue = { regId,ChildID,method_name };
	try {
		resTxt = WebService.soapService("LaptopDetails", URL, paramName, paramValue);
		// A reply containing "anyType{}" is replaced with readable text that has no "LAPTOP", so
		// ret stays false and onPostExecute shows "No Details Found!".
		if(resTxt.contains("anyType{}")) {
			resTxt = "No response from server!!";
		}
		// ret becomes true only for a reply that mentions LAPTOP and lacks the exact text "Null"
		// (the match is case-sensitive). For example, {"LAPTOP":[...]} passes, while any reply
		// containing "Null" is treated as no data.
		if(!resTxt.contains("Null") && resTxt.contains("LAPTOP")) {
		ret = true;	
		}
	
		
		
} catch (Exception e) {
    e.printStackTrace();
    // "Error" is the marker onPostExecute checks to show the slow-connection alert rather than "No
    // Details Found!".
    resTxt = "Error";
}


return ret;
}


@Override
protected void onPostExecute(Boolean result) {
	// The dialog is dismissed first, so no branch below leaves it showing.
	if (dialog.isShowing()) {
		dialog.dismiss();
}

if(result) {
	try {
	// A reply of exactly "0" is skipped, and the result panels stay hidden as the submit listener
	// left them.
	if(!resTxt.equals("0")) {

		JSONObject obj = new JSONObject(resTxt);
		JSONArray arr = obj.getJSONArray("LAPTOP");

		// Every entry writes to the same labels, so when several entries come back the last one
		// stays on screen.
		for (int i = 0; i < arr.length(); i++) {			
	          JSONObject c = arr.getJSONObject(i);
	          lbltxtStudentname.setText(c.getString("Student_Name").toString());
	          lbltxtfatname.setText(c.getString("Father_Name").toString());
	          lbltxtrollno.setText(c.getString("Roll_No").toString());
	          lbltxtSamagra_Id.setText(c.getString("Samagra_Id").toString());
	          lbltxtbankacc.setText(c.getString("Bank_Account_Number").toString());
	          lbltxtbranchname.setText(c.getString("Branch_Name").toString());
	          lbltxtIFSC_Code.setText(c.getString("IFSC_Code").toString());
	          lbltxtBank_Name.setText(c.getString("Bank_Name").toString());
	          lbltxtAmount.setText(c.getString("Amount").toString());
	          lbltxtStatus.setText(c.getString("Status").toString());
			lnlResult.setVisibility(View.VISIBLE);
			viewResult.setVisibility(View.GONE);
		}

		
		
	}
	} catch (JSONException e) {
		e.printStackTrace();
		// Reached when parsing fails, for example when the reply is not a JSON object with a
		// LAPTOP array or an entry lacks a key. The text is then checked for S00, S01, E00, E01,
		// E02 and E03 in that order, and the first match picks the message; with no match the
		// panels stay hidden.
		if(resTxt.contains("S00")){

			txtResult.setText("Response Available Inline !");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);

		}else if (resTxt.contains("S01")) {
			txtResult.setText("No records found for the Child Id for the given attributes !");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
		}else if (resTxt.contains("E00")) {
			txtResult.setText("Error Encountered !");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
		}else if (resTxt.contains("E01")) {
			txtResult.setText("Service Code does not match !");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
		}else if (resTxt.contains("E02")) {
			txtResult.setText("Unauthorized host consuming the webservice!");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
		}else if (resTxt.contains("E03")) {
			txtResult.setText("Samagra ID is not a nine digit Number !");
			txtinfohead.setVisibility(View.GONE);
			lnlResult.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
		}
	}
}else {
	// "Error" comes from the exception path in doInBackground, or from a reply containing that
	// word; every other false result, such as the "No response from server!!" text, gets the
	// generic no-details message.
	if (resTxt.contains("Error")) {
		alertMsg = "Your internet connection is slow, Please try again later";
		alert.showAlertDialog(LaptopDetail.this, alertMsg, true);
	} else {
	
		txtResult.setText("No Details Found!");
		txtinfohead.setVisibility(View.GONE);
		lnlResult.setVisibility(View.GONE);
		viewResult.setVisibility(View.VISIBLE);
	}
}


}
}



@Override
protected void onDestroy() {

// Cancelling a running task means onCancelled runs instead of onPostExecute, so the views of a
// destroyed activity are not touched; dismissing the dialog avoids leaking its window.
if (GetDetails != null && GetDetails.getStatus() != AsyncTask.Status.FINISHED)
	GetDetails.cancel(true);
if (dialog.isShowing())
	dialog.dismiss();
super.onDestroy();
}
}
