/*
 * Looks up per-item allotment for the ID typed into etAppNo and shows it as a list that does not
 * scroll. The submit listener requires a non-blank ID and a network connection, then starts
 * GetDetails. GetDetails calls the SOAP function Family_WISE_Allotement in the background and
 * keeps the reply in resTxt. onPostExecute turns each FPS_Data element into a two-field map in
 * AppList, binds the list through a SimpleAdapter and sizes it to its rows; otherwise it shows an
 * alert or the no-details panel. onDestroy cancels a request that is still running.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Utility;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDetails extends Activity {
	private ProgressDialog dialog;
	private GetDetails getDetails;
	
	EditText etAppNo;
	Button btnDetails,btnBack;
	LinearLayout lnlResult,viewResult;
	TextView txtResult;
	Context context = null;
	String resTxt="Null",alertMsg;
	ShowAlert alert = new ShowAlert();
	String FID;
	/**
	 * Backing list for the adapter; it is refilled from scratch on each successful parse and
	 * emptied when a reply cannot be parsed.
	 */
	List<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rebuilt on each successful parse and null until the first one, which is why the catch block
	 * checks it before calling notifyDataSetChanged.
	 */
	SimpleAdapter adapter = null;
	private static String URL=Validation.WebServiceURL("Food");
	/**
	 * List embedded in the page; after binding it is sized from its rows.
	 */
	ExpandableHeightListView lvKioskList;
	RelativeLayout header;
	RelativeLayout footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.food_family_dtls);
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
		lvKioskList = (ExpandableHeightListView) findViewById(R.id.lvKioskList);
		txtResult=(TextView)findViewById(R.id.txtResult);
		etAppNo = (EditText) findViewById(R.id.etApplicationNo);
		etAppNo.setFilters(new InputFilter[] { alphaNumericFilter,
				new InputFilter.LengthFilter(15) });
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FamilyDetails.this,LinkActivity.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FamilyDetails.this,LinksActivity.class);
				startActivity(i);
			}
		});
		btnDetails = (Button) findViewById(R.id.btnSubmit);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (checkValidation()) {

					if (NetworkUtilities.isNetworkAvailable(FamilyDetails.this)) {
						getDetails = new GetDetails();
						getDetails.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
						alert.showAlertDialog(FamilyDetails.this, alertMsg, true);
					}
				}
			}
		});
	}

	// Null Validation
	private boolean checkValidation() {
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
			// Any character that is not a letter or digit makes the whole inserted chunk be
			// dropped (returned as ""), while null keeps the input; for example, pasting "12 34"
			// inserts nothing.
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
		// cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so the list
		// and panels of the destroyed activity are left alone.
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
			// The progress dialog cannot be dismissed by the user; onPostExecute is what closes
			// it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... sParm) {
			Boolean isLoaded = false;
			// A task cancelled before it runs returns immediately, and its null result is never
			// delivered to onPostExecute.
			if (isCancelled()) {
				return null;
			}
			// Clearing resTxt first means a marker from the previous search cannot affect this
			// one.
			resTxt = "null";
			FID = etAppNo.getText().toString().trim();	
			String funName="Family_WISE_Allotement";
			String[] param = {"FID"};
			String[] value = { FID };
			try {
				resTxt = WebService.soapService(funName, URL, param, value);
				// An empty SOAP body arrives as anyType{}. The replacement text has neither
				// "FPS_Data" nor "Error", so the no-details panel is shown.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Loaded only if the reply contains FPS_Data and does not contain Null anywhere in
				// its text.
				if (!resTxt.contains("Null") && resTxt.contains("FPS_Data") ) {
					isLoaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes the "Error" marker that onPostExecute turns into an alert.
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
						// Show only the items of the current search
						AppList.clear();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
							// For an element with ItemName Rice, TAllot 10, TLastMonth 4 and
							// TCurrnetMonth 6, the row shows "Item Name: Rice" above three lines:
							// "Current Month : 6", "Last Month:4" and "Total Allotment : 10". A
							// missing key throws JSONException.
							String itemName="Item Name: " + jobj.getString("ItemName").toString();
							String item1 = jobj.getString("TAllot").toString();
							String item2 = jobj.getString("TLastMonth").toString();
							String item3 = "Current Month : " + jobj.getString("TCurrnetMonth").toString();
							String itemDtl=(item3+"\nLast Month:"+item2+"\nTotal Allotment : "+item1);
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ItemName", itemName);
							map.put("details",itemDtl);
							
							AppList.add(map);
						}

						// from and to pair up by index: ItemName fills txtInstName and details
						// fills txtInstDtls in each dte_help_center_list row.
						String[] from = { "ItemName","details" };
						int[] to = { R.id.txtInstName, R.id.txtInstDtls };

						adapter = new SimpleAdapter(FamilyDetails.this, AppList,R.layout.dte_help_center_list,from, to);
						if (adapter != null) {
							lvKioskList.setAdapter(adapter);
							lnlResult.setVisibility(View.VISIBLE);
							viewResult.setVisibility(View.GONE);
							// Called after setAdapter so the bound rows are there to size the list
							// by.
							Utility.setListViewHeightBasedOnChildren(lvKioskList);
							lvKioskList.setDividerHeight(1);
							// Disabling the list makes its rows ignore touches, so it serves only
							// for display.
							lvKioskList.setEnabled(false);
							lvKioskList.setExpanded(true);
							lvKioskList.setVisibility(View.VISIBLE);
						} else {
							lvKioskList.setVisibility(View.GONE);
							txtResult.setVisibility(View.VISIBLE);
							txtResult.setText("No Details Found!");
						}
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					// On a malformed reply, the rows from an earlier search are cleared and the
					// adapter, if one was ever built, is told to refresh before the no-details
					// panel is shown.
					AppList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			} else if (resTxt.contains("Error")) {
				alertMsg = "Your internet connection is slow,Please try again later";
				alert.showAlertDialog(FamilyDetails.this, alertMsg, true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
