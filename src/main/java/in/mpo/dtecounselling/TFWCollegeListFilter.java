/*
 * Lets the user pick a branch, institute type and district from lists filled from the local
 * database, then opens ViewCollegeList with a new Struct_CollegeList built from those picks plus
 * the incoming Struct_ChoiceFilling. onCreate reads both parcelables from the Intent extras,
 * starts ColgPrefSync when a network is available, and fills the three spinners through
 * getAllValues and getAllValuesID. ColgPrefSync calls the SyncCollegePref SOAP method in the
 * background and, on a reply containing "CollegePref", deletes the stored preferences via
 * DeleteCollegePref and inserts each returned row with InsertCollegePref. The progress dialog
 * shown during the sync is shared with onDestroy, which cancels an unfinished sync and dismisses
 * it.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TFWCollegeListFilter extends Activity {

	/**
	 * The click handler reads this again to check whether a "CollegeList" extra was passed.
	 */
	Bundle b;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	Struct_CollegeList m_Struct_CollegeList;
	DBAdapter db = null;
	Context context = null;
	/**
	 * Shared by getAllValues and getAllValuesID; each closes it before returning.
	 */
	Cursor collegeData;
	Spinner spnBranch, spnInstType, spnDistrict;
	Button btnShowCollege, btnBack;
	String alertMsg;
	/**
	 * Shown in onPreExecute and dismissed by onPostExecute or onDestroy.
	 */
	private ProgressDialog dialog;	
	private ColgPrefSync syncColgPref;	
	/**
	 * Written by doInBackground and read by onPostExecute: the raw reply text, a no-response
	 * message, or "error".
	 */
	String resTxt = "Null";	
	SoapObject request = null;
	SoapObject response = null;
	UpdateDatabase dbUpdate = null;
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = Validation.WebServiceURL("DTECounselling");
	private static String SOAP_ACTION = "http://tempuri.org/";
	ShowAlert alert = new ShowAlert();
	RelativeLayout header, footer;
	TextView txtResult;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_college_list_filter_tfw);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dialog = new ProgressDialog(this);
		db = new DBAdapter(this);
		dbUpdate = new UpdateDatabase(TFWCollegeListFilter.this);
		context = this.getApplicationContext();

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// m_Struct_CollegeList is null when the caller sent no "CollegeList" extra; the click
		// handler checks for that before reading Count and isBPL.
		b = getIntent().getExtras();
		m_Struct_ChoiceFilling = (Struct_ChoiceFilling) b.getParcelable("ChoiceFilling");
		m_Struct_CollegeList = (Struct_CollegeList) b.getParcelable("CollegeList");

		spnBranch = (Spinner) findViewById(R.id.spnBranch);
		spnInstType = (Spinner) findViewById(R.id.spnInstType);
		spnDistrict = (Spinner) findViewById(R.id.spnDistrict);
		btnShowCollege = (Button) findViewById(R.id.btnShowCollege);
		btnBack = (Button) findViewById(R.id.btnBack);

		// Without a network the sync and its progress dialog are skipped; the spinners below are
		// filled from the local database either way.
		if (NetworkUtilities.isNetworkAvailable(this)) {
			syncColgPref = new ColgPrefSync();
			syncColgPref.execute();
		}

		try {
			String query1 = "select";
			
			// For Handicap "HC" or "H" only branches listed in eligible_branches for this roll
			// number are offered; sqlEscapeString wraps the roll number as a quoted SQL literal.
			if (m_Struct_ChoiceFilling.get_Handicap().equals("HC") || m_Struct_ChoiceFilling.get_Handicap().equals("H")) {
				query1 = query1 + " DISTINCT branchcode from branch_master i where active='Y' and I.branchcode in(select branchid from eligible_branches where rollno=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_Struct_ChoiceFilling.get_RollNo())) + ") ";
			} else {
				query1 = query1 + " DISTINCT branchcode from branch_master i where active='Y'";
			}
			// Example: in the other case the final query is "select DISTINCT branchcode from
			// branch_master i where active='Y' order by branchcode ASC".
			query1 = query1 + " order by branchcode ASC";
			// The "spnBranch" tag makes getAllValues put the "Select Branch" placeholder at
			// position 0.
			List<CollegeObject> listBranch = getAllValues(query1, "spnBranch");
			ArrayAdapter<CollegeObject> dataAdapterSpn1 = new ArrayAdapter<CollegeObject>(this, android.R.layout.simple_spinner_item, listBranch);
			dataAdapterSpn1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnBranch.setAdapter(dataAdapterSpn1);

			String query2 = "select DISTINCT upper(inst_type) from BE_Institute_mst";
			List<CollegeObject> listSpn2 = getAllValues(query2, "spnInstType");
			ArrayAdapter<CollegeObject> dataAdapterSpn2 = new ArrayAdapter<CollegeObject>(this, android.R.layout.simple_spinner_item, listSpn2);
			dataAdapterSpn2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnInstType.setAdapter(dataAdapterSpn2);

			// Districts keep both id and name; the click handler reads the id and treats "0" as no
			// district chosen.
			String query3 = "Select DistId, DistName from District_Mst";
			List<CollegeObjectID> listSpn3 = getAllValuesID(query3);
			ArrayAdapter<CollegeObjectID> dataAdapterSpn3 = new ArrayAdapter<CollegeObjectID>(this, android.R.layout.simple_spinner_item, listSpn3);
			dataAdapterSpn3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnDistrict.setAdapter(dataAdapterSpn3);
		} catch (SQLException e) {
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent showBack = new Intent(TFWCollegeListFilter.this, DTECounselling.class);
				startActivity(showBack);
			}
		});

		ImageButton hm = (ImageButton) findViewById(R.id.imgBtnHome);
		hm.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				Intent showHomePage = new Intent(TFWCollegeListFilter.this,LinksActivity.class);
				startActivity(showHomePage);
			}
		});

		btnShowCollege.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String isBPL;
				// Each cast matches the element type its adapter was built with; the placeholder
				// entries come back here as ordinary items.
				CollegeObject items = (CollegeObject) spnBranch.getSelectedItem();
				String branch = items.getValue();
				items = (CollegeObject) spnInstType.getSelectedItem();
				String InstType = items.getValue();
				CollegeObjectID itemID = (CollegeObjectID) spnDistrict.getSelectedItem();
				String District = itemID.getId();

				// Count and isBPL default to "0" and "No"; only when the round name is "RF" and a
				// "CollegeList" extra arrived are they carried over from it.
				String Count = "0";
				isBPL = "No";
				if (m_Struct_ChoiceFilling.get_RoundName().equals("RF") && b.getParcelable("CollegeList") != null) {
					Count = m_Struct_CollegeList.get_Count();
					isBPL = m_Struct_CollegeList.get_isBPL();
				}
				// Checks run branch, then institute type, then district, so only the first missing
				// choice is reported.
				if (!branch.equals("Select Branch")) {
					if (!InstType.equals("Select Institute Type")) {
						if (!District.equals("0")) {
							// CollegeID is left empty; this replaces the field, so a later click
							// in round "RF" copies Count and isBPL from this object, which hold
							// the same values.
							m_Struct_CollegeList = new Struct_CollegeList(branch, InstType, District, "", Count, isBPL);
							Intent showViewCollege = new Intent(TFWCollegeListFilter.this, ViewCollegeList.class);
							showViewCollege.putExtra("CollegeList", m_Struct_CollegeList);
							showViewCollege.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
							startActivity(showViewCollege);
						} else {
							alertMsg = "Please Select District";
							alert.showAlertDialog(TFWCollegeListFilter.this,alertMsg, true);
						}
					} else {
						alertMsg = "Please Select Institute Type";
						alert.showAlertDialog(TFWCollegeListFilter.this,alertMsg, true);
					}
				} else {
					alertMsg = "Please Select Branch";
					alert.showAlertDialog(TFWCollegeListFilter.this,alertMsg, true);
				}

			}
		});

	}

	/**
	 * Runs query and wraps column 0 of every row in a CollegeObject, after a placeholder when the
	 * Spinner tag contains "spnBranch" or "spnInstType". An empty result leaves just the
	 * placeholder, or an empty list for other tags. The database is opened and closed around each
	 * call.
	 */
	private List<CollegeObject> getAllValues(String query, String Spinner) {
		List<CollegeObject> collegeList = new ArrayList<CollegeObject>();

		db.open();
		collegeData = db.ExecuteQuery(query);
		if (Spinner.contains("spnBranch")) {
			CollegeObject aa = new CollegeObject("Select Branch");
			collegeList.add(aa);
		}
		if (Spinner.contains("spnInstType")) {
			CollegeObject bb = new CollegeObject("Select Institute Type");
			collegeList.add(bb);
		}
		if (collegeData.moveToFirst()) {
			do {
				CollegeObject cc = new CollegeObject(collegeData.getString(0));
				collegeList.add(cc);
			} while (collegeData.moveToNext());
		}
		collegeData.close();
		db.close();

		return collegeList;
	}

	/**
	 * Same pattern as getAllValues but keeps column 0 as id and column 1 as name, and adds no
	 * placeholder entry.
	 */
	private List<CollegeObjectID> getAllValuesID(String query) {
		List<CollegeObjectID> collegeList = new ArrayList<CollegeObjectID>();
		db.open();

		collegeData = db.ExecuteQuery(query);
		if (collegeData.moveToFirst()) {
			do {
				CollegeObjectID bb = new CollegeObjectID(collegeData.getString(0), collegeData.getString(1));
				collegeList.add(bb);
			} while (collegeData.moveToNext());
		}
		collegeData.close();
		db.close();

		return collegeList;
	}

	// ColgPrefSync Code....
	
	@Override
	protected void onDestroy() {
		// Cancelling with interruption means AsyncTask calls onCancelled instead of onPostExecute,
		// so no database update runs after the activity is gone.
		if (syncColgPref != null && syncColgPref.getStatus() != AsyncTask.Status.FINISHED)
        {
            syncColgPref.cancel(true);            
        }
		
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here too.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}	

	/**
	 * The empty body overrides the default, so the back key does nothing; the screen is left only
	 * through btnBack or the home button, which start new activities.
	 */
	@Override
	public void onBackPressed() {

	}

	private class ColgPrefSync extends AsyncTask<String, Void, Boolean>  {
		/**
		 * Read once when the task is created in onCreate.
		 */
		String NameRound = m_Struct_ChoiceFilling.get_RoundName();

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it starts returns at once; AsyncTask then calls onCancelled,
			// not onPostExecute, so the null is never unboxed.
			if (isCancelled()) {
			    return null;
			}
			boolean responseBool = false;
			resTxt = "Null";
			// The request sends RollNo, Round and a fixed isBPL of "N"; the SOAP action is the
			// namespace followed by the method name.
			request = new SoapObject(NAMESPACE, "SyncCollegePref");			
			request.addProperty("RollNo", m_Struct_ChoiceFilling.get_RollNo());
			request.addProperty("Round", NameRound);
			request.addProperty("isBPL", "N");
			System.out.println();
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the envelope the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::" + androidHttpTransport.toString());
			try {
				System.out.println("try i ");
				androidHttpTransport.call(SOAP_ACTION + "SyncCollegePref",envelope);
				Object response = envelope.getResponse();
				resTxt = response.toString();
				// An empty reply "anyType{}" becomes a message; the result is true only when the
				// text contains "CollegePref", and any exception sets "error" and returns false.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				if (resTxt.contains("CollegePref")) {
					responseBool = true;
				}
			} catch (MalformedURLException m) {
				m.printStackTrace();
				resTxt = "error";
			} catch (SocketTimeoutException i) {
				i.printStackTrace();
				resTxt = "error";
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "error";
			}
			return responseBool;
		}		

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			boolean res = result;

			if (res) {
				try {
					String Round = m_Struct_ChoiceFilling.get_RoundName();
					String RollNo = m_Struct_ChoiceFilling.get_RollNo();
					// Stored preferences for this roll number, this round and "N" are deleted
					// before the reply's rows are inserted, so the returned rows take the place of
					// the deleted ones.
					dbUpdate.DeleteCollegePref(RollNo, Round, "N");

					JSONObject json = new JSONObject(resTxt);
					JSONArray jsonArray = json.getJSONArray("CollegePref");

					// Each element must have all seven keys; getString throws JSONException for a
					// missing one, which stops the loop.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject explrObject = jsonArray.getJSONObject(i);
						String RollNo1 = explrObject.getString("RollNo").toString();
						String preforder = explrObject.getString("preforder").toString();
						String ccode = explrObject.getString("ccode").toString();
						String Round1 = explrObject.getString("Round").toString();
						String UserType = explrObject.getString("UserType").toString();
						String FilledBy = explrObject.getString("FilledBy").toString();
						String ChoiceFillDate = explrObject.getString("ChoiceFillDate").toString();
						
						dbUpdate.InsertCollegePref(RollNo1, preforder, ccode, Round1, UserType, FilledBy, ChoiceFillDate);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A reply of exactly "No" clears the stored preferences; "error", the no-response
				// message or other text leaves them unchanged.
				if (resTxt.equals("No")) {					
					dbUpdate.DeleteCollegePref(m_Struct_ChoiceFilling.get_RollNo(), m_Struct_ChoiceFilling.get_RoundName(),"N");					
				}
			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays up until onPostExecute or onDestroy
			// dismisses it.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
