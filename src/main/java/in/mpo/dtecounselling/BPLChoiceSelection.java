/*
 * Shows a two-tile menu for a BPL candidate's choice filling and forwards the same two parcelled
 * structures, ChoiceFilling and CollegeList, to whichever filter screen is tapped. onCreate reads
 * both extras and replaces a CollegeList whose count is null or empty with a copy whose count is
 * "0". It then builds the grid, and the tile position picks the destination. Back returns to
 * DTECounselling and the home button to LinksActivity, each by starting a new activity rather than
 * finishing this one.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * Menu for a BPL candidate after choice-filling login: fill the BPL seats (BPLCollegeListFilter,
 * colleges of the candidate's region) or the general pool (TFWCollegeListFilter). Needs the
 * "ChoiceFilling" and "CollegeList" extras, whose District is the candidate's district and whose
 * Count the general pool carries on.
 */
public class BPLChoiceSelection extends Activity {

	/**
	 * Tile list; the index at which each tile is added is the position the grid click listener
	 * receives.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	Struct_ChoiceFilling m_Struct_ChoiceFilling;
	Struct_CollegeList m_Struct_CollegeList;
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_bpl_choice_selection);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		Bundle b = getIntent().getExtras();
		// Precondition: both extras are present. getExtras() is used without a null check, and the
		// count check below dereferences CollegeList at once.
		m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");
		m_Struct_CollegeList = b.getParcelable("CollegeList");
		// The list coming back from a saved BPL choice has no count; ViewCollegeList needs a number.
		if (m_Struct_CollegeList.get_Count() == null || m_Struct_CollegeList.get_Count().equals("")) {
			// The copy keeps every other field and changes only the count, e.g. a list with count
			// "" comes out with count "0".
			m_Struct_CollegeList = new Struct_CollegeList(m_Struct_CollegeList.get_Branch(), m_Struct_CollegeList.get_InstType(),
					m_Struct_CollegeList.get_District(), m_Struct_CollegeList.get_CollegeID(), "0", m_Struct_CollegeList.get_isBPL());
		}

		((TextView) findViewById(R.id.headingDLDeatail)).setText("BPL Choice Filling");
		((ImageView) findViewById(R.id.imgIcon)).setImageResource(R.drawable.colleges);

		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.colleges), "BPL Seats"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.degree), "General Pool"));
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));

		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BPLChoiceSelection.this, DTECounselling.class));
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BPLChoiceSelection.this, LinksActivity.class));
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the BPL Seats tile; any other position, here only the General Pool
				// tile, opens TFWCollegeListFilter.
				Intent intent = new Intent(BPLChoiceSelection.this,
						position == 0 ? BPLCollegeListFilter.class : TFWCollegeListFilter.class);
				intent.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
				// The possibly rebuilt list is the one passed on, so either screen gets a
				// non-empty count.
				intent.putExtra("CollegeList", m_Struct_CollegeList);
				startActivity(intent);
			}
		});
	}
}
