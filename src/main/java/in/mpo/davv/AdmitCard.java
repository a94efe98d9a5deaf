/*
 * Fetches an admit card PDF for an enrollment number and semester and opens it in a PDF viewer.
 * onCreate seeds the semester spinner with a placeholder whose id is "0" and starts GetSemester,
 * which appends semesters from the getSemester SOAP call and rebinds the spinner. On submit, a
 * chosen semester, an 8-character number and a network are required before GetAdmitCard queries
 * the service; on success its reply text goes to DownloadFile as the file URL. DownloadFile saves
 * the file under MPMobile/Barkatullah in external storage and opens it through a FileProvider URI.
 * The two query tasks use the same progress dialog and resTxt, and onDestroy cancels either one
 * while it runs.
 */
package in.mpo.davv;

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
import android.view.View.OnClickListener;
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

import in.mpo.davv.LinkActivity;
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

	 /**
	  * Static endpoint looked up from the "BU" key, used by both the semester call and the
	  * admit-card call.
	  */
	 static private String URL = Validation.WebServiceURL("BU");
	    
	    Context context = null;
	    private GetAdmitCard getAdmitCard;
	    private GetSemester getSemester;
	    private ProgressDialog dialog;
	    String alertMsg;
	    /**
	     * resTxt carries each task's raw reply from its background step to onPostExecute; AppNum
	     * keeps the trimmed enrollment number so the download step can name the file and rebuild
	     * its path.
	     */
	    String resTxt = null, AppNum = null;
	    SoapObject request = null, response = null;
	    Button btnAdmitCard, btnBack;
	    EditText etEnrollNo;
	    Spinner spnSemester;
	    LinearLayout lnlResult, viewResult;
	    TextView txtResult;
	    RelativeLayout header, footer;
	    String dest_file_path = "";
	    int downloadedSize = 0;
	    int totalsize;
	    float per = 0;
	    ShowAlert alert = new ShowAlert();
	    /**
	     * Backing list for the spinner: the placeholder at index 0, followed by the semesters
	     * GetSemester appends. loadSpinner(0) replaces the list, and any other argument keeps it.
	     */
	    List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.bu_admit_card);
	        
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        context = this.getApplicationContext();
	        dialog = new ProgressDialog(this);
	        
	        header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			footer = (RelativeLayout)findViewById(R.id.footer);
			
			UiUtils.adjustHeaderFooterMargins(header, footer);
			
	        txtResult = (TextView)findViewById(R.id.txtResult);
	        
	        etEnrollNo = (EditText)findViewById(R.id.etEnrollNo);
	        btnAdmitCard = (Button)findViewById(R.id.btnAdmitCard);
	        spnSemester = (Spinner)findViewById(R.id.spnSemester);
	        
	        btnBack = (Button)findViewById(R.id.btnBack);
	        
	        dest_file_path = etEnrollNo.getText().toString().trim() +  ".pdf";
	        
	        //Filter For Text
	 		etEnrollNo.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(15) });
	 		
	 		//Button Back
	 		btnBack.setOnClickListener(new OnClickListener() {		
	 			@Override
	 			public void onClick(View v) {
	 				Intent i = new Intent(AdmitCard.this, LinkActivity.class);
	 				startActivity(i);
	 			}
	 		});
	 		
	 		//Common Button for All
	 		ImageButton imgHome = (ImageButton)findViewById(R.id.imgBtnHome);
	 		imgHome.setOnClickListener(new OnClickListener() {		
	 			@Override
	 			public void onClick(View view) {
	 				Intent i = new Intent(AdmitCard.this, LinksActivity.class);
	 				startActivity(i);
	 			}
	 		});	 		
	 		
	 		//Load Spinner
	        loadSpinner(0);
	        
	        //Get Semester
	        getSemester = new GetSemester();
	        // Started on every creation, so only the placeholder is listed until the reply
	        // arrives; the non-cancelable dialog blocks input in the meantime.
	        getSemester.execute();
	        
	        btnAdmitCard.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	 				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                
	                int len = etEnrollNo.getText().length();
	                
	                // The placeholder carries id "0", so this catches a submit made before a
	                // semester is picked or before the semester list has loaded.
	                if(	((ObjectWithID) spnSemester.getSelectedItem()).getId().equals("0")){
	                	
	                	alertMsg = "Please Select Semester";
	                	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
                	}else{
                		if(checkValidation())
		                 {
                			if( NetworkUtilities.isNetworkAvailable(AdmitCard.this) ) {  
		        					getAdmitCard = new GetAdmitCard();
		        					getAdmitCard.execute();
		        				
		                    }else{
		                		alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
		                    	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
		                    }
                		}
                	}
	            }
	        });
	    }
	    
	    /**
	     * A result of 0 resets the list to just the placeholder; any other value keeps the current
	     * list and only builds a fresh adapter over it.
	     */
	    public void loadSpinner(int result) {
			
			try {
				
				if(result == 0){
					
					Semester = new ArrayList<ObjectWithID>();
					
					Semester.add(new ObjectWithID("0", "Select Semester" ));
					
				}
				
				ArrayAdapter<ObjectWithID> ST_Adapter = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, Semester);
				ST_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnSemester.setAdapter(ST_Adapter);

			} catch (SQLException e) {
			}
		}
	    
	    /**
	     * Takes two strings, the file URL and then the file name, and does all the disk work and
	     * the viewer launch off the UI thread, returning nothing.
	     */
	    private class DownloadFile extends AsyncTask<String, Void, Void>{
	 
	        @Override
	        protected Void doInBackground(String... strings) {
	            String fileUrl = strings[0];
	            String fileName = strings[1];
	            // The folders are made one level at a time with mkdir, so MPMobile has to exist
	            // before Barkatullah is created inside it.
	            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	           File folder = new File(extStorageDirectory, "MPMobile");
	            if (!folder.exists()) {
	                folder.mkdir();
	            }
	            
	            File buFolder = new File(folder, "Barkatullah");
	            if (!buFolder.exists()) {
	                buFolder.mkdir();
	            }
	            
	            File pdfFile = new File(buFolder, fileName);
	 
	            try{
	                pdfFile.createNewFile();
	            }catch (IOException e){
	            	alertMsg = "We caught some problem, Please try again later";
                	runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
                	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
                	}});
                	return null;
	            }
	            // If the file is absent after the download, the user is told the connection is
	            // slow and no viewer is started.
	            FileDownloader.downloadFile(fileUrl, pdfFile);
	            if (!pdfFile.exists()) {
	            	alertMsg = "Your internet connection is slow, Please try again later";
                	runOnUiThread(new Runnable() { public void run() {
                	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
                	}});
                	return null;
	            }
	            
	             // The authority string has to match a FileProvider declared for this package, or
	             // getUriForFile throws. The path repeats the name passed in, AppNum + ".pdf", so
	             // enrollment AB123456 gives Barkatullah/AB123456.pdf.
	             Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", new File(buFolder + "/" + AppNum + ".pdf"));
	             Intent intent = new Intent(Intent.ACTION_VIEW);
	             intent.setDataAndType(path, "application/pdf");
	             // The read-grant flag lets the viewer app open this content URI, which it could
	             // not read without the grant.
	             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            try {
	                startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	                runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
	                Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
	                }});
	            }
	            return null;
	        }
	    }
	    
	    
	    private boolean checkValidation() {
	        boolean ret = true;
	        
	        if (!AppNo(etEnrollNo, "Enter Valid Enrollment No.")) ret = false;
	        
	        return ret;
	    }
	    
	    
	    /**
	     * The text is trimmed before it is measured, so "AB123456 " passes with 8 characters while
	     * "1234567" fails. Any earlier error marker is cleared first, so a corrected entry loses
	     * it. The input filter allows up to 15 characters, which this check then rejects.
	     */
	    public static boolean AppNo(EditText et, String message) {
	        
	        String text = et.getText().toString().trim();
	        et.setError(null);
	        // enrollment number must be exactly 8 characters
	        if (text.length() != 8) {
	            et.setError(message);
	            return false;
	        }
	        return true;
	    }
	    
	    private class GetAdmitCard extends AsyncTask<String, Void, Boolean>{
	        
	        @Override
	        protected void onPreExecute() {
	            dialog.show();
	            dialog.setCancelable(false);
	            dialog.setCanceledOnTouchOutside(false);
	        }
	        
	        @Override
	        protected Boolean doInBackground(String... params) {
	            
	        	// Captured here so the download step names the file after the number that was
	        	// actually queried.
	        	AppNum = etEnrollNo.getText().toString().trim();
	            
	            if(isCancelled())
	                return null;
	            
	            Boolean ret = false;
	            resTxt = "null";
	            String enrollNo = etEnrollNo.getText().toString().trim();
	            String[] pName = { "EnrollNo", "SEM" };
	            // SEM carries the id of the selected semester, which cannot be "0" because submit
	            // rejects the placeholder.
	            String[] pValue = { enrollNo, ((ObjectWithID) spnSemester.getSelectedItem()).getId() };
	            try {
	                
	                resTxt = WebService.soapService("GetAdmissionStatus", URL,pName, pValue);
	                
	                if(resTxt.contains("anyType{}")){
	                    resTxt = "No response from server!!";
	                }
	                // Success needs the reply to contain "ApplicationStatus" and not "Null"; a
	                // reply containing "anyType{}" has already been turned into a message that
	                // fails this test.
	                if(!resTxt.contains("Null") && resTxt.contains("ApplicationStatus")){
	                    ret = true;
	                }
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	                resTxt = "Error";
	            }
	            
	            return ret;
	        }
	        
	        @Override
	        protected void onProgressUpdate(Void... values) {
	            
	        }
	        
	        @Override
	        protected void onPostExecute(Boolean result) {
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	            
	            boolean ret = result;
	            
	            if(ret){
	                
	                // On success the whole reply text is used as the download URL, and the file is
	                // named after the enrollment number, for example AB123456.pdf.
	                new DownloadFile().execute(resTxt, AppNum + ".pdf");
	                
	            }else{
	                if(resTxt.contains("Error")){
	                	alertMsg = "We caught some problem, Please try again later";
	                	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
	                    
	                }else if(resTxt.contains("##")){
	                	String str[] = resTxt.split("##");
	                	txtResult.setText(str[1]);
	                }else{
	                    txtResult.setText("No Details Found!");
	                }
	                txtResult.setVisibility(LinearLayout.VISIBLE);
	            }
	        }
	        
	      
	    }
	    
	    // allows letters and digits only
	    InputFilter alphaNumericFilter = new InputFilter(){
	        
	        // Any character in an inserted chunk that is not a letter or digit rejects the whole
	        // chunk by returning "", and null keeps it; the length filter after this one caps the
	        // field at 15 characters.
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
	    
	    private class GetSemester extends AsyncTask<String, Void, Boolean>{
			
			@Override 
			protected void onPreExecute() {
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				
				if(isCancelled())
					return null;
				
				Boolean ret = false;		
				
				resTxt = "null";
				
				try {
					
					resTxt = WebService.soapService("getSemester", URL, null, null);
					
					if(resTxt.contains("anyType{}")){
						resTxt = "No response from server!!";
					}
					// Only the text "Semester" and the absence of "Null" are checked here; the
					// actual parsing happens later on the UI thread.
					if(!resTxt.contains("Null") && resTxt.contains("Semester")){
						ret = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "Error";
				}
				return ret;
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
				
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
				boolean ret = result;
				
				if(ret){			
					
					try {
						if(!resTxt.equals("0")){
							JSONObject jObject = new JSONObject(resTxt);
							JSONArray jArray = jObject.getJSONArray("Semester");
							
							for(int i = 0; i < jArray.length(); i++){
								
								JSONObject json = jArray.getJSONObject(i);								
								
								// Each entry becomes an id/label pair whose id is semester_code,
								// which is later sent as SEM; entries are appended after the
								// placeholder.
								Semester.add(new ObjectWithID(json.getString("semester_code").toString(), json.getString("Semester_name").toString()));
								
							}
							
							// Passing 1 sets a new adapter without clearing the list, so the
							// placeholder stays first.
							loadSpinner(1);
						}
						
					} catch (JSONException e) {
						// A malformed list is only logged; loadSpinner is not called, so no new
						// adapter is set.
						e.printStackTrace();
					}
					
				}else{
					
					if(resTxt.contains("Error")){
						alertMsg = "We caught some problem, Please try again later";
	                	alert.showAlertDialog(AdmitCard.this, alertMsg, true);
					}else if(resTxt.contains("##")){
	                	String str[] = resTxt.split("##");
	                	txtResult.setText(str[1]);
	                }else{
	                    txtResult.setText("No Details Found!");
	                }
	                txtResult.setVisibility(LinearLayout.VISIBLE);					
				}				
			}		
		}
	    
	    
	    
	    @Override
		protected void onDestroy() {
			
			// Each task still running is cancelled with interruption so neither reports into the
			// destroyed screen; AsyncTask skips onPostExecute for cancelled tasks.
			if(getAdmitCard!= null){
			if(getAdmitCard.getStatus()!=AsyncTask.Status.FINISHED)
				getAdmitCard.cancel(true);
			}
			
			if(getSemester!= null){
				if(getSemester.getStatus()!=AsyncTask.Status.FINISHED)
					getSemester.cancel(true);
				}
				
				super.onDestroy();
		}
}
