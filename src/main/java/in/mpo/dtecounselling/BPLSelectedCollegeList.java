/*
 * Shows a BPL student's chosen colleges and saves them as counselling preferences. On create it
 * takes the selection passed in the launching intent and, for the RF round only, appends the
 * preferences already stored in the local database. Save runs SaveCollegePref off the UI thread.
 * It reads the ordered codes from the SelectedCollege table through getSwapItems and sends them to
 * the SOAP service. On success it rewrites the local BPL preferences and offers either adding more
 * choices or going to payment, which parses fee details from the same reply.
 */
package in.mpo.dtecounselling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.DragNDrop.StableArrayAdapter;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;
import in.mpo.mpopayment.ReviewPayment;
import in.mpo.mpopayment.Struct_MPOPaymentReqst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@SuppressLint("InflateParams")
public class BPLSelectedCollegeList extends Activity {
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Resolved once when the class loads and shared by every instance of this activity.
	 */
	private static String URL = Validation.WebServiceURL("DTECounselling");
	private static final String SOAP_ACTION = "http://tempuri.org/";
	MyCustomAdapter dataAdapter = null;
	ArrayList<CollegeMaster> m_CollegeList = null;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	Struct_CollegeList m_Struct_CollegeList;
	private SaveCollegePref saveCollegePref;
	UpdateDatabase db = null;
	DBAdapter dbAdapter = null;
	String strQuery;
	String CollegeCode = "";
	String RoundName;
	String RollNo;
	String serviceID;
	/**
	 * Kept as a field but opened and closed inside each getSwapItems call.
	 */
	Cursor SwapCollege;
	int count = 0;
	/**
	 * Written by the background task and read later on the UI thread, where a successful reply is
	 * parsed as JSON for the payment details.
	 */
	String resTxt = "Null";
	SoapObject request = null;
	SoapObject response = null;
	ListView lstCollege;
	RelativeLayout header, footer;
	Button btnBack, btnSaveClg, btnReFilter;
	TextView clgFilter;
	ArrayList<CollegeMaster> m_CollegeMasterList = null;
	String FWType;
	String MSG;
	String CourseName;
	Struct_MPOPaymentReqst struct_MPOPaymentReqst;
	String ServiceID;
	String ServiceName;
	String Fee;
	String eMailID;
	String ChildServiceId;
	String ChildServiceName;
	String MobileNo;
	String DOB;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	private ProgressDialog dialog;

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_bpl_selected_college);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		db = new UpdateDatabase(this);
		dbAdapter = new DBAdapter(this);
		dialog = new ProgressDialog(this);
		// The launching intent must carry the CollegeList, ChoiceFilling and SelectedCollege
		// extras, since all three are dereferenced below.
		Bundle bundle = this.getIntent().getExtras();
		m_Struct_CollegeList = bundle.getParcelable("CollegeList");
		m_Struct_ChoiceFilling = bundle.getParcelable("ChoiceFilling");
		m_CollegeMasterList = bundle.getParcelableArrayList("SelectedCollege");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSaveClg = (Button) findViewById(R.id.btnSaveClg);
		btnReFilter = (Button) findViewById(R.id.btnReFilter);
		lstCollege = (ListView) findViewById(R.id.lstSelectedClg);
		clgFilter = (TextView) findViewById(R.id.lblFilter);
		RoundName = m_Struct_ChoiceFilling.get_RoundName();
		// Only the RF round builds a query, and FWType is set only here. Any other round leaves
		// strQuery empty, so the list shows just the colleges passed in.
		if (RoundName.equals("RF")) {
			RoundName = "RF";
			FWType = "N";
			// Each row pairs the institute code with a label of the form "name (branch)". The roll
			// number goes through sqlEscapeString, which quotes it, and rows follow the stored
			// preference order.
			strQuery = "select inst_Code,(inst_name  || ' ('" + " || branch || " + "')') AS inst_name from CollegePref c,BE_institute_mst i where c.ccode=i.inst_code and i.is_active='Y' and round='RF' and i.FW='N' and c.rollno="
					+ DatabaseUtils.sqlEscapeString(m_Struct_ChoiceFilling.get_RollNo())
					+ " order by c.preforder ASC";
		} else {
			strQuery = "";
		}
		// Counts stored preferences for this roll and round with flag "N". The query runs only
		// when that count is non-zero and a query was built.
		count = db.getCollegePrefCount(m_Struct_ChoiceFilling.get_RollNo(),
				RoundName, "N");
		if (count != 0 && strQuery.length() > 0) {
			dbAdapter.open();
			Cursor cursor = dbAdapter.ExecuteQuery(strQuery);
			if (cursor.moveToFirst()) {
				do {
					CollegeMaster clgMst = new CollegeMaster(
							String.valueOf(cursor.getString(0)),
							cursor.getString(1), false);
					// Rows are appended to the list received from the intent, so stored
					// preferences follow the passed-in selection and duplicates are not removed.
					m_CollegeMasterList.add(clgMst);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbAdapter.close();
		}
		final StableArrayAdapter adapter = new StableArrayAdapter(this,
				R.layout.text_view, m_CollegeMasterList);
		lstCollege.setAdapter(adapter);
		clgFilter.setText("Filter College List for Course : "
				+ m_Struct_ChoiceFilling.get_CourseName());
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BPLSelectedCollegeList.this,
						DTECounselling.class);
				startActivity(intent);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BPLSelectedCollegeList.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		btnSaveClg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The connectivity check happens before the task is created; without a connection
				// the user only sees an alert.
				if (NetworkUtilities.isNetworkAvailable(BPLSelectedCollegeList.this)) {
					// A new task instance is needed per click because an AsyncTask can be executed
					// only once.
					saveCollegePref = new SaveCollegePref();
					saveCollegePref.execute();
				} else {
					alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";

					alert.showAlertDialog(BPLSelectedCollegeList.this, alertMsg, true);
				}
			}
		});

		btnReFilter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BPLSelectedCollegeList.this,
						BPLCollegeListFilter.class);
				intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				intent.putExtra("CollegeList", m_Struct_CollegeList);
				startActivity(intent);
			}
		});
	}

	/**
	 * Concatenates every code in PrefOrder order, each followed by "##". For example, codes A1
	 * then B2 give "A1##B2##", and an empty table gives "". It opens and closes the adapter itself
	 * and is called from doInBackground, so it runs off the UI thread.
	 */
	public String getSwapItems() {
		CollegeCode = "";
		dbAdapter.open();
		SwapCollege = dbAdapter
				.ExecuteQuery("select CollegeCode from SelectedCollege order by PrefOrder ASC");
		if (SwapCollege.moveToFirst()) {
			do {
				CollegeCode = CollegeCode + SwapCollege.getString(0) + "##";
			} while (SwapCollege.moveToNext());
		}
		SwapCollege.close();
		dbAdapter.close();
		return CollegeCode;
	}

	private class SaveCollegePref extends AsyncTask<String, Void, Boolean> {

		// Before running code in separate thread
		@Override
		protected void onPreExecute() {
		}

		// The code to be executed in a background thread.
		@Override
		protected Boolean doInBackground(String... params) {
			// A cancelled task never reaches onPostExecute (AsyncTask calls onCancelled instead),
			// so this null is never unboxed there.
			if (isCancelled()) {
				return null;
			}
			Boolean flag = false;
			// Names are paired by index with strArrayDataColumn; the fourth value "Y" fills isBPL.
			String[] strArrayNameColumn = { "RollNo", "Round", "CollegeCode",
					"isBPL" };
			resTxt = "null";
			String RoundName = m_Struct_ChoiceFilling.get_RoundName();
			// Stored in the field so that onPostExecute splits exactly the string that was sent.
			CollegeCode = getSwapItems();

			String[] strArrayDataColumn = {
					m_Struct_ChoiceFilling.get_RollNo(), RoundName,
					CollegeCode, "Y" };
			try {
				resTxt = WebService.soapService("SaveCollegePreferences",
						URL, strArrayNameColumn, strArrayDataColumn);
				// If the reply contains anyType{}, it is replaced by a message that lacks
				// "ChoiceFilling", so flag stays false and that message is shown to the user.
				if (resTxt.contains("anyType{}")) {
					resTxt = "No response from server!!";
				}
				// Success is judged only by this substring; the same text is later parsed as a
				// JSON object with a ChoiceFilling array.
				if(resTxt.contains("ChoiceFilling")) {
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The "error" marker is what onPostExecute maps to the slow-connection message.
				resTxt = "error";
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		// after executing the code in the thread
		@Override
		protected void onPostExecute(Boolean result) {
			if(dialog.isShowing())
				dialog.dismiss();
			if(result) {
				String RoundName = m_Struct_ChoiceFilling.get_RoundName();
				String rollno = m_Struct_ChoiceFilling.get_RollNo();
				// Old BPL rows for this roll and round are deleted first, so repeated saves
				// replace the preferences instead of adding to them.
				db.DeleteCollegePref(rollno, RoundName, "Y");
				int OrderNo = 1;
				// String.split drops trailing empty strings, so "A1##B2##" yields A1 with order 1
				// and B2 with order 2. An empty CollegeCode yields one empty element, inserted
				// with order 1.
				String[] arrOfStr = CollegeCode.split("##");

				for (int i = 0; i < arrOfStr.length; i++) {
					String CollgCode = arrOfStr[i];
					OrderNo = i + 1;
					String preforder = String.valueOf(OrderNo);
					db.InsertCollegePrefBPL(rollno, preforder, CollgCode, RoundName, "MOB",
							m_Struct_ChoiceFilling.get_RollNo(), "","BPL");
				}

				alertMsg = "Your choice for online counselling(BE) has been successfully saved";
				// Items and icons are matched by index, and the tapped index selects the switch
				// case below.
				final String[] items = { "Add More Choices", "Proceed To Payment" };

				// Create List Adapter with Items and Icons
				final Integer[] icons = { R.drawable.add,
						R.drawable.pay };
				ArrayAdapterWithIcon adapterIcon = new ArrayAdapterWithIcon(BPLSelectedCollegeList.this, items, icons);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BPLSelectedCollegeList.this);
				builder.setTitle(alertMsg);
				builder.setIcon(R.drawable.ic_launcher)
						.setAdapter(adapterIcon,
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@SuppressWarnings("deprecation")
									public void onClick(
											DialogInterface dialog, int item) {
										switch(item) {
				                		case 0:
				                			Intent iPrefCol = new Intent(BPLSelectedCollegeList.this, BPLChoiceSelection.class);
				                			iPrefCol.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				                			iPrefCol.putExtra("CollegeList", m_Struct_CollegeList);
				                			startActivity(iPrefCol);
				                			break;
				                		case 1:
				                			// More than nine means at least ten colleges. The size
				                			// is taken from the in-memory list, not from the rows
				                			// just saved.
				                			if (m_CollegeMasterList.size() >9) {
												try {

													JSONArray jsonArray = null;

													// Each array element overwrites the same fields, so
													// when there are several elements the last one's
													// values are used.
													JSONObject jsonObj = new JSONObject(resTxt);
													jsonArray = jsonObj.getJSONArray("ChoiceFilling");
													for (int iCtr = 0; iCtr < jsonArray
															.length(); iCtr++) {
														JSONObject jo_inside = jsonArray.getJSONObject(iCtr);
														Fee = jo_inside.getString("Fee")
																.toString();
														ServiceID = jo_inside.getString(
																"ServiceID").toString();
														ServiceName = jo_inside.getString(
																"ServiceName").toString();
														ChildServiceId = jo_inside.getString(
																"ChildServiceId").toString();
														ChildServiceName = jo_inside
																.getString("ChildServiceName")
																.toString();
														MSG = jo_inside.getString("MSG").toString();

														MobileNo = jo_inside.getString("MobileNo").toString();
														eMailID = jo_inside.getString("eMailID").toString();

													}

												} catch (JSONException e) {
													e.printStackTrace();
													alert.showAlertDialog(BPLSelectedCollegeList.this, "Unable to read payment details, Please try again later", true);
													// Returning here skips building the payment request,
													// so ReviewPayment is not started.
													return;
												}

												// This runs only when parsing succeeded.
												struct_MPOPaymentReqst = new Struct_MPOPaymentReqst(m_Struct_ChoiceFilling.get_RollNo(), ChildServiceName, Fee, ServiceName, ServiceID, ChildServiceName, ChildServiceId, eMailID, MobileNo, MSG, m_Struct_ChoiceFilling.get_RoundName(),0.0,"");
				                			
				                				Intent iPaymt = new Intent(BPLSelectedCollegeList.this,ReviewPayment.class);
				                				iPaymt.putExtra("PaymentDetails", struct_MPOPaymentReqst);
				                				startActivity(iPaymt);
				                			} else {
												alertMsg = "Minimum 10 Colleges Prefences is Required!";

												alert.showAlertDialog(BPLSelectedCollegeList.this, alertMsg, true);
				                			}
				                			break;
				                		}
									}
								});
				// Not cancelable, so the dialog can only be closed by picking one of the two
				// items.
				builder.setCancelable(false);
				// This local AlertDialog shadows the ShowAlert field only inside this branch; the
				// else branch below still uses the field.
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// The exception marker, or any server text containing "Error", gets a generic
				// message. Any other failure text, including the no-response message, is shown as
				// is.
				if(resTxt.equals("error") || resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(BPLSelectedCollegeList.this, alertMsg, true);
				} else {
					alert.showAlertDialog(BPLSelectedCollegeList.this, resTxt, true);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// A task still pending or running is cancelled with interruption, so onPostExecute will
		// not run against a destroyed activity.
		if (saveCollegePref != null) {
			if (!(saveCollegePref.getStatus() == Status.FINISHED))
				saveCollegePref.cancel(true);
		}
		super.onDestroy();
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {

		// The adapter copies the references into its own list, and getView reads only from this
		// copy.
		private ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<CollegeMaster> CollegeList) {
			super(context, textViewResourceId, CollegeList);
			this.CollegeList.addAll(CollegeList);
		}

		private class ViewHolder {
			TextView code;
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Logs the position of every row that is bound.
			Log.v("ConvertView", String.valueOf(position));

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; a ViewHolder stored in the tag lets recycled rows
				// skip the findViewById lookups.
				convertView = vi.inflate(R.layout.dragitem, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.txtCode);
				holder.name = (TextView) convertView.findViewById(R.id.txtName);
				holder.name.setTextColor(getResources().getColor(R.color.Black));
				holder.code.setPadding(10, 0, 0, 0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CollegeMaster clgMst = CollegeList.get(position);
			// The code view is cleared and only the name is shown; the row's CollegeMaster is kept
			// as the name view's tag.
			holder.code.setText("");
			holder.name.setText(clgMst.getName());
			holder.name.setTag(clgMst);

			return convertView;

		}

	}

	public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

		/**
		 * Matched to items by position, so there must be at least as many images as items or get
		 * throws.
		 */
		private List<Integer> images;

		public ArrayAdapterWithIcon(Context context, List<String> items,
				List<Integer> images) {
			super(context, android.R.layout.select_dialog_item, items);
			this.images = images;
		}

		public ArrayAdapterWithIcon(Context context, String[] items,
				Integer[] images2) {
			super(context, android.R.layout.select_dialog_item, items);
			images = Arrays.asList(images2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			int resID = images.get(position);
			// Puts the icon left of the text; the 12dp gap is converted to pixels using the
			// display metrics.
			textView.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
			// Add space between image and text
			textView.setCompoundDrawablePadding((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext()
							.getResources().getDisplayMetrics()));
			return view;
		}
	}

}
