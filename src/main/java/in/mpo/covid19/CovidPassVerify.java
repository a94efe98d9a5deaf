/*
 * Verifies an ePass from either a typed reference number or a scanned QR code by calling the
 * VerifyePass SOAP operation; on success it downloads the returned PDF and opens it in a viewer.
 * The search button and the scan result both set ScanMethod, and for a scan also ReferenceNo, then
 * start ePassVerification. Its background step reads those fields and stores the reply in resTxt.
 * Its post-execute step then either starts DownloadFile with that reply as the URL or shows an
 * alert. The shared ProgressDialog is shown before each task and dismissed when the task ends or
 * fails, and onDestroy cancels an unfinished verification.
 */
package in.mpo.covid19;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.integration.android.IntentIntegrator;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.FileDownloader;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;

public class CovidPassVerify extends Activity {

	/**
	 * Reply of the last verification: written by the background step, read by onPostExecute, then
	 * passed to DownloadFile as the file URL; the value "Error" marks an exception.
	 */
	String resTxt;
	RelativeLayout header, footer;
	EditText etReferenceNo;
	Button btnBack;
	ImageButton btnQRCode, btnSearch;
	/**
	 * ScanMethod is "RN" for a typed number or "QR" for a scan and is sent as the Flag element;
	 * the background step reads ScanMethod and ReferenceNo, so both must be set before the task is
	 * executed.
	 */
	String ScanMethod, ReferenceNo, alertMsg;
	Context context;

	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;
	private ePassVerification PassVerification;
	/**
	 * Resolved once when the class is initialised and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("COVID19");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.covid_activity_pass_verify);
		context = getApplicationContext();
		// Created here, before any task can run, because each task's onPreExecute shows it.
		dialog = new ProgressDialog(CovidPassVerify.this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		etReferenceNo = (EditText) findViewById(R.id.etReferenceNo);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnQRCode = (ImageButton) findViewById(R.id.btnQRCode);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);

		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LinksActivity.class);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LinkActivity.class);
				startActivity(intent);
			}
		});
		btnQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					IntentIntegrator integrator = new IntentIntegrator(CovidPassVerify.this);
					integrator.initiateScan();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so a failed validation leaves no earlier method behind; it becomes
				// "RN" only after validation and the network check pass.
				ScanMethod = "";
				boolean go = checkValidation();
				if (go) {
					if (NetworkUtilities.isNetworkAvailable(CovidPassVerify.this)) {
						ScanMethod = "RN";
						// The reference number itself is read from the field inside
						// doInBackground, not here.
						PassVerification = (ePassVerification) new ePassVerification().execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
					}
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			// The parsed result is not kept; the raw SCAN_RESULT extra is read below instead.
			IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				ScanMethod = "";
				ReferenceNo = "";
				// Scans of 30 characters or fewer are rejected before any network call; longer
				// contents are sent whole as ReferenceNo with Flag "QR".
				if (contents.length() > 30) {
					ScanMethod = "QR";
					ReferenceNo = contents;
					if (NetworkUtilities.isNetworkAvailable(CovidPassVerify.this)) {
						PassVerification = (ePassVerification) new ePassVerification().execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
					}
				} else {
					alertMsg = "Not a Valid or Not Able to Read Properly!";
					showAlertMainActivity(CovidPassVerify.this, alertMsg, true);
				}
			} else {
				alertMsg = "Not a Valid or Not Able to Read Properly!";
				showAlertMainActivity(CovidPassVerify.this, alertMsg, true);
			}
		}
	}

	/**
	 * Unlike the ShowAlert dialogs, pressing OK here leaves this screen for LinksActivity, so an
	 * unreadable scan sends the user back to the links list.
	 */
	public void showAlertMainActivity(Context context, String message, Boolean status) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(message);
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent = new Intent(CovidPassVerify.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		alert.show();
	}

	protected void onDestroy() {
		// Cancelling stops onPostExecute from running after the activity is gone, since AsyncTask
		// calls onCancelled instead; a FINISHED task needs no cancel.
		if ((PassVerification != null) && (PassVerification.getStatus() != AsyncTask.Status.FINISHED)) {
			PassVerification.cancel(true);
		}
		super.onDestroy();
	}

