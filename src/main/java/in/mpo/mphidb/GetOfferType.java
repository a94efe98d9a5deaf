/*
 * Shows a screen where the user narrows an offer or scheme through cascading spinners (type, then
 * category, then unit), then fetches and displays its details. Each list is filled by a SOAP call
 * made on its own AsyncTask. onCreate starts the type fetch, picking a type starts the category
 * fetch, and picking a category starts the units fetch. The button checks the selections and
 * starts the detail fetch. All four tasks share the resTxt field, the one ProgressDialog and the
 * spinner-backing lists, whose first entry is always a placeholder with id "0"; onDestroy cancels
 * any task still running and dismisses the dialog.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class GetOfferType extends Activity {
	
	String [] BidDetails;
	/**
	 * Typer and offerID come from the launching intent. Typer "Offer" turns on the units spinner
	 * and adds the unit name to the property type line, and both values go into every request.
	 */
	String offerID,Typer,getDtls,propertyType;
	static String DBName="MPHIDB";
	/**
	 * Ids of the current type and category selections, written by the spinner listeners and read
	 * by the background tasks when they build their queries.
	 */
	String spnTypeId, spnCategoryId;
	Spinner spnType, spnCategory, spnUnits;
	/**
	 * Kept as fields so onDestroy can cancel whichever tasks are still running.
	 */
	private AsyncTask<String, Void, Boolean> getOfferType,GetCategory,GetAppsDtls,getUnits;
	Button btnGetDtls,btnBack;
	private ProgressDialog dialog;
	/**
	 * Resolved once, when the class loads, from the fixed DBName, and shared by every request made
	 * here.
	 */
	private static String URL = Validation.WebServiceURL(DBName);
	TextView txtBtsubDate, txtAllotOpndate, txtResult, txtOfferName, txtStartDate, txtEndDate, txtUpsetVal, txtOffName, txtCircle, txtdivision, txtDistrict, txtNoHPlot, txtProType, txtPlotArea, txtPlotAreasqrFeet, txtBuldUpArea, txtPuropt, txtCostfrom, txtErnMnyDepo, txtoffstrDate, txtoffenddate,txtselectitem,txtploAresLxB,txtupsetVal,txtschname;
	Context context = null;
	/**
	 * Raw reply of the most recent request; each task's doInBackground writes it and the same
	 * task's onPostExecute parses it.
	 */
	String resTxt = "null";SoapObject strQuery;
	SoapObject request = null;SoapObject response = null;
	ObjectWithID ObjectID = null;
	LinearLayout lnlResult;
	RelativeLayout relResult,relAltDate,relBidDate,relschname,reloffname,lnlPay,header,footer;
	/**
	 * Filled from the units spinner only for e-Offer detail requests.
	 */
	String spnUnitsId = ""; String[] RequestValue = null;
	Bundle extras;
	String alertMsg;
	DBAdapter db = null;
	GetDatabase dbUpdate = null;
	private OnItemSelectedListener spnTypeOnSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {spnTypeId = ((ObjectWithID) spnType.getSelectedItem()).getId();
		
		if (!spnTypeId.equals("0")) {
			(GetCategory = new GetCategory()).execute();// Load Categories according to selected type
		}
	}@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	};
	 ShowAlert alert = new ShowAlert();
	private OnItemSelectedListener spnCateOnSelectedListener = new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Loads units for any real category, whatever Typer is; the placeholder again starts
			// nothing.
			spnCategoryId = ((ObjectWithID) spnCategory.getSelectedItem()).getId();
			if (!spnCategoryId.equals("0")) {
				(getUnits = new getUnits()).execute(); // Load Units according to selected category
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};
	/**
	 * Each list backs one spinner adapter, so refilling a list and rebinding changes what that
	 * spinner offers.
	 */
	List<ObjectWithID> offerType = new ArrayList<>();
	List<ObjectWithID> offerCategory = new ArrayList<>();
	List<ObjectWithID> offerUnits = new ArrayList<>();
	List<ObjectWithID> offerDetails = new ArrayList<>();
	/**
	 * Read from the "val" extra and compared with "e-Offer" and "Schemes" to pick labels, visible
	 * rows and whether a unit is required.
	 */
	String offerKind = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_get_offer_type);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    db= new DBAdapter(this,DBName);dbUpdate= new GetDatabase(this, DBName);
		context = getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);
		// The extras must exist and must carry "spnType", since Typer is dereferenced by equals
		// further down.
		extras = getIntent().getExtras();
		Typer = extras.getString("spnType");
		offerID = extras.getString("offerID");
		offerKind = getIntent().getExtras().getString("val");
		dialog = new ProgressDialog(this);
		//link variable with spinner
		offerType.add(new ObjectWithID("0", "Select Type"));
		offerCategory.add(new ObjectWithID("0", "Select Category"));
		offerUnits.add(new ObjectWithID("0", "Select Units"));
		offerDetails.add(new ObjectWithID("0", "Select Dtls"));
		spnType = (Spinner) findViewById(R.id.spnType);
		spnUnits = (Spinner) findViewById(R.id.spnUnits);
		spnCategory = (Spinner) findViewById(R.id.spnCategory);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		relAltDate = (RelativeLayout) findViewById(R.id.relAltDate);
		relBidDate = (RelativeLayout) findViewById(R.id.relBidDate);
		txtResult = (TextView) findViewById(R.id.txtResult);
		//link variable with button and textView
		txtOfferName = (TextView) findViewById(R.id.txtOfferName);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtEndDate = (TextView) findViewById(R.id.txtEndDate);
		txtUpsetVal = (TextView) findViewById(R.id.txtUpsetVal);
		txtOffName = (TextView) findViewById(R.id.txt_Off_Name);
		txtCircle = (TextView) findViewById(R.id.txt_Circle);
		txtdivision = (TextView) findViewById(R.id.txt_division);
		txtDistrict = (TextView) findViewById(R.id.txt_District);
		txtNoHPlot = (TextView) findViewById(R.id.txt_No_H_Plot);
		txtProType = (TextView) findViewById(R.id.txt_Pro_Type);
		txtPlotArea = (TextView) findViewById(R.id.txt_Plot_Area);
		txtploAresLxB = (TextView) findViewById(R.id.txt_plo_Ares_LxB);
		txtPlotAreasqrFeet = (TextView) findViewById(R.id.txt_Plot_Area_sqr_Feet);
		txtupsetVal = (TextView) findViewById(R.id.txt_upset_Val);
		txtBuldUpArea = (TextView) findViewById(R.id.txt_BuldUp_Area);
		txtPuropt = (TextView) findViewById(R.id.txt_Pur_opt);
		txtCostfrom = (TextView) findViewById(R.id.txt_Cost_from);
		txtErnMnyDepo = (TextView) findViewById(R.id.txt_Ern_Mny_Depo);
		txtoffstrDate = (TextView) findViewById(R.id.txt_off_str_Date);
		txtoffenddate = (TextView) findViewById(R.id.txt_off_end_date);
		txtBtsubDate = (TextView) findViewById(R.id.txt_Bt_sub_Date);
		txtAllotOpndate = (TextView) findViewById(R.id.txt_Allot_Opn_date);
		txtselectitem = (TextView) findViewById(R.id.txt_select_item);
		// Only when Typer is "Offer" is the units spinner made visible and given an adapter here.
		if(Typer.equals("Offer")){
			spnUnits.setVisibility(View.VISIBLE);
			BindUnits();
		}
		
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		// Binds the placeholder-only lists now; getOfferType refills offerType and rebinds later.
		FillSpinner();BindCategory();
		// Without a connection no type request is made and no alert is shown, so the type spinner
		// keeps only its placeholder.
		boolean isConnected = NetworkUtilities.isNetworkAvailable(GetOfferType.this);
		if (isConnected) 
		{
			(getOfferType = new getOfferType()).execute();
		}
		// Checks run in order: type, then category, then unit (only for e-Offer), then the
		// network; the first failure shows its alert and no request is sent.
		btnGetDtls.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(btnGetDtls.getWindowToken(), InputMethodManager.SHOW_FORCED);
				// Clears the result panels of any earlier search before a new request or an alert.
				relResult.setVisibility(View.GONE);
				lnlResult.setVisibility(View.GONE);
				String offerType = ((ObjectWithID) spnType.getSelectedItem()).getId();
				String category = ((ObjectWithID) spnCategory.getSelectedItem()).getId();
				if(!offerType.equals("0")){
				if(!category.equals("0")){
				txtselectitem.setText("Schemes Details");
				// The heading set just above is replaced here, so e-Offer always shows "e-Offer
				// Details".
				if(offerKind.equals("e-Offer")){
				String unit = ((ObjectWithID) spnUnits.getSelectedItem()).getId();
				txtselectitem.setText("e-Offer Details");
				if(!unit.equals("0")){
					boolean isConnected = NetworkUtilities.isNetworkAvailable(GetOfferType.this);
					if (isConnected) {
					(GetAppsDtls = new GetAppsDtls()).execute();}
					else {
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(GetOfferType.this, alertMsg, true);}
				}
				else{
					alertMsg = "Please Select Unit";
					alert.showAlertDialog(GetOfferType.this, alertMsg, true);}
				}
				else {
				// Outside e-Offer no unit is needed; the request sends an empty UnitID.
				boolean isConnected = NetworkUtilities.isNetworkAvailable(GetOfferType.this);
				if (isConnected) {
				(GetAppsDtls = new GetAppsDtls()).execute();}
				else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					alert.showAlertDialog(GetOfferType.this, alertMsg, true);}
				}
				}
				else {
					alertMsg = "Please Select Category ";
					alert.showAlertDialog(GetOfferType.this, alertMsg, true);}
				}
				else {
					alertMsg = "Please Select Type ";
					alert.showAlertDialog(GetOfferType.this, alertMsg, true);}
			}
		});
	}
	// Fill Offer Type using spinner
		public void FillSpinner()  { 
		// create the adapter for offer type list
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, offerType);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnType.setAdapter(dataAdapter);
		spnType.setOnItemSelectedListener(spnTypeOnSelectedListener);
		}
		// Fill Offer Category using spinner
		public void BindCategory()  {
		// create the adapter for offer category list
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, offerCategory);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCategory.setAdapter(dataAdapter);
		spnCategory.setOnItemSelectedListener(spnCateOnSelectedListener);
		}
		// Default back navigation
		@Override
		public void onBackPressed()
		{
			super.onBackPressed();
		}
		// Fill Offer Units using spinner
		public void BindUnits()  {                                                             
		// create the adapter for offer units list
		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(this,android.R.layout.simple_spinner_item, offerUnits);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnUnits.setAdapter(dataAdapter);
		}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the background thread, and a cancelled task gets onCancelled
		// instead of onPostExecute, so no callback touches this destroyed screen.
		if (getOfferType != null) {
			if(getOfferType.getStatus() != Status.FINISHED){
				getOfferType.cancel(true);
			}
		}
		if (GetCategory != null) {
			if(GetCategory.getStatus() != Status.FINISHED){
				GetCategory.cancel(true);
			}
		}
		if (GetAppsDtls != null) {
			if(GetAppsDtls.getStatus() != Status.FINISHED){
				GetAppsDtls.cancel(true);
			}
		}
		if (getUnits != null) {
			if(getUnits.getStatus() != Status.FINISHED){
			getUnits.cancel(true);
			}
		}
		// Dismissed so the dialog window is not left attached to the finished activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	// fetch Offer Type in background
		private class getOfferType extends AsyncTask<String, Void, Boolean> {
			@Override
			protected void onPreExecute() {
				// The dialog cannot be dismissed by the user, so the screen stays blocked until
				// onPostExecute dismisses it.
				dialog.show();dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				// A cancelled task returns at once; AsyncTask then skips onPostExecute, so this
				// null never reaches the result check.
				if (isCancelled()) return null;
				boolean status = false;resTxt = "null";
				// For example Typer "Offer" and offerID "5" give <ROOT><ROW  Typer='Offer'
				// OfferID='5'/></ROOT>, sent as the single "Param" argument of GetTypes.
				String strQuery = "<ROOT>" + "<ROW  Typer='" + Typer + "' OfferID='" + offerID + "'/>" + "</ROOT>";
				String paramName[] = {"Param"};
				String values[] = {strQuery};
				try {
					resTxt = WebService.soapService("GetTypes", URL,paramName, values);
					// A reply of "anyType{}" is replaced by a message that lacks "OfferList", so
					// it ends with status false.
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Success needs the reply to contain "OfferList" and not contain "Null"; an
					// exception sets resTxt to "error" and leaves status false.
					if (!resTxt.contains("Null")) {
					if (resTxt.contains("OfferList")) 
					{
						status = true;
					
					}
				}} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
				 return status;
			}
			@Override
			protected void onProgressUpdate(Void... values) {}
			@Override
			protected void onPostExecute(Boolean result)
			{
				JSONArray Details = null;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// On failure nothing is shown; the type spinner keeps its current entries. A parse
				// error is only logged.
				try {
					if (result) {
						if (!resTxt.equals("0")) {
							JSONObject jObj = new JSONObject(resTxt);
							// The reply must be a JSON object whose "OfferList" array holds
							// objects with "ID" and "Name"; getString on a missing key throws
							// JSONException.
							Details = jObj.getJSONArray("OfferList");
							// Clears the list, then puts the placeholder back at index 0 before
							// the fetched entries.
							offerType.removeAll(offerType);
							offerType.add(new ObjectWithID("0", "Select Type"));
							for (int i = 0; i < Details.length(); i++) {
								JSONObject offer = Details.getJSONObject(i);
								offerType.add(new ObjectWithID(offer.getString(
										"ID").toString(), offer.getString("Name")
										.toString()));
							}
							FillSpinner();
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// fetch Offer Category in background
		private class GetCategory extends AsyncTask<String, Void, Boolean> {
			@Override
			protected void onPreExecute() {
				// Stale categories from the previous type are dropped and the spinner rebound
				// before the request, so nothing outdated can be chosen during the fetch.
				offerCategory.removeAll(offerCategory);
				offerCategory.add(new ObjectWithID("0", "Select Category"));
				BindCategory();
				dialog.show();
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				if (isCancelled()) return null;
				boolean status = false;resTxt = "null";
				// Same shape as the type query plus the chosen type, e.g. OfferTypeID='7'.
				String strQuery = "<ROOT>" + "<ROW  Typer='" + Typer
						+ "' OfferID='" + offerID + "' OfferTypeID='" + spnTypeId
						+ "' />" + "</ROOT>";
				String paramName[] = {"Param"};
				String values[] = {strQuery};
				try {
					resTxt = WebService.soapService("GetCategories", URL,
							paramName, values);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// Uses the same success rule as the type fetch: contains "OfferList" and not
					// "Null".
					if (!resTxt.contains("Null")) {
					if (resTxt.contains("OfferList")) {
						status = true;
					}}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
				return status;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(Boolean result) {JSONArray Details = null;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					if (result) {
						if (!resTxt.equals("0")) {
							// Parsed exactly like the type list: "OfferList" objects with "ID" and
							// "Name" follow the placeholder.
							JSONObject jObj = new JSONObject(resTxt);
							Details = jObj.getJSONArray("OfferList");
							offerCategory.removeAll(offerCategory);
							offerCategory.add(new ObjectWithID("0",
									"Select Category"));
							for (int i = 0; i < Details.length(); i++) {
								JSONObject OfferCategory = Details
										.getJSONObject(i);
								offerCategory
										.add(new ObjectWithID(OfferCategory
												.getString("ID").toString(),
												OfferCategory.getString("Name")
														.toString()));
							}BindCategory();
								
							
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// fetch Details in background
		private class GetAppsDtls extends AsyncTask<String, Void, Boolean> {
			@Override
			protected void onPreExecute() {
				// Sets the shared dialog non-cancelable again before the detail request.
				dialog.show();dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				if (isCancelled()) return null;
				boolean status = false;resTxt = "null";
				String strQuery;
				// For e-Offer, category "12" and unit "3" give OfferUniqID='12' UnitID='3'; for
				// other kinds UnitID is sent empty.
				if(offerKind.equals("e-Offer")){
				spnUnitsId = ((ObjectWithID) spnUnits.getSelectedItem()).getId();
				strQuery = "<ROOT>" + "<ROW  Typer='" + Typer + "' OfferUniqID='" + spnCategoryId + "' UnitID='" + spnUnitsId + "' />" + "</ROOT>";
				}
				else{
					strQuery = "<ROOT>" + "<ROW  Typer='" + Typer + "' OfferUniqID='" + spnCategoryId + "' UnitID='' />" + "</ROOT>";
				}
				
				String paramName[] = {"Param"};
				String values[] = {strQuery};
				try {
					resTxt = WebService.soapService("GetDetails", URL,	paramName, values);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					if (!resTxt.contains("Null")) {
					// Detail replies are judged by "OfferDetail" rather than "OfferList".
					if (resTxt.contains("OfferDetail")) {
						status = true;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}

				return status;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(Boolean result) {
				JSONArray Details = null;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {if (result) {
					if (!resTxt.equals("0")) {
							JSONObject jObj = new JSONObject(resTxt);
							// Each element of "OfferDetail" rewrites the same text views, so with
							// several elements the last one is what stays on screen.
							Details = jObj.getJSONArray("OfferDetail");
							offerDetails.removeAll(offerDetails);
							offerDetails.add(new ObjectWithID("0", "Select Dtls"));
							for (int i = 0; i < Details.length(); i++) {
							JSONObject offerDtls = Details.getJSONObject(i);
							// Labels depend on offerKind; only Schemes relabels the upset value as
							// a probable cost.
							if(offerKind.equals("e-Offer")){
								txtOfferName.setText("Offer Name");
								txtStartDate.setText("Offer Start Date");
								txtEndDate.setText("Offer End Date");
							}
							else if(offerKind.equals("Schemes")){
								txtOfferName.setText("Scheme Name");
								txtStartDate.setText("Scheme Start Date");
								txtEndDate.setText("Scheme End Date");
								txtUpsetVal.setText("Probable Cost");
								String ProVal = offerDtls.getString("SCH_PROBABLE_COST").toString();
								// For example SCH_PROBABLE_COST "25" is shown as "25 (in lakhs)".
								txtupsetVal.setText(ProVal+ " (in lakhs)");
								
							}
								txtOffName.setText(offerDtls.getString("SCH_NAME").toString());
								txtCircle.setText(offerDtls.getString("SCH_CIRCLE2").toString());
								txtdivision.setText(offerDtls.getString("SCH_DIVISION2").toString());
								txtDistrict.setText(offerDtls.getString("SCH_DISTRICT2").toString());
								txtNoHPlot.setText(offerDtls.getString("SCH_QTY").toString());
								if(Typer.equals("Offer")){
								// Built from the spinners' display values, e.g. type "T", category
								// "C" and unit "U" give "T  C  Unit No. - U".
								propertyType = ((ObjectWithID) spnType.getSelectedItem()).getValue() + "  " + ((ObjectWithID) spnCategory.getSelectedItem()).getValue() + "  Unit No. - " + ((ObjectWithID) spnUnits.getSelectedItem()).getValue();
								}else{
									propertyType = ((ObjectWithID) spnType.getSelectedItem()).getValue() + "  " + ((ObjectWithID) spnCategory.getSelectedItem()).getValue();
								}
								txtProType.setText(propertyType);
								txtPlotArea.setText(offerDtls.getString("SCH_PLOT_AREA").toString());
								// Length and breadth are joined, e.g. "30" and "40" show as "30 X
								// 40".
								txtploAresLxB.setText(offerDtls.getString("SCH_PLOT_LENGTH").concat(" X "+offerDtls.getString("SCH_PLOT_BREADTH")).toString());
								txtPlotAreasqrFeet.setText(offerDtls.getString("SCH_PLOT_AREA_FEET").toString());
								txtBuldUpArea.setText(offerDtls.getString("SCH_BUILD_AREA").toString());
								txtPuropt.setText(offerDtls.getString("SCH_PURCHASE_OPTION").toString());
								txtCostfrom.setText(offerDtls.getString("SCH_FORM_COST").toString());
								txtErnMnyDepo.setText(offerDtls.getString("SCH_REG_AMOUNT").toString());
								txtoffstrDate.setText(offerDtls.getString("OfferStartDate").toString());
								txtoffenddate.setText(offerDtls.getString("OfferEndDate").toString());
								// e-Offer shows the bid and allotment rows and Schemes hides them;
								// any other offerKind leaves them as they were.
								if(offerKind.equals("e-Offer")){
								txtBtsubDate.setText(offerDtls.getString("BidSubmissionDate").toString());
								txtAllotOpndate.setText(offerDtls.getString("AllotmentOpenDate").toString());
								relBidDate.setVisibility(View.VISIBLE);
								relAltDate.setVisibility(View.VISIBLE);
								}else if(offerKind.equals("Schemes")){
									relBidDate.setVisibility(View.GONE);
									relAltDate.setVisibility(View.GONE);
								}
								}
							// Shown after the loop even if the array is empty, in which case the
							// views keep their earlier text.
							lnlResult.setVisibility(View.VISIBLE);
							relResult.setVisibility(View.GONE);
							} } 
					else {
						// An exception leaves resTxt as "error"; that case and a reply containing
						// "Error" show the alert instead of "No Details Found!".
						if (resTxt.equals("error") || resTxt.contains("Error")) {
							alertMsg="We caught some problem, Please try again later";
							alert.showAlertDialog(GetOfferType.this, alertMsg, true);
						} else {
							// Any other failed reply, such as the replaced "anyType{}" message or
							// one without "OfferDetail", reports that nothing was found.
							txtResult.setText("No Details Found!");
							relResult.setVisibility(View.VISIBLE);
							lnlResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or a missing key in any detail object ends here with the
					// generic alert.
					alertMsg="We caught some problem, Please try again later";
					alert.showAlertDialog(GetOfferType.this, alertMsg, true);
				}
			}
		}


		// fetch Offer Units in background
		private class getUnits extends AsyncTask<String, Void, Boolean> {
			@Override
			protected void onPreExecute() {
				// The units list is reset to its placeholder and rebound first, so units of the
				// previous category cannot be picked during the fetch.
				offerUnits.removeAll(offerUnits);
				offerUnits.add(new ObjectWithID("0", "Select Units"));
				BindUnits();
				dialog.show();
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				if (isCancelled()) return null;
				boolean status = false;resTxt = "null";
				// For example category "12" gives <ROOT><ROW  Typer='Offer'
				// OfferUniqID='12'/></ROOT> for GetOfferUnits.
				String strQuery = "<ROOT>" + "<ROW  Typer='" + Typer
						+ "' OfferUniqID='" + spnCategoryId + "'/>" + "</ROOT>";
				String paramName[] = {"Param"};
				String values[] = {strQuery};
				try {
					resTxt = WebService.soapService("GetOfferUnits", URL,
							paramName, values);
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					if (!resTxt.contains("Null")) {
					// Uses the same success rule as the type and category fetches.
					if (resTxt.contains("OfferList")) {
						status = true;
					}}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "error";
				}
				return status;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(Boolean result) {JSONArray Details = null;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					if (result) {
						if (!resTxt.equals("0")) {
							JSONObject jObj = new JSONObject(resTxt);
							// The "OfferList" entries follow the placeholder with their "ID" and
							// "Name".
							Details = jObj.getJSONArray("OfferList");
							offerUnits.removeAll(offerUnits);
							offerUnits.add(new ObjectWithID("0",
									"Select Units"));
							for (int i = 0; i < Details.length(); i++) {
								JSONObject OfferUnit = Details
										.getJSONObject(i);
								offerUnits
										.add(new ObjectWithID(OfferUnit
												.getString("ID").toString(),
												OfferUnit.getString("Name")
														.toString()));
							}
							
							
							// The adapter is rebound so the units spinner offers the new list; the
							// detail request reads its selection later.
							BindUnits();
							
							} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

}
/***************************End of the Form(GetOfferType)********************************/
