/*
 * Lets the user pick a listing type (e-Offer or Schemes) and a district, fetches the matching
 * entries from the GetList SOAP operation in the background, and shows each returned entry as a
 * radio button. Submit validates both spinners and checks connectivity, then starts
 * getSchemeDetails. That task's doInBackground leaves the raw reply in the shared field resTxt,
 * and onPostExecute parses it as JSON and calls LoadAdapter once per entry. Next passes the
 * checked button's ID and the type to GetOfferType. onDestroy cancels a running task and dismisses
 * the progress dialog.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.DBAdapter;
import in.mpo.database.GetDatabase;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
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
import org.ksoap2.serialization.SoapObject;

public class GetOffer extends Activity
{
	static String DBName = "MPHIDB";
	/**
	 * Computed once when the class loads, from DBName, and shared by every instance.
	 */
	private static String URL = Validation.WebServiceURL(DBName);
	Context context = null;
	/**
	 * resTxt is written on the background thread by doInBackground and read afterwards by
	 * onPostExecute, so it carries the reply between the two; alertMsg is reused for every alert.
	 */
	String resTxt = "Null", alertMsg;
	String[] RequestValue = null;

	SoapObject request = null;
	SoapObject response = null;
	ObjectWithID ObjectID = null;
	ShowAlert alert = new ShowAlert();
	List<ObjectWithID> listOfValues = new ArrayList<ObjectWithID>();
	/**
	 * Mirrors the radio buttons built from the last reply; it is cleared on each Submit and again
	 * before each parse.
	 */
	List<ObjectWithID> listOfValuesIDs = new ArrayList<ObjectWithID>();

	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	LinearLayout ll = null;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	Spinner spnType, spnDistrict;
	String strQuery;

	Button btnSubmit, btnNext, btnBack;
	TextView txtResult, txtHeading;
	RadioGroup AnswerRG;
	LinearLayout lnlResult, viewResult;
	ListView lstOfferList;
	ViewGroup vwgroup;
	String AuctionID, AppID, SchemeName, Address;
	private ProgressDialog dialog;
	String[] BidDetails;
	RadioGroup.LayoutParams rParams, rprms;
	RelativeLayout lnlPay, header, footer;
	/**
	 * Kept as a field, so the "val" entry is overwritten on every Next click rather than building
	 * up.
	 */
	Bundle bu = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_get_offer);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		db = new DBAdapter(GetOffer.this, DBName);
		dbUpdate = new GetDatabase(GetOffer.this, DBName);
		context = this.getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		dialog = new ProgressDialog(GetOffer.this);

		// The entry with ID "0" is a placeholder that Submit rejects; the other IDs, "Offer" and
		// "Scheme", are sent to the service as the Typer value.
		listOfValues.add(new ObjectWithID("0", "Select Type"));
		listOfValues.add(new ObjectWithID("Offer", "e-Offer"));
		listOfValues.add(new ObjectWithID("Scheme", "Schemes"));

		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		spnType = (Spinner) findViewById(R.id.spnType);
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);

		AnswerRG = (RadioGroup) findViewById(R.id.radiogroup);
		// Must run after both spinners are looked up and after context is set, because it sets
		// their adapters and the district query uses context.
		FillSpinner();
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Old results are hidden and the old radio buttons removed before validation, so a
				// rejected Submit also leaves the screen empty.
				lnlResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.GONE);
				listOfValuesIDs.removeAll(listOfValuesIDs);
				AnswerRG.removeAllViews();

				String type = ((ObjectWithID) spnType.getSelectedItem()).getId();
				String district = ((ObjectWithID) spnDistrict.getSelectedItem())
						.getId();
				// Type is checked before district, so at most one alert is shown per click.
				if (type.equals("0"))
				{
					alertMsg = "Please Select Type";
					alert.showAlertDialog(GetOffer.this, alertMsg, true);
				}
				else if (district.equals("0"))
				{
					alertMsg = "Please Select District";
					alert.showAlertDialog(GetOffer.this, alertMsg, true);
				}
				else
				{
					if (NetworkUtilities.isNetworkAvailable(GetOffer.this)) {
						// A fresh task is created on each click because an AsyncTask instance can
						// run only once; the field keeps the latest one so onDestroy can cancel
						// it.
						GetSchemeDetails = new getSchemeDetails();
						GetSchemeDetails.execute();
					}
					else
					{
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(GetOffer.this, alertMsg, true);
					}
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// RadioGroup returns -1 when no button is checked, so offerID is then "-1";
				// otherwise it is the offer ID, because LoadAdapter uses that ID as the button's
				// view ID.
				String offerID = String.valueOf(AnswerRG
						.getCheckedRadioButtonId());
				String type = ((ObjectWithID) spnType.getSelectedItem()).getId();

				Intent intent = new Intent(GetOffer.this, GetOfferType.class);
				intent.putExtra("spnType", type);
				intent.putExtra("offerID", offerID);
				// The text of the selected item is taken from its toString() and sent in the
				// Bundle under "val", separately from the type ID.
				String val = spnType.getSelectedItem().toString();
				bu.putString("val", val);
				intent.putExtras(bu);

				startActivity(intent);
			}
		});
	}

	public void FillSpinner()
	{
		ArrayAdapter<ObjectWithID> spinnerArrayAdapter = new ArrayAdapter<ObjectWithID>(GetOffer.this,
				android.R.layout.simple_spinner_item, listOfValues);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnType.setAdapter(spinnerArrayAdapter);

		// Districts are read from the local database named by DBName. Submit treats a district ID
		// of "0" as no choice.
		strQuery = "Select DistId, DistName from DistrictMST where SCode='14' order by DistName ASC";
		List<ObjectWithID> districts = Validation.getAllValuesID(strQuery, "spnDistrict",
				"Select District", context, DBName);
		ArrayAdapter<ObjectWithID> adapter1 = new ArrayAdapter<ObjectWithID>(GetOffer.this,
				android.R.layout.simple_spinner_item, districts);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(adapter1);
	}

	void LoadAdapter(int id, String name)
	{
		RadioButton radioAnswer = new RadioButton(this);
		radioAnswer.setText(name);
		// Using the offer's numeric ID as the view ID lets Next read it straight back: an entry
		// with ID "12" becomes button 12, and offerID becomes "12".
		radioAnswer.setId(id);
		radioAnswer.setTextColor(Color.BLACK);
		radioAnswer.setPadding(10, 0, 0, 0);
		rParams = new RadioGroup.LayoutParams(WC, WC);
		AnswerRG.addView(radioAnswer, rParams);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// Only a task that has not finished is cancelled; doInBackground checks isCancelled only
		// on entry, so a request already under way still runs to its end.
		if (GetSchemeDetails != null
				&& GetSchemeDetails.getStatus() != AsyncTask.Status.FINISHED)
		{
			GetSchemeDetails.cancel(true);
		}
		// The dialog is dismissed before the activity goes away, so its window does not outlive
		// the activity.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private getSchemeDetails GetSchemeDetails;

	private class getSchemeDetails extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				// A task cancelled before it starts returns at once; after cancel, AsyncTask calls
				// onCancelled rather than onPostExecute, so this null never reaches the unboxing
				// there.
				return null;
			}
			Boolean bln = false;
			resTxt = "null";
			String type = ((ObjectWithID) spnType.getSelectedItem()).getId();
			String district = ((ObjectWithID) spnDistrict.getSelectedItem())
					.getId();
			if (type.equals("Offer"))
			{
				// View changes are posted to the UI thread, since doInBackground runs off it.
				runOnUiThread(new Runnable() { public void run() { txtHeading.setText("e-Offer Details"); } });
			}
			else
			{
				runOnUiThread(new Runnable() { public void run() { txtHeading.setText("Schemes Details"); } });
			}
			// The request is a single XML row; for example, type "Offer" and district "5" give
			// <ROOT><ROW Typer='Offer' Dist='5'/></ROOT>.
			String req = "<ROOT><ROW Typer='" + type + "' Dist='" + district
					+ "'/></ROOT>";
			String[] values = new String[] { req };
			String[] ParamName = new String[] { "Param" };
			try
			{
				resTxt = WebService.soapService("GetList", URL, ParamName, values);
				// An empty SOAP result is replaced by a message that lacks "OfferList", so bln
				// stays false and onPostExecute shows "No Details Found!".
				if(resTxt.contains("anyType{}")) { resTxt = "No response from server!!"; }
				// Success needs both checks: the reply must not contain "Null" anywhere and must
				// contain the "OfferList" key.
				if(!resTxt.contains("Null") && resTxt.contains("OfferList"))
				{
					bln = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The marker "error" makes onPostExecute show the generic problem alert instead of
				// the no-details panel.
				resTxt = "error";
			}
			return bln;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The dialog is closed first, on both the success path and the failure path.
			if (dialog.isShowing()) dialog.dismiss();
			if (result)
			{
				try
				{
					if (!resTxt.equals("0"))
					{
						listOfValuesIDs.removeAll(listOfValuesIDs);
						JSONObject obj = new JSONObject(resTxt);
						JSONArray arrCol = obj.getJSONArray("OfferList");
						for (int i = 0; i < arrCol.length(); i++) {
							JSONObject geto = arrCol.getJSONObject(i);
							listOfValuesIDs.add(new ObjectWithID(geto.getString("ID")
									.toString(), geto.getString("Name").toString()));
							// The ID string is parsed to an int because it becomes the radio
							// button's view ID.
							int id = Integer.parseInt(geto.getString("ID").toString());
							LoadAdapter(id,
									geto.getString("Name").toString());
						}
						// The list panel is shown and the no-result panel hidden, the reverse of
						// the else branch below.
						lnlResult.setVisibility(View.VISIBLE);
						viewResult.setVisibility(View.GONE);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(GetOffer.this, alertMsg, true);
				}
			} else
			{
				// A failure from an exception, or a reply containing "Error", gets an alert; any
				// other false result counts as an empty result.
				if (resTxt.equals("error") || resTxt.contains("Error"))
				{
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(GetOffer.this, alertMsg, true);
				} else
				{
					txtResult.setText("No Details Found!");
					lnlResult.setVisibility(View.GONE);
					viewResult.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {

			dialog.show();
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
}
