/*
 * Looks up an MPMB application by its number through a SOAP web service and shows the details. The
 * number field takes at most 18 characters and passes through specialChar. A submit click hides
 * both result panels, validates the field, checks the network and starts GetDetails. GetDetails
 * keeps the raw reply in resTxt. onPostExecute then either parses it as JSON into the lnlResult
 * labels, shows No Details Found in viewResult, or raises an alert. onDestroy cancels a running
 * task and closes the progress dialog.
 */
package in.mpo.mpmb;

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

public class TrackAppStatus extends Activity {
	
	/**
	 * Read once when the class loads, so every lookup posts to this address.
	 */
	private static String URL = Validation.WebServiceURL("MPMB");
	
	Button btnBack, btnDetails;
	EditText etAppNo;
	/**
	 * resTxt hands the service reply from doInBackground to onPostExecute. Its text decides
	 * between success, no data and error.
	 */
	String resTxt = "Null", AppNo, alertMsg;
	private GetDetails getDetails;
	ShowAlert alert = new ShowAlert();	
	private ProgressDialog dialog;
	
	/**
	 * lnlResult holds the detail labels and viewResult holds the no-details message. At most one
	 * of them is made visible after a lookup.
	 */
	LinearLayout viewResult, lnlResult;
	TextView txtResult, lblAppNo, lblStatus, lblName, lblSchemeName, lblProjectType, lblProjectCost, lblBankName, lblBranchName, lblNameProposedActivity, lblProjectCostTotal, lblProjectMachine, lblProposedActivityNameOther;
	RelativeLayout header,footer;
	
