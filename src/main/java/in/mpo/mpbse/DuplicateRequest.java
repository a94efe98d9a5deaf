/*
 * Checks a roll number and four spinner choices, then runs CheckCandidateDtls to ask the board's
 * SOAP service for the candidate. On a match it shows the name, father's name and centre code, and
 * builds a Struct_DuplicateReqst that btnNext hands on. The static helpers fill, fillYears and id
 * set up the spinner scheme that MPBSEResult also uses: every entry is an ObjectWithID, and id "0"
 * means nothing is chosen.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MPBSE;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a duplicate document: the candidate is looked up by class, exam type, passing year
 * and roll number, then SubmitDuplicateReqst takes the postal address ("StDetails").
 */
public class DuplicateRequest extends Activity {
	private static String URL = Validation.WebServiceURL("MPBSE");
	Spinner spnClass, spnExamType, spnPassYear, spnDocType;
	EditText etRollNo;
	Button btnGetDtls, btnNext, btnBack;
	TextView txtResult, rtName, rtFName, rtCentCode;
	LinearLayout lnlResult;
	RelativeLayout header, footer;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	/**
	 * resTxt carries the reply from doInBackground to onPostExecute. It is set to "Error" when the
	 * call throws.
	 */
	String resTxt, alertMsg;
	/**
	 * This is null until a lookup succeeds. After that it holds what the most recent successful
	 * lookup built.
	 */
	Struct_DuplicateReqst struct_DuplicateReqst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_duplicate_request);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		spnClass = (Spinner) findViewById(R.id.spnClass);
		spnExamType = (Spinner) findViewById(R.id.spnExamType);
		spnPassYear = (Spinner) findViewById(R.id.spnPassYear);
		spnDocType = (Spinner) findViewById(R.id.spnDocType);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtResult = (TextView) findViewById(R.id.txtResult);
		rtName = (TextView) findViewById(R.id.rtName);
		rtFName = (TextView) findViewById(R.id.rtFName);
		rtCentCode = (TextView) findViewById(R.id.rtCentCode);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		// The field allows at most 9 characters, and the lookup needs at least 8 after trimming,
		// so only 8 or 9 characters get through.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

		// Id "0" marks each placeholder entry: nothing selected.
		fill(spnClass, "0", "Select Class", "1", "10th", "2", "12th");
		fill(spnExamType, "0", "Select Exam Type", "M", "Main", "S", "Supp");
		fill(spnDocType, "0", "Select Document Type", "M", "Marksheet", "C", "Passing Certificate", "G", "Migration Certificate");
		// The passing-year spinner gets its own placeholder from fillYears, with id "0" like the
		// others.
		fillYears(spnPassYear);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DuplicateRequest.this, MPBSE.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DuplicateRequest.this, LinksActivity.class));
			}
		});

		btnGetDtls.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lnlResult.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				// The checks run in order and stop at the first failure, so one tap shows at most
				// one message. For example, a 7-character roll number gets the field error even
				// when no spinner is chosen.
				if (etRollNo.getText().toString().trim().length() < 8) {
					etRollNo.setError("Enter Valid Roll No.");
				} else if (id(spnClass).equals("0")) {
					alert.showAlertDialog(DuplicateRequest.this, "Please Select Class", true);
				} else if (id(spnExamType).equals("0")) {
					alert.showAlertDialog(DuplicateRequest.this, "Please Select Exam Type", true);
				} else if (id(spnPassYear).equals("0")) {
					alert.showAlertDialog(DuplicateRequest.this, "Please Select Passing Year", true);
				} else if (id(spnDocType).equals("0")) {
					alert.showAlertDialog(DuplicateRequest.this, "Please Select Document Type", true);
				} else if (NetworkUtilities.isNetworkAvailable(DuplicateRequest.this)) {
					// A fresh task is created on each tap. Its fields read the current selections
					// when the task is constructed.
					new CheckCandidateDtls().execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(DuplicateRequest.this, alertMsg, true);
				}
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DuplicateRequest.this, SubmitDuplicateReqst.class);
				// Struct_DuplicateReqst is Parcelable, so it travels in the intent extras through
				// its writeToParcel.
				i.putExtra("StDetails", struct_DuplicateReqst);
				startActivity(i);
			}
		});
	}

	/** Binds the spinner to the entries given as id, label pairs (also for MPBSEResult). */
	static void fill(Spinner spinner, String... pairs) {
		List<ObjectWithID> list = new ArrayList<ObjectWithID>();
		// The values are read two at a time as id then label, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last id. For example, ("0","Select
		// Class","1","10th") gives two entries with ids "0" and "1".
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(new ObjectWithID(pairs[i], pairs[i + 1]));
		}
		// ArrayAdapter shows each entry's toString both in the closed spinner and in its
		// drop-down.
		ArrayAdapter<ObjectWithID> adapter = new ArrayAdapter<ObjectWithID>(spinner.getContext(), android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** The passing years, this year back to 1990, after the placeholder (also for MPBSEResult). */
	static void fillYears(Spinner spinner) {
		List<String> years = new ArrayList<String>();
		years.add("0");
		years.add("Select Passing Year");
		// The loop counts down, so the newest year comes first after the placeholder. Each year is
		// used as both id and label, so id() on the last entry returns "1990".
		for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 1990; year--) {
			years.add(String.valueOf(year));
			years.add(String.valueOf(year));
		}
		fill(spinner, years.toArray(new String[0]));
	}

	/**
	 * Returns the code of the selected entry, not its label. The cast holds only for spinners
	 * filled through fill or fillYears.
	 */
	static String id(Spinner spinner) {
		return ((ObjectWithID) spinner.getSelectedItem()).getId();
	}

	/**
	 * Runs the candidate lookup off the UI thread. Its fields fix the inputs at the moment of the
	 * tap, and the reply flows through resTxt to onPostExecute.
	 */
	private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {
		// Captured on the UI thread; the request and the details passed on are these.
		String ClassName = id(spnClass), ExamType = id(spnExamType), PassYear = id(spnPassYear), DocType = id(spnDocType);
		/**
		 * DocTypeSTR is the selected entry's display text, which is kept next to DocType's code in
		 * the struct.
		 */
		String DocTypeSTR = spnDocType.getSelectedItem().toString(), RollNo = etRollNo.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String[] param_name = { "RollNo", "Passyear", "Class", "ExamType", "DocType" };
			String[] param_value = { RollNo, PassYear, ClassName, ExamType, DocType };
			try {
				// Any exception in this block ends in the "Error" path. That includes a null
				// reply, because contains would then throw.
				resTxt = WebService.soapService("CheckStudentDetailsDuplicate", URL, param_name, param_value);
				return !resTxt.contains("Null") && resTxt.contains("DuplicateDetails");
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					JSONArray details = new JSONObject(resTxt).getJSONArray("DuplicateDetails");
					// The last entry of the array is used. An empty array asks for index -1, which
					// throws JSONException, so nothing is shown and no message appears.
					JSONObject item = details.getJSONObject(details.length() - 1);
					rtName.setText(item.getString("StudName"));
					rtFName.setText(item.getString("FatherName"));
					rtCentCode.setText(item.getString("CentCode"));
					// The centre code comes from the reply, and every other value comes from the
					// inputs captured when the task was created.
					struct_DuplicateReqst = new Struct_DuplicateReqst(ClassName, ExamType, PassYear, RollNo, DocType,
							DocTypeSTR, item.getString("CentCode"));
					lnlResult.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resTxt.contains("Error")) {
				// This branch covers the exception path and any reply text containing "Error".
				// Both get the same connection message.
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(DuplicateRequest.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
