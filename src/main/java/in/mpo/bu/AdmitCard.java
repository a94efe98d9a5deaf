package in.mpo.bu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * Admit card of Barkatullah University: loads the semester list, checks an 8-character enrollment number,
 * asks the "BU" service for the admit card of that number and semester, downloads the PDF whose
 * address it answers into MPMobile/Barkatullah and opens it in a PDF viewer.
 */
public class AdmitCard extends Activity {
	/** The folder under MPMobile that the admit cards are saved in, and the menu that Back opens. */
	protected String universityFolder = "Barkatullah";
	protected Class<?> menu = LinkActivity.class;
	Button btnBack, btnAdmitCard;
	RelativeLayout header, footer;
	TextView txtResult;
	EditText etEnrollNo;
	Spinner spnSemester;
	String resTxt = null;
	String AppNum = null;
	private static String URL = Validation.WebServiceURL("BU");
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	private ProgressDialog dialog;
	private GetAdmitCard getAdmitCard;
	private GetSemester getSemester;
	List<ObjectWithID> Semester = new ArrayList<ObjectWithID>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_admit_card);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		txtResult = (TextView) findViewById(R.id.txtResult);
		etEnrollNo = (EditText) findViewById(R.id.etEnrollNo);
		btnAdmitCard = (Button) findViewById(R.id.btnAdmitCard);
		spnSemester = (Spinner) findViewById(R.id.spnSemester);
		etEnrollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15), alphaNumericFilter });
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AdmitCard.this, menu));
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AdmitCard.this, LinksActivity.class));
			}
		});
		// The placeholder with id "0" stays selected until a semester is picked.
		loadSpinner(0);
		getSemester = new GetSemester();
		getSemester.execute();
		btnAdmitCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (((ObjectWithID) spnSemester.getSelectedItem()).getId().equals("0")) {
					alertMsg = "Please Select Semester";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else if (checkValidation()) {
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

	/** Type 0 resets the list to the placeholder; any other type shows the list as it is. */
	public void loadSpinner(int type) {
		if (type == 0) {
			Semester = new ArrayList<ObjectWithID>();
			Semester.add(new ObjectWithID("0", "Select Semester"));
		}
		ArrayAdapter<ObjectWithID> sem = new ArrayAdapter<ObjectWithID>(this, android.R.layout.simple_spinner_item, Semester);
		sem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSemester.setAdapter(sem);
	}

	@Override
	protected void onDestroy() {
		if (getAdmitCard != null && getAdmitCard.getStatus() != AsyncTask.Status.FINISHED)
			getAdmitCard.cancel(true);
		if (getSemester != null && getSemester.getStatus() != AsyncTask.Status.FINISHED)
			getSemester.cancel(true);
		super.onDestroy();
	}

	/** The enrollment number has exactly 8 characters. */
	private boolean checkValidation() {
		String text = etEnrollNo.getText().toString().trim();
		etEnrollNo.setError(null);
		if (text.length() != 8) {
			etEnrollNo.setError("Enter Valid Enrollment No.");
			return false;
		}
		return true;
	}

	/** Sends EnrollNo and SEM; the reply is the address of the admit card PDF. */
	private class GetAdmitCard extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			AppNum = etEnrollNo.getText().toString().trim();
			resTxt = "null";
			String[] bindName = { "EnrollNo", "SEM" };
			String[] bindValues = { AppNum, ((ObjectWithID) spnSemester.getSelectedItem()).getId() };
			resTxt = WebService.soapService("GetAdmissionStatus", URL, bindName, bindValues);
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			return !resTxt.contains("Null") && resTxt.contains("ApplicationStatus");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				new DownloadFile().execute(resTxt, AppNum + ".pdf");
			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else if (resTxt.contains("##")) {
					txtResult.setText(resTxt.split("##")[1]);
				} else {
					txtResult.setText("No Details Found!");
				}
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Saves the PDF under MPMobile/Barkatullah and hands it to a PDF viewer. */
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			File folder = new File(Environment.getExternalStorageDirectory(), "MPMobile");
			if (!folder.exists()) {
				folder.mkdir();
			}
			File university = new File(folder, universityFolder);
			if (!university.exists()) {
				university.mkdir();
			}
			File pdfFile = new File(university, fileName);
			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				alertMsg = "We caught some problem, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(AdmitCard.this, alertMsg, true); } });
				return null;
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);
			if (!pdfFile.exists()) {
				alertMsg = "Your internet connection is slow, Please try again later";
				runOnUiThread(new Runnable() { public void run() { alert.showAlertDialog(AdmitCard.this, alertMsg, true); } });
				return null;
			}
			Uri path = FileProvider.getUriForFile(AdmitCard.this, getPackageName() + ".my.package.name.provider", pdfFile);
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(pdfIntent);
			} catch (ActivityNotFoundException e) {
				runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(AdmitCard.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
				} });
			}
			return null;
		}
	}

	InputFilter alphaNumericFilter = new InputFilter() {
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

	/** Fills the semester spinner from the "Semester" list of the reply. */
	private class GetSemester extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			resTxt = WebService.soapService("getSemester", URL, null, null);
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";
			}
			return !resTxt.contains("Null") && resTxt.contains("Semester");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					JSONArray list = new JSONObject(resTxt).getJSONArray("Semester");
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = list.getJSONObject(i);
						Semester.add(new ObjectWithID(object.getString("semester_code"), object.getString("Semester_name")));
					}
					loadSpinner(1);
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				}
			} else {
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(AdmitCard.this, alertMsg, true);
				} else if (resTxt.contains("##")) {
					txtResult.setText(resTxt.split("##")[1]);
				} else {
					txtResult.setText("No Details Found!");
				}
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
