/*
 * Fetches a semester list into a spinner and, for an enrollment number and the chosen semester,
 * asks a SOAP service for an admit card, then downloads it as a PDF and opens it in a viewer.
 * onCreate seeds the spinner with a placeholder whose id is "0" and starts GetSemester, which
 * appends the server's semesters and rebinds the spinner. The button requires a real semester and
 * an 8-character enrollment number, checks the network, and then starts GetAdmitCard. On success
 * that task passes the reply text and the file name AppNum + ".pdf" to DownloadFile, which stores
 * the file under external storage and opens it through a FileProvider URI. The tasks share resTxt,
 * AppNum, alertMsg and the progress dialog, and onDestroy cancels any that are unfinished.
 */
package in.mpo.vikram;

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
	 * Endpoint resolved once from the "BU" key and shared by both service calls.
	 */
	private static String URL = Validation.WebServiceURL("BU");
	Context context = null;
	Button btnAdmitCard, btnBack;
	EditText etEnrollNo;
	/**
	 * Both GetSemester and GetAdmitCard overwrite this field; each reads it back in its own
	 * onPostExecute.
	 */
	String resTxt = null;
	TextView txtResult;
	/**
	 * AppNum is set by GetAdmitCard when it runs and later used by DownloadFile to build the file
	 * URI it opens.
	 */
	String AppNum = null, alertMsg;
	SoapObject request = null;
	SoapObject response = null;
	String dest_file_path = "";
	Spinner spnSemester;
	int totalsize, downloadedSize = 0;
	private ProgressDialog dialog;
	RelativeLayout footer, header;
	LinearLayout lnlResult, viewResult;
	float per = 0;
	private GetAdmitCard getAdmitCard;
	private GetSemester getSemester;
	ShowAlert alert = new ShowAlert();
	/**
	 * Backs the spinner; index 0 is always the placeholder with id "0", and fetched semesters
	 * follow it.
	 */
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_admit_card);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Adjusting header and footer margins
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		btnAdmitCard = (Button) findViewById(R.id.btnAdmitCard);
		spnSemester = (Spinner) findViewById(R.id.spnSemester);
		btnBack = (Button) findViewById(R.id.btnBack);

		dest_file_path = etEnrollNo.getText().toString().trim() + ".pdf";
		etEnrollNo.setFilters(new InputFilter[] { alphaNumericFilter, new InputFilter.LengthFilter(
				15) });

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdmitCard.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdmitCard.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		// The placeholder is bound before the fetch, so getSelectedItem already has an item if the
		// button is tapped before the list arrives.
		loadSpinner(0);
		getSemester = new GetSemester();
		getSemester.execute();
		btnAdmitCard.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// create an instance of InputMethodManager class
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// hide soft keyboard programatically
				imm.hideSoftInputFromWindow(AdmitCard.this.getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				if ((etEnrollNo.getText().length() <= 0)) {

				}

				// An id of "0" means only the placeholder is selected, so the user is asked to
				// pick a semester instead of sending a request.
				if (!((ObjectWithID) spnSemester.getSelectedItem()).getId()
						.equals("0")) {
					if (checkValidation()) {
						if (NetworkUtilities.isNetworkAvailable(AdmitCard.this)) {
							getAdmitCard = new GetAdmitCard();
							getAdmitCard.execute();

						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(AdmitCard.this, alertMsg, true);
						}
					}
				}
				else
				{
					alertMsg = "Please Select Semester";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
			}

		});

	}

	/**
	 * With no == 0 the list is reset to just the placeholder; any other value reuses the list as
	 * GetSemester filled it. Each call builds a new adapter, so the spinner shows the list's
	 * current contents.
	 */
	public void loadSpinner(int no) {
		try {
			if (no == 0) {
				Semester = new ArrayList<>();
				Semester.add(new ObjectWithID("0", "Select Semester"));
			}
			ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
					this, android.R.layout.simple_spinner_item, Semester);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnSemester.setAdapter(dataAdapter);
		} catch (SQLException e) {
		}
	}

	@Override
	protected void onDestroy() {

		if (getAdmitCard != null
				&& getAdmitCard.getStatus() != AsyncTask.Status.FINISHED) {
			getAdmitCard.cancel(true);
		}

		if (getSemester != null
				&& getSemester.getStatus() != AsyncTask.Status.FINISHED) {
			getSemester.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroy();
	}

	//Following method will check that the enrollment no entered by user has 8 characters
	public static boolean AppNo(EditText editText, String message) {
		String Enroll_No_Input = editText.getText().toString().trim();
		editText.setError(null);
		int Enroll_No_Length = Enroll_No_Input.length();
		if (Enroll_No_Length != 8) {
			editText.setError(message);
			return false;
		} else {

		}
		return true;
	}

	//Following method will check for mandatory fields
	private boolean checkValidation() {
		boolean ret = true;
		if (!AppNo(etEnrollNo, "Enter Valid Enrollment No."))
			ret = false;
		return ret;
	}

	//This following inner class will downloads a file (Admit Card Download)
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... arg0) {
			// arg0[0] is the download URL and arg0[1] is the file name to create.
			String DownloadUrl = arg0[0];
			String filename = arg0[1];
			// mkdir creates only one level, so MPMobile and its Barkatullah subfolder are created
			// in two steps.
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root, "MPMobile");
			if (!myDir.exists())
				myDir.mkdir();
			myDir = new File(myDir + "/" + "Barkatullah");
			if (!myDir.exists())
				myDir.mkdir();

			File file = new File(myDir, filename);

			try {
				// createNewFile returns false when the file already exists, and that case
				// continues; only an IOException stops the download.
				file.createNewFile();
			} catch (IOException e2) {
				alertMsg = "We caught some problem, Please try again later";
				// doInBackground runs on a worker thread, so every alert or toast from here is
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}
			FileDownloader.downloadFile(DownloadUrl, file);
			// A file that is missing after the download is reported as a slow connection, and no
			// viewer is started.
			if (!file.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}
			// The authority is the package name plus a fixed suffix and has to match a provider
			// declared for the app; the URI points at AppNum + ".pdf" in the same folder.
			Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", new File(myDir + "/" + AppNum + ".pdf"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			// The read grant lets the external PDF viewer open the content URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(AdmitCard.this,
						"No Application available to view PDF", Toast.LENGTH_SHORT)
						.show();
				}});
			}
			return null;
		}
	}

	// This following inner class will call the service for fetching the admit card for given enrollment no
	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// show the progress dialog while the request is running
			dialog.show();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// AppNum is captured before the cancel check, so it is updated even when the task
			// stops early.
			AppNum = etEnrollNo.getText().toString().trim();
			if (isCancelled()) {
				return null;
			}
			Boolean ret = false;
			resTxt = "null";
			String Enroll_No = etEnrollNo.getText().toString().trim();
			String[] param = { "EnrollNo", "SEM" };
			// The second value is the id of the selected semester, which the click handler has
			// already checked is not the placeholder "0".
			String[] param_value = { "" + Enroll_No, ((ObjectWithID) spnSemester.getSelectedItem()).getId() };
			try {
				resTxt = WebService.soapService("GetAdmissionStatus", URL,
						param, param_value);

				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// As in GetSemester, the reply counts only if it lacks "Null" and contains the
				// expected key, here "ApplicationStatus".
				if (!resTxt.contains("Null") & resTxt.contains("ApplicationStatus"))
					ret = true;
				else
					ret = false;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return ret;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				// The reply text itself is passed as the download URL, together with the
				// enrollment number as the file name; for example, AppNum "AB123456" gives
				// "AB123456.pdf".
				new DownloadFile().execute(resTxt, AppNum + ".pdf");
			} 
			else
			{
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} 
				else  if (resTxt.contains("##")) 
				{
					// A reply carrying "##" shows the text after the first marker; for example,
					// "0##Not eligible" shows "Not eligible".
					String[] parts = resTxt.split("##");
					txtResult.setText(parts[1]);					
				}
				else
				{
					txtResult.setText("No Details Found!");
				}
				// Every failure path makes the result text visible, including the alert path,
				// which keeps whatever text was there before.
				txtResult.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// this following inner class will call the service for fetching the semester list
	private class GetSemester extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			// show the progress dialog while the request is running
			dialog.show();
			// The dialog is made non-cancelable while the semester list loads, so it stays up
			// until the task finishes or the activity is destroyed.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean ret = false;
			resTxt = "null";

			try {
				// getSemester takes no parameters, so null arrays are passed.
				resTxt = WebService.soapService("getSemester", URL, null, null);

				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				if (!resTxt.contains("Null") & resTxt.contains("Semester"))
					ret = true;
				else
					ret = false;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return ret;

		}

		protected void onPostExecute(Boolean result) {
			String Semester_name = "", semester_code = "";
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONArray jsonArray;
			if (result) {

				try {
					if (!resTxt.equals("0")) {
						JSONObject jsonObject = new JSONObject(resTxt);
						jsonArray = jsonObject.getJSONArray("Semester");
						// Each entry is appended after the placeholder, and loadSpinner(1) then
						// rebinds the spinner without clearing the list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							semester_code = obj.getString("semester_code")
									.toString();
							Semester_name = obj.getString("Semester_name")
									.toString();
							// We will populate the semester list using
							// ObjectWithId class
							Semester.add(new ObjectWithID(semester_code,
									Semester_name));
						}
						loadSpinner(1);
					}

				} catch (JSONException e) {
					// Entries appended before a parse failure stay in the list, but the spinner is
					// not rebound, so they are not shown.
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} 
				else  if (resTxt.contains("##")) 
				{
					String[] parts = resTxt.split("##");
					txtResult.setText(parts[1]);					
				}
				else
				{
					txtResult.setText("No Details Found!");
				}
				
				txtResult.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	//the following input filter will allow only letters and digits
	InputFilter alphaNumericFilter = new InputFilter() {
		// The filter uses the same rule as in the admission screen; here it runs before the
		// 15-character length cap.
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
}
