/*
 * Lets a user fetch a duplicate forest-booking receipt by ticket number and identity proof. The
 * submit handler validates both fields and checks connectivity, then runs GetReceipt. GetReceipt
 * calls the getDuplicateReceipt SOAP operation off the UI thread and leaves the reply in the
 * shared resTxt and result fields. onPostExecute reads those fields: a reply containing "http"
 * starts DownloadFile, which saves the PDF under the app's files directory and opens it through a
 * FileProvider URI, while other replies are shown in the result panel. onDestroy cancels an
 * unfinished lookup.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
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

import org.ksoap2.serialization.SoapObject;

public class ForestDuplicateReceipt extends Activity {

	Button btnBack, btnSubmit, btnSaveBooking;
	RelativeLayout header, footer;
	Cursor collegeData;
	static EditText etTicketNo, etIdProof;
	static String StateID = "";
	String TicketNo, IdProof;
	private GetReceipt getReceipt;
	ImageButton btnBookingDate;
	Spinner spnIdentity;

	LinearLayout viewResult;
	TextView txtResult;

	DBAdapter db = null;
	String strQuery = "";
	SoapObject request = null;
	String postData;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	GetDatabase dbUpdate = null;
	static Bundle b;
	static Context context;
	/**
	 * Written by GetReceipt's background step and read by onPostExecute on the UI thread, and
	 * reset to "null" at the start of each lookup.
	 */
	static String resTxt = "Null";
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	List<ObjectWithID> vehicleTypeList= new ArrayList<ObjectWithID>();
	static Struct_ForestBooking struct_ForestBooking;
	
/**
 * Set false at the start of each lookup, so an exception from the SOAP call leaves it false.
 */
static Boolean result=false;
	static String DBName="Forest";
	/**
	 * Resolved once, when the class loads, from DBName.
	 */
	private static String URL = Validation.WebServiceURL(DBName);
	/**
	 * Rejects a whole inserted chunk if any character in it is not a letter or digit: returning ""
	 * drops it, and null keeps it unchanged. Pasting "AB-12", for example, inserts nothing.
	 */
	InputFilter alphaNumericFilter = new InputFilter()
	 {
	 @Override
	 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	 {
	 for (int i = start; i < end; i++)
	 {
	 if (!Character.isLetterOrDigit(source.charAt(i)))
	 {
	 return "";
	 }
	 }
	 return null;
	 }
	 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_duplicate_receipt);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		dialog = new ProgressDialog(this);
		db = new DBAdapter(this,DBName);
		dbUpdate = new GetDatabase(this,DBName);
		context = getApplicationContext();

		etTicketNo = (EditText) findViewById(R.id.etTicketNo);
		etIdProof=(EditText)findViewById(R.id.etIdProof);
		viewResult= (LinearLayout) findViewById(R.id.viewResult);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		 // Ticket numbers are capped at 30 characters and identity proofs at 20, after the
		 // alphanumeric check.
		 etTicketNo.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(30) });
		 etIdProof.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(20) });
	
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i;
				// Switch to link activity
				i = new Intent(ForestDuplicateReceipt.this, LinkActivity.class);
				startActivity(i);
			}
		});
		
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent i ;
				// Switch to link activity
				i = new Intent(ForestDuplicateReceipt.this, LinksActivity.class);
				startActivity(i);
			}
		});

		

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (checkValidation())
				{
			    if (NetworkUtilities.isNetworkAvailable(ForestDuplicateReceipt.this)) {
			    	// Hides the previous result while the new lookup runs.
			    	viewResult.setVisibility(viewResult.INVISIBLE);
			    	getReceipt = new GetReceipt();
			    	getReceipt.execute();
					}	
					
					else {
						alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(ForestDuplicateReceipt.this, alertMsg,
								true);
					}

				}
			}
		});

	
		
	}// END OF ONCREAT

	/**
	 * Takes the download URL and the target file name, in that order.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String filesDir = getFilesDir().toString();
			File folder = new File(filesDir, "Forest");
			// The result is ignored; if the folder cannot be made, createNewFile below throws and
			// the alert is shown.
			folder.mkdir();

			File pdfFile = new File(folder, fileName);

			try{
				pdfFile.createNewFile();
			}catch (IOException e){
				alertMsg = "Your internet connection is slow, Please try again later";
				// Dialogs must be shown on the UI thread, so the alert is posted there from the
				// background task.
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(ForestDuplicateReceipt.this, alertMsg,true); } });
				return null;
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(ForestDuplicateReceipt.this, alertMsg,true); } });
				return null;
			}

			// Names the same file just written, because the caller passes TicketNo + ".pdf" as the
			// file name.
			String fpath = filesDir + "/Forest/"+TicketNo+".pdf";
			File file = new File(fpath);
			// The file is in app-private storage, so the viewer gets a content URI and
			// FLAG_GRANT_READ_URI_PERMISSION instead of a file path.
			Uri path = FileProvider.getUriForFile(ForestDuplicateReceipt.this, getPackageName() + ".my.package.name.provider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try{
				startActivity(intent);
			}
			catch(ActivityNotFoundException e){
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(ForestDuplicateReceipt.this,
						"No Application available to view PDF",
						Toast.LENGTH_SHORT).show(); } });
			}
			return null;
		}
	}

	/**
	 * Both checks always run, with no early return, so each blank field gets its own message.
	 */
	private boolean checkValidation()
	{

		boolean ret = true;

		if (!Validation.hasText(etTicketNo, "Ticket No. can not be blank"))ret=false;
		if (!Validation.hasText(etIdProof, " Identity Proof can not be blank"))ret=false;

		return ret;
		
	}
	
