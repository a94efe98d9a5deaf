/*
 * Looks up an admit card by application number and opens it as a PDF. The user types an
 * 8-character, letters-and-digits-only number and taps the button. The entry is validated and the
 * network is checked. GetAdmitCard then calls the "getAdmitCard" SOAP operation off the UI thread.
 * Depending on the reply, it either shows a message or hands the reply as a URL to DownloadFile,
 * which saves the PDF under external storage and opens it in a viewer. Both tasks share resTxt,
 * AppNum and one ProgressDialog, which stays up from the lookup through the download.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;

import org.ksoap2.serialization.SoapObject;

public class AdmitCard extends Activity {
	/**
	 * Resolved once when the class loads, from Validation.WebServiceURL with the key "MPBSE".
	 */
	private static String URL = Validation.WebServiceURL("MPBSE");

	Button btnAdmitCard, btnBack;
	RelativeLayout header, footer;
	EditText etAppNo;

	LinearLayout viewResult;

	TextView txtResult;

	Context context = null; // application context
	String resTxt = null;
	String AppNum = null;
	SoapObject request = null;
	SoapObject response = null;
	private ProgressDialog dialog;
	private GetAdmitCard getAdmitCard;
	String dest_file_path = "", alertMsg;
	int downloadedSize = 0;
	float per = 0;
	ShowAlert alert = new ShowAlert();
	LinearLayout lnlResult;
	int totalsize;

	// ////////// code for accept only alpha-numeric values into edittext
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Any one rejected character makes the filter return "", which drops the whole
			// inserted chunk; returning null keeps it unchanged. So pasting "AB12-3" inserts
			// nothing at all.
			for (int k = start; k < end; k++) {

				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}

			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_admit_card);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = findViewById(R.id.RelativeLayout1);
		footer = findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		txtResult = findViewById(R.id.txtResult);
		etAppNo = findViewById(R.id.etAppNo);

		btnAdmitCard = findViewById(R.id.btnAdmitCard);
		btnBack = findViewById(R.id.btnBack);

		dest_file_path = etAppNo.getText().toString().trim() + ".pdf";
		// Letters and digits only, up to 8 characters.
		etAppNo.setFilters(new InputFilter[] { numericFilter, new InputFilter.LengthFilter(8) });
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AdmitCard.this, MPBSE.class);
				startActivity(i);

			}
		});

		ImageButton btnhome = findViewById(R.id.imgBtnHome);
		btnhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AdmitCard.this, LinksActivity.class);
				startActivity(i);

			}
		});

		btnAdmitCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// hide keybord after action
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				etAppNo.getText().length();
				// Clears the previous result before a new lookup.
				txtResult.setVisibility(View.GONE);

				// Validation comes before the network check, so a number of the wrong length never
				// reaches the service.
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
		});
	}

	/**
	 * Its Boolean result decides between downloading the reply's URL and showing a message built
	 * from the reply.
	 */
	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status = false;
			// Cleared on each run so an earlier reply cannot be read by this run's onPostExecute.
			resTxt = null;
			// A cancelled task gets onCancelled instead of onPostExecute, so this null result is
			// never unboxed there.
			if (isCancelled())
				return null;

			AppNum = etAppNo.getText().toString().trim();

			String[] param = { "AppNo" };

			String[] paravalues = { AppNum };

			try {

				resTxt = WebService.soapService("getAdmitCard", URL, param, paravalues);

				// An empty SOAP element comes back as text containing "anyType{}". It is replaced
				// with a message that the next check treats as failure.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// A reply containing "&&", "##", "Null" or "Error", or no response, counts as failure;
				// any other reply is passed to DownloadFile as the file URL.
				if (resTxt.contains("&&") || resTxt.contains("##") || resTxt.equals("No response from server!!") || (resTxt.contains("Null") || resTxt.contains("Error"))) {
					status = false;
				} else {
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This matches the case-sensitive "Error" check in onPostExecute, so the user
				// sees an error message.
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed and, on success, shown again at once, so the spinner covers
			// the download too.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result) {
				dialog.show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);

				DownloadFile downloadFile = new DownloadFile();
				downloadFile.execute(resTxt, AppNum + ".pdf");
			} else {
				// "Error" is tested before "##", so a reply holding both gets the generic alert.
				// For "##Invalid number", split gives ["", "Invalid number"] and parts[1] is
				// displayed. A reply with "&&" or "Null" but no "##" shows "No Details Found!".
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else {
					if (resTxt.contains("##")) {

						String[] parts = resTxt.split("##");
						txtResult.setText(parts[1]);
					} else {
						txtResult.setText("No Details Found!");
					}

				}
				// Runs on both failure branches, so the text view is visible even when the alert
				// is shown.
				txtResult.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Takes the file URL and the file name, in that order, from GetAdmitCard.onPostExecute.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			// mkdir creates a single level, so the parent folder is created before the MPBSE
			// subfolder.
			if (!folder.exists()) {
				folder.mkdir();
			}
			folder = new File(folder, "MPBSE"); // -> <external storage>/MPMobile/MPBSE
			if (!folder.exists()) {
				folder.mkdir();
			}

			File pdfFile = new File(folder, fileName);

			try {
				// If the empty file cannot be created, the alert is shown and the download is
				// skipped.
				pdfFile.createNewFile();
			} catch (IOException e) {
				alertMsg = "We caught some problem, Please try again later";
				// The dialog is dismissed before the alert so the spinner does not stay up behind
				// it.
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				dialog.dismiss();
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);
			// Whether the file exists after FileDownloader returns decides between the
			// slow-connection alert and opening the PDF.
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				dialog.dismiss();
				alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}});
				return null;
			}


			// Define the file
			File file = new File(folder + "/" + AppNum + ".pdf");
			// The authority must match a FileProvider declared for the app; otherwise
			// getUriForFile throws IllegalArgumentException.
			Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);

			dialog.dismiss();

			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			// Without this grant, the viewing app could not read the content URI.
			pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				startActivity(pdfIntent);
			} catch (ActivityNotFoundException e) {
				// When no installed app handles application/pdf, startActivity throws, and a toast
				// is shown instead.
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
				}});
			}

			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling with true also interrupts the lookup if it is still running, so its result
		// never reaches a destroyed screen.
		if (getAdmitCard != null && getAdmitCard.getStatus() != AsyncTask.Status.FINISHED)
			getAdmitCard.cancel(true);
		super.onDestroy();

	}

	/**
	 * The check uses only the trimmed length, which must be exactly 8. Any earlier error is
	 * cleared first and msg is set as the new one. For example, "AB12345" (7 characters) fails and
	 * shows msg. Because the input filter caps entry at 8, only a full-length number passes.
	 */
	public static boolean AppNo(EditText et, String msg) {
		boolean valid;
		String text = et.getText().toString().trim();
		et.setError(null);
		if (text.length() != 8) {
			valid = false;
		} else {
			valid = true;

		}

		if (!valid) {

			et.setError(msg);
			return false;
		}
		return true;
	}

	private boolean checkValidation() {

		return (AppNo(etAppNo, "Enter Valid Application No."));
	}
}
