/*
 * Shows the Dial 100 menu screen. After fixing the header and footer margins it sets the title and
 * icon, builds three icon tiles into gridArray and hands them to a LinksGrid adapter that fills
 * the GridView. Both the back button and the home button start LinksActivity. Grid taps are
 * handled by position, so the order of tiles set in onCreate decides which action each tile runs,
 * and only the tile at position 0 opens PayWaterTax.
 */
package in.mpo.dial100;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import in.mpo.database.DBAdapter;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class LinkActivity extends Activity {

	RelativeLayout header, footer;
	LinksGrid customGridAdapter;
	/**
	 * Backing list for the grid adapter; the order in which items are added is the order of the
	 * positions the item click listener receives.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	Button btnBack;
	TextView headingDLDeatail;
	ImageView imgIcon;
	GridView gridView;
	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every view id looked up below (header, footer, back button,
		// icon, heading, grid and home button).
		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Dial 100");
		imgIcon.setImageResource(R.drawable.dial_100);

		Bitmap sosIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.sos);
		Bitmap complaintIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.complaint);
		Bitmap professionalIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.professional);

		// Position 0 is SOS, 1 is Register for Emergency and 2 is Register Complaint; reordering
		// these lines changes which tile the position 0 check in the click listener reacts to.
		gridArray.add(new Item(sosIcon, "SOS"));
		gridArray.add(new Item(professionalIcon, "Register for Emergency"));
		gridArray.add(new Item(complaintIcon, "Register Complaint"));

		gridView = (GridView) findViewById(R.id.gridview);

		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);

		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		final ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only position 0 has an action; taps on positions 1 and 2 fall through and do
				// nothing.
				if (position == 0) {
					Intent intent1 = new Intent(LinkActivity.this,
							PayWaterTax.class);
					startActivity(intent1);
				}
			}
		});
	}

}
