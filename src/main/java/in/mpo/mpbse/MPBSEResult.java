/*
 * Shows one candidate's board result, following the same flow as DuplicateRequest but without a
 * document type. It checks the roll number and three spinners filled by DuplicateRequest's shared
 * helpers, then runs GetResult to call GetStudentResult. From the last entry of ResultDetails it
 * fills the name, roll number, per-subject marks, total, result and division. resTxt passes the
 * reply from the worker thread to onPostExecute.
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
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The board's result of a candidate, found by class, exam type, year and roll number: the marks
 * of each subject, the total, the result and the division.
 */
public class MPBSEResult extends Activity {
	private static String URL = Validation.WebServiceURL("MPBSE");
	Spinner spnClass, spnExamType, spnPassYear;
	EditText etRollNo;
	Button btnGetResult, btnBack;
	TextView txtResult, rtName, rtFName, rtRollNo, rtMarks, rtTotal, rtResult, rtDiv;
	LinearLayout lnlResult;
	RelativeLayout header, footer;
	private ProgressDialog dialog;
	ShowAlert alert = new ShowAlert();
	/**
	 * resTxt is the latest reply, or "Error" after an exception in the call.
	 */
	String resTxt, alertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_result);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		spnClass = (Spinner) findViewById(R.id.spnClass);
		spnExamType = (Spinner) findViewById(R.id.spnExamType);
		spnPassYear = (Spinner) findViewById(R.id.spnPassYear);
		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetResult = (Button) findViewById(R.id.btnGetResult);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtResult = (TextView) findViewById(R.id.txtResult);
		rtName = (TextView) findViewById(R.id.rtName);
		rtFName = (TextView) findViewById(R.id.rtFName);
		rtRollNo = (TextView) findViewById(R.id.rtRollNo);
		rtMarks = (TextView) findViewById(R.id.rtMarks);
		rtTotal = (TextView) findViewById(R.id.rtTotal);
		rtResult = (TextView) findViewById(R.id.rtResult);
		rtDiv = (TextView) findViewById(R.id.rtDiv);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		// Same limits as DuplicateRequest: at most 9 characters here, and at least 8 are required
		// by the click check.
		etRollNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

		// Same codes as on DuplicateRequest, so the Class and ExamType values sent match between
		// the two services.
		DuplicateRequest.fill(spnClass, "0", "Select Class", "1", "10th", "2", "12th");
		DuplicateRequest.fill(spnExamType, "0", "Select Exam Type", "M", "Main", "S", "Supp");
		DuplicateRequest.fillYears(spnPassYear);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MPBSEResult.this, MPBSE.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MPBSEResult.this, LinksActivity.class));
			}
		});

		btnGetResult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lnlResult.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				// Checks run in order and stop at the first failure, so one tap shows at most one
				// message.
				if (etRollNo.getText().toString().trim().length() < 8) {
					etRollNo.setError("Enter Valid Roll No.");
				} else if (DuplicateRequest.id(spnClass).equals("0")) {
					alert.showAlertDialog(MPBSEResult.this, "Please Select Class", true);
				} else if (DuplicateRequest.id(spnExamType).equals("0")) {
					alert.showAlertDialog(MPBSEResult.this, "Please Select Exam Type", true);
				} else if (DuplicateRequest.id(spnPassYear).equals("0")) {
					alert.showAlertDialog(MPBSEResult.this, "Please Select Passing Year", true);
				} else if (NetworkUtilities.isNetworkAvailable(MPBSEResult.this)) {
					// A new task is created on each tap, because an AsyncTask runs only once. The
					// task reads the selections when it is constructed.
					new GetResult().execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(MPBSEResult.this, alertMsg, true);
				}
			}
		});
	}

	private class GetResult extends AsyncTask<String, Void, Boolean> {
		// Captured on the UI thread.
		String ClassName = DuplicateRequest.id(spnClass), ExamType = DuplicateRequest.id(spnExamType);
		String PassYear = DuplicateRequest.id(spnPassYear), RollNo = etRollNo.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String[] param_name = { "RollNo", "Passyear", "Class", "ExamType" };
			String[] param_value = { RollNo, PassYear, ClassName, ExamType };
			try {
				// A thrown exception or a null reply ends in the "Error" path, because contains on
				// null throws inside the try.
				resTxt = WebService.soapService("GetStudentResult", URL, param_name, param_value);
				// Success needs a ResultDetails key and no "Null" text anywhere in the reply.
				return !resTxt.contains("Null") && resTxt.contains("ResultDetails");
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
					JSONArray details = new JSONObject(resTxt).getJSONArray("ResultDetails");
					// The last entry is used. An empty array asks for index -1 and lands in the
					// catch, which leaves the panel hidden.
					JSONObject item = details.getJSONObject(details.length() - 1);
					rtName.setText(item.getString("StudName"));
					rtFName.setText(item.getString("FatherName"));
					rtRollNo.setText(item.getString("RollNo"));
					// One line a subject: "name : marks"; the board sends up to seven.
					StringBuilder marks = new StringBuilder();
					for (int n = 1; n <= 7; n++) {
						// optString returns "" for an absent key, so a missing or empty subject
						// name skips that slot. For example, SubN1 "Hindi" with Marks1 "78", SubN2
						// "English" with Marks2 "65", and no SubN3 give "Hindi : 78\nEnglish :
						// 65". A name present without its Marks key throws and ends in the catch.
						if (!item.optString("SubN" + n).equals("")) {
							marks.append(marks.length() > 0 ? "\n" : "").append(item.getString("SubN" + n))
									.append(" : ").append(item.getString("Marks" + n));
						}
					}
					rtMarks.setText(marks);
					rtTotal.setText(item.getString("Total"));
					rtResult.setText(item.getString("Result"));
					rtDiv.setText(item.getString("Div"));
					lnlResult.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					// After a parse failure the result panel stays hidden and no message is shown.
					e.printStackTrace();
				}
			} else if (resTxt.contains("Error")) {
				// Covers both the exception path and any reply text containing "Error".
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(MPBSEResult.this, alertMsg, true);
			} else {
				txtResult.setText("No Result Found!");
				txtResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
