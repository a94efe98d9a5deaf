/*
 * Lets the user narrow a choice through four cascading spinners (district, tehsil, paristhiti,
 * krishak category), each filled from a SOAP web call, then fetches a zone and advisory for that
 * choice and shows it. Each spinner is bound once, in FillSpinner, to an ArrayAdapter over a field
 * list. A background task later replaces the list's contents and notifies the adapter. A selection
 * in one spinner resets every list below it to its prompt entry and starts the task for the next
 * level. All five tasks share one progress dialog and the resTxt field, which holds the raw text
 * of the latest response. The submit button requires a real pick in all four spinners before
 * GetDetails runs, and onDestroy cancels any task still running.
 */
package in.mpo.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackDetails extends Activity {
	Spinner spnDistrict, spnTehsil, spnParishithi, spnKrishakCategory;
	Button btnSubmit, btnBack;
	TextView txtAdvisory, txtZone, txtResult;
	LinearLayout lnlResult, viewResult;
	RelativeLayout relResult;
	RelativeLayout header,footer;
	GetDistrict getDistrict;
	GetTehsil getTehsil;
	GetParishithi getParishithi;
	GetKrishakCategory getKrishakCategory;
	GetDetails getDetails;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	/**
	 * Each list starts with a prompt entry whose id is "0". The listeners and the submit check
	 * treat "0" as nothing chosen, so every refill must re-add that entry at index 0.
	 */
	List<ObjectWithID> DistrictList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> TehsilList = new ArrayList<ObjectWithID>();
	List<ObjectWithID> Parishithi = new ArrayList<ObjectWithID>();
	List<ObjectWithID> KrishakCategory = new ArrayList<ObjectWithID>();
	/**
	 * Ids of the current selections. The listeners and the submit handler write them, and
	 * GetDetails reads them to build its request parameters.
	 */
	String KrishakCategoryID, DistrictID, TehsilID, ParishithiID;
	Context context = null;
	private ProgressDialog dialog;
	/**
	 * Written in each task's doInBackground and parsed in its onPostExecute. It may hold a
	 * sentinel such as "null", "error", "Error" or "No response from server!!" instead of JSON.
	 */
	String resTxt = null;
	/**
	 * Resolved once, when the class is loaded, and used by every web call below.
	 */
	private static String URL = Validation.WebServiceURL("CROP");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1) ;
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = getApplicationContext();
		dialog = new ProgressDialog(this);
		// The prompt entries are added before FillSpinner binds the lists, so each spinner opens
		// showing its prompt.
		DistrictList.add(new ObjectWithID("0", "जिला चुनें"));
		TehsilList.add(new ObjectWithID("0", "तहसील चुनें"));
		Parishithi.add(new ObjectWithID("0", "परिस्थिति चुनें"));
		KrishakCategory.add(new ObjectWithID("0", "कृषक श्रेणी चुनें"));
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
		spnTehsil = (Spinner) findViewById(R.id.spnTehsil);
		spnParishithi = (Spinner) findViewById(R.id.spnParishithi);
		spnKrishakCategory = (Spinner) findViewById(R.id.spnKrishakCategory);
		txtAdvisory = (TextView) findViewById(R.id.txtAdvisory);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtZone = (TextView) findViewById(R.id.txtZone);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		// Districts load only when a network is available. Otherwise an alert is shown, and the
		// district spinner keeps only its prompt entry.
		if (NetworkUtilities.isNetworkAvailable(TrackDetails.this)) {
			getDistrict = new GetDistrict();
			getDistrict.execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(TrackDetails.this, alertMsg, true);
		}
		// Runs at once, before GetDistrict can finish. GetDistrict calls it again after refilling
		// DistrictList.
		FillSpinner();

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(TrackDetails.this, LinkActivity.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(TrackDetails.this, LinksActivity.class);
				startActivity(i);
			}
			
		});

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Hides the soft keyboard before any alert or result appears.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Hides any earlier result, so a stale zone or advisory is not left on screen
				// while the new request runs or fails validation.
				lnlResult.setVisibility(View.GONE);
				relResult.setVisibility(View.GONE);
				// All four ids are read fresh from the spinners here, so the request uses what is
				// on screen even if a listener's copy is out of date.
				DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem())
						.getId();
				TehsilID = ((ObjectWithID) spnTehsil.getSelectedItem()).getId();
				ParishithiID = ((ObjectWithID) spnParishithi.getSelectedItem())
						.getId();
				KrishakCategoryID = ((ObjectWithID) spnKrishakCategory
						.getSelectedItem()).getId();
				// The nested checks report only the first unchosen field, in the order district,
				// tehsil, paristhiti, category. For example, a chosen district with tehsil still
				// at "0" shows only the tehsil alert.
				if (!DistrictID.equals("0")) {
					if (!TehsilID.equals("0")) {
						if (!ParishithiID.equals("0")) {
							if (!KrishakCategoryID.equals("0")) {
								if (NetworkUtilities
										.isNetworkAvailable(TrackDetails.this)) {
									getDetails = new GetDetails();
									getDetails.execute();
								} else {
									alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
									alert.showAlertDialog(TrackDetails.this,
											alertMsg, true);
								}
							} else {
								alertMsg = "कृपया कृषक श्रेणी चुनें";
								alert.showAlertDialog(TrackDetails.this,
										alertMsg, true);
							}
						} else {
							alertMsg = "कृपया परिस्थिति चुनें";
							alert.showAlertDialog(TrackDetails.this, alertMsg,
									true);
						}
					} else {
						alertMsg = "कृपया तहसील चुनें";
						alert.showAlertDialog(TrackDetails.this, alertMsg, true);
					}
				} else {
					alertMsg = "कृपया जिला चुनें";
					alert.showAlertDialog(TrackDetails.this, alertMsg, true);
				}
			}
		});

	}

	/**
	 * A district change empties the tehsil, paristhiti and category lists back to their prompts
	 * and moves their spinners to position 0. It fetches tehsils only for a real district. The "0"
	 * check also stops a fetch when the initial selection callback fires after the adapter is set.
	 */
	private OnItemSelectedListener spnDistrictOnSelectedListener = new OnItemSelectedListener() {
		public void onNothingSelected(AdapterView<?> parent) {
		}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
			lnlResult.setVisibility(View.GONE);
			relResult.setVisibility(View.GONE);
			// Calling removeAll with the list itself empties it. The prompt is re-added so that
			// index 0 still carries id "0".
			TehsilList.removeAll(TehsilList);
			TehsilList.add(new ObjectWithID("0", "तहसील चुनें"));
			Parishithi.removeAll(Parishithi);
			Parishithi.add(new ObjectWithID("0", "परिस्थिति चुनें"));
			KrishakCategory.removeAll(KrishakCategory);
			KrishakCategory.add(new ObjectWithID("0", "कृषक श्रेणी चुनें"));
			spnTehsil.setSelection(0);
			spnParishithi.setSelection(0);
			spnKrishakCategory.setSelection(0);
			if (!DistrictID.equals("0")) {
				if (NetworkUtilities.isNetworkAvailable(TrackDetails.this)) {
					getTehsil = new GetTehsil();
					getTehsil.execute();
				}
			}
		}
	};
	/**
	 * A tehsil change resets paristhiti and category the same way. It then loads paristhitis, but
	 * only for a real tehsil.
	 */
	private OnItemSelectedListener spnTehsilOnSelectedListener = new OnItemSelectedListener() {
		public void onNothingSelected(AdapterView<?> parent) {
		}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TehsilID = ((ObjectWithID) spnTehsil.getSelectedItem()).getId();
			relResult.setVisibility(View.GONE);
			Parishithi.removeAll(Parishithi);
			Parishithi.add(new ObjectWithID("0", "परिस्थिति चुनें"));
			KrishakCategory.removeAll(KrishakCategory);
			KrishakCategory.add(new ObjectWithID("0", "कृषक श्रेणी चुनें "));
			spnParishithi.setSelection(0);
			spnKrishakCategory.setSelection(0);
			if (!TehsilID.equals("0")) {
				if (NetworkUtilities.isNetworkAvailable(TrackDetails.this)) {
					getParishithi = new GetParishithi();
					getParishithi.execute();
				}
				// The result panel is hidden here only when a real tehsil is picked. The "no
				// details" panel above is hidden in every case.
				lnlResult.setVisibility(View.GONE);
			}
		}
	};
	private OnItemSelectedListener spnParishithiOnSelectedListener = new OnItemSelectedListener() {
		public void onNothingSelected(AdapterView<?> parent) {
		}

		// Reads all three upper ids again, because this callback can fire after the other
		// selections have changed. Only the category list is reset.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
			TehsilID = ((ObjectWithID) spnTehsil.getSelectedItem()).getId();
			ParishithiID = ((ObjectWithID) spnParishithi.getSelectedItem())
					.getId();
			lnlResult.setVisibility(View.GONE);
			relResult.setVisibility(View.GONE);
			KrishakCategory.removeAll(KrishakCategory);
			KrishakCategory.add(new ObjectWithID("0", "कृषक श्रेणी चुनें"));
			spnKrishakCategory.setSelection(0);
			if (!ParishithiID.equals("0")) {
				if (NetworkUtilities.isNetworkAvailable(TrackDetails.this)) {
					getKrishakCategory = new GetKrishakCategory();
					getKrishakCategory.execute();
				}
			}
		}
	};
	/**
	 * A category change only hides both result panels; it starts no fetch, since category is the
	 * last level.
	 */
	private OnItemSelectedListener spnKrishakCategoryOnSelectedListener = new OnItemSelectedListener() {
		public void onNothingSelected(AdapterView<?> parent) {
		}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			lnlResult.setVisibility(View.GONE);
			relResult.setVisibility(View.GONE);
		}
	};

	/**
	 * Creates a new adapter over each shared list and attaches the matching listener. Later edits
	 * to a list appear in its spinner once notifyDataSetChanged is called. A second call, as made
	 * by GetDistrict, rebuilds all four adapters and reattaches the listeners.
	 */
	public void FillSpinner() {
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, DistrictList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(dataAdapter);
		spnDistrict.setOnItemSelectedListener(spnDistrictOnSelectedListener);

		ArrayAdapter<ObjectWithID> dataAdapter1 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, TehsilList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTehsil.setAdapter(dataAdapter1);
		spnTehsil.setOnItemSelectedListener(spnTehsilOnSelectedListener);

		ArrayAdapter<ObjectWithID> dataAdapter2 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, Parishithi);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnParishithi.setAdapter(dataAdapter2);
		spnParishithi
				.setOnItemSelectedListener(spnParishithiOnSelectedListener);

		ArrayAdapter<ObjectWithID> dataAdapter3 = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, KrishakCategory);
		dataAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnKrishakCategory.setAdapter(dataAdapter3);
		spnKrishakCategory
				.setOnItemSelectedListener(spnKrishakCategoryOnSelectedListener);
	}

	/**
	 * Cancels every task that was started and has not finished. Each doInBackground checks
	 * isCancelled only at its start, so cancel(true) relies on interrupting a call that is already
	 * running.
	 */
	@Override
	protected void onDestroy() {
		if (getDetails != null
				&& getDetails.getStatus() != AsyncTask.Status.FINISHED) {
			getDetails.cancel(true);
		}
		if (getDistrict != null
				&& getDistrict.getStatus() != AsyncTask.Status.FINISHED) {
			getDistrict.cancel(true);
		}
		if (getTehsil != null
				&& getTehsil.getStatus() != AsyncTask.Status.FINISHED) {
			getTehsil.cancel(true);
		}
		if (getParishithi != null
				&& getParishithi.getStatus() != AsyncTask.Status.FINISHED) {
			getParishithi.cancel(true);
		}
		if (getKrishakCategory != null
				&& getKrishakCategory.getStatus() != AsyncTask.Status.FINISHED) {
			getKrishakCategory.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Loads all districts with GetAllDistrict, which takes no parameters.
	 */
	private class GetDistrict extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;

			// This placeholder stays in place if soapService throws before returning. The catch
			// block then overwrites it with "error".
			resTxt = "null";
			try {
				resTxt = WebService.soapService("GetAllDistrict", URL, null, null);
				// An empty SOAP reply ("anyType{}") is replaced by a message that lacks the
				// "District Details" key, so the success test below fails.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the "District Details" key and no "Null" text. For example, "No
				// response from server!!" lacks the key, so the result is false and nothing is
				// parsed.
				if (!resTxt.contains("Null")
						&& resTxt.contains("District Details")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return result;
		}

		/**
		 * Failure here is silent: the dialog is dismissed, and the district list keeps only its
		 * prompt or its previous entries.
		 */
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					// A bare "0" response is reported as no values instead of being parsed.
					if (!resTxt.equals("0")) {
						JSONObject jObject = null;
						jObject = new JSONObject(resTxt);
						JSONArray list = jObject
								.getJSONArray("District Details");
						DistrictList.removeAll(DistrictList);
						DistrictList.add(new ObjectWithID("0", "जिला चुनें"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject row = list.getJSONObject(i);
							String Name = row.getString("districtName")
									.toString();
							// The label joins districtName, a hyphen and districtNameH. Names "A"
							// and "B" give "A-B", while districtId becomes the entry's id.
							Name = Name.concat("-")
									+ row.getString("districtNameH").toString();
							DistrictList.add(new ObjectWithID(row.getString(
									"districtId").toString(), Name));
						}
						// FillSpinner is called instead of notifyDataSetChanged, which rebinds
						// every spinner, including the lower ones, with their current lists.
						FillSpinner();
					} else {
						alertMsg = "No Values Found!!";
						alert.showAlertDialog(TrackDetails.this, alertMsg, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The dialog cannot be dismissed by the user. It closes only at the start of
		 * onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Loads the tehsils of the selected district by calling GetTehsil with the parameter
	 * "districtID".
	 */
	private class GetTehsil extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			// The district id is read again from the spinner, so the request matches the current
			// selection.
			DistrictID = ((ObjectWithID) spnDistrict.getSelectedItem()).getId();
			String[] paramsName = { "districtID" };
			String[] paramsValue = { DistrictID };
			try {
				resTxt = WebService.soapService("GetTehsil", URL,
						paramsName, paramsValue);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the "Tehsil Details" key and no "Null" text. A failed call leaves
				// resTxt as "error", which fails this test.
				if (!resTxt.contains("Null") && resTxt.contains("Tehsil Details")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jObject = null;
						jObject = new JSONObject(resTxt);
						JSONArray list = jObject.getJSONArray("Tehsil Details");
						// The list is refilled in place and the existing adapter is notified. This
						// keeps the adapter that FillSpinner bound to TehsilList.
						TehsilList.removeAll(TehsilList);
						TehsilList.add(new ObjectWithID("0", "तहसील चुनें"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject row = list.getJSONObject(i);
							String Name = row.getString("tehsilName").toString();
							// The label joins tehsilName, a hyphen and tehsilNameH, matching the
							// district format.
							Name = Name.concat("-")
									+ row.getString("tehsilNameH").toString();
							TehsilList.add(new ObjectWithID(row.getString(
									"tehsilId").toString(), Name));

						}
						((ArrayAdapter<?>) spnTehsil.getAdapter()).notifyDataSetChanged();
					} else {
						alertMsg = "No Values Found!!";
						alert.showAlertDialog(TrackDetails.this, alertMsg, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Loads the paristhitis for the selected tehsil. Unlike the district and tehsil tasks, a
	 * failed call shows a "No Values Found" alert.
	 */
	private class GetParishithi extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			TehsilID = ((ObjectWithID) spnTehsil.getSelectedItem()).getId();
			String[] paramsName = { "tehsilId" };
			String[] paramsValue = { TehsilID };
			try {
				resTxt = WebService.soapService("GetParisthiti", URL,
						paramsName, paramsValue);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the "Paristhiti Details" key and no "Null" text.
				if (!resTxt.contains("Null") && resTxt.contains("Paristhiti Details")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jObject = null;
						jObject = new JSONObject(resTxt);
						JSONArray list = jObject
								.getJSONArray("Paristhiti Details");
						Parishithi.removeAll(Parishithi);
						Parishithi.add(new ObjectWithID("0", "परिस्थिति चुनें"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject row = list.getJSONObject(i);
							// Unlike districts and tehsils, the label is the server's
							// paristhitiName as sent, with paristhitiId as the entry's id.
							Parishithi.add(new ObjectWithID(row.getString(
									"paristhitiId").toString(), row.getString(
									"paristhitiName").toString()));
						}
						((ArrayAdapter<?>) spnParishithi.getAdapter()).notifyDataSetChanged();
					} else {
						alertMsg = "No Values Found!!";
						alert.showAlertDialog(TrackDetails.this, alertMsg, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Reached on any failed test in doInBackground, including an exception or an empty
				// "anyType{}" reply.
				alertMsg = "No Values Found";
				alert.showAlertDialog(TrackDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Loads krishak categories. The request is keyed by the selected tehsil id; the paristhiti
	 * selection only decides whether this task runs.
	 */
	private class GetKrishakCategory extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			TehsilID = ((ObjectWithID) spnTehsil.getSelectedItem()).getId();
			String[] paramsName = { "tehsilID" };
			String[] paramsValue = { TehsilID };
			try {
				resTxt = WebService.soapService("GetKrishakCategory",
						URL, paramsName, paramsValue);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success needs the "KrishakCategory Details" key and no "Null" text.
				if (!resTxt.contains("Null")
						&& resTxt.contains("KrishakCategory Details")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jObject = null;
						jObject = new JSONObject(resTxt);
						JSONArray list = jObject
								.getJSONArray("KrishakCategory Details");
						KrishakCategory.removeAll(KrishakCategory);
						KrishakCategory.add(new ObjectWithID("0", "कृषक श्रेणी चुनें"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject row = list.getJSONObject(i);
							// Each row gives krishakCategoryId as the entry's id and
							// krishakCategoryName as its label.
							KrishakCategory.add(new ObjectWithID(row.getString(
									"krishakCategoryId").toString(), row
									.getString("krishakCategoryName")
									.toString()));
						}
						((ArrayAdapter<?>) spnKrishakCategory.getAdapter()).notifyDataSetChanged();
					} else {
						alertMsg = "No Values Found!!";
						alert.showAlertDialog(TrackDetails.this, alertMsg, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The same alert text is shown for a failed call as for a "0" response.
				alertMsg = "No Values Found!!";
				alert.showAlertDialog(TrackDetails.this, alertMsg, true);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Fetches the zone and advisory with GetZoneAndAdvisory. Its three parameters come from the id
	 * fields the submit handler has just set.
	 */
	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			String[] paramsName = { "tehsilID", "paristhitiId",
					"krishakCategoryId" };
			String[] paramsValue = { TehsilID, ParishithiID, KrishakCategoryID };
			try {
				resTxt = WebService.soapService("GetZoneAndAdvisory",
						URL, paramsName, paramsValue);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")
						&& resTxt.contains("ZoneAndAdvisory Details")) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This task uses "Error" with a capital E, which is the text onPostExecute tests
				// for to tell an exception from an empty answer.
				resTxt = "Error";
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				try {
					JSONObject jObject = null;
					jObject = new JSONObject(resTxt);
					JSONArray list = jObject
							.getJSONArray("ZoneAndAdvisory Details");
					// Each row overwrites both text views, so the last row is the one shown. With
					// an empty array, the views keep their earlier text, but the panel is still
					// made visible.
					for (int i = 0; i < list.length(); i++) {
						JSONObject row = list.getJSONObject(i);
						txtZone.setText(row.getString("zone").toString());
						txtAdvisory.setText(row.getString("advisory")
								.toString());
					}
					lnlResult.setVisibility(View.VISIBLE);
					relResult.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure sets resTxt to "Error", so the check below swaps in the "No
					// Details Found!" panel.
					resTxt = "Error";
				}
				// This check runs after both a successful parse and a failed one. It shows the "no
				// details" panel whenever resTxt contains "Error".
				if (resTxt.contains("Error")) {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			} else {
				// An exception in the call shows an alert. Any other failure shows the inline "No
				// Details Found!" panel. For example, an "anyType{}" reply becomes "No response
				// from server!!", which has no "Error", so the panel is shown.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(TrackDetails.this, alertMsg, true);
				} else {
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					relResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
}
