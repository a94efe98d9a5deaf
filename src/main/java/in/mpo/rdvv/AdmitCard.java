/*
 * Fetches a student's admit card as a PDF from an enrollment number and a date of birth. A date
 * picker fills the birth date as dd/MM/yyyy. The GetAdmitCard task calls the getAdmitCardRDVV SOAP
 * operation; a successful reply is treated as the file location and handed to DownloadFile. That
 * second task saves the file as MPMobile/RDVV/<enrollment>.pdf in external storage and opens it
 * through a FileProvider URI. The AppNum field carries the enrollment number from the first task
 * to the second. A server message after "##" is shown in txtResult.
 */
package in.mpo.rdvv;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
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
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AdmitCard extends Activity implements View.OnClickListener {

	/**
	 * Resolved once per class load from the "RDVV" key and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL("RDVV");
	RelativeLayout header, footer;
	Context context = null;
	String resTxt = null;
	/**
	 * Set at the start of GetAdmitCard's background work. Later used to name the saved PDF and to
	 * rebuild its path in DownloadFile, so it must stay unchanged until the download finishes.
	 */
	String AppNum = null;
	SoapObject request = null;
	SoapObject response = null;
	String dest_file_path = "";

	/**
	 * Today's date, used only as the date picker's initial selection.
	 */
	private int mYear, mMonth, mDay;

	Button btnBack, btnAdmitCard;

	TextView txtResult;
	EditText etDOBUser, etEnrollNo;
	ImageButton btnDOB;
	LinearLayout lnlResult, viewResult;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	private ProgressDialog dialog;
	private GetAdmitCard getAdmitCard;
	int downloadedSize = 0, totalsize;
	float per = 0;
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdvv_admit_card);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = AdmitCard.this.getApplicationContext();
		dialog = new ProgressDialog(this);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		btnAdmitCard = (Button) findViewById(R.id.btnAdmitCard);
		btnBack = (Button) findViewById(R.id.btnBack);
		etDOBUser = (EditText) findViewById(R.id.etDOBUser);
		btnDOB = (ImageButton) findViewById(R.id.btnDOB);
		btnDOB.setOnClickListener(this);

		dest_file_path = etEnrollNo.getText().toString().trim() + ".pdf";
		// Unlike the other filter order, the alphanumeric check runs before the length cap of 15.
		etEnrollNo.setFilters(
				new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(15)});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent imain = new Intent(AdmitCard.this, LinkActivity.class);
				startActivity(imain);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent imain = new Intent(AdmitCard.this, LinksActivity.class);
				startActivity(imain);
			}
		});
		btnAdmitCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				int len = etEnrollNo.getText().length();
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(AdmitCard.this)) {
						getAdmitCard = new GetAdmitCard();
						getAdmitCard.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(AdmitCard.this, alertMsg,
								true);
					}
				}
			}

		});
	}

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	/**
	 * Activity-level click handler; only btnDOB is registered to it, and it opens the picker at
	 * today's date.
	 */
	public void onClick(View v) {
		if (v == btnDOB) {

			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
							etDOBUser.setError(null);
							// The picker's month is zero-based, hence the +1, and %02d pads single
							// digits. For 5 March 2001 the picker gives (2001, 2, 5), which
							// becomes "05/03/2001".
							etDOBUser.setText(
									String.format("%02d", dayOfMonth) + "/" + String.format("%02d",
											(monthOfYear + 1)) + "/" + year);

						}
					}, mYear, mMonth, mDay);
			dpd.show();

		}
	}


	@Override
	protected void onDestroy() {
		if (getAdmitCard != null)
			if (getAdmitCard.getStatus() != AsyncTask.Status.FINISHED) {
				getAdmitCard.cancel(true);
			}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Both checks always run, so both fields are validated in one pass even when the first one
	 * fails.
	 */
	private boolean checkValidation() {

		boolean ret = true;

		if (!Validation.hasText(etEnrollNo, "Enter Valid Enrollment No."))
			ret = false;
		if (!Validation.hasText(etDOBUser, "Enter Date of Birth.")) {
			ret = false;
		}
		return ret;
	}

	// #######################GetAdmiCard##########################

	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The number is read before the cancellation check, so AppNum is set even for a task
			// that stops early.
			AppNum = etEnrollNo.getText().toString().trim();
			if (isCancelled()) {
				return null;
			}
			boolean ret = false;
			// The reset keeps a reply from a previous tap from deciding this run's branch.
			resTxt = "null";
			String DOBUser = etDOBUser.getText().toString().trim();
			String[] ParamList = {
					"EnrollNo", "DOB"
			};
			String[] ParamVal = {
					AppNum, DOBUser
			};
			try {
				resTxt = WebService.soapService("getAdmitCardRDVV", URL,
						ParamList, ParamVal);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				// Any other reply that lacks "Null" and "##" counts as success and goes on to the download step.
				} else if (!resTxt.contains("Null") && !resTxt.contains("##")) {
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return ret;
		}

		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {

				// The whole reply is passed as the download address, and the file name is the
				// enrollment number plus ".pdf".
				new DownloadFile().execute(resTxt, AppNum + ".pdf");

			} else {
				if (resTxt.contains("Error") || resTxt.equals("error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else {
					// The text after the first "##" is shown. For example, "0##Record not found"
					// displays "Record not found".
					if (resTxt.contains("##")) {
						String[] parts = resTxt.split("##");
						txtResult.setText(parts[1]);
					} else {
						txtResult.setText("No Details Found!");
					}
				}
				// The message view is made visible for every failure path, including after the
				// alert.
				txtResult.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable, so the request cannot be abandoned from the dialog
			// while it runs.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			// mkdir creates a single level, so the MPMobile folder is created before its RDVV
			// subfolder.
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "MPMobile");
			if (!folder.exists()) {
				folder.mkdir();
			}
			File folder1 = new File(folder, "RDVV");
			if (!folder1.exists()) {
				folder1.mkdir();
			}
			File pdfFile = new File(folder1, fileName);
			try {
				// If the target file cannot be created, the task shows the alert and stops before
				// downloading.
				pdfFile.createNewFile();
			} catch (IOException e1) {
				alertMsg = "Your internet connection is slow, Please try again later";
				// dialogs may only be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alert.showAlertDialog(AdmitCard.this, alertMsg, true);
					}
				});
				return null;
			}
			// The existence check after the download decides whether the file is opened or the
			// alert is shown.
			FileDownloader.downloadFile(fileUrl, pdfFile);
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(AdmitCard.this, alertMsg, true); } });
				return null;
			}
			// This is the same path as pdfFile, because GetAdmitCard passed AppNum + ".pdf" as the
			// file name.
			File file = new File(folder1 + "/" + AppNum + ".pdf");
			// The authority string must match a FileProvider the app registers; otherwise
			// getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			// FLAG_GRANT_READ_URI_PERMISSION lets the external viewer read the content URI without
			// storage access of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
	}

	/**
	 * Drops any inserted text that contains a character that is not a letter or digit, and keeps
	 * other input unchanged.
	 */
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
}
