/*
 * Shows a portrait-only screen with a header, footer and a two-tile grid, and routes taps to other
 * activities. Tile 0 opens YojanaDetails and tile 1 opens CropDetails. The back button opens
 * LinkActivity and the home button opens LinksActivity. The tile order set up in onCreate is what
 * the grid click handler relies on to map each position to its target screen.
 */
package in.mpo.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class YojanaAndCropLinkActivity extends Activity {

	LinksGrid customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	Button btnBack;
	TextView headingDLDeatail;
	GridView gridView;
	String alertMsg;
	DBAdapter db = null;
	ShowAlert alert = new ShowAlert();
	ImageView imgIcon;
	RelativeLayout header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);

		// Forces portrait regardless of device rotation, so the grid layout only has to work in
		// one orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,
				footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("कृषि योजनाऐं और फसल का विवरण");
		imgIcon.setImageResource(R.drawable.exam);

		// One bitmap is decoded once and the same instance is shared by both tiles.
		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		// The order of these adds fixes the grid positions: this entry is position 0 and the next
		// is position 1, matching the checks in onItemClick.
		gridArray.add(new Item(icon, "कृषि योजनाऐं का विवरण"));
		gridArray.add(new Item(icon, "फसल का विवरण"));

		gridView = (GridView) findViewById(R.id.gridview);

		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launches a new LinkActivity instead of finishing this one, so this screen
				// remains on the back stack beneath it.
				Intent i = new Intent(YojanaAndCropLinkActivity.this, LinkActivity.class);
				startActivity(i);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home goes to LinksActivity in the mpmobile package, not the LinkActivity used by
				// the back button.
				Intent i = new Intent(YojanaAndCropLinkActivity.this, LinksActivity.class);
				startActivity(i);	
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions come straight from gridArray's order; any position other than 0 or 1
				// matches neither check and the tap does nothing.
				if (position == 0) {

					Intent i = new Intent(
							YojanaAndCropLinkActivity.this,
							YojanaDetails.class);
					startActivity(i);
				}
				if (position == 1) {

					
					Intent i = new Intent(
							YojanaAndCropLinkActivity.this,
							CropDetails.class);
					startActivity(i);
				
				}
			}
		});
	}
}
