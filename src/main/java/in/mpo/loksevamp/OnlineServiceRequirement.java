/*
 * Shows the requirement details of one service chosen in OnlinServiceActivity and lets the user go
 * on to AadharLogin with the same ids. onCreate reads the header text, ids and department name
 * from the intent extras. Only when a network is available does it start GetDetails, which
 * requests the requirement data for DepartmentID and ServiceID in the background. onPostExecute
 * fills the target-day, appeal and enclosure views from the response object. The Proceed button
 * forwards only intent values, so it works whether or not the fetch succeeded.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineServiceRequirement extends Activity {

	RelativeLayout header, footer;
	Context context;
	String HeaderText, ServiceID, DepartmentName, DepartmentID,RegID,alertMsg,resTxt;
	Bundle bundle;
	ProgressDialog dialog;
	GetDetails getDetails;
	TextView headingDLDeatail,txtAdhiSuchit,txtAttach,txtAttachApp,txtForCityArea,txtForVillegeArea,txtFirstAppeal,txtFirstAppealTimeLimit,txtSecondAppeal;
	ShowAlert alert = new ShowAlert();
	Button btnProceed,btnBack;
	String LSGURL = Validation.WebServiceURL("LokSeva");
	String URL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_online_service_reqments);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header =  (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer =  (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		dialog = new ProgressDialog(OnlineServiceRequirement.this);
		context = getApplicationContext();

		bundle = getIntent().getExtras();
		// Without extras every string stays null. The request URL then contains the text null, and
		// the Proceed intent carries null ids.
		if (bundle != null) {
			HeaderText = bundle.getString("HEADER_NAME");
			ServiceID = bundle.getString("SER_ID");
			DepartmentID = bundle.getString("DEP_ID");
			RegID = bundle.getString("REG_ID");
			DepartmentName = bundle.getString("DEP_NAME");
		}

		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText(HeaderText);

		txtAdhiSuchit = (TextView) findViewById(R.id.txtAdhiSuchitSeva);
		txtAttach = (TextView) findViewById(R.id.txtAttach);
		txtAttachApp = (TextView) findViewById(R.id.txtAttachApp);
		txtForCityArea = (TextView) findViewById(R.id.txtForCityArea);
		txtForVillegeArea = (TextView) findViewById(R.id.txtForVillegeArea);
		txtFirstAppeal = (TextView) findViewById(R.id.txtFirstAppeal);
		txtFirstAppealTimeLimit = (TextView) findViewById(R.id.txtFirstAppealTimeLimit);
		txtSecondAppeal = (TextView) findViewById(R.id.txtSecondAppeal);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// getDetails stays null when no network is found, which onDestroy allows for.
		if(NetworkUtilities.isNetworkAvailable(OnlineServiceRequirement.this))
		{
		getDetails = new GetDetails();
		getDetails.execute();
		}
		else
		{
		alertMsg="We don't found any internet connection in your device please try again later";
		alert.showAlertDialog(OnlineServiceRequirement.this,alertMsg,true);
		}

		btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(OnlineServiceRequirement.this,
						AadharLogin.class);
				intent.putExtra("HEADER_NAME", HeaderText);
				intent.putExtra("DEP_ID", DepartmentID);
				intent.putExtra("SER_ID", ServiceID);
				intent.putExtra("DEP_NAME", DepartmentName);
				// REG_ID is sent empty, whatever value was read from the extras.
				intent.putExtra("REG_ID", "");
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// This is the same cleanup as in the list screen: cancelling keeps onPostExecute from
		// touching views of a destroyed activity.
		if(getDetails != null && getDetails.getStatus() != AsyncTask.Status.FINISHED){
			getDetails.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class GetDetails extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onProgressUpdate(Void... v) {
		}
		@Override
		protected Boolean doInBackground(String... Url) {
			// The catch below sets resTxt to Error, so an exception returns false with a body that
			// triggers the slow-connection alert in onPostExecute.
			boolean flag = false;
			if(!isCancelled()){
				try {
					// The ids are appended as given, so a null id becomes the text null in the
					// query.
					URL = LSGURL+"Mobileapi/public_live_apis.asmx/get_service_requirement?depId="+DepartmentID+"&serId="+ServiceID;
					resTxt = WebService.getDetails(URL);
					if(resTxt.contains("anyType{}"))
					{
						resTxt = "No response from server!!";
					}
					// The anyType replacement text contains response and not Null, so it passes
					// this check. It then fails JSON parsing and shows the no-response alert.
					if (!resTxt.contains("Null") && resTxt.contains("response")) {
						flag = true;
					} else {
						flag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "Error";
				}
				return flag;			
			}else{
				// A task cancelled before it starts returns null. AsyncTask then calls onCancelled
				// instead of onPostExecute.
				return null;
			}
		}
		@Override
		protected void onPostExecute(Boolean isData) {
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if(isData)
			{
					// A body of exactly 0 shows the no-response alert. The list screen shows an
					// inline message for the same case.
					if (!resTxt.equals("0")) 
				{
					try 
					{
						JSONObject jsonResponse = new JSONObject(resTxt);
						// Any response_code other than 1 leaves the views unchanged and shows no
						// alert.
						if (jsonResponse.getJSONObject("response").getString("response_code").equals("1")) 
						{
							txtAdhiSuchit.setText(HeaderText);
							// Each day count is read from the response object and given a fixed
							// Hindi suffix.
							txtForCityArea.setText("शहरी क्षेत्र के लिए - "+ jsonResponse.getJSONObject("response").getString("target_days_urban").toString() + " कार्य दिवस");
							txtForVillegeArea.setText("ग्रामीण क्षेत्र के लिए - "+ jsonResponse.getJSONObject("response").getString("target_days_rural").toString() + " कार्य दिवस");
							txtFirstAppeal.setText(jsonResponse.getJSONObject("response").getString("fao_designation").toString());
							// The key is read exactly as spelled here, taget_days_total. If it is
							// absent, getString throws JSONException and control goes to the catch
							// with the no-response alert.
							txtFirstAppealTimeLimit.setText(jsonResponse.getJSONObject("response").getString("taget_days_total").toString()+" कार्य दिवस");
							txtSecondAppeal.setText(jsonResponse.getJSONObject("response").getString("sao_designation").toString());
							
							// The enclosure views stay hidden unless search_response has at least
							// one entry. The inner length check repeats this condition.
							if(jsonResponse.getJSONObject("response").getJSONArray("search_response").length()!=0)
							{
								JSONArray jsonMainNode = jsonResponse.getJSONObject("response").getJSONArray("search_response");
								findViewById(R.id.view).setVisibility(View.VISIBLE);
								txtAttach.setVisibility(View.VISIBLE);
								txtAttachApp.setVisibility(View.VISIBLE);
								if(jsonMainNode.length() !=0 )
								{
									for (int i = 0; i < jsonMainNode.length(); i++) 
									{
										// Each encl_details string is appended right after the
										// previous one with no separator. replaceAll removes the
										// bold tags around that one literal word, so <b>W</b>
										// becomes W.
										txtAttachApp.append(jsonMainNode.getJSONObject(i).getString("encl_details").replaceAll("<b>अथवा</b>", "अथवा").toString());
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						alertMsg="No response from server!!";
						alert.showAlertDialog(OnlineServiceRequirement.this,alertMsg,true);
					}
				}
				else
				{
					alertMsg="No response from server!!";
					alert.showAlertDialog(OnlineServiceRequirement.this,alertMsg,true);
				}
			}
			else
			{
				// This alert shows when doInBackground caught an exception, which set resTxt to
				// Error, or when the server body itself contains Error. Any other false result
				// leaves the screen empty once the dialog closes.
				if(resTxt.contains("Error"))
				{
					alertMsg="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(OnlineServiceRequirement.this,alertMsg,true);		
				}
			}
		}
	}

}
