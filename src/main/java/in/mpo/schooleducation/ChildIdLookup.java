/*
 * Subclasses fill layout, methodName, replyKey, keys and fieldIds in instance initializers, which
 * run at construction, before onCreate inflates the layout and binds one TextView per field id. A
 * click validates the id, checks the network and runs GetDetails, which sends the device id, child
 * id and method_name to the SOAP method off the main thread. onPostExecute copies each key of the
 * reply's array into the field at the same index, or maps a status code to its message. onDestroy
 * cancels a task that has not finished.
 */
package in.mpo.schooleducation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

/**
 * Looks up a record for a nine-digit Samagra Child Id through the subclass's SOAP method, in the
 * manner of Scholarship, and shows the record or the status code the service answers.
 */
public abstract class ChildIdLookup extends Activity {

	Button btnGetDtls, btnBack;
	EditText etxNo;
	private ProgressDialog dialog;
	String regId;
	String alertMsg;
	String resTxt = "Null";
	private static String URL = Validation.WebServiceURL("SchoolEducation");
	LinearLayout lnlResult, viewResult;
	RelativeLayout header, footer;
	TextView txtResult, txtinfohead;
	TextView[] fields;
	ShowAlert alert = new ShowAlert();
	String method_name = "A";
	/** Set by each screen: its layout, SOAP method, reply key, and the record's keys in the order of the fields (ids) they fill. */
	int layout;
	String methodName, replyKey;
	String[] keys;
	int[] fieldIds;
	/** The codes the service answers in place of a record, and what the screen says for each. */
	static final String[][] CODES = { { "S00", "Response Available Inline !" },
			{ "S01", "No records found for the Child Id for the given attributes !" },
			{ "E00", "Error Encountered !" }, { "E01", "Service Code does not match !" },
			{ "E02", "Unauthorized host consuming the webservice!" },
			{ "E03", "Samagra ID is not a nine digit Number !" } };

	/**
	 * Keeps the running task so that onDestroy can cancel it.
	 */
	private GetDetails GetDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(this);

		etxNo = (EditText) findViewById(R.id.etSchlorshipNo);
		btnGetDtls = (Button) findViewById(R.id.btnSubmit);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtinfohead = (TextView) findViewById(R.id.txtinfohead);
		// fields[k] is later filled from keys[k], so keys and fieldIds must have the same length
		// and the same order.
		fields = new TextView[fieldIds.length];
		for (int k = 0; k < fieldIds.length; k++) {
			fields[k] = (TextView) findViewById(fieldIds[k]);
		}

		// As in Scholarship: without the phone-state permission regId stays null and is sent so.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			regId = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChildIdLookup.this, MainActivity.class);
				startActivity(intent);
			}
		});
		ImageButton linksButton = (ImageButton) findViewById(R.id.imgBtnHome);
		linksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChildIdLookup.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		// Hides the keyboard and both result panels first, so a new lookup never shows the
		// previous child's record while it runs.
		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				txtinfohead.setVisibility(View.VISIBLE);
				if (checkValidation()) {
					if (NetworkUtilities.isNetworkAvailable(ChildIdLookup.this)) {
						GetDetails = new GetDetails();
						GetDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(ChildIdLookup.this, alertMsg, true);
					}
				}
			}
		});
	}

	/**
	 * Both checks run on every call rather than stopping at the first failure.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etxNo, "Child Id No.can not be blank")) ret = false;
		if (!Validation.CheckLength(etxNo, "Child Id No Must be Contain 9 digits", 9)) ret = false;
		return ret;
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected Boolean doInBackground(String... args) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the null
			// returned here is never unboxed.
			if (isCancelled()) {
				return null;
			}
			resTxt = "null";
			String ChildID = etxNo.getText().toString().trim();
			String[] params = { "GCMID", "ChildID", "MethodName" };
			// regId is sent as the GCMID parameter, next to the typed child id.
			String[] values = { regId, ChildID, method_name };
			try {
				resTxt = WebService.soapService(methodName, URL, params, values);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// True only if the reply names the screen's key and contains no "Null". For Cycle,
				// a reply {"CYCLE":[...]} passes, while "No response from server!!" fails and
				// falls through to "No Details Found!".
				return !resTxt.contains("Null") && resTxt.contains(replyKey);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes "Error", which onPostExecute answers with the
				// slow-connection alert.
				resTxt = "Error";
				return false;
			}
		}

		protected void onPostExecute(Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				try {
					if (!resTxt.equals("0")) {
						// Each array element overwrites the same fields, so when there are several
						// records the last one stays on screen.
						JSONArray jArray = new JSONObject(resTxt).getJSONArray(replyKey);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObj = jArray.getJSONObject(i);
							for (int k = 0; k < keys.length; k++) {
								fields[k].setText(jObj.getString(keys[k]));
							}
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// A reply that names the key but holds no record carries one of the codes.
					for (String[] code : CODES) {
						// CODES is scanned in order and the first code found in the reply wins. If
						// none is found, no panel is made visible and txtinfohead stays shown.
						if (resTxt.contains(code[0])) {
							txtResult.setText(code[1]);
							txtinfohead.setVisibility(View.GONE);
							lnlResult.setVisibility(View.GONE);
							viewResult.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "Your internet connection is slow, Please try again later";
				alert.showAlertDialog(ChildIdLookup.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				txtinfohead.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onPostExecute from touching the views of this destroyed activity, and
		// dismissing the dialog avoids leaking its window.
		if (GetDetails != null && GetDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetDetails.cancel(true);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
