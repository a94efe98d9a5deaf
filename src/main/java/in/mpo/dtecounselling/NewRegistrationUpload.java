/*
 * Displays a read-only summary of a Struct_NewRegistration taken from the "Registration" extra. On
 * Submit, a background task posts its fifteen fields to the SaveRegistration SOAP method. The task
 * stores the raw reply in resTxt, and onPostExecute reads it afterwards to choose between the
 * success message, a slow-connection alert for "Null" or "Error", or showing the reply text as it
 * is. onDestroy cancels an unfinished task and dismisses the progress dialog so neither outlives
 * the screen.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

/**
 * Last step of a new registration: shows the details entered on NewRegistrationDtls ("Registration"
 * extra) and submits them to the registration service (SaveRegistration). A reply "Y##regno##message"
 * means the registration is stored; its message is shown and Submit goes away. Any other reply is
 * shown as it came.
 */
public class NewRegistrationUpload extends Activity {

	/**
	 * Static, so it is resolved once per process and every submission from every instance uses
	 * this endpoint.
	 */
	private static String URL = Validation.WebServiceURL("DTERegistration");
	Struct_NewRegistration struct_NewRegistration;
	TextView txtDetails, txtResult;
	RelativeLayout relResult, header, footer;
	Button btnSubmit, btnBack;
	/**
	 * resTxt starts as "Null", one of the two replies that onPostExecute treats as a connection
	 * failure.
	 */
	String resTxt = "Null", alertMsg;
	ShowAlert alert = new ShowAlert();
	private ProgressDialog dialog;
	/**
	 * Kept so onDestroy can cancel a submission that is still running.
	 */
	private SubmitRegistration submitRegistration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_registration_upload);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Precondition: the extra exists; both the extras bundle and the parcel are used without a
		// null check.
		struct_NewRegistration = getIntent().getExtras().getParcelable("Registration");

		txtDetails = (TextView) findViewById(R.id.txtDetails);
		txtResult = (TextView) findViewById(R.id.txtResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnBack = (Button) findViewById(R.id.btnBack);

		Struct_NewRegistration r = struct_NewRegistration;
		// The address line joins address, district, state and pincode, e.g. "Address : A, B, C -
		// 123456".
		txtDetails.setText("Course : " + r.get_CourseName() + "\nRound : " + r.get_RoundName()
				+ "\nName : " + r.get_ApplicantName() + "\nFather's Name : " + r.get_FatherName()
				+ "\nMother's Name : " + r.get_MotherName() + "\nDate of Birth : " + r.get_DOB()
				+ "\nGender : " + r.get_Gender() + "\nAddress : " + r.get_Address() + ", " + r.get_District()
				+ ", " + r.get_State() + " - " + r.get_Pincode() + "\nMobile No. : " + r.get_MobileNo()
				+ "\nEmail : " + r.get_EmailID());

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(NewRegistrationUpload.this, DTECounselling.class));
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(NewRegistrationUpload.this, LinksActivity.class));
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked before any task is created. Each tap makes a new
				// SubmitRegistration because an AsyncTask instance can run only once.
				if (NetworkUtilities.isNetworkAvailable(NewRegistrationUpload.this)) {
					submitRegistration = new SubmitRegistration();
					submitRegistration.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(NewRegistrationUpload.this, alertMsg, true);
				}
			}
		});
	}

	private class SubmitRegistration extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			// The user cannot cancel the dialog, so it stays until onPostExecute or onDestroy
			// dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns without calling the service. AsyncTask
			// then calls onCancelled instead of onPostExecute, so this null is never unboxed.
			if (isCancelled()) {
				return null;
			}
			Struct_NewRegistration r = struct_NewRegistration;
			// Keys and values are paired by index, so both arrays must keep the same order and the
			// same length of 15.
			String[] keys = { "CourseName", "RoundName", "ExamType", "ApplicantName", "FatherName", "MotherName",
					"DOB", "Gender", "Address", "State", "District", "Pincode", "LandLineNo", "MobileNo", "EmailID" };
			String[] values = { r.get_CourseName(), r.get_RoundName(), r.get_ExamType(), r.get_ApplicantName(),
					r.get_FatherName(), r.get_MotherName(), r.get_DOB(), r.get_Gender(), r.get_Address(), r.get_State(),
					r.get_District(), r.get_Pincode(), r.get_LandLineNo(), r.get_MobileNo(), r.get_EmailID() };
			resTxt = WebService.soapService("SaveRegistration", URL, keys, values);
			// Success is decided by the "Y##" prefix alone; resTxt keeps the whole reply for
			// onPostExecute.
			return resTxt.startsWith("Y##");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				String[] reply = resTxt.split("##");
				// For "Y##1234##Saved" the split gives three parts and "Saved" is shown. For
				// "Y##1234" it gives only two, so "Registration No. : 1234" is shown.
				txtResult.setText(reply.length > 2 ? reply[2] : "Registration No. : " + reply[1]);
				relResult.setVisibility(View.VISIBLE);
				// Hiding Submit keeps the same details from being sent again from this screen.
				btnSubmit.setVisibility(View.GONE);
			} else if (resTxt.equals("Null") || resTxt.equals("Error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(NewRegistrationUpload.this, alertMsg, true);
			} else {
				txtResult.setText(resTxt);
				relResult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the background thread, and a cancelled task's result is not
		// delivered to onPostExecute.
		if (submitRegistration != null && submitRegistration.getStatus() != AsyncTask.Status.FINISHED) {
			submitRegistration.cancel(true);
		}
		// Dismissing here keeps the dialog, created with this activity as its context, from
		// outliving the window.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
