/*
 * Loads and shows the status of one exam application. onCreate reads the application number, exam
 * code and date of birth from the launching intent and starts a background task. The task sends
 * them to the SOAP method GetApplicationStatus and leaves the raw reply in resTxt. On the main
 * thread, a successful reply is parsed from its "ApplicationStatus" JSON array into the text
 * views. A failure shows either an alert dialog or a "No Details Found!" panel in place of the
 * form. onDestroy cancels a task still running and closes its progress dialog.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class 
SearchApplicationResult extends Activity {

	Button btnBack, btnSubmit;
	ImageButton btnDOB;

	TextView txtFName, txtName, txtMotherName, txtGender, txtChannelID,
			txtTransID, txtTransAmt, txtTransStatus, txtResult, txtAppno,
			txtCategory, txtDOB, txtTransMode, txtApply;
	EditText etAppNo, etDOBUser;
	RelativeLayout footer, header, lnlPay;
	Spinner spnExam;
	LinearLayout lnlResult, lnlForm, viewResult;

	private ProgressDialog dialog;

	/**
	 * Request inputs are copied from the intent extras in onCreate and read by the background
	 * task; alertMsg holds the text of the last error dialog.
	 */
	String AppNo,ExamCode, DOB, alertMsg;

	Context context = null;
	/**
	 * Raw reply shared by doInBackground and onPostExecute; the task resets it before each call
	 * and sets it to "Error" when the call throws.
	 */
	String resTxt = "Null";

	String ChildServiceID = "";

	/**
	 * Endpoint resolved once, when the class is loaded, from the key shown; each request from this
	 * activity is posted to it.
	 */
	private static String URL = Validation.WebServiceURL("MPPSC");

	SoapObject request = null;
	SoapObject response = null;

	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mppsc_search_application_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		context = this.getApplicationContext();
		Bundle b=getIntent().getExtras(); 
		if(!b.getString("AppNo").equals(null)){
			AppNo=b.getString("AppNo");
			ExamCode=b.getString("ExamCode");
			DOB=b.getString("DOB");
		}
		
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		lnlForm = (LinearLayout) findViewById(R.id.formCont);
		lnlResult.setVisibility(View.VISIBLE);
		viewResult.setVisibility(View.GONE);

		// The task starts before the text views below are looked up. This works because
		// onPostExecute runs on the main thread, which cannot handle it until onCreate has
		// returned and every view field is set.
		GetAppDetails = new getAppDetails();
		GetAppDetails.execute();

		txtTransID = (TextView) findViewById(R.id.txtTransID);
		txtTransAmt = (TextView) findViewById(R.id.txtTransAmt);
		txtTransStatus = (TextView) findViewById(R.id.txtTransStatus);
		txtChannelID = (TextView) findViewById(R.id.txtChannelID);
		txtTransMode = (TextView) findViewById(R.id.txtTransMode);

		txtName = (TextView) findViewById(R.id.txtName);
		txtFName = (TextView) findViewById(R.id.txtFatherName);
		txtDOB = (TextView) findViewById(R.id.txtStDOB);
		txtGender = (TextView) findViewById(R.id.txtGender);

		txtAppno = (TextView) findViewById(R.id.txtAppNo);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtMotherName = (TextView) findViewById(R.id.txtMotherName);
		txtApply = (TextView) findViewById(R.id.txtApply);

		txtResult = (TextView) findViewById(R.id.txtResult);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent returnIntent = new Intent(SearchApplicationResult.this,
						LinkActivity.class);
				startActivity(returnIntent);

			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent(SearchApplicationResult.this,
						LinksActivity.class);
				startActivity(returnIntent);

			}
		});

	}

	/**
	 * Kept in a field so onDestroy can cancel a request that is still running.
	 */
	private getAppDetails GetAppDetails;

	private class getAppDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Made non-cancellable so the user cannot close it while the request runs;
			// onPostExecute or onDestroy dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task never reaches onPostExecute, because AsyncTask calls onCancelled
			// instead, so this null is not unboxed there.
			if (isCancelled()) {
				return null;
			}
			boolean flag = false;
			resTxt = "null";
			// Parameter names and values are paired by index; the exam code is sent under the name
			// childServiceId.
			String nameArr[] = { "childServiceId", "applicationNo", "DOB" };
			String valArr[] = { ExamCode, AppNo, DOB };
			try {
				resTxt = WebService.soapService("GetApplicationStatus", URL,
						nameArr, valArr);
				// An empty SOAP result becomes a message containing neither "Null" nor
				// "ApplicationStatus", so flag stays false and onPostExecute shows "No Details
				// Found!".
				if (resTxt.contains("anyType{}")) // No Record found from server
				{
					resTxt = "No response from server!!";
				}
				// Both checks must pass, e.g. a JSON reply holding the "ApplicationStatus" key and
				// no text "Null" sets flag true, while a reply that mentions "Null" anywhere is
				// treated as no record.
				if (!resTxt.contains("Null")
						&& resTxt.contains("ApplicationStatus")
						) 
				{
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject post;
 
						JSONObject jsonObject = new JSONObject(resTxt);
						JSONArray jsonArray = jsonObject.getJSONArray("ApplicationStatus");
	 
						// Each entry writes to the same text views, so with several entries only
						// the last stays visible; an empty array leaves the views unchanged.
						for (int i = 0; i < jsonArray.length(); i++) 
						
						{
							post = jsonArray.getJSONObject(i); 
							txtTransStatus.setText(post.getString("PaymentStatus").toString());
							txtTransMode.setText(post.getString("PaymentMode").toString());
							txtApply.setText(post.getString("ApplyFor").toString());
							txtCategory.setText(post.getString("Category").toString());
							txtTransAmt.setText(post.getString("TotalAmount").toString());
							txtChannelID.setText(post.getString("ChannelID").toString());
							txtAppno.setText(post.getString("ApplicationNo").toString());
							txtMotherName.setText(post.getString("MotherName").toString());
							txtName.setText(post.getString("Name").toString());
							txtFName.setText(post.getString("FatherName").toString());
							txtDOB.setText(post.getString("DOB").toString());
							txtGender.setText(post.getString("Gender").toString());
							txtTransID.setText(post.getString("TransID").toString());
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(SearchApplicationResult.this, alertMsg, true);
				}
			} else {
				// Only an exception in doInBackground sets "Error". Any other false result, such
				// as an empty or non-matching reply, hides the form and shows the no-details
				// panel.
				if (resTxt.contains("Error")) {

					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(SearchApplicationResult.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels with interrupt so a pending request does not deliver to a destroyed activity,
		// and dismisses the dialog so its window is not left attached.
		if (GetAppDetails != null
				&& GetAppDetails.getStatus() != Status.FINISHED) {
			GetAppDetails.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
