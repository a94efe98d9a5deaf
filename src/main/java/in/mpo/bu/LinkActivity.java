/*
 * Builds a four-tile menu grid in the shared reservation layout and opens a different screen for
 * each tile. The tiles are added to gridArray in a fixed order and handed to a LinksGrid adapter.
 * The item-click handler maps the clicked position back to a screen, so the add order and the
 * position checks must change together. The back button opens Universities and the home button
 * opens LinksActivity.
 */
package in.mpo.bu;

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
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

public class LinkActivity extends Activity {

	RelativeLayout header, footer;
	Button btnBack;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	TextView headingDLDeatail;
	DBAdapter db = null;
	ImageView imgIcon;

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
		headingDLDeatail.setText("Barkatullah");
		imgIcon.setImageResource(R.drawable.barkatullha);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.addm_status);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.app_status);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.payment);
		Bitmap bkg4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.reciept);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.payment);

		// The add order sets each tile's grid position: 0 receipt, 1 pay, 2 admit card, 3 search,
		// which matches the branches in onItemClick.
		gridArray.add(new Item(bkg4, "View Receipt \n"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.payment), "Pay-Unpaid Applications"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.search_app), "Search Application"));

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter receives the same list object, so the grid shows the four items added above.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);

		gridView.setAdapter(customGridAdapter);

		// Button Click Event, Handler
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent universities = new Intent(LinkActivity.this,
						Universities.class);
				// startActivity is called without finish, so this screen stays on the back stack
				// below Universities.
				LinkActivity.this.startActivity(universities);
			}
		});

		// Imagebutton Click Event Handler
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				LinkActivity.this.startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Positions follow the add order above; each of positions 0 to 3 opens one screen,
				// and any other position opens nothing.
				if (position == 0) {
					Intent intent = new Intent(LinkActivity.this, ViewReciept.class);
					LinkActivity.this
							.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(LinkActivity.this, PayUnpaid.class);
					LinkActivity.this
							.startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(LinkActivity.this,
							AdmitCard.class);
					LinkActivity.this.startActivity(intent);
				}else if (position == 3) {
					Intent intent = new Intent(LinkActivity.this,
							SearchApplication.class);
					LinkActivity.this.startActivity(intent);
				}
			}
		});

	}

}