//====================================FUNCTION FOR SEARCH RESULT==========================
	private class GetReceipt extends AsyncTask <String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{	
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0)
		{
			// When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// this null is never read as Result.
			if(isCancelled())
				return null;

			resTxt="null";
			result=false;
			TicketNo=etTicketNo.getText().toString();
			IdProof = etIdProof.getText().toString().trim();
			String[]fieldName={"AppNo","idproof"};
			String[]fieldText={TicketNo,IdProof};
			try {
				resTxt = WebService.soapService("getDuplicateReceipt", URL, fieldName, fieldText);

				// Example replies: "anyType{}" becomes "No response from server!!", which lacks
				// "Null", so result is true and the text is shown. A reply containing "Null"
				// leaves result false. Any reply containing "Error" forces result false and
				// replaces the text.
				if(resTxt.contains("anyType{}"))
				{
					resTxt="No response from server!!";
				}
				
				if(!resTxt.contains("Null"))
				{
					result=true;
				}
				
				if(resTxt.contains("Error"))
				{
					result=false;
					resTxt="Your internet connection is slow, Please try again later.";

				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// result is still false here, so onPostExecute displays "error".
				resTxt="error";
			}
			return result;
		}


		@Override
		protected void onPostExecute(Boolean Result) {
			if(dialog.isShowing())
				dialog.dismiss();

			if(Result)
			{

				// A reply of exactly "0" shows nothing and leaves the result panel hidden.
				if(!resTxt.equals("0"))
				{
					if(resTxt.contains("http")){

						new DownloadFile().execute(resTxt, TicketNo + ".pdf");

					}else {
						viewResult.setVisibility(viewResult.VISIBLE);
						txtResult.setText(resTxt);
					}
				}
			}
			else {

				viewResult.setVisibility(viewResult.VISIBLE);
				txtResult.setText(resTxt);
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {			
		}
	}



	@Override
	protected void onDestroy() {
		// Cancelling with interruption stops the lookup from updating views after the activity is
		// gone.
		if(getReceipt !=null && getReceipt.getStatus()!=AsyncTask.Status.FINISHED)
		{
			getReceipt.cancel(true);
		}
		super.onDestroy();
	}
}
