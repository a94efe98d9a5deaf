/*
 * Fetches a student's admit card. On start, the activity fills a semester spinner from the "BU"
 * SOAP service's getSemester operation, behind a placeholder entry with id "0". On submit it needs
 * a chosen semester and an eight-character enrolment number, then GetAdmitCard calls the service's
 * GetAdmissionStatus operation with EnrollNo and SEM. A successful reply is handed to DownloadFile
 * as a URL; DownloadFile saves the file as <enrolment>.pdf under MPMobile/Barkatullah in external
 * storage and opens it through a FileProvider in a PDF viewer. The tasks share the progress dialog
 * and the resTxt and AppNum fields, and failures show an alert or a message in txtResult.
 */
package in.mpo.jiwaji;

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
	/**
	 * Endpoint resolved once from the "BU" key and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("BU");
	private ProgressDialog dialog;
	private GetSemester getSemester;
	private GetAdmitCard getAdmitCard;
	Context context = null;
	/**
	 * Reply text written by whichever task ran last; each onPostExecute reads it right after its
	 * own background step.
	 */
	String resTxt = null;
	/**
	 * Enrolment number captured by GetAdmitCard; it names the PDF both when the download starts
	 * and when DownloadFile builds the viewer URI.
	 */
	String AppNum = null;
	SoapObject request = null;
	SoapObject response = null;
	Button btnAdmitCard ;
	EditText etEnrollNo ;
	TextView txtResult;
	String dest_file_path ="";
	int downloadedSize = 0;
	int totalsize;
	float per = 0;
	ShowAlert alert = new ShowAlert();
	Button btnBack;
	Spinner spnSemester;
	/**
	 * Spinner backing list; position 0 is always the "Select Semester" placeholder with id "0".
	 */
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();
	String alertMsg;
	RelativeLayout header, footer;
	 LinearLayout lnlResult, viewResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_admit_card);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // disable Screen Orientation
    	header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
    	footer = (RelativeLayout)findViewById(R.id.footer);
    	UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		btnAdmitCard = (Button) findViewById(R.id.btnAdmitCard);
		spnSemester =(Spinner)findViewById(R.id.spnSemester);
		btnBack=(Button) findViewById(R.id.btnBack);
		dest_file_path =etEnrollNo.getText().toString().trim()+".pdf";
		// The filters run in array order: letters and digits first, then a 15-character cap, while
		// checkValidation later demands exactly 8.
		etEnrollNo.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(15) });
		btnBack.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				// Back opens LinkActivity, while the home button below opens LinksActivity.
				Intent myIntent = new Intent(AdmitCard.this,LinkActivity.class);
				startActivity(myIntent);
			}
		});
		
		ImageButton imgHome = (ImageButton)findViewById(R.id.imgBtnHome);
	    imgHome.setOnClickListener(new View.OnClickListener() {  //implements onclicklistner
	      public void onClick(View v) {
	    	  Intent myIntent = new Intent(AdmitCard.this, LinksActivity.class);
			  startActivity(myIntent);
	      }
	    });
	    // The placeholder adapter is set before the fetch, so getSelectedItem returns an item even
	    // if Submit is pressed before semesters arrive.
	    loadSpinner(0);
	    
		getSemester = new GetSemester();
		// The semester fetch starts at once, with no network check beforehand; a failure shows up
		// in txtResult.
		getSemester.execute();
		btnAdmitCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				int len = etEnrollNo.getText().length();

				// Id "0" means the placeholder is still selected, and this check runs before the
				// enrolment validation, so the semester alert takes priority.
				String SEMCode = ((ObjectWithID) spnSemester.getSelectedItem()).getId();
				if(SEMCode.equals("0")){
					
					alertMsg = "Please Select Semester";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}else if (checkValidation()) {
				
						if (NetworkUtilities.isNetworkAvailable(AdmitCard.this)) {
							getAdmitCard = new GetAdmitCard();
							getAdmitCard.execute();

						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(AdmitCard.this, alertMsg, true);
						}

					}

				
			}
		});
		
	}

	
	/**
	 * Flag 0 resets the list to just the placeholder; any other value keeps the current rows, such
	 * as those GetSemester appended, and rebinds a new adapter over them.
	 */
	public void loadSpinner(int Flag) {

		try {

			// Loading of Semester

			if (Flag == 0) {
				Semester = new ArrayList<ObjectWithID>();
				Semester.add(new ObjectWithID("0", "Select Semester"));

			}
			ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(AdmitCard.this,
					android.R.layout.simple_spinner_item, Semester);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnSemester.setAdapter(adapter);

		} catch (SQLException e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// The two tasks are tracked separately, so each one still running is cancelled on its own.
		if (getAdmitCard != null && getAdmitCard.getStatus() != AsyncTask.Status.FINISHED) {
			getAdmitCard.cancel(true);
		}
		if (getSemester != null && getSemester.getStatus() != AsyncTask.Status.FINISHED) {
			getSemester.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Clears any earlier error first, so a corrected value removes the message; after trimming,
	 * "AB123456" passes and "1234567" fails.
	 */
	public static boolean AppNo(EditText editText, String message) {
		boolean check = true;

		String AppNo = editText.getText().toString().trim();
		editText.setError(null);
		// enrollment number must be exactly 8 characters
		if (AppNo.length() != 8) {
			editText.setError(message);
			check = false;
		}

		return check;
	}


	private boolean checkValidation() { // input form edit text validation

		boolean reg;
		reg = AppNo(etEnrollNo, "Enter Valid Enrollment No.");
		if (reg) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Accepts an insertion only when every character is a letter or digit; otherwise the whole
	 * insertion is dropped by returning "".
	 */
	InputFilter alphaNumericFilter = new InputFilter() { 
	    @Override 
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	    { 
	       boolean keepOriginal = true; 
	       for (int i = start; i < end; i++) { 
	           char c = source.charAt(i); 
	           if (!isCharAllowed(c)) 
	               keepOriginal = false; 
	       } 
	       if (keepOriginal) 
	           return null; 
	       else { 
	           return ""; 
	       } 
	    } 

	    private boolean isCharAllowed(char c) { 
	       return Character.isLetterOrDigit(c); 
	    } 
	}; 
	
	// async task for loading semesters
		private class GetSemester extends AsyncTask<String, Void, Boolean> {

			protected void onPreExecute() {
				// Shares the dialog with GetAdmitCard and cannot be dismissed until onPostExecute
				// runs.
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}

			protected Boolean doInBackground(final String... args) {
				// A cancelled task gets onCancelled instead of onPostExecute, so the null result
				// is not unboxed.
				if (isCancelled()) {
					return null;
				}

				Boolean result = false;
				resTxt = "null";

				String method = "getSemester";
				// getSemester takes no parameters, so null property and value arrays are passed.
				String[] property = null;
				String[] values = null;
				
				try {

					resTxt = WebService.soapService(method, URL, property, values);
					if (resTxt.contains("anyType{}"))
						resTxt = "No response from server!!";
					// A reply counts only if it mentions "Semester" and not "Null"; an empty SOAP
					// reply has already been replaced and fails this test.
					if (!resTxt.contains("Null") & resTxt.contains("Semester"))
						result = true;

				} catch (Exception e) {
					e.printStackTrace();
				    resTxt = "Error";
				}
		
				return result;
			}

			
			
			protected void onPostExecute(Boolean result) {

				if(dialog.isShowing())
					dialog.dismiss();
				if (result) {
					try {
						if (!resTxt.equals("0")) {
							JSONObject jsonRootObject = new JSONObject(resTxt);
							JSONArray jsonArray = jsonRootObject.getJSONArray("Semester");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								
								// Rows are appended after the placeholder; semester_code becomes
								// the id sent as SEM, and Semester_name is the displayed text.
								Semester.add(new ObjectWithID(jsonObject.getString("semester_code").toString(), 
										jsonObject.getString("Semester_name").toString()));
								
							}
							// Flag 1 rebinds without clearing, so the spinner shows the
							// placeholder followed by the fetched semesters.
							loadSpinner(1);
                        }
					} catch (JSONException e) {
						// On a parse failure the spinner keeps only the placeholder and no message
						// is shown.
						e.printStackTrace();
					}
				} else {
					if(resTxt.contains("Error")){
						alertMsg = "Your internet connection is slow, Please try again later";
						alert.showAlertDialog(AdmitCard.this, alertMsg, true);
					}else if(resTxt.contains("##")){
						String[] label = resTxt.split("##");
						txtResult.setText(label[1]);
					}else{
					
						txtResult.setText("No Details Found!");
					}
					// txtResult becomes visible in every failure case, including the one that also
					// shows an alert.
					txtResult.setVisibility(View.VISIBLE);
				}

			}

			 protected void onProgressUpdate(Void... values) {

			 }
		}
	/**
	 * Argument 0 is the file URL and argument 1 the file name; all the work runs on the background
	 * thread, and messages are posted to the UI thread with runOnUiThread.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			// mkdir creates a single level, so MPMobile is made before the Barkatullah folder
			// inside it.
			String pathString = Environment.getExternalStorageDirectory().toString();
			File folder = new File(pathString,"MPMobile");
			if (!folder.exists()) {
				folder.mkdir();
			}
			
			File folderPYQ = new File(folder,"Barkatullah");
			if (!folderPYQ.exists()) {
				folderPYQ.mkdir();
			}
            
			File PDFfile = new File(folderPYQ, fileName);
			try {
				// An existing file is not an error here: createNewFile just returns false and the
				// same path is reused.
				PDFfile.createNewFile();
			} catch (IOException e) {
				alertMsg = "Unable to save the admit card, Please try again later";
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}
			FileDownloader.downloadFile(fileUrl, PDFfile);
			// A missing file after the download is reported as a slow connection.
			if (!PDFfile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}
			// The URI authority is the package name plus a fixed suffix and has to match a
			// FileProvider declared for the app. The path is rebuilt from AppNum, which matches
			// the name GetAdmitCard passed in.
			Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", new File(folderPYQ+"/"+AppNum+".pdf"));
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			// The read grant lets the external viewer open the content URI without storage
			// permission.
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
			try
			{
			    startActivity(pdfIntent);
			}
			catch(ActivityNotFoundException e)
			{
			    runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
			    Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
			    }});
			}

			return null;
		}

	}
	// async task for get Application detail
	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(final String... args) {
			// Captured before the cancel check so the PDF name is set from the same text that is
			// sent.
			AppNum = etEnrollNo.getText().toString().trim();
			if (isCancelled()) {
				return null;
			}

			Boolean result = false;
			resTxt = "null";

			String Enroll = etEnrollNo.getText().toString().trim();
			String PROPERTY_ENROLLNO = "EnrollNo";
			String method = "GetAdmissionStatus";
			String PROPERTY_SEM = "SEM";
		    String[] property = { PROPERTY_ENROLLNO, PROPERTY_SEM };
			// SEM is the id of the selected spinner row, which the click handler has already
			// checked is not "0".
			String[] values = { Enroll, ((ObjectWithID) spnSemester.getSelectedItem()).getId() };

			try {

				resTxt = WebService.soapService(method, URL, property, values);
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs "ApplicationStatus" and no "Null"; an empty SOAP reply was
				// replaced above and fails this test.
				if (!resTxt.contains("Null") & resTxt.contains("ApplicationStatus"))
					result = true;

			} catch (Exception e) {
				e.printStackTrace();
			    resTxt = "Error";
			}
	
			return result;
		}

		
		
		protected void onPostExecute(Boolean result) {

			if(dialog.isShowing())
				dialog.dismiss();
			if (result) {
				
				// The reply text itself is used as the download URL; for enrolment AB123456 the
				// file is saved as AB123456.pdf.
				new DownloadFile().execute(resTxt,AppNum+".pdf");
			} else {
				// Failures follow the same order as in GetSemester: the exception alert, then a
				// "##"-delimited server message, then "No Details Found!".
				if(resTxt.contains("Error")){
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}else if(resTxt.contains("##")){
					String[] label = resTxt.split("##");
					txtResult.setText(label[1]);
				}else{
				
					txtResult.setText("No Details Found!");
				}
				txtResult.setVisibility(View.VISIBLE);
			}

		}

		 protected void onProgressUpdate(Void... values) {
			 
		 }
	}
	}
