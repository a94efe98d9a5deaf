/*
 * Lets the user choose a department and then a person from two spinners filled by SOAP calls, and
 * then shows that person's contact details. onCreate puts an ID "0" placeholder at the start of
 * both lists and starts getDepartmentName. Choosing a department clears the person list and starts
 * GetPersonName. The Get Details button checks both choices and network access before it starts
 * getContactDetails. All three tasks share one ProgressDialog, showing it in onPreExecute and
 * dismissing it in onPostExecute, where they parse the JSON reply on the UI thread. The DeptName,
 * PersonName and PersonID fields are shared by the listeners and the tasks.
 */
package in.mpo.mantralay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import org.ksoap2.serialization.SoapObject;

public class GetOfficerContact extends Activity {
	TextView txtPhone, txtEmailID, txtRoomNo, txtResult, txtDesignation,
			txtDeptName, txtAddress, txtHeading, txtName, txtWebsite;
	ImageButton btnDOB;
	RelativeLayout header, footer, relResult;
	Button btnBack, btnGetDetails;
	Spinner spnDeptName, spnPersonName;
	LinearLayout lnlResult;
	/**
	 * Holds the most recent contact task so onDestroy can cancel it; the department and person
	 * tasks are not kept in any field.
	 */
	private getContactDetails GetContactDetails;
	private ProgressDialog dialog;
	Context context = null;
	/**
	 * Each task keeps its own resTxt for its raw reply. It resets it before its call and reads it
	 * again in onPostExecute.
	 */
	String resTxt = "Null", alertMsg, PersonID ="";
	/**
	 * Resolved once when the class loads, and used as the endpoint by all three tasks.
	 */
	private static String URL = Validation.WebServiceURL("Mantralay");
	SoapObject request = null;
	SoapObject response = null;
ObjectWithID ObjectID=null;
	ShowAlert alert = new ShowAlert();
	/**
	 * DeptName and PersonName back the two spinner adapters. Index 0 of each is a placeholder with
	 * ID "0", which the button and selection handlers treat as nothing chosen.
	 */
	List<ObjectWithID> DeptName = new ArrayList<ObjectWithID>();
	List<ObjectWithID> PersonName = new ArrayList<ObjectWithID>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mantralay_govt_officer_contact);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dialog = new ProgressDialog(this);
		context = this.getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		lnlResult = (LinearLayout)findViewById(R.id.lnlResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		relResult = (RelativeLayout) findViewById(R.id.relResult);
		spnDeptName = (Spinner) findViewById(R.id.spnDeptName);
		spnPersonName = (Spinner) findViewById(R.id.spnPersonName);	
		// The placeholders go in before any task starts, so both spinners have an entry to show
		// while the lists load.
		DeptName.add(new ObjectWithID("0", "Select Department"));
		PersonName.add(new ObjectWithID("0", "Select Contact Person"));
		// The task runs asynchronously, so the FillSpinner call below binds only the placeholder
		// at first. The task's onPostExecute appends the departments and calls FillSpinner again.
		new getDepartmentName().execute();
		FillSpinner();
		txtDeptName = (TextView) findViewById(R.id.txtDeptName);
		txtDesignation = (TextView) findViewById(R.id.txtDesignation);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtName = (TextView) findViewById(R.id.txtName);
		txtEmailID = (TextView) findViewById(R.id.txtEmailID);
		txtRoomNo = (TextView) findViewById(R.id.txtRoomNo);
		btnGetDetails = (Button)findViewById(R.id.btnGetDetails);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent goMain = new Intent(GetOfficerContact.this,
								LinkActivity.class);
						startActivity(goMain);
					}
				});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent goHome = new Intent(GetOfficerContact.this,
						LinksActivity.class);
				startActivity(goHome);

			}
		});
		btnGetDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both result panels are hidden before each new lookup, so details from the
				// previous person do not stay on screen while the request runs.
				lnlResult.setVisibility(View.GONE);
				relResult.setVisibility(View.GONE);
				String dNameId = ((ObjectWithID) spnDeptName.getSelectedItem())
						.getId();
				PersonID = ((ObjectWithID) spnPersonName.getSelectedItem())
						.getId();
				// Checks run in order: department, then person, then network. Each failure shows
				// its own alert and starts no task.
				if (!dNameId.equals("0")) {
					if (!PersonID.equals("0")) {
						if (NetworkUtilities.isNetworkAvailable(GetOfficerContact.this)) {
							// A fresh task is created on each click because an AsyncTask instance
							// can be executed only once.
							GetContactDetails = new getContactDetails();
							GetContactDetails.execute();
						} else {
							alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
							alert.showAlertDialog(GetOfficerContact.this, alertMsg,
									true);
						}
						
					}else {
						alertMsg = "Please Select Person Name";
						alert.showAlertDialog(GetOfficerContact.this, alertMsg,
								true);
					}
				}else {
					alertMsg = "Please Select Department";
					alert.showAlertDialog(GetOfficerContact.this, alertMsg,
							true);
				}
			}
		});
	}
	/**
	 * Builds a new adapter over DeptName on every call and reattaches the department listener.
	 * This is how rows appended by getDepartmentName reach the spinner.
	 */
	public void FillSpinner() {

		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, DeptName);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeptName.setAdapter(dataAdapter);
		spnDeptName.setOnItemSelectedListener(spnDeptNameOnSelectedListener);
	}

	/**
	 * Builds a new adapter over PersonName; no listener is attached because the person choice is
	 * read only when the button is clicked.
	 */
	public void BindPersonName() {

		ArrayAdapter<ObjectWithID> dataAdapter = new ArrayAdapter<ObjectWithID>(
				this, android.R.layout.simple_spinner_item, PersonName);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPersonName.setAdapter(dataAdapter);
	}

	private AdapterView.OnItemSelectedListener spnDeptNameOnSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String dNameId = ((ObjectWithID) spnDeptName.getSelectedItem())
					.getId();
			// The person list is reset on every department change, so persons from an earlier
			// department cannot remain. When the placeholder is selected, no request is made and
			// only the placeholder is left.
			PersonName.clear();
			PersonName.add(new ObjectWithID("0", "Select Contact Person"));
			if (!dNameId.equals("0"))
				new GetPersonName().execute();
			// Binding here shows the lone placeholder at once; GetPersonName binds again when its
			// reply arrives.
			BindPersonName();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Posts the selected department ID to getDepartmentPersonName. doInBackground returns true
	 * only when the reply contains no "Null" and does contain "PersonName".
	 */
	private class GetPersonName extends AsyncTask<String, Void, Boolean> {
		String resTxt = "Null";
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				// A task cancelled before it starts returns at once; a cancelled AsyncTask gets
				// onCancelled instead of onPostExecute.
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			// For a department whose ID is "12", the parameter becomes <ROOT><ROW DeptID='12'
			// /></ROOT>.
			String param = "<ROOT>" + "<ROW DeptID='"
					+ ((ObjectWithID) spnDeptName.getSelectedItem()).getId()
					+ "' />" + "</ROOT>";

			// arrParam and arrValue pair up index for index: the name "Param" with the XML above.
			String[] arrValue = new String[] { param };
			String[] arrParam = new String[] { "Param" };
			try {
				resTxt = WebService.soapService("getDepartmentPersonName", URL, arrParam,
						arrValue);
				// An empty SOAP reply appears as "anyType{}". Replacing it with a message that
				// lacks "PersonName" keeps the result false.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("PersonName")) {
						result = true;
					}}
			} catch (Exception e) {
				e.printStackTrace();
				// "error" marks an exception so onPostExecute can show the failure alert; a false
				// result without it shows nothing for this task.
				resTxt = "error";

			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@SuppressWarnings("unused")
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {
				try {
					if (!resTxt.equals("0")) {

						// Clear all entries and re-add the placeholder
						
						PersonName.removeAll(PersonName);
						PersonName.add(new ObjectWithID("0",
								"Select Contact Person"));
						// The reply must be a JSON object with a "PersonName" array of entries
						// holding PersonID and PersonName. A missing key throws JSONException,
						// which is only logged, leaving whatever entries were added before it.
						JSONObject jsonObj = new JSONObject(resTxt);
						JSONArray jArryObj = jsonObj
								.getJSONArray("PersonName");

						for (int i = 0; i < jArryObj.length(); i++) {

							JSONObject jObj = jArryObj.getJSONObject(i);
							PersonName.add(new ObjectWithID(jObj.getString("PersonID")
									.toString(), jObj.getString("PersonName")
									.toString()));
						}
						BindPersonName();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resTxt.equals("error") || resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(GetOfficerContact.this, alertMsg,
						true);
			}
		}
	}

	/**
	 * Calls getDepartmentName with no parameters; the result is true only when the reply contains
	 * "DeptDetails" and no "Null".
	 */
	private class getDepartmentName extends AsyncTask<String, Void, Boolean> {
		String resTxt = "Null";
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			
			try {
				resTxt = WebService.soapService("getDepartmentName", URL, null,
						null);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("DeptDetails")) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";

			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@SuppressWarnings("unused")
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jsonObj = new JSONObject(resTxt);
						JSONArray jArryObj = jsonObj.getJSONArray("DeptDetails");

						for (int i = 0; i < jArryObj.length(); i++) {

							JSONObject jObj = jArryObj.getJSONObject(i);
							// Rows are appended after the placeholder, and DeptName is not cleared
							// first; onCreate starts this task once, after adding the placeholder.
							DeptName.add(new ObjectWithID(jObj.getString("DeptID").toString(),
									jObj.getString("DeptName").toString()));
						}
						FillSpinner();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one person's contact details using the PersonID field, which the button handler sets
	 * just before calling execute.
	 */
	private class getContactDetails extends AsyncTask<String, Void, Boolean> {
		String resTxt = "Null";
		@Override
		protected Boolean doInBackground(String... arg0) {
			if (isCancelled()) {
				return null;
			}
			Boolean result = false;
			resTxt = "null";
			// For PersonID "45", the parameter becomes <ROOT><ROW PersonId='45' /></ROOT>.
			String param = "<ROOT>" + "<ROW PersonId='" + PersonID + "' />"
					+ "</ROOT>";
			String[] arrValue = new String[] { param };
			String[] arrParam = new String[] { "Param" };
			try {
				resTxt = WebService.soapService("getDepartmentPersonContact", URL,
						arrParam, arrValue);
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (!resTxt.contains("Null")) {
					if (resTxt.contains("ContactDetails")) {
						result = true;
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";

			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@SuppressWarnings("unused")
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == true) {
				try {
					if (!resTxt.equals("0")) {
						JSONObject jsonObj = new JSONObject(resTxt);
						JSONArray jArryObj = jsonObj
								.getJSONArray("ContactDetails");
						// Every entry writes to the same text views, so with two entries in
						// ContactDetails the second entry's values are the ones left on screen.
						for (int i = 0; i < jArryObj.length(); i++) {

							JSONObject jObj = jArryObj.getJSONObject(i);
							txtName.setText(jObj.getString("PersonName").toString());
							txtDesignation.setText(jObj.getString(
									"Person_Designation").toString());
							txtDeptName.setText(jObj.getString("deptName")
									.toString());
							txtAddress.setText(jObj.getString("deptaddress")
									.toString());
							txtRoomNo
									.setText(jObj.getString("RoomNo").toString());
							txtPhone.setText(jObj.getString("Person_Mobile")
									.toString());
							txtEmailID.setText(jObj.getString("Person_Email")
									.toString());
							// The details panel is shown and the "no details" panel hidden, the
							// reverse of the else branch below.
							lnlResult.setVisibility(View.VISIBLE);
							relResult.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resTxt.equals("error") || resTxt.contains("Error")) {
				alertMsg = "We caught some problem, Please try again later";
				alert.showAlertDialog(GetOfficerContact.this, alertMsg,
						true);
			} else {
				txtResult.setText("No Details Found!");
				lnlResult.setVisibility(View.GONE);
				relResult.setVisibility(View.VISIBLE);
			}
		}
	}


	// On destroy, if the web service call is still running, the
	// AsyncTask is cancelled.
	@Override
	protected void onDestroy() {
		if (GetContactDetails != null && GetContactDetails.getStatus() != AsyncTask.Status.FINISHED) {
			GetContactDetails.cancel(true);
		}
		// The shared dialog is dismissed so it does not stay attached to the window of an activity
		// that is ending.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
