/*
 * Builds a spinner of colleges from the local database for the student passed in the intent, then
 * forwards the chosen college to BPLViewCollegeList. onCreate reads the ChoiceFilling and
 * CollegeList parcelables and looks up the district's Ucode. It then picks one of two SQL queries
 * by that code. Both queries drop any institute whose username already appears in this roll
 * number's rows of CollegePref_BPL_CLASSIV. getAllValuesID runs each query, opening and closing
 * the adapter around its cursor. The show button rebuilds a Struct_CollegeList from the district
 * and the selected id, and passes it on with the choice-filling data and the region code.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BPLCollegeListFilter extends Activity{
	//Database
	DBAdapter db = null;
	/**
	 * Shared cursor for getAllValuesID, which closes it before returning, so it holds no open rows
	 * between calls.
	 */
	Cursor collegeData;
	Context context = null;
	
	//String Declaration
	String strBPLQuery;
	String alertMsg,City,ColUser;
	
	//Button Declaration
	Button btnBack,btnShowCollege;

	//TextView Declaration
	TextView txtResult;

	//Spinner Declaration
	Spinner spnCollege;

	//Corresponding Class
	Struct_CollegeList m_Struct_CollegeList;
	Struct_ChoiceFilling m_Struct_ChoiceFilling;

	//Declaration
	String resTxt="Null";

	//WebService
	SoapObject request = null;
	SoapObject response = null;

	//Database
	UpdateDatabase dbUpdate = null;

	//Others
	ShowAlert alert=new ShowAlert();
	RelativeLayout header,footer;
	
	/**
	 * Overriding without calling super keeps the Back key from finishing this activity, so the
	 * screen is left through the back and home buttons.
	 */
	public void onBackPressed() {
		//Do nothing, the Back button is ignored
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_college_list_filter_bpl);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		
		db = new DBAdapter(this);
		dbUpdate=new UpdateDatabase(this);
		context = getApplicationContext();
		// Both parcelables must be in the extras; City is the district id used for the region
		// lookup and again in the Struct_CollegeList built on selection.
		Bundle b = getIntent().getExtras();
		m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");
		m_Struct_CollegeList = b.getParcelable("CollegeList");
		City=m_Struct_CollegeList.get_District();

		// Ucode is selected twice because getAllValuesID builds each CollegeID from columns 0 and
		// 1. With an empty SpinnerName no placeholder is added, so get(0) is the first real row,
		// turned into text by String.valueOf. A district with no row makes get(0) throw
		// IndexOutOfBoundsException.
		String SambhagID=String.valueOf(getAllValuesID("Select Ucode, Ucode from District_Mst where DistId="+DatabaseUtils.sqlEscapeString(City),"").get(0));
		// contains tests for the digit anywhere, so a code such as "16" also enters this branch.
		// Inside it, only an exact "6" gives BE_585; any other code gives BE_291.
		if ((SambhagID.contains("1"))|| (SambhagID.contains("6")))
		{


			if(SambhagID.equals("6"))
			{
				ColUser="BE_585";
			}
			else
			{
				ColUser="BE_291";
			}


			// Keeps active, non-FW institutes sharing an inst_Code with the ColUser rows and
			// outside the excluded types. It drops any username already in this roll number's
			// preferences, so a college already chosen is not offered again.
			strBPLQuery= "select DISTINCT collegeid,inst_name from BE_Institute_mst i "
					+ "where i.is_active='Y' and i.inst_type not in ('Private','private','PRIVATE','OUTOFMP','FW','G.I.','FW_G.I.','F.W.') "
					+ "and FW in('N') "
					+ "and i.inst_Code in( select i.inst_code from BE_Institute_mst i WHERE USERNAME='"+ColUser+"') "
					+ "and username not in(select distinct username from BE_institute_mst i, CollegePref_BPL_CLASSIV c where i.inst_code = c.ccode and c.rollno ="+DatabaseUtils.sqlEscapeString(m_Struct_ChoiceFilling.get_RollNo())+" ) "
					+ "order by collegeid";

		}
		else
		{

			// Other regions: joins institute city to district and district Ucode to sambhag,
			// keeping institutes in the same region as City. The group by removes duplicate
			// id/name pairs produced by the joins.
			strBPLQuery="select collegeid,inst_name from BE_institute_mst i,district_mst d, sambhag r where i.is_active='Y' and i.inst_type not in ('Private','private','PRIVATE','OUTOFMP','FW','G.I.','FW_G.I.','F.W.') and r.regionid = d.ucode and d.distid = i.city  and r.regionid in ( select ucode from district_mst where distid = "+DatabaseUtils.sqlEscapeString(City)+") and username not in(select distinct username from BE_institute_mst i, CollegePref_BPL_CLASSIV c where i.inst_code = c.ccode and c.rollno ="+DatabaseUtils.sqlEscapeString(m_Struct_ChoiceFilling.get_RollNo())+" ) group by inst_name,collegeid order by collegeid";
			
		}

		//Assigning view objects
		spnCollege=(Spinner)findViewById(R.id.spnCollege);
		btnShowCollege=(Button)findViewById(R.id.btnShowCollege);
		btnBack=(Button)findViewById(R.id.btnBack);


		// If loading fails, the alert is shown and spnCollege gets no adapter, so getSelectedItem
		// returns null and the show button's null check catches it.
		try{

			List<CollegeID> CollegeIDList = getAllValuesID(strBPLQuery, "spnCollege");
			ArrayAdapter<CollegeID> CollegeIDArrayAdapter = new ArrayAdapter<CollegeID>(this,
					android.R.layout.simple_spinner_item,CollegeIDList);
			CollegeIDArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCollege.setAdapter(CollegeIDArrayAdapter);
		}
		catch(SQLException sqlex)
		{
			alert.showAlertDialog(BPLCollegeListFilter.this, "Unable to load college list", true);
		}

		//Setting events
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Back starts DTECounselling as a new activity rather than finishing this one.
				Intent ReCollegeList = new Intent(BPLCollegeListFilter.this,DTECounselling.class);
				startActivity(ReCollegeList);
			}
		});

		//for Home

		ImageButton imgHome=(ImageButton)this.findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Intent home = new Intent(BPLCollegeListFilter.this,LinksActivity.class);
				startActivity(home);
			}
		});
		//ends

		btnShowCollege.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (spnCollege.getSelectedItem() == null)
				{
					alert.showAlertDialog(BPLCollegeListFilter.this, "Please Select College", true);
					return;
				}
				String CollegeID = ((CollegeID) spnCollege.getSelectedItem()).getId();
				String  CollegeName = ((CollegeID) spnCollege.getSelectedItem()).getValue();
				// Only the district, the selected college id and the literal "BPL" are carried
				// forward; the other fields are blank.
				m_Struct_CollegeList = new Struct_CollegeList("","",City,CollegeID,"","BPL");
				// The placeholder row from getAllValuesID is named "Select College", so picking it
				// shows the alert instead of navigating.
				if(!CollegeName.equals("Select College"))
				{

					Intent BPLViewCollegeList = new Intent(BPLCollegeListFilter.this,BPLViewCollegeList.class);
					BPLViewCollegeList.putExtra("CollegeList",m_Struct_CollegeList);
					BPLViewCollegeList.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
					BPLViewCollegeList.putExtra("Sambhag",SambhagID);
					startActivity(BPLViewCollegeList);
					
				}
				else
				{
					alertMsg="Please Select College";
					alert.showAlertDialog(BPLCollegeListFilter.this, alertMsg, true);
				}
			}
		});		
	} 



	/** get all id/value pairs of the query, with a "Select College" entry first for the college spinner */
	private List<CollegeID> getAllValuesID(String DataQuery, String SpinnerName) {

		List<CollegeID> ListID = new ArrayList<CollegeID>();	
		db.open();
		collegeData = db.ExecuteQuery(DataQuery);
		// The "0"/"Select College" placeholder is added first only for the college spinner, which
		// is why the region lookup can read index 0 as a real row.
		if(SpinnerName.contains("spnCollege"))
		{
			ListID.add(new CollegeID("0", "Select College"));
		}
		// On an empty result moveToFirst is false, leaving just the placeholder, or an empty list
		// for the region lookup.
		if (collegeData.moveToFirst()) {

			do {
				// Column 0 becomes the id and column 1 the value, so every query passed here must
				// select at least two columns.
				ListID.add(new CollegeID(collegeData.getString(0), collegeData.getString(1)));

			} while (collegeData.moveToNext());
		}
		collegeData.close();
		db.close();
		return ListID;

	}

}
