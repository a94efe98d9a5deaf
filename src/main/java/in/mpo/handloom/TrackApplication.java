/*
 * Looks up a handloom application by its number and shows the details. Submit validates the number
 * field, checks the network, then runs GetDetails, which calls the TrackApplication web service
 * operation on a background thread and stores the raw reply in resTxt. onPostExecute then reads
 * that shared reply on the UI thread. It either fills the detail labels from the "Handloom" JSON
 * array, shows "No Details Found!", or raises a slow-connection alert. onDestroy cancels a lookup
 * that is still running.
 */
package in.mpo.handloom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackApplication extends Activity {

	private static String URL = Validation.WebServiceURL("HandLoom");
	Context context = null;
	/**
	 * Raw server reply, written in doInBackground and read afterwards in onPostExecute, which
	 * AsyncTask runs once the background step has completed.
	 */
	String resTxt = "Null";
	EditText etAppNo;
	Button btnBack;
	TextView txtResult;
	Button btnDetails;
	String AppNo;
	LinearLayout viewResult, lnlResult;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header, footer;
	private ProgressDialog dialog;
	private GetDetails getDetails;
	TextView lblAppno, lblName, lblScheme, lblProjectType, lblProjectCost,
			lblBankName, lblBranchname, lblNameProposedActivity,
			lblprojectlandtype, lblprojectmachine, lblProLandCost,
			lblProMachineCost, lblProCosttotal, lblMarginalMoney,
			lblDonationMoney, lblExpectedLoadMoney, lblMoneyTotal,
			lblProposedActivityNameOther, lblStatusDtls;
	/**
	 * Sent to the service as the MethodName parameter with every lookup.
	 */
	String MethodName="A";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.handloom_track_application);
		// Locked to portrait, so rotating the device does not recreate the activity and its dialog
		// in the middle of a lookup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(TrackApplication.this);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		lblAppno = (TextView) findViewById(R.id.txtApplicationNo);
		lblName = (TextView) findViewById(R.id.txtName);
		lblScheme = (TextView) findViewById(R.id.txtScheme);
		lblProjectType = (TextView) findViewById(R.id.txtProjectType);
		lblProjectCost = (TextView) findViewById(R.id.txtProjectCost);
		lblBankName = (TextView) findViewById(R.id.txtBankName);
		lblBranchname = (TextView) findViewById(R.id.txtBranchName);
		lblNameProposedActivity = (TextView) findViewById(R.id.txtNameProposedActivity);
		lblprojectlandtype = (TextView) findViewById(R.id.txtProjectLandType);
		lblprojectmachine = (TextView) findViewById(R.id.txtProjectMachine);
		lblProLandCost = (TextView) findViewById(R.id.txtProjectLandcost);
		lblProMachineCost = (TextView) findViewById(R.id.txtProjectMachinecost);
		lblProCosttotal = (TextView) findViewById(R.id.txtProjectcosttotal);
		lblMarginalMoney = (TextView) findViewById(R.id.txtMarginalMoney);
		lblDonationMoney = (TextView) findViewById(R.id.txtDonationMoney);
		lblExpectedLoadMoney = (TextView) findViewById(R.id.txtExpLoadMoney);
		lblMoneyTotal = (TextView) findViewById(R.id.txtMoneyTotal);
		lblProposedActivityNameOther = (TextView) findViewById(R.id.txtProposedActivityNameOther);
		lblStatusDtls = (TextView) findViewById(R.id.txtStatusDtls);

		// For Filed Validations

		etAppNo = (EditText) findViewById(R.id.etApplicationNo);

		// Filters run in array order: specialChar cleans each insertion first, then LengthFilter
		// caps the field at 20 characters.
		etAppNo.setFilters(new InputFilter[] { specialChar,

		new InputFilter.LengthFilter(20) });

		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(TrackApplication.this, LinkActivity.class);
				startActivity(i);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(TrackApplication.this,
						LinksActivity.class);
				startActivity(i);
			}
		});

		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both result panels are hidden before each new lookup, so stale details never
				// stay visible while it runs.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The lookup runs only when the number field has text and a network is available;
				// without a network an alert is shown instead.
				boolean field = checkValidation();
				if (field) {
					boolean isInternetPresent = NetworkUtilities
							.isNetworkAvailable(TrackApplication.this);
					if (isInternetPresent) {
						// A new task is created each time, because an AsyncTask instance can
						// execute only once.
						getDetails = new GetDetails();
						getDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(TrackApplication.this, alertMsg,
								true);
					}
				}
			}
		});

	}

	private boolean checkValidation() {
		boolean rtn_value = Validation.hasText(etAppNo,
				"Application No.can not be blank");
		return rtn_value;
	}

	/**
	 * Rejects a whole insertion if any character in it is not a letter or digit; for example,
	 * typing "A-1" inserts nothing. Returning null keeps the input as typed.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int index = start; index < end; index++) {
				if (!Character.isLetterOrDigit(source.charAt(index))) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Keeps input made only of letters, digits, hyphen, underscore and space. Otherwise, when the
	 * source is a SpannableStringBuilder, the text is kept with @#$%^&*' stripped out, and any
	 * other source is dropped. A deletion has an empty source, which fails the one-or-more pattern
	 * and yields an empty replacement, so deleting still works.
	 */
	InputFilter specialChar = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String cs = source.toString().substring(start, end);
			if (!cs.matches("[A-Za-z0-9-_ ]+")) {
				return source instanceof SpannableStringBuilder ? cs
						.replaceAll("[@#$%^&*']", "") : "";
			}
			return null;
		}

	};

	/**
	 * Runs the lookup off the UI thread and reports, through its Boolean result, whether resTxt
	 * holds usable detail data.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			// A task cancelled before it starts does no network work.
			if (isCancelled()) {
				return null;
			}

			Boolean flag=false;

			// Cleared so that a reply from an earlier lookup cannot leak into this one.
			resTxt = "null";

			AppNo = etAppNo.getText().toString().trim();

			String[] mPropList = { "Appno","MethodName" };
			String[] mPropValue = { AppNo,MethodName };
			
			try {	
				resTxt = WebService.soapService("TrackApplication", URL,
						mPropList, mPropValue);
				 // An empty SOAP reply comes back as "anyType{}". It is replaced by a message that
				 // lacks "Handloom", so it ends as "No Details Found!".
				 if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";}
			// Success needs the reply to name the "Handloom" array and not contain "Null"; for
			// example, a reply of "Null" gives false and the not-found message.
			if(!resTxt.contains("Null") && resTxt.contains("Handloom")){
				flag=true;
			}
			else{
				flag=false;
			}
			} catch (Exception e) {
				e.printStackTrace();
				// Matches the case-sensitive "Error" check in onPostExecute.
				resTxt = "Error";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A true result means resTxt passed the checks above and is parsed as JSON; false
			// means an error or an empty reply.
			if(result){
			try {
				if (!resTxt.equals("0")) {
					JSONObject jsObj = new JSONObject(resTxt);
					JSONArray jsArr = jsObj.getJSONArray("Handloom");
					// Every element overwrites the same labels, so with several entries only the
					// last one stays on screen.
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject object = jsArr.getJSONObject(i);
						lblAppno.setText(object.getString("Appno").toString());
						lblName.setText(object.getString("Name").toString());
						lblScheme.setText(object.getString("Scheme")
								.toString());
						lblProjectType.setText(object
								.getString("ProjectType").toString());
						lblProjectCost.setText(object
								.getString("ProjectCost").toString());
						lblBankName.setText(object.getString("BankName")
								.toString());
						lblBranchname.setText(object.getString(
								"BankBranchName").toString());
						lblNameProposedActivity.setText(object.getString(
								"NameProposedActivity").toString());
						lblprojectlandtype.setText(object.getString(
								"ProjectLandType").toString());
						lblprojectmachine.setText(object.getString(
								"ProjectMachine").toString());
						lblProLandCost.setText(object.getString(
								"ProjectLandCost").toString());
						lblProMachineCost.setText(object.getString(
								"ProjectMachineCost").toString());
						lblProCosttotal.setText(object.getString(
								"ProjectCostTotal").toString());
						lblMarginalMoney.setText(object.getString(
								"MarginalMoney").toString());
						lblDonationMoney.setText(object.getString(
								"DonationMoney").toString());
						lblExpectedLoadMoney.setText(object.getString(
								"ExpectedLoadMoney").toString());
						lblMoneyTotal
								.setText(object.getString("MoneyTotal")
										.toString());
						lblProposedActivityNameOther.setText(object
								.getString("ProposedActivityNameOther")
								.toString());
						lblStatusDtls.setText(object.getString("StatusDtls")
								.toString());
						// The details panel is shown only once an element has been read, so an
						// empty array leaves both panels hidden as they were set on submit.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);

					}

				}

			} catch (JSONException e) {
				// A missing key or malformed JSON lands here and is shown as not found, with the
				// partly filled details panel kept hidden.
				e.printStackTrace();
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
			}
			else
			   {
				 // Only the "Error" set by the catch above, or a reply containing it, takes this
				 // branch; any other failure is reported as not found.
				 if(resTxt.contains("Error")){
					 alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(TrackApplication.this, alertMsg,
										true);
				 }
				 else{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				 }
				 
			}

		}

		@Override
		protected void onPreExecute() {
			// The user cannot dismiss the dialog; only onPostExecute closes it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	@Override
	protected void onDestroy() {

		// cancel(true) interrupts the background call, and AsyncTask then skips onPostExecute, so
		// the views are not touched after destruction.
		if (getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED) {
			getDetails.cancel(true);
		}
		super.onDestroy();
	}

}
