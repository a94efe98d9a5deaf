/*
 * Lets a student build a college preference list for one counselling round from a local database.
 * onCreate reads the two parcelable extras, picks which FW values are allowed, and preloads the
 * student's saved preferences for the round into SelectedCollege. displayListView then lists
 * matching colleges that are not yet chosen as checkable rows. Each checkbox click appends to or
 * removes from the tail of SelectedCollege, and collegeCodeItem records the codes checked on this
 * screen. The review button writes the whole list to the swap table in order and opens one of two
 * review screens, chosen by ChoiceCount.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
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

public class ViewCollegeList extends Activity {

	ListView lstCollege;
	MyCustomAdapter dataAdapter = null;
	/**
	 * Saved preferences loaded in onCreate come first, then colleges checked here in click order;
	 * every screen opened from review receives this list.
	 */
	ArrayList<CollegeMaster> SelectedCollege = null;
	Button btnBack, btnReviewClg, btnReFilter;
	ImageButton btnHome;
	TextView  clgFilter,txtResult;
	/**
	 * Round and FWType come from the ChoiceFilling extra and pick strCond; isBPL is set from
	 * CollegeList but not read in the code shown.
	 */
	String Round = "", FWType = "", isBPL = "No";
	DBAdapter db = null;
	/**
	 * strCond is a SQL value list for the FW column; collegeCodeItem holds the codes checked on
	 * this screen, each prefixed with "##", in the same order as the tail of SelectedCollege.
	 */
	String strCond, collegeCodeItem = "";
	TextView item_text;
	/**
	 * Updated only by checkbox clicks, so it stays 0 until the user toggles at least one row.
	 */
	int selectCount = 0;
	int count = 0;
	int checkBoxSelected = 0;
	Struct_CollegeList m_Struct_CollegeList;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	int ChoiceCount = 0;
	String[] collegePos = null;
	ShowAlert alert = new ShowAlert();
	LinearLayout viewResult;
	UpdateDatabase dbUpdate = null;
	DBAdapter dbAdapter = null;
	RelativeLayout header,footer;

	// Escapes single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_view_college);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		SelectedCollege = new ArrayList<CollegeMaster>();
		SelectedCollege.removeAll(SelectedCollege);
		collegeCodeItem = "";
		dbUpdate = new UpdateDatabase(ViewCollegeList.this);
		dbAdapter = new DBAdapter(ViewCollegeList.this);
		
		// Adjust margins as per device dimensions.
		header =(RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		Bundle b1 = getIntent().getExtras();
		// Both extras, "CollegeList" and "ChoiceFilling", must be present, or the getters below
		// fail.
		m_Struct_CollegeList = b1.getParcelable("CollegeList");
		m_Struct_ChoiceFilling = b1.getParcelable("ChoiceFilling");
		FWType = m_Struct_ChoiceFilling.get_FWType();

		btnBack = (Button) findViewById(R.id.btnBack);
		btnReviewClg = (Button) findViewById(R.id.btnReviewClg);
		btnReFilter = (Button) findViewById(R.id.btnReFilter);

		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);
		lstCollege = (ListView) findViewById(R.id.lstCollege);
		clgFilter = (TextView) findViewById(R.id.lblFilter);

		Round = m_Struct_ChoiceFilling.get_RoundName();
		// Rounds RF, SR, S, T and TR with FWType "Y" allow institutes with FW 'Y' or 'N'; every
		// other case allows only 'N'.
		if (Round.equals("RF") || Round.equals("SR") || Round.equals("S")
				|| Round.equals("T") || Round.equals("TR")) {
			if (FWType.equals("Y"))
				strCond = " 'Y','N' ";
			else
				strCond = "'N'";
		} else
			strCond = "'N'";

		// get_Count must hold a decimal integer, or parseInt throws NumberFormatException; the
		// result later chooses the review screen.
		ChoiceCount = Integer.parseInt(m_Struct_CollegeList.get_Count());
		isBPL = m_Struct_CollegeList.get_isBPL();

		// Loads the student's saved preferences for this round in preforder order, leaving out
		// colleges in CollegePref_BPL_CLASSIV; a college with FW 'Y' shows as "name (branch -
		// FW)".
		String qry="select inst_Code,(inst_name  || ' ('   ||  case when FW='Y' then branch || ' - FW' else branch end || ')') AS inst_name from collegepref c,BE_institute_mst i where c.ccode=i.inst_code and i.is_active='Y' and i.FW in ("
				+ strCond
				+ ") and round ='"+escapeSql(Round)+"' and inst_code not in (select ccode from CollegePref_BPL_CLASSIV where rollno='"+escapeSql(m_Struct_ChoiceFilling.get_RollNo())+"') and c.rollno='"+escapeSql(m_Struct_ChoiceFilling.get_RollNo())+"' order by c.preforder ASC";
		
		
		int cnt = dbUpdate.getCollegePrefCount(m_Struct_ChoiceFilling.get_RollNo(), Round, "N");
		// The preference query runs only when the count reported with flag "N" is nonzero, so
		// SelectedCollege may start empty.
		if(cnt!=0)
		{
			dbAdapter.open();
			Cursor c =dbAdapter.ExecuteQuery(qry);
			if (c.moveToFirst()) {
				do {
					CollegeMaster cm = new CollegeMaster(String.valueOf(c.getString(0)), c.getString(1), false);
					SelectedCollege.add(cm);
				} while (c.moveToNext());
			}
			c.close();
			dbAdapter.close();
		}
		
		displayListView();		

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts the activity without finishing this one, so this screen stays on the back
				// stack.
				Intent I = new Intent(ViewCollegeList.this,
						DTECounselling.class);
				startActivity(I);
			}
		});

		// Home button opens the links screen
		btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent(ViewCollegeList.this,
						LinksActivity.class);
				startActivity(viewIntent);
			}
		});

		// Sends both parcelables back so the filter screen can reopen with the same student and
		// round.
		btnReFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent I = new Intent(ViewCollegeList.this, TFWCollegeListFilter.class);
				I.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				I.putExtra("CollegeList", m_Struct_CollegeList);
				startActivity(I);
			}
		});
	}

	private void displayListView() {

		ArrayList<CollegeMaster> collegeList = new ArrayList<CollegeMaster>();
		db = new DBAdapter(ViewCollegeList.this);
		db.open();
		count = dbUpdate.getCollegePrefCount(m_Struct_ChoiceFilling.get_RollNo(), Round, "Y");
		
		// The LIKE '%value' pattern matches institute types that end with the stored type. The
		// query leaves out colleges already in collegepref for this roll number in any round, and
		// BPL rows for this round only.
		String qry="select inst_Code,(inst_name  || ' ('   ||  case when FW='Y' then branch || ' - FW' else branch end || ')') AS inst_name from BE_institute_mst where inst_type like '%"+escapeSql(m_Struct_CollegeList.get_InstType())+"' and FW in ("
				+ strCond
				+ ") and city='"+escapeSql(m_Struct_CollegeList.get_District())+"' and branch='"+escapeSql(m_Struct_CollegeList.get_Branch())+"' and is_active='Y' " +" and inst_code not in (select ccode from collegepref where rollno='"+escapeSql(m_Struct_ChoiceFilling.get_RollNo())+"') "
				+" and inst_code not in (select ccode from CollegePref_BPL_CLASSIV where rollno='"+escapeSql(m_Struct_ChoiceFilling.get_RollNo())+"' and round='"+escapeSql(Round)+"')";
		
		qry = qry + "order by inst_name ASC";
		Cursor c = db.ExecuteQuery(qry);
		if (c.moveToFirst()) {
			do {
				CollegeMaster cm = new CollegeMaster(String.valueOf(c.getString(0)), c.getString(1), false);
				collegeList.add(cm);
			} while (c.moveToNext());
		} else {
			// With no matches, the list and filter label are hidden and the message shows; an
			// empty adapter is still attached below.
			lstCollege.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
			clgFilter.setVisibility(View.GONE);
			txtResult.setText("No colleges found according to your selected college filter, Please try again!");
		}

		c.close();
		db.close();

		// create an adapter from the college list
		dataAdapter = new MyCustomAdapter(this, R.layout.row_grid, collegeList);
		// DataBind ListView with items from ArrayAdapter
		lstCollege.setAdapter(dataAdapter);
		lstCollege.setSelector(android.R.color.transparent);
		clgFilter.setText("Filter College List for Branch : "
				+ m_Struct_CollegeList.get_Branch());

		lstCollege.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}

		});

		btnReviewClg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: two saved preferences and no clicks give selectCount 0, so the alert
				// shows. One checked row makes the size 3 and selectCount 3, so the review goes
				// ahead.
				if (SelectedCollege.size() == selectCount && selectCount > 0) {
					
					// Clears the swap table before refilling it, so each review starts from the
					// current list alone.
					dbUpdate.deleteSwapItem();
					
					for (int i = 0; i < SelectedCollege.size(); i++) {
                      
						// Rank is the 1-based list position, so the first saved preference gets
						// "1" and checked colleges follow.
						dbUpdate.insertSwapItem(SelectedCollege.get(i).getCode(),String.valueOf(i+1), SelectedCollege.get(i).getName());
					}
					
					// A positive ChoiceCount opens GPBPLReviewCollegeList; zero or a negative
					// value opens TFWSelectedCollegeList.
					if (ChoiceCount > 0) {
						Intent I = new Intent(ViewCollegeList.this,
								GPBPLReviewCollegeList.class);
						I.putParcelableArrayListExtra("ReviewCollege",
								SelectedCollege);
						I.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
						I.putExtra("CollegeList", m_Struct_CollegeList);
						I.putParcelableArrayListExtra("SelectedCollege",SelectedCollege);
						startActivity(I);
					} 
					else 
					{
						Intent I = new Intent(ViewCollegeList.this,TFWSelectedCollegeList.class);
						I.putParcelableArrayListExtra("SelectedCollege",SelectedCollege);
						I.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
						I.putExtra("CollegeList", m_Struct_CollegeList);
						startActivity(I);
					}
				} 
				else
				{
					alert.showAlertDialog(ViewCollegeList.this,"Please Select Atleast One College", true);
				}
			}
		});
	}
	
	// Back button is disabled on this screen
		@Override
		public void onBackPressed() {

		}

	private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {

		/**
		 * getView reads rows from this copy, and the selected flags stored on its items keep each
		 * row's check state.
		 */
		private ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<CollegeMaster> CollegeList) {
			super(context, textViewResourceId, CollegeList);
			this.CollegeList.addAll(CollegeList);
			checkBoxSelected = CollegeList.size();
			
		}

		private class ViewHolder {
			TextView code;
			CheckBox name;			
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			Log.v("ConvertView", String.valueOf(position));
			ViewHolder holder = null;

			// The click listener is attached only when a row is inflated; recycled rows reuse it,
			// and it finds the current item through the tag set below.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.college_grid, null);
				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.txtCode);
				holder.name = (CheckBox) convertView.findViewById(R.id.chckBox);
				holder.name.setTextColor(getResources().getColor(R.color.Black));
				holder.code.setPadding(10, 0, 0, 0);
				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						CheckBox cb = (CheckBox) v;
						CollegeMaster CollegeImpl = (CollegeMaster) cb.getTag();
						View Parentview = (View) v.getParent();
						ListView lv = (ListView) Parentview.getParent();
						lv.getPositionForView(Parentview);
						int prev = SelectedCollege.size();
						
						CollegeImpl.setSelected(cb.isChecked());
						int count = prev;
						// The body runs exactly once, because each branch sets count to the list
						// size and then adds 1.
						while (count < SelectedCollege.size() + 1) {
							if (cb.isChecked()) {								
								// Appends a new unselected copy to the tail and records its code,
								// keeping collegeCodeItem parallel to the tail.
								SelectedCollege.add(new CollegeMaster(CollegeImpl.getCode(), CollegeImpl.getName(),false));
								collegeCodeItem += "##"
										+ CollegeImpl.getCode();
								count = SelectedCollege.size();
							} else {
								// The string begins with "##", so index 0 is empty and codes start
								// at index 1; "" splits to one element and nothing is removed.
								collegePos = collegeCodeItem.split("##");
								// Checked codes occupy the tail of SelectedCollege, after preloaded preferences
								int offset = SelectedCollege.size() - (collegePos.length - 1);
								for (int c = 1; c <= collegePos.length - 1; c++) {
									String str = collegePos[c];
									if (!str.equals("")) {
										if (collegePos[c].equals(CollegeImpl
												.getCode())) {
											SelectedCollege.remove(offset + c - 1);
											// The value UiUtils.dropEntry returns for the
											// separator and the matched code becomes the new
											// collegeCodeItem.
											collegeCodeItem = UiUtils.dropEntry(collegeCodeItem, "##", collegePos[c]);
											break;
										}
									}
								}
								count = SelectedCollege.size();
							}
							count += 1;
							// The review button uses selectCount to check that at least one toggle
							// happened.
							selectCount = SelectedCollege.size();
						}
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CollegeMaster clg = CollegeList.get(position);
			holder.code.setText("");
			holder.name.setText(clg.getName());
			// The checkbox shows the college name and its stored selection; the empty code text
			// keeps a reused row from showing old content.
			holder.name.setChecked(clg.isSelected());
			holder.name.setTag(clg);
			return convertView;

		}
	}

}