	 Context context = null;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpmb_track_app);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		 context = getApplicationContext();
		 header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
			footer=(RelativeLayout)findViewById(R.id.footer);
			
			UiUtils.adjustHeaderFooterMargins(header, footer);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		
		lblAppNo = (TextView) findViewById(R.id.txtApplicationNo);
		lblStatus = (TextView) findViewById(R.id.txtStatus);
		lblName = (TextView) findViewById(R.id.txtName);
		lblSchemeName = (TextView) findViewById(R.id.txtSchemeName);
		lblProjectType = (TextView) findViewById(R.id.txtProjectType);
		lblProjectCost = (TextView) findViewById(R.id.txtProjectCost);
		lblBankName = (TextView) findViewById(R.id.txtBankName);
		lblBranchName = (TextView) findViewById(R.id.txtBranchName);
		
		lblProjectCostTotal = (TextView) findViewById(R.id.txtProjectCostTotal);
		lblProjectMachine = (TextView) findViewById(R.id.txtProjectMachine);
		lblProposedActivityNameOther = (TextView) findViewById(R.id.txtProposedActivityNameOther);
		lblNameProposedActivity = (TextView) findViewById(R.id.txtNameProposedActivity);
		
		
		
		etAppNo = (EditText) findViewById(R.id.etApplicationNo);
		// Filters run in order: specialChar first, then the length cap, which trims typed or
		// pasted text so the field holds at most 18 characters.
		etAppNo.setFilters(new InputFilter[] { specialChar,new InputFilter.LengthFilter(18) });
		
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

		    	Intent backToLink = new Intent(TrackAppStatus.this, LinkActivity.class);
					startActivity(backToLink);
		    	}
		});
		
		ImageButton home = (ImageButton) findViewById(R.id.imgBtnHome);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent in = new Intent(TrackAppStatus.this, LinksActivity.class);				
					startActivity(in);
			}
		});	
				
		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding both panels first means an error leaves neither the old result nor the
				// old message on screen.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				boolean validation = checkValidation();
				if (validation) {
					
					if (NetworkUtilities.isNetworkAvailable(TrackAppStatus.this)) {
						
						getDetails = new GetDetails();
						getDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(TrackAppStatus.this, alertMsg, true);

					}
				}
				
			}
		});	
		
		
		
	}
	
	// ----- For Special Characters  -----//
	InputFilter specialChar = new InputFilter() {

		// Returning null keeps the typed text as it is, and returning a string replaces it. A
		// chunk made only of allowed characters is kept. Otherwise the result is empty, unless the
		// source is a SpannableStringBuilder, in which case only the symbols @#$%^&*' are removed
		// and the other characters stay. For example, a typed letter is kept, while a typed # is
		// dropped.
		@Override
		public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
			
			String sFiltered = sequence.toString().substring(start, end);
			String sFilteredNew = null;

			// A deletion passes an empty range, which fails the + match and returns an empty
			// string. That replaces nothing, so deletions still work.
			if (!sFiltered.matches("[A-Za-z0-9-_ ]+")) {
				sFilteredNew = "";
				if (sequence instanceof SpannableStringBuilder) {
					sFilteredNew = sFiltered.replaceAll("[@#$%^&*']", sFilteredNew);
				}
			}
			
			return sFilteredNew;
		}
	};
	// ----- For Special Characters Ends -----//
	
	// ----- For AlphaNumeric without space  -----//
	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dStart, int dEnd) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	// ----- For AlphaNumeric without space  Ends -----//
	
	private boolean checkValidation() {
		boolean validation = Validation.hasText(etAppNo,"Application No.can not be blank");

		return validation;
	}
	
	
	@Override
	protected void onDestroy() {
	
		// Stops an unfinished lookup and closes the dialog before super runs, so no dialog window
		// outlives the activity.
		if (getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED) {
			getDetails.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Runs one lookup. A new instance is created on each submit because an AsyncTask runs only
	 * once.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// A cancelled task gets onCancelled instead of onPostExecute, so this null is never
			// unboxed there.
			if (isCancelled())
			{
				return null;
			}else {
			
			Boolean  flag = false;
			resTxt = "null";
			// The number is trimmed, so leading or trailing spaces that the filter allows are not
			// sent.
			AppNo = etAppNo.getText().toString().trim();
			String[] property_Name = { "Appno"};
			String[] property_Value = { AppNo};
			

			try {

				resTxt = WebService.soapService("TrackApplicationsMPMB", URL, property_Name,property_Value);

			
				// An empty SOAP element arrives as anyType{}. The replacement text has no MPMB, so
				// the result is false and No Details Found is shown.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the text MPMB and no Null. For example, a reply of {"MPMB":[...]}
				// passes, while a reply without MPMB fails.
				if (!resTxt.contains("Null") && resTxt.contains("MPMB")) {
					flag = true;
				}
				

			} catch (Exception e) {
				e.printStackTrace();
				// This is lowercase, and the check in onPostExecute tests both cases.
				resTxt = "error";

			}

			return flag;

		}
	}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}

		/**
		 * Runs on the UI thread, where the labels and panels can be changed.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			
		
			if (result) {
				try {
					
					if (resTxt.equals("0"))
					{
					}
					else {
					// The reply must be a JSON object holding an "MPMB" array. Each entry
					// overwrites the same labels, so with several entries the last one is shown.
					// If any key is missing, getString throws, the result panel stays hidden and
					// the problem alert appears.
					JSONArray jsonArray = new JSONObject(resTxt).getJSONArray("MPMB");

					for (int i = 0; i < jsonArray.length(); i++) {
						
						JSONObject c = jsonArray.getJSONObject(i);
						
						lblAppNo.setText(c.getString("Appno").toString());
						lblStatus.setText(c.getString("StatusDtls").toString());
						lblName.setText(c.getString("Name").toString());
						lblSchemeName.setText(c.getString("Scheme").toString());
						lblProjectType.setText(c.getString("ProjectType").toString());
						lblProjectCost.setText(c.getString("ProjectCost").toString());
						lblBankName.setText(c.getString("BankName").toString());
						lblBranchName.setText(c.getString("BankBranchName").toString());
						
						lblNameProposedActivity.setText(c.getString("NameProposedActivity").toString());
						
						lblProjectCostTotal.setText(c.getString("ProjectCostTotal").toString());
						lblProjectMachine.setText(c.getString("ProjectMachine").toString());
						lblProposedActivityNameOther.setText(c.getString("ProposedActivityNameOther").toString());
						// This is set on each pass, so the details panel shows once the first
						// entry is filled. An empty array leaves both panels hidden.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TrackAppStatus.this, alertMsg, true);
				}
			} else {
				// A thrown call sets the lowercase error, and the uppercase test also catches
				// replies containing Error. Any other false result, such as the no-response text,
				// shows No Details Found.
				if (resTxt.contains("Error") || resTxt.contains("error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TrackAppStatus.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);

				}
			}
		}
	}
}
