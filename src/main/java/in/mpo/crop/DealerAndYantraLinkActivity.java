/*
 * Builds a portrait-only menu screen that lists two Hindi-labelled entries in a grid and routes
 * taps to detail screens. The items added to the grid's list set the positions that the item-click
 * listener reads: position 0 opens DealerDetails and position 1 opens YantraDetails. The back
 * button opens LinkActivity and the home button opens LinksActivity, each by starting a new
 * activity.
 */
package in.mpo.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class DealerAndYantraLinkActivity extends Activity{

	GridView gridView;
	/**
	 * Backs the grid adapter, so the order of additions here fixes each entry's click position.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	DBAdapter db = null;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header;
	RelativeLayout footer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		// Runs only after both header and footer views are looked up, since it takes both as
		// arguments.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		headingDLDeatail.setText("डीलर और यंत्र का विवरण");
		imgIcon.setImageResource(R.drawable.exam);
		// One decoded bitmap is shared by both grid entries.
		Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.reciept);
		
		// Added first, so it appears at position 0 and opens DealerDetails when tapped.
		gridArray.add(new Item(icon, "कंपनी के अनुसार डीलर का विवरण"));
		gridArray.add(new Item(icon, "कंपनी के अनुसार यंत्र का विवरण"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts LinkActivity with a plain intent and does not call finish, so this screen
				// stays on the back stack.
				Intent intent = new Intent(DealerAndYantraLinkActivity.this, LinkActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DealerAndYantraLinkActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid holds just the two entries, so these two checks cover every tap; any
				// other position would do nothing.
				if (position == 0) {
					Intent intent = new Intent(DealerAndYantraLinkActivity.this, DealerDetails.class);
					startActivity(intent);
				}

				if (position == 1) {
					Intent intent = new Intent(DealerAndYantraLinkActivity.this, YantraDetails.class);
					startActivity(intent);
				}
			}
		});
	}
}
