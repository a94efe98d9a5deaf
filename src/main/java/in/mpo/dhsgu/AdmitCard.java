/*
 * Fetches a student's admit card as a PDF and opens it in an external viewer. On creation the
 * semester spinner gets a placeholder entry with id "0", and GetSemester fills it from a SOAP
 * call. The button then requires a real semester, an 8-character enrollment number and a network
 * before starting GetAdmitCard. That task sends the enrollment number and semester code; on
 * success DownloadFile fetches from the reply text, saves under MPMobile/Barkatullah on external
 * storage, and launches a viewer through a FileProvider URI. Both SOAP tasks write the shared
 * resTxt field and show the same progress dialog.
 */
package in.mpo.dhsgu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AdmitCard extends Activity {
	
	Context context=null;
	Button btnBack,btnAdmitCard;
	RelativeLayout header;
	RelativeLayout footer;
	LinearLayout viewResult;
	TextView txtResult;
	String resTxt=null;
	String AppNum=null;
	SoapObject request=null;
	SoapObject response=null;
	/**
	 * Endpoint shared by both SOAP calls on this screen.
	 */
	private static String URL=Validation.WebServiceURL("BU");
	EditText etEnrollNo;
	String dest_file_path="";
	int downloadedSize=0;
	int totalsize;
	float per=0;
	ShowAlert alert=new ShowAlert();
	String alertMsg;
	LinearLayout lnlResult;
	private GetAdmitCard getAdmitCard;
	private ProgressDialog dialog;
	Spinner spnSemester;
	private GetSemester getSemester;
	/**
	 * Backing list of the spinner: it starts with the placeholder from loadSpinner(0), and
	 * GetSemester appends the real semesters after it.
	 */
	List<ObjectWithID> Semester=new ArrayList<ObjectWithID>();
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bu_admit_card);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    context=getApplicationContext();
	    dialog = new ProgressDialog(this);
	    header=(RelativeLayout) findViewById(R.id.RelativeLayout1);
	    footer=(RelativeLayout) findViewById(R.id.footer);
	    UiUtils.adjustHeaderFooterMargins(header,footer);
	    txtResult=(TextView)findViewById(R.id.txtResult);
	    etEnrollNo=(EditText)findViewById(R.id.etEnrollNo);
	    btnAdmitCard=(Button)findViewById(R.id.btnAdmitCard);
	    spnSemester=(Spinner)findViewById(R.id.spnSemester);
	    dest_file_path=etEnrollNo.getText().toString().trim()+".pdf";
	    // Here alphaNumericFilter runs before the 15-character cap, while checkValidation accepts
	    // only exactly 8 characters.
	    etEnrollNo.setFilters(new InputFilter[] { alphaNumericFilter, new  InputFilter.LengthFilter(15)});
	    btnBack=(Button)findViewById(R.id.btnBack);
	    btnBack.setOnClickListener(new View.OnClickListener() {
		
		
			public void onClick(View v) {
				Intent int1 = new Intent(AdmitCard.this, in.mpo.aks.LinkActivity.class);
				AdmitCard.this.startActivity(int1);
					}
		});
	    
	    ((ImageButton)findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent int1 = new Intent(AdmitCard.this, LinksActivity.class);
			AdmitCard.this.startActivity(int1);
		}
	});
	    // The placeholder adapter is set before GetSemester runs because that task's onPostExecute
	    // appends to Semester and then rebinds with loadSpinner(1).
	    loadSpinner(0);
  getSemester = new GetSemester();
  getSemester.execute();
  btnAdmitCard.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
			// Id "0" marks the "Select Semester" placeholder, so true here means no semester was
			// chosen.
			boolean chk1=((ObjectWithID)spnSemester.getSelectedItem()).getId().equals("0");
			if(!chk1){
		if(checkValidation()){
			  
			   if(NetworkUtilities.isNetworkAvailable(AdmitCard.this)) {
			   getAdmitCard = new GetAdmitCard();
			   getAdmitCard.execute();
			   }
			  else{
			
			   alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			   alert.showAlertDialog(AdmitCard.this, alertMsg,true);
			  }
         }
			}else{
				alertMsg="Please Select Semester";
				   alert.showAlertDialog(AdmitCard.this, alertMsg,true);
			}

	}
});
 }
 

