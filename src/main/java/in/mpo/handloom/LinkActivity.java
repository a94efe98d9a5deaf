/*
 * Shows the Handloom menu screen: a grid with a single "Track Application" tile that opens
 * TrackApplication, plus back and home buttons that both start LinksActivity. The grid is built
 * from a list of Item image-and-label pairs, which is handed to LinksGrid together with the
 * row_grid drawable.
 */
package in.mpo.handloom;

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

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class LinkActivity extends Activity {

	ImageView imgIcon;
	TextView headingDLDeatail;
	Button btnBack;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	GridView gridView;
	Bundle extras;
	String UserID;
	RelativeLayout header, footer;

	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Handloom");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// The tile image is decoded from a drawable resource into a Bitmap for its Item.
		Bitmap item1 = BitmapFactory.decodeResource(getResources(), R.drawable.app_status);
		gridArray.add(new Item(item1, "Track Application"));
		gridView = (GridView) findViewById(R.id.gridview);

		// The adapter is created after the list has been filled, so the grid starts with the one
		// tile.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Back starts LinksActivity as a new screen rather than finishing this one.
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(i);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Positions follow the order in which items were added to gridArray, so 0 is the
				// Track Application tile; any tile added later needs its own branch here.
				if (position == 0) {

					Intent i = new Intent(LinkActivity.this,
							TrackApplication.class);
					startActivity(i);
				}

			}

		});

	}
}
