/*
 * Shows a checklist of institute branches a candidate can still pick in the BPL round, read from
 * the local database, and hands the picked ones to a review screen. onCreate reads the
 * choice-filling and college-list parcels and the sambhag id from the intent, looks up the views,
 * then calls displayListView. displayListView builds the query, fills the adapter and attaches the
 * review handler. Each checkbox click adds or removes the college in SelectedCollege and in the
 * "##"-joined collegeCodeItem string, keeping both in the same order. Review proceeds only when
 * every listed branch is ticked, saving them as preferences 1..n in tick order.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class BPLViewCollegeList extends Activity {
	TextView item_text;
	Button btnBack, btnReviewClg,btnReFilter;
	ListView lstCollege;
	MyCustomAdapter dataAdapter = null;
	RelativeLayout header, footer;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	Struct_CollegeList m_Struct_CollegeList;
	/**
	 * Colleges in the order they were ticked; entry i matches segment i+1 of collegeCodeItem, so
	 * both must change together.
	 */
	ArrayList<CollegeMaster> SelectedCollege = null;
	DBAdapter db = null;
	TextView txtResult;
	LinearLayout viewResult;
	/**
	 * collegeCodeItem grows by "##code" per tick, so it always starts with "##" and splitting it
	 * yields an empty first element.
	 */
	String Round = "", FWType = "", CollegeID, City,
			collegeCodeItem = "",strBPLQuery,SambhagID,ColUser;
	String[] collegePos = null;
	UpdateDatabase dbUpdate = null;
	DBAdapter dbAdapter = null;
	ShowAlert alert = new ShowAlert();
	/**
	 * The adapter sets checkBoxSelected to the number of listed branches, and count stays 0, so
	 * review needs a tick on every listed branch.
	 */
	int checkBoxSelected = 0, selectCount = 0, count = 0;

	TextView clgFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_view_college);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SelectedCollege = new ArrayList<CollegeMaster>();
		// Has no effect on a freshly created empty list.
		SelectedCollege.removeAll(SelectedCollege);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		/* Call the following function for adjusting the margins of header and footer */
		UiUtils.adjustHeaderFooterMargins( header, footer);
		collegeCodeItem = "";
		dbUpdate = new UpdateDatabase(this);
		dbAdapter = new DBAdapter(this);
		Bundle b = getIntent().getExtras();
		m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");
		m_Struct_CollegeList = b.getParcelable("CollegeList");
		SambhagID = b.getString("Sambhag");
		CollegeID = m_Struct_CollegeList.get_CollegeID();
		City = m_Struct_CollegeList.get_District();
		btnBack = (Button) findViewById(R.id.btnBack);

		btnReviewClg = (Button) findViewById(R.id.btnReviewClg);
		btnReFilter = (Button) findViewById(R.id.btnReFilter);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		lstCollege = (ListView) findViewById(R.id.lstCollege);

		clgFilter = (TextView) findViewById(R.id.lblFilter);
		// Runs after every view lookup because it may hide the list, the button and the label and
		// show the result message.
		displayListView();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BPLViewCollegeList.this, DTECounselling.class);
					startActivity(intent);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BPLViewCollegeList.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		btnReFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BPLViewCollegeList.this, BPLCollegeListFilter.class);
				intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				intent.putExtra("CollegeList", m_Struct_CollegeList);
				startActivity(intent);
			}
		});
	}
	// Disables the back button of the device
	@Override
	public void onBackPressed() {
		// do nothing since we dont want to go back
	}

	/**
	 * Wraps the value in single quotes, doubling any inner quote, e.g. O'Neil becomes 'O''Neil'; a
	 * null value becomes the text null.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private void displayListView() {
		ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();
		String strInstitute = "";
		db = new DBAdapter(this);
		// contains matches substrings, so an id such as "16" also takes the else branch; there,
		// only exactly "6" selects BE_585 and every other id gets BE_291.
		if(!(SambhagID.contains("1") || SambhagID.contains("6")))
		{
			// Keeps active, non-FW institutes whose code this roll number has not already chosen,
			// limited to non-private types in the candidate district's region and to the selected
			// college id.
			strBPLQuery = " is_active='Y'"
					+ "and FW in('N') and i.inst_code not in (select ccode from CollegePref_BPL_CLASSIV where rollno="+sqlLiteral(m_Struct_ChoiceFilling.get_RollNo())+")"
					+ " and i.inst_Code in( select i.inst_code from BE_institute_mst i,district_Mst d, sambhag r where i.inst_type not in ('Private','OUTOFMP','FW','G.I.','FW_G.I.') "
					+ "and r.regionid = d.ucode and d.distid = i.city and r.regionid in (select ucode from district_Mst where distid = "
					+ sqlLiteral(City)
					+ ") and i.collegeid="
					+ sqlLiteral(CollegeID)
					+ " )order by i.inst_name,i.branch";
		}else{
			if(SambhagID.equals("6")){
				ColUser = "BE_585";
			}
			else{
				ColUser = "BE_291";
			}
			// Here the district is ignored; institutes are limited only to those whose USERNAME
			// equals ColUser.
			strBPLQuery = " is_active='Y'"
					+ "and FW in('N') and i.inst_code not in (select ccode from CollegePref_BPL_CLASSIV where rollno="+sqlLiteral(m_Struct_ChoiceFilling.get_RollNo())+")"
					+ " and i.inst_Code in(select i.inst_code from BE_institute_mst i WHERE USERNAME='"
					+ ColUser
					+ "') order by i.inst_name,i.branch";
		}
		db.open();

		// For "HC" or "H" candidates, branches are also limited to the roll number's
		// eligible_branches rows.
		if (m_Struct_ChoiceFilling.get_Handicap().equals("HC") || m_Struct_ChoiceFilling.get_Handicap().equals("H")) {
			strInstitute = "select inst_Code,(inst_name  || ' (' || i.branch || ')') AS inst_name from BE_institute_mst i inner join branch_master b on i.branch = b.branchcode  where "
					+ "  I.branch in(select branchid from eligible_branches where rollno="+sqlLiteral(m_Struct_ChoiceFilling.get_RollNo())+") and "
					+ strBPLQuery;
		}
		 else {
			strInstitute = "select inst_Code,(inst_name  || ' (' || i.branch || ')') AS inst_name from BE_institute_mst i inner join branch_master b on i.branch = b.branchcode  where "
					+ strBPLQuery;
		}

		// Column 0 is the institute code and column 1 the display text "name (branch)".
		Cursor cursor = db.ExecuteQuery(strInstitute);
		if (cursor.moveToFirst()) {
	    	do {
			
				CollegeList.add(new CollegeMaster(String.valueOf(cursor
						.getString(0)), cursor.getString(1), false));
			} while (cursor.moveToNext());
		} else {
			// No rows: hide the list, review button and filter label and show the message; the
			// adapter still gets an empty list.
			btnReviewClg.setVisibility(View.GONE);
			lstCollege.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
			clgFilter.setVisibility(View.GONE);
			txtResult
					.setText("BPL Choice has already been done for the selected institute!");
		}
		cursor.close();
		db.close();

		// Custom adapter for the college list
		dataAdapter = new MyCustomAdapter(this, R.layout.row_grid, CollegeList);
		lstCollege.setAdapter(dataAdapter);
		lstCollege.setSelector(android.R.color.transparent);
		clgFilter.setText("Filter College List for District : "+m_Struct_CollegeList.get_District());
		
		lstCollege.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

			}
		});

		btnReviewClg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				selectCount = count + checkBoxSelected;

				// With 3 listed and 2 ticked, 2 != 3 and only the alert appears; with all 3 ticked
				// the choices are saved.
				if (SelectedCollege.size() == selectCount) {
					// The swap table is cleared first, then rows go in with 1-based preferences in
					// tick order, e.g. ticking B then A stores B as 1 and A as 2.
					dbUpdate.deleteSwapItem();

					for (int dbIndex = 0; dbIndex < SelectedCollege.size(); dbIndex++) {
						String Code = SelectedCollege.get(dbIndex).getCode();
						String CollegeName = SelectedCollege.get(dbIndex).getName();
						int pref = dbIndex;
						pref++;
						String strpreference = String.valueOf(pref);
						dbUpdate.insertSwapItem(Code, strpreference, CollegeName);
					}

					Intent intCollegeList = new Intent(BPLViewCollegeList.this,
							BPLReviewCollegeList.class);
					intCollegeList.putExtra("ChoiceFilling",
							m_Struct_ChoiceFilling);
					intCollegeList.putExtra("CollegeList", m_Struct_CollegeList);
					// The review screen receives the tick-ordered list, whose entries were created
					// with selected set to false.
					intCollegeList.putParcelableArrayListExtra("ReviewCollege",
							SelectedCollege);
					startActivity(intCollegeList);
				} else {
					alert.showAlertDialog(BPLViewCollegeList.this,
							"Please Select All College Branches in BPL", true);
				}

			}
		});

	}

	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {

		/**
		 * Rows are read from this copy by position, not from the list the caller passed in.
		 */
		private ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<CollegeMaster> CollegeList) {
			super(context, textViewResourceId, CollegeList);
			this.CollegeList.addAll(CollegeList);
			// Sets the outer activity's field, which review reads when the button is pressed.
			checkBoxSelected = this.CollegeList.size();

		}

		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;

			// The listener is attached only when a row is inflated; recycled rows keep it, and it
			// reads the college from the checkbox tag, so it acts on the row's current item.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.college_grid, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.txtCode);
				holder.name = (CheckBox) convertView
						.findViewById(R.id.chckBox);
				holder.name.setTextColor(getResources().getColor(R.color.Black));
				holder.code.setPadding(10, 0, 0, 0);

				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;

						CollegeMaster college = (CollegeMaster) cb.getTag();
						int start = SelectedCollege.size();
						college.setSelected(cb.isChecked());

						// The body always runs exactly once: it sets i to the list size, and i++
						// then reaches size+1. For example, size 2 ticked becomes 3, i becomes 4,
						// and 4 < 4 stops.
						for (int i = start; i < SelectedCollege.size() + 1; i++) {
							if (cb.isChecked()) {
								SelectedCollege.add(new CollegeMaster(
										college.getCode(), college
												.getName(), false));
								collegeCodeItem = collegeCodeItem + "##"
										+ String.valueOf(college.getCode());
								i = SelectedCollege.size();

							} else {
								// "##A##B" splits into ["", "A", "B"]; segment k matches
								// SelectedCollege index k-1, so unticking B removes index 1.
								collegePos = collegeCodeItem.split("##");

								for (int k = 1; k <= collegePos.length - 1; k++) {
									if (!collegePos[k].equals("")) {
										if (collegePos[k].equals(college
												.getCode())) {
											SelectedCollege.remove(k - 1);
											// The code string must lose the same entry as the
											// list, or later positions stop matching.
											collegeCodeItem = UiUtils.dropEntry(collegeCodeItem, "##", collegePos[k]);
											break;
										}
									}
								}
								i = SelectedCollege.size();
							}
							selectCount = SelectedCollege.size();
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CollegeMaster college = CollegeList.get(position);
			holder.code.setText("");
			holder.name.setText(college.getName());
			// Restores the tick state when a recycled row shows another college; setChecked does
			// not fire the click listener.
			holder.name.setChecked(college.isSelected());
			// The tag must point at the row's current item because the click listener reads it.
			holder.name.setTag(college);
			return convertView;

		}

	}
}