/**
 * Type 0 replaces the list with only the placeholder. Any other type rebinds the current list, as
 * after GetSemester adds entries. A new adapter is built on every call.
 */
public void loadSpinner(int type) {
	try {
		if(type==0){
			Semester = new ArrayList<ObjectWithID>();
			Semester.add(new ObjectWithID("0", "Select Semester"));
		}
		ArrayAdapter<ObjectWithID> sem = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Semester);
	
		sem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSemester.setAdapter(sem);
	} catch (SQLException e) {

	}
}

@Override
protected void onDestroy() 
{
    if (getAdmitCard!=null && getAdmitCard.getStatus() != AsyncTask.Status.FINISHED) 
    
    {
   	 getAdmitCard.cancel(true);
    }
    if (getSemester!=null && getSemester.getStatus() != AsyncTask.Status.FINISHED) 
    
    {
   	 getSemester.cancel(true);
    }
    super.onDestroy();
    
}
/**
 * Passes only when the trimmed text is exactly 8 characters: "12345678" returns true, while
 * "1234567" or "123456789" sets the error and returns false. The error is cleared first so an old
 * message disappears once the input becomes valid.
 */
public static boolean AppNo(EditText editText, String message) {
	boolean ret = true;

	String text = editText.getText().toString().trim();
	editText.setError(null);
	if(text.length()!=8)
		{
			editText.setError(message);
			ret = false;
		}

	return ret;

}
	private boolean checkValidation() {
		 boolean ret = true;
		 if (!AppNo(etEnrollNo,"Enter Valid Enrollment No.")) ret = false;
		   return ret;
		}

	
	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			 // AppNum is captured here because it later names the PDF.
			 AppNum=etEnrollNo.getText().toString().trim();
			if(isCancelled()){
			return null;
			}
			Boolean response=false;
	try{
	
	 resTxt = "null";
	 String AppNo=etEnrollNo.getText().toString().trim();
	 // The semester code comes from the selected ObjectWithID, which the click handler has already
	 // checked is not the placeholder.
	 String[] bindValues={AppNo,((ObjectWithID)spnSemester.getSelectedItem()).getId()};
	 String[] bindName={"EnrollNo","SEM"};
	 resTxt= WebService.soapService("GetAdmissionStatus", URL, bindName, bindValues);
	 if(resTxt.contains("anyType{}"))
	 {
	 resTxt="No response from server!!"; 

	 }
	 // True needs the reply to contain "ApplicationStatus" and no "Null". An exception leaves
	 // resTxt as "Error", which onPostExecute reports as a slow connection.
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
    	// On success the whole reply text is the first argument, which DownloadFile uses as the
    	// address to fetch. The file is named from the captured enrollment number, for example
    	// "12345678.pdf".
    	new DownloadFile().execute(resTxt,AppNum+".pdf");
    }else{
    	if(resTxt.contains("Error")){
			
			alertMsg="Your internet connection is slow, Please try again later";
			alert.showAlertDialog(AdmitCard.this, alertMsg,true);
			
			}else if(resTxt.contains("##")){
				// A reply such as "X##Enrollment not found" shows the text after the first "##",
				// here "Enrollment not found".
				String[] parts=resTxt.split("##");
				txtResult.setText(parts[1]);
			}
    	else{
    txtResult.setText("No Details Found!");
    	}
    txtResult.setVisibility(View.VISIBLE);
	 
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

	/***DOWNLOAD FILE CODING START HERE***/
	private class DownloadFile extends AsyncTask<String, Void, Void> {


		/**
		 * Runs entirely on a background thread: it builds the folders, creates an empty target
		 * file, downloads into it, then starts a viewer. Each failure path posts its message back
		 * to the UI thread.
		 */
		protected Void doInBackground(String... strings) {

		String	fileUrl = strings[0]; 
	      String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			// mkdir creates one level only, so MPMobile is made before its Barkatullah child.
			if(!folder.exists()){
				folder.mkdir();
			}
			File Barkatullah= new File(folder,"Barkatullah");
			if(!Barkatullah.exists()){
				Barkatullah.mkdir();
			}  
		    File pdfFile = new File(Barkatullah, fileName);

		    try{
		         pdfFile.createNewFile();
		    }catch (IOException e){
		    	alertMsg="Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(AdmitCard.this, alertMsg,true);
				}});
				return null;
			
		    }
		    FileDownloader.downloadFile(fileUrl, pdfFile);  
		    if (!pdfFile.exists()) {
		    	alertMsg= "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				alert.showAlertDialog(AdmitCard.this, alertMsg,true);
				}});
				return null;
		    }
		    // This path rebuilds the same name that was passed in as strings[1], since both come
		    // from AppNum.
		    String filename=Barkatullah+"/"+AppNum+".pdf";
	        // The content URI comes from a FileProvider whose authority is this package name plus
	        // a fixed suffix. It must match a provider declared for the app, or getUriForFile
	        // throws IllegalArgumentException.
	        Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", new File(filename));
	        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
	        pdfIntent.setDataAndType(path, "application/pdf");
	        // FLAG_GRANT_READ_URI_PERMISSION lets the external viewer open the content URI without
	        // storage access of its own.
	        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	   	 
    	 try{
	             startActivity(pdfIntent);
	         }catch(ActivityNotFoundException e){
	             runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
	             Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
	             }});
	         }
		
			return null;
		}
	}
	/***DOWNLOAD FILE CODING END HERE***/

	InputFilter alphaNumericFilter = new InputFilter() {

        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // One character that is not a letter or digit rejects the whole insertion by returning
            // "", while null keeps the text unchanged.
            for (int i = start; i < end; i++) {

                if (!Character.isLetterOrDigit(source.charAt(i))) {

                    return "";

                }

            }

            return null;

        }

    };
	/**
	 * Loads the semester choices once at screen start with no parameters. It writes the same
	 * resTxt field that GetAdmitCard uses.
	 */
	private class GetSemester extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if(isCancelled()){
			return null;
			}
			Boolean response=false;
	try{
	 resTxt = "null";
	 resTxt= WebService.soapService("getSemester", URL, null, null);
	 if(resTxt.contains("anyType{}"))
	 {
	 resTxt="No response from server!!"; 

	 }
	 // Success requires the "Semester" key and no "Null" in the reply.
	 if(resTxt.contains("Null") || !resTxt.contains("Semester"))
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
		   if( !resTxt.equals("0")){
		    JSONObject obj =new JSONObject(resTxt);
		    JSONArray ob=obj.getJSONArray("Semester");
		   
		    for (int i = 0; i < ob.length(); i++) {
		     JSONObject object = ob.getJSONObject(i);
		  // Each JSON entry becomes an ObjectWithID, with semester_code as its id and
		  // Semester_name as its display text, appended after the placeholder.
		  Semester.add( new ObjectWithID(object.getString("semester_code").toString(),object.getString("Semester_name").toString()));
		    
		  }
		    loadSpinner(1);
	   }
		   
		  } catch (JSONException e) {
		   // A parse error leaves the spinner with only the placeholder and shows no message, so
		   // the semester check in the click handler cannot pass.
		   e.printStackTrace();
		  }
	 
    }else{
    	// As in the admit-card task, "Error" gives the slow-connection alert, a "##" reply shows
    	// its second part, and any other failure shows the generic not-found text.
    	if(resTxt.contains("Error")){
			
			alertMsg="Your internet connection is slow, Please try again later";
			alert.showAlertDialog(AdmitCard.this, alertMsg,true);
    	}else if(resTxt.contains("##")){
    		String[] parts=resTxt.split("##");
    		txtResult.setText(parts[1]);
    	}else{
    txtResult.setText("No Details Found!");
    }
    txtResult.setVisibility(View.VISIBLE);
	 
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
}
