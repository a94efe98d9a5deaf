/*
 * Shows a BMC menu screen whose grid holds one tile, Pay Water Tax, and opens PayWaterTax when
 * that tile is tapped. The back and home buttons both return to LinksActivity.
 */
package in.mpo.bmc;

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

	ImageView imgIcon;
	RelativeLayout header, footer;
	LinksGrid customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<>();
	GridView gridView;
	Button btnBack;
	TextView headingDLDeatail;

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
		headingDLDeatail.setText("BMC");
		imgIcon.setImageResource(R.drawable.bmc);

		Bitmap product1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.water_tax);

		BitmapFactory.decodeResource(getResources(),
				R.drawable.search_app);

		// Only one tile is added, so the grid has a single item at position 0, which is the only
		// position the click handler acts on.
		gridArray.add(new Item(product1, "Pay Water Tax"));

		gridView = (GridView) findViewById(R.id.gridview);
		// The list is filled before the adapter is built and set, so the grid shows the tile on
		// first layout.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		// Back and home both start LinksActivity with a new intent and neither calls finish, so
		// this screen stays on the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the order of gridArray, and a tap on a position without a case
				// does nothing.
				switch (position) {
				case 0:
					Intent intent1 = new Intent(LinkActivity.this,
							PayWaterTax.class);
					startActivity(intent1);
					break;
				}
			}
		});

	}

}
