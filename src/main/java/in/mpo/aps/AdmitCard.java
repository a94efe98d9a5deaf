/*
 * Downloads and opens a student's admit card PDF for a chosen semester. onCreate puts a
 * placeholder entry in the semester spinner and starts GetSemester, which fetches the semester
 * list and refills the spinner. The button needs a real semester and an 8-character enrollment
 * number, then runs GetAdmitCard. When that reply passes its marker checks, the reply text itself
 * goes to DownloadFile as the file URL, with a file name built from the enrollment number.
 * DownloadFile saves the file under external storage and opens it through a FileProvider URI; both
 * request tasks share resTxt and the single progress dialog.
 */
package in.mpo.aps;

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

	Context context = null;
	RelativeLayout header, footer;
	EditText etEnrollNo;
	Spinner spnSemester;
	int totalsize;
	String resTxt = null;
	String AppNum = null;
	LinearLayout lnlResult, viewResult;
	TextView txtResult;
	SoapObject request = null;
	SoapObject response = null;
	String dest_file_path = "";
	Button btnAdmitCard,btnBack;
	private ProgressDialog dialog;
	int downloadedSize = 0;
	float per = 0;
	/**
	 * Resolved once when the class loads, from the key "BU", and used by both SOAP calls.
	 */
	private static String URL = Validation.WebServiceURL("BU");
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	/**
	 * Backing list for the spinner adapter. loadSpinner(0) replaces it with the placeholder only,
	 * and GetSemester appends the fetched semesters after that placeholder.
	 */
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();
	/**
	 * Kept so onDestroy can cancel it. Each button press replaces the reference with a new task.
	 */
	private GetAdmitCard getAdmitCard;
	private GetSemester getSemester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bu_admit_card);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this.getApplicationContext();
		dialog = new ProgressDialog(this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		txtResult = (TextView) findViewById(R.id.txtResult);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		btnAdmitCard = (Button) findViewById(R.id.btnAdmitCard);
		spnSemester = (Spinner) findViewById(R.id.spnSemester);
		btnBack = (Button) findViewById(R.id.btnBack);

		dest_file_path = etEnrollNo.getText().toString().trim() + ".pdf";

		// The alphanumeric filter runs before the 15-character cap. checkValidation still accepts
		// only exactly 8 characters, so 15 is just the typing limit.
		etEnrollNo.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(15) });

		
		btnBack.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(AdmitCard.this,in.mpo.aks.LinkActivity.class);
				startActivity(myIntent);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(AdmitCard.this,LinksActivity.class);
				startActivity(myIntent);
			}
		});
		
		// Seeding the placeholder first means getSelectedItem returns a valid item even before the
		// semester list arrives.
		loadSpinner(0);
		
		getSemester = new GetSemester();
		// The semester request starts right away, and its progress dialog covers the screen until
		// the reply is handled.
		getSemester.execute();

		btnAdmitCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				// Id "0" marks the placeholder entry. The cast relies on the adapter holding only
				// ObjectWithID items.
				if (((ObjectWithID) spnSemester.getSelectedItem()).getId().equals("0"))
				{
					alertMsg="Please Select Semester";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
				
				else
				{
					if (checkValidation()) 
					{
						if(NetworkUtilities.isNetworkAvailable(AdmitCard.this))
						{
							getAdmitCard = new GetAdmitCard();
							getAdmitCard.execute();
						}
						else
						{
							alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(AdmitCard.this, alertMsg, true);
						}
					}
				}
					
			}
		});
	}

	/**
	 * With val 0 the list is reset to the placeholder. Any other value rebinds the current list,
	 * for example after GetSemester has appended entries. A new adapter is built on each call, so
	 * the selection returns to the first item.
	 */
	public void loadSpinner(int val)
	{
		try
		{
			// 0 resets the list to the placeholder entry only
			if (val==0)
			{
				Semester = new ArrayList<ObjectWithID>();
				Semester.add(new ObjectWithID("0", "Select Semester"));
			}	
			
			ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, Semester);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spnSemester.setAdapter(dataAdapter);
		}
		catch (SQLException e) {}
    }
	
	protected void onDestroy() 
	{
		if (getAdmitCard != null)
			if (getAdmitCard.getStatus() != AsyncTask.Status.FINISHED)
				getAdmitCard.cancel(true);
	    
		if (getSemester != null)
	    	if (getSemester.getStatus() != AsyncTask.Status.FINISHED)
	    		getSemester.cancel(true);
	    super.onDestroy();
	}

	/**
	 * Trims the text and clears any earlier error. It accepts only a length of exactly 8:
	 * "1234567" shows the message and returns false, while "12345678" returns true.
	 */
	public static boolean AppNo(EditText editText, String message) {
		String etStr = editText.getText().toString().trim();
		
		editText.setError(null);
		if (etStr.length() != 8) {
			editText.setError(message);
			return false;
		}
		
		return true;
	}

	private boolean checkValidation() 
	{
		boolean ret = true;
		if (!AppNo(etEnrollNo,"Enter Valid Enrollment No.")) ret = false;
		return ret;
	}

	// Rejects any input chunk that contains a non-alphanumeric character
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	private class GetAdmitCard extends AsyncTask<String, Void,  Boolean> 
	{
		protected Boolean doInBackground(String... arg0)
		{

			
			// Captured before the cancel check so onPostExecute and DownloadFile can build the
			// file name from it later.
			AppNum = etEnrollNo.getText().toString().trim();
			
			if (isCancelled()) return null;
			Boolean result = false;
			resTxt="null";
			
			String EnrollNo = etEnrollNo.getText().toString().trim();
			String[] paramname = { "EnrollNo", "SEM"};
			// SEM is the id of the selected spinner entry, which GetSemester took from
			// semester_code.
			String[] paramvalue = { EnrollNo, ((ObjectWithID) spnSemester.getSelectedItem()).getId()};

			try 
			{	
					        	// The reply is saved in the shared resTxt field, which GetSemester
					        	// also writes.
					        	resTxt = WebService.soapService("GetAdmissionStatus", URL,paramname,paramvalue);
								if (resTxt.contains("anyType{}"))
									resTxt = "No response from server!!";
								
								// Same marker test as on the admission status screen. A reply
								// counts only if it contains "ApplicationStatus" and nowhere
								// contains "Null".
								if ((!resTxt.contains("Null")) && (resTxt.contains("ApplicationStatus")))
									result = true;
								
								
			
			} 
			catch (Exception e) {e.printStackTrace(); resTxt = "Error";}
			return result;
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

		protected void onPostExecute(Boolean result) 
		{
			if(dialog.isShowing())
				dialog.dismiss();
			
			if(result)
			{
				// The reply text is passed as the download URL. The file name comes from AppNum,
				// so "AB123456" becomes "AB123456.pdf".
				new DownloadFile().execute(resTxt,AppNum + ".pdf");
			}
			else
			{
				if (resTxt.contains("Error"))
				{	
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
				else if (resTxt.contains("##")) 
				{
					String[] parts=resTxt.split("##");
					txtResult.setText(parts[1]);
				}
			
				else
					txtResult.setText("No Details Found!");
				// txtResult is made visible in every failure case, whichever message was set
				// above.
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}

	// Saves the admit card PDF under MPMobile/Barkatullah and opens it in a PDF viewer
	private class DownloadFile extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params) {
			String fileUrl = params[0];
			String fileName;

			fileName = params[1];   
			// The folders are created one level at a time because mkdir does not create missing
			// parents.
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			if(!folder.exists())
				folder.mkdir();
			File file1 = new File(folder,"Barkatullah");
			if(!file1.exists())
				file1.mkdir();
	        File file = new File(file1, fileName);
	        try {
	            // createNewFile returns false without throwing when the file already exists, so a
	            // card saved earlier under the same name is reused as the target.
	            file.createNewFile();
	        } catch (IOException e1) {
	        	alertMsg="Unable to save the admit card, Please try again later";
				// alertMsg is set before posting. The runnable reads that field later on the UI
				// thread.
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
	        }
	       
	        FileDownloader.downloadFile(fileUrl, file);
	        if (!file.exists()) {
	        	alertMsg= "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
	        }
	        
	        // This is the same path as the file built above, because onPostExecute passes AppNum +
	        // ".pdf" as the file name.
	        File pdfFile = new File(file1 + "/" + AppNum + ".pdf");
	        // The authority must match a FileProvider declared for the app. Otherwise
	        // getUriForFile throws IllegalArgumentException.
	        Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", pdfFile);
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(path, "application/pdf");
	        // The read grant lets the external PDF viewer open the content URI.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        try{
	            startActivity(intent);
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
	
	private class GetSemester extends AsyncTask<String, Void,  Boolean> 
	{
		protected Boolean doInBackground(String... arg0)
		{
			if (isCancelled()) return null;
			
			Boolean result = false;
			// Resets the shared reply field so a failed call cannot reuse an earlier reply.
			resTxt="null";
		
			try 
			{	
				resTxt = WebService.soapService("getSemester", URL,null,null);
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";

				// Success requires the "Semester" key and no "Null" anywhere in the reply.
				if ((!resTxt.contains("Null")) && (resTxt.contains("Semester")))
					result = true;
				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				resTxt = "Error";
			}
			return result;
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

		protected void onPostExecute(Boolean result) 
		{
			if(dialog.isShowing())
				dialog.dismiss();
			if(result)
			{
				try 
				{
					if (resTxt.equals("0"))
					{
						
					}
					else 
					{
						JSONArray jsonRes=null;

						JSONObject jsonResponse = new JSONObject(resTxt);
						jsonRes = jsonResponse.getJSONArray("Semester");

						// Entries are appended after the placeholder. A reply with two semesters
						// leaves the spinner with three items, the placeholder first.
						for (int i = 0; i < jsonRes.length(); i++)
						{

							JSONObject c = jsonRes.getJSONObject(i);
							// semester_code becomes the id sent as SEM, and Semester_name becomes
							// the text shown in the spinner.
							Semester.add(new ObjectWithID(c.getString("semester_code").toString(),c.getString("Semester_name").toString()));
						}
						
						// A non-zero argument rebinds the list without resetting it, so the
						// placeholder and the new entries are all kept.
						loadSpinner(1);		
					}
					
				} 
				catch (JSONException e) 
				{
					// A malformed or incomplete semester reply shows a generic alert and leaves
					// the spinner as it was before this parse.
					e.printStackTrace();
					alertMsg="We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} 

			}
			else
			{
				// An exception during the call set "Error". Other failures show either the
				// server's "##" message or "No Details Found!".
				if (resTxt.contains("Error"))
				{	
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
				else if (resTxt.contains("##")) 
				{
					String[] parts=resTxt.split("##");
					txtResult.setText(parts[1]);
				}			
				else
				{
					txtResult.setText("No Details Found!");
				}
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}



}
