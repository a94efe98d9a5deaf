/*
 * Lets a user pick a semester and enter an enrollment number, then fetches that student's admit
 * card through a SOAP service and opens it as a PDF. On create, the spinner is seeded with a
 * "Select Semester" placeholder (id "0"), and GetSemester appends the semesters the service
 * returns. The button requires a real semester, an 8-character enrollment number and a network
 * before GetAdmitCard sends both values. When the reply qualifies, its text is handed to
 * DownloadFile as a URL. DownloadFile saves the file in a folder under external storage, named
 * after the enrollment number, and opens it with ACTION_VIEW through a FileProvider URI.
 * GetSemester and GetAdmitCard share resTxt, the progress dialog and txtResult.
 */
package in.mpo.mcrpv;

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
	private static String URL = Validation.WebServiceURL("BU");
	Button btnAdmitCard, btnBack;
	Context context = null;
	/**
	 * AppNum is captured in GetAdmitCard.doInBackground. It then names the downloaded file and
	 * builds the path that DownloadFile opens.
	 */
	String resTxt = null, AppNum = null;
	SoapObject request = null, response = null;
	Spinner spnSemester;
	LinearLayout lnlResult, viewResult;
	String dest_file_path = "";
	int downloadedSize = 0, totalsize;
	float per = 0;
	ShowAlert alert = new ShowAlert();
	EditText etEnrollNo;
	private GetAdmitCard getAdmitCard;
	private GetSemester getSemester;
	private ProgressDialog dialog;
	RelativeLayout footer, header;
	TextView txtResult;
	String alertMsg;
	/**
	 * Backs the spinner. After loadSpinner(0), index 0 is the placeholder with id "0", and
	 * GetSemester appends real entries after it.
	 */
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_admit_card);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);

		header = findViewById(R.id.RelativeLayout1);
		footer = findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		txtResult = findViewById(R.id.txtResult);
		etEnrollNo = findViewById(R.id.etEnrollNo);
		btnAdmitCard = findViewById(R.id.btnAdmitCard);
		spnSemester = findViewById(R.id.spnSemester);
		btnBack = findViewById(R.id.btnBack);

		dest_file_path = etEnrollNo.getText().toString().trim() + ".pdf";

		// Letters and digits only, at most 15 characters. A valid submission still needs exactly
		// 8, as checked by AppNo.
		etEnrollNo.setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(15)});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AdmitCard.this, LinkActivity.class);
				startActivity(i);

			}
		});

		ImageButton imgBtnHome = findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(AdmitCard.this, LinksActivity.class);
				startActivity(i);
			}
		});

		// Seeding the placeholder first keeps the spinner usable while GetSemester runs. The task
		// later appends to the same list and rebinds it.
		loadSpinner(0);
		(getSemester = new GetSemester()).execute();

		btnAdmitCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				etEnrollNo.getText().length();
				// The placeholder id "0" means no semester was chosen. That case gets its own
				// alert before the enrollment number is even checked.
				if (!(((ObjectWithID) spnSemester.getSelectedItem()).getId().equals("0"))) {
					if (checkValidation()) {
						if (NetworkUtilities.isNetworkAvailable(AdmitCard.this))
							(getAdmitCard = new GetAdmitCard()).execute();
						else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(AdmitCard.this, alertMsg, true);
						}
					}
				} else {
					alertMsg = "Please Select Semester";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
			}
		});
	}

	/**
	 * With status 0, the list is reset to just the placeholder. Any other value keeps the current
	 * list. Either way, a new adapter is built over it.
	 */
	public void loadSpinner(int status) {
		try {
			if (status == 0) {
				Semester = new ArrayList<ObjectWithID>();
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

	protected void onDestroy() {
		if ((getAdmitCard != null)
				&& (getAdmitCard.getStatus() != AsyncTask.Status.FINISHED))
			getAdmitCard.cancel(true);

		if ((getSemester != null)
				&& (getSemester.getStatus() != AsyncTask.Status.FINISHED))
			getSemester.cancel(true);
		if (dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	InputFilter alphaNumericFilter = new InputFilter() {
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

	/**
	 * Trims the text, clears any earlier error and accepts only a length of exactly 8. For
	 * example, "AB12345" (7) shows the message and returns false, while "AB123456" returns true.
	 */
	public static boolean AppNo(EditText editText, String message) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() != 8) {
			editText.setError(message);
			return false;
		} else
			return true;

	}

	private boolean checkValidation() {
		boolean ret = true;
		if (!AppNo(etEnrollNo, "Enter Valid Enrollment No."))
			ret = false;

		return ret;
	}

	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... Para) {
			// AppNum is read before the cancellation check so it is set on every run that reaches
			// DownloadFile.
			AppNum = etEnrollNo.getText().toString().trim();

			if (isCancelled())
				return null;
			Boolean flag = false;
			resTxt = "null";
			String EnrollNo = etEnrollNo.getText().toString().trim();

			String[] Params = {"EnrollNo", "SEM"};
			// Values follow the order of Params: the enrollment number pairs with "EnrollNo" and
			// the selected semester id with "SEM".
			String[] Values = {EnrollNo, ((ObjectWithID) spnSemester.getSelectedItem()).getId()};

			try {
				resTxt = WebService.soapService("GetAdmissionStatus", URL,
						Params, Values);

				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}

				// A reply qualifies only when it contains "ApplicationStatus" and not "Null".
				// Anything else takes the failure branch in onPostExecute.
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("ApplicationStatus"))
						flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return flag;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				// The whole reply text serves as the download URL, and the file name comes from
				// AppNum. For example, "AB123456" gives "AB123456.pdf".
				new DownloadFile().execute(resTxt, AppNum + ".pdf");
			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else if (resTxt.contains("##")) {
					String[] arr = resTxt.split("##");
					txtResult.setText(arr[1]);
				} else
					txtResult.setText("No Details Found!");

				txtResult.setVisibility(View.VISIBLE);
			}
		}

		protected void onProgressUpdate(Void... values) {
		}
	}

	private class DownloadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... arg0) {
			File file;
			String download_url = arg0[0];
			String filename = arg0[1];
			// Files go under the external storage root. Each directory level is created only when
			// it does not exist yet.
			String Filepath = Environment.getExternalStorageDirectory().toString();

			File mediaStorageDir = new File(Filepath, "MPMobile");
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdir();
			}
			File mediaStorageDir2 = new File(mediaStorageDir, "Barkatullah");
			if (!mediaStorageDir2.exists()) {
				mediaStorageDir2.mkdir();
			}

			file = new File(mediaStorageDir2, filename);
			try {
				// Creates an empty target file if one is absent. An IOException stops the download
				// and shows the connection alert.
				file.createNewFile();
			} catch (IOException e) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}

			FileDownloader.downloadFile(download_url, file);
			if (!file.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}

			// Open the downloaded admit card in an external PDF viewer
			Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", new File(mediaStorageDir2 + "/" + AppNum + ".pdf"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			// FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the content URI.
			// FileProvider only serves authorities declared for it, so the authority string must
			// match that declaration.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				// Thrown when no installed app handles application/pdf. The user then gets a short
				// toast instead of a crash.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
				}});
			}

			return null;
		}
	}

	private class GetSemester extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Calls "getSemester" with no parameters. The reply qualifies when it contains "Semester"
		 * and not "Null".
		 */
		protected Boolean doInBackground(String... Para) {
			if (isCancelled())
				return null;
			Boolean flag = false;
			resTxt = "null";

			try {
				resTxt = WebService.soapService("getSemester", URL, null, null);

				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}

				if (!resTxt.contains("Null")) {
					if (resTxt.contains("Semester"))
						flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return flag;
		}

		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject obj = new JSONObject(resTxt);
						JSONArray jsonArray = obj.getJSONArray("Semester");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each entry's semester_code becomes the id and its Semester_name the
							// label. Entries are appended after the placeholder, in reply order.
							Semester.add(new ObjectWithID(jsonObject.getString("semester_code").toString(), jsonObject.getString("Semester_name").toString()));
						}

						// Status 1 keeps the list filled above and rebinds the spinner so the new
						// entries appear.
						loadSpinner(1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// This failure branch matches GetAdmitCard's: an alert for "Error", otherwise text
				// in txtResult, which is then made visible.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else if (resTxt.contains("##")) {
					String[] arr = resTxt.split("##");
					txtResult.setText(arr[1]);
				} else
					txtResult.setText("No Details Found!");

				txtResult.setVisibility(View.VISIBLE);
			}
		}

		protected void onProgressUpdate(Void... values) {
		}
	}
}