	private class ePassVerification extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// This null return never reaches onPostExecute, because a cancelled task skips it.
			if (isCancelled())
				return null;
			Boolean status = false;
			resTxt = "null";
			// For "QR", ReferenceNo already holds the scanned contents. For "RN" it is taken from the
			// field at run time.
			if (!ScanMethod.equals("QR"))
				ReferenceNo = etReferenceNo.getText().toString().trim();
			String ElementName[] = { "ReferenceNo", "Flag" };
			String ValueName[] = { ReferenceNo, ScanMethod };
			try {
				resTxt = (WebService.soapService("VerifyePass", URL, ElementName, ValueName));
				// An empty SOAP reply is replaced with a message; that message has no "covid", so
				// status stays false and onPostExecute shows the text as is.
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Success needs both tests: no "Null" (case-sensitive) and "covid" in any case. A
				// reply containing "COVID" and no "Null" gives true, while one containing both
				// gives false and, without "Error", ends at "No ePass Details Found!".
				if (!resTxt.contains("Null") && resTxt.toLowerCase().contains("covid"))
					status = true;

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean status) {
			// Dismissed first so the verification spinner closes in every branch; on success it is
			// shown again at once to cover the download.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (status) {
				try {
					dialog.show();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					// resTxt is used as the download URL here.
					new DownloadFile().execute(resTxt, "faq.pdf");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Checked in order: "Error" from the catch, then any other reply without "Null"
				// (shown as is), then the not-found message.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
				} else if (!resTxt.contains("Null")) {
					alert.showAlertDialog(CovidPassVerify.this, resTxt, true);
				} else {
					alertMsg = "No ePass Details Found!";
					alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
				}
			}
		}
	}

	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			// strings[0] is the verification reply, used as a URL; for a 60-character one the name
			// below is substring(46), which keeps indices 46 to 59.
			String fileUrl = strings[0];
			// the file name is the last 14 characters of the returned URL
			String filename = fileUrl.substring(fileUrl.length() - 14);
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			// mkdir creates one level at a time, so MPMobile is made before EPASS inside it,
			// giving <external storage>/MPMobile/EPASS/<filename>.
			if (!folder.exists()) {
				folder.mkdir();
			}
			extStorageDirectory = folder.toString();
			folder = new File(extStorageDirectory, "EPASS");
			if (!folder.exists()) {
				folder.mkdir();
			}
			extStorageDirectory = folder.toString();
			folder = new File(extStorageDirectory, filename);
			try {
				// Creates an empty target file or leaves an existing one; on IOException the
				// dialog closes, an alert is shown on the UI thread and no download is tried.
				folder.createNewFile();
			} catch (IOException e) {
				alertMsg = "We caught some problem, Please try again later";
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				dialog.dismiss();
				alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
				}});
				return null;
			}
			// The download writes into the file prepared above.
			FileDownloader.downloadFile(fileUrl, folder);
			// If the file is gone after the download, the slow-connection alert is shown and the
			// viewer is not opened.
			if (!folder.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() {
				dialog.dismiss();
				alert.showAlertDialog(CovidPassVerify.this, alertMsg, true);
				}});
				return null;
			}
			// Same path as folder, built again from the directory and the name.
			File outputFile = new File(extStorageDirectory, filename);
			// The authority is the package name plus a fixed suffix and must match a FileProvider
			// declared in the manifest, or getUriForFile throws IllegalArgumentException.
			Uri pdfURI = FileProvider.getUriForFile(
					context,
					context.getApplicationContext()
							.getPackageName() + ".my.package.name.provider", outputFile);
			dialog.dismiss();
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(pdfURI, "application/pdf");
			// Lets the chosen PDF viewer read the content URI, which it could not open otherwise.
			pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(pdfIntent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() { // the UI is touched on its own thread
				Toast.makeText(CovidPassVerify.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
				}});
			}
			return null;
		}
	}

	/**
	 * Returns false if either check fails; both checks are always called, because the first result
	 * does not short-circuit the second.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etReferenceNo, "Reference Number can not be blank"))
			ret = false;
		if (!Validation.CheckLength(etReferenceNo, "Enter Valid Reference Number", 10))
			ret = false;
		return ret;
	}

}
