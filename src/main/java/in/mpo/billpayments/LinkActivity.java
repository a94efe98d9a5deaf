/*
 * Shows an electricity-bill screen under the "MPEB" heading and icon, with a one-entry grid whose
 * first position opens MPEB_JBPRMS. Items go into gridArray before the LinksGrid adapter is built,
 * and the click listener picks the target by position. The back and home buttons both start
 * LinksActivity.
 */
package in.mpo.billpayments;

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
	ImageView imgIcon;
	TextView headingDLDeatail;
	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;
	/**
	 * Backing list for the grid adapter; the order of entries here decides which position each tap
	 * reports to the item click listener.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		headingDLDeatail.setText("MPEB");
		imgIcon.setImageResource(R.drawable.electric);

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.electric);

		BitmapFactory.decodeResource(getResources(),
				R.drawable.search_app);

		// This is the only entry and lands at position 0, the one position the click listener acts
		// on.
		gridArray.add(new Item(icon, "Pay Electricity Bill"));

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter takes gridArray as it stands here, with row_grid as the cell layout, so
		// entries must be added before this line.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts LinksActivity without calling finish(), so this screen is not closed
				// here.
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);

			}
		});

		// Home button returns to the links screen
		ImageButton btnHomePage = (ImageButton) findViewById(R.id.imgBtnHome);

		btnHomePage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the same screen as the back button, so both buttons lead to one
				// destination.
				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 is the "Pay Electricity Bill" item added first to gridArray, so reordering
				// or inserting items there changes what this branch opens. Taps on any other
				// position do nothing.
				if (position == 0) {
					// Each tap on position 0 starts a new MPEB_JBPRMS screen.
					Intent intent = new Intent(LinkActivity.this,
							MPEB_JBPRMS.class);
					startActivity(intent);
				}
			}
		});
	}

}
