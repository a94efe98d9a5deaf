/*
 * Looks up allotment details for the code typed into etAppNo and shows the district, shop name and
 * per-commodity figures. The submit listener hides the keyboard and requires a non-blank code and
 * a network connection. It then starts GetDetails, whose background step calls the SOAP function
 * FCS_Wise_Allotment and leaves the raw reply in resTxt. onPostExecute parses that reply on the UI
 * thread and shows either the filled result panel, an alert, or the no-details panel. The running
 * task is kept in a field so onDestroy can cancel it.
 */
package in.mpo.food;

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

public class FCS extends Activity {
	/**
	 * Created in onCreate and shown by GetDetails for the length of one request; since the user
	 * cannot cancel it, only onPostExecute closes it.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the latest task so onDestroy can cancel it; each submit creates a new instance because
	 * an AsyncTask can be executed only once.
	 */
	private GetDetails getDetails;
	
	EditText etAppNo;
	Button btnDetails,btnBack;
	LinearLayout lnlResult,viewResult;
	TextView txtResult;
	TextView lblFPS,lblDist,lblGrain,lblWheat,lblRice,lblMaize,lblSalt,lblSugar;
	Context context = null;
	/**
	 * Raw service reply, written on the background thread and read in onPostExecute; "Error" and
	 * "No response from server!!" are markers set by doInBackground, not server text.
	 */
	String resTxt="Null",alertMsg;
	ShowAlert alert = new ShowAlert();
	String FPSCD;	
	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static String URL=Validation.WebServiceURL("Food");
	RelativeLayout header;
	RelativeLayout footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.food_fcs_dtls);
		// Setting "Portrait" screen orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);	
		context = getApplicationContext();
		// Headers
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		lnlResult=(LinearLayout)findViewById(R.id.lnlResult);
		viewResult=(LinearLayout)findViewById(R.id.viewResult);
		txtResult=(TextView)findViewById(R.id.txtResult);
		lblDist=(TextView)findViewById(R.id.txtDistrict);
		lblFPS=(TextView)findViewById(R.id.txtFPSName);
		lblGrain=(TextView)findViewById(R.id.txtGrain);
		lblWheat=(TextView)findViewById(R.id.txtWheat);
		lblRice=(TextView)findViewById(R.id.txtRice);
		lblMaize=(TextView)findViewById(R.id.txttMaize);
		lblSalt=(TextView)findViewById(R.id.txtSalt);
		lblSugar=(TextView)findViewById(R.id.txtSugar);
		etAppNo = (EditText) findViewById(R.id.etApplicationNo);
		// Both filters run on each edit: alphaNumericFilter rejects insertions that are not
		// letters or digits, and the length filter caps the code at 18 characters.
		etAppNo.setFilters(new InputFilter[] { alphaNumericFilter,
				new InputFilter.LengthFilter(18) });
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FCS.this,LinkActivity.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FCS.this,LinksActivity.class);
				startActivity(i);
			}
		});
		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// A blank code stops here, so neither the network check nor the request runs.
				if (checkValidation()) {

					if (NetworkUtilities.isNetworkAvailable(FCS.this)) {
						getDetails = new GetDetails();
						getDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(FCS.this, alertMsg, true);
					}
				}
			}
		});
	}

	// Null Validation
	private boolean checkValidation() {
		// Returns false when Validation.hasText reports the field has no text; the message string
		// is passed to that call.
		boolean result = true;
		if (!Validation.hasText(etAppNo, "Application No.can not be blank")) {
			result = false;
		}
		return result;
	}
	InputFilter alphaNumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning "" drops the whole inserted chunk if any one character is not a letter or
			// digit, so pasting "AB-12" inserts nothing; returning null keeps the input as typed.
			// Character.isLetterOrDigit also accepts non-Latin letters and digits.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
	InputFilter specialChar = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			String input = source.toString().substring(start, end);
			if (!input.matches("[A-Za-z0-9-_ ]+")) {
				if (source instanceof SpannableStringBuilder) {
					String output = input.replaceAll("[@#$%^&*']", "");
					return output;
				} else
					return "";
			}
			return null;
		}
	};

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so the views
		// of the destroyed activity are not touched.
		if (getDetails != null) {
			if (getDetails.getStatus() != AsyncTask.Status.FINISHED) {
				getDetails.cancel(true);
			}
		}
		super.onDestroy();
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog is made non-cancellable so the user cannot dismiss it while the request
			// is running.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... sParm) {
			Boolean isLoaded = false;
			// A task cancelled before it starts returns at once; a cancelled task's result never
			// reaches onPostExecute, so this null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			// Resetting resTxt clears any marker left by an earlier search, so a stale "Error"
			// cannot decide this result.
			resTxt = "null";
			FPSCD = etAppNo.getText().toString().trim();	
			String funName="FCS_Wise_Allotment";
			String[] param = {"FPSCD"};
			String[] value = { FPSCD };
			try {
				resTxt = WebService.soapService(funName, URL, param, value);
				// An empty SOAP body arrives as anyType{}. Replacing it gives a string with
				// neither "FPS_Data" nor "Error", so onPostExecute falls through to the "No
				// Details Found!" panel.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// A reply counts as loaded only when it contains FPS_Data and does not contain the
				// text Null anywhere; a reply holding both fails this test.
				if (!resTxt.contains("Null") && resTxt.contains("FPS_Data") ) {
					isLoaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a network failure, becomes the "Error" marker, which
				// onPostExecute turns into the problem alert.
				resTxt = "Error";
			}

			return isLoaded;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean isLoaded) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isLoaded) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject ja = new JSONObject(resTxt);
						JSONArray jArray = ja.getJSONArray("FPS_Data");
						// Each element writes to the same labels, so with several elements the
						// last one's values stay on screen. An empty array leaves both the labels
						// and the panel visibility unchanged.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
							// getString throws JSONException for any missing key, which sends
							// control to the catch block and hides the result panel.
							lblDist.setText(jobj.getString("District").toString());
							lblFPS.setText(jobj.getString("FPS_Name").toString());
							lblGrain.setText(jobj.getString("Grain").toString());
							lblWheat.setText(jobj.getString("Wheat").toString());
							lblRice.setText(jobj.getString("Rice").toString());
							lblMaize.setText(jobj.getString("Maize").toString());
							lblSalt.setText(jobj.getString("Salt").toString());
							lblSugar.setText(jobj.getString("Sugar").toString());
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							
						}
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					lnlResult.setVisibility(View.GONE);
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(FCS.this, alertMsg, true);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(FCS.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
