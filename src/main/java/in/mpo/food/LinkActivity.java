/*
 * Shows the food department menu as a two-cell grid and opens the lookup screen the user taps.
 * onCreate sets the header text and icon, decodes two drawables into Item entries and binds them
 * through LinksGrid. It then wires the back, home and grid-item clicks; back and home both start
 * LinksActivity.
 */
package in.mpo.food;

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

public class LinkActivity extends Activity {
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	DBAdapter db = null;
	GridView gridView;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	String alertMsg;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header;
	RelativeLayout footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.firm_society_links);

		// Setting "Portrait" screen orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Headers
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		headingDLDeatail.setText("Food Department");

		// Image on Title
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// Grid items
		Bitmap receiptIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.reciept);
		Bitmap examCenter = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.exam);
		// The order of these adds fixes the grid positions the item listener relies on: FCS at
		// position 0 and Family Detail at position 1.
		gridArray.add(new Item(receiptIcon, "FCS"));
		gridArray.add(new Item(examCenter, "Family Detail"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		// Buttons onclick listening
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts a new LinksActivity and does not finish this activity, so this
				// activity stays on the back stack.
				Intent itnBackActivity = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(itnBackActivity);
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		// Itemonclick listening
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions match the order of the gridArray adds above, and any other position
				// does nothing; reordering the adds without changing these checks would open the
				// wrong screen.
				if (position == 0) {
					Intent sIntent = new Intent(LinkActivity.this, FCS.class);
					startActivity(sIntent);
				}
				if (position == 1) {
					Intent sIntent = new Intent(LinkActivity.this,
							FamilyDetails.class);
					startActivity(sIntent);
				}
			}
		});
	}

}
