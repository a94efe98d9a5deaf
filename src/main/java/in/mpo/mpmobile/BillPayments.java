/*
 * Bill payment menu screen: it decodes four drawable bitmaps, wraps them with labels in Item
 * objects, shows them through a LinksGrid adapter, and on a grid tap starts the payment activity
 * tied to that position. The back button and home icon both return to LinksActivity. The order of
 * the list is what ties a label to the screen it opens, since the click listener decides only by
 * position.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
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

import in.mpo.billpayments.MPCZ;
import in.mpo.billpayments.MPEBJBPRMS;
import in.mpo.billpayments.MPWZ;
import in.mpo.billpayments.SBILife;
import in.mpo.database.DBAdapter;

import java.util.ArrayList;

public class BillPayments extends Activity {

	Button btnBack;
	LinksGrid customGridAdapter;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		// Get the header and footer
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		// adjust margins of header and footer layout
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		// Heading text and icon are set in code after the views are looked up, so the layout shows
		// this screen's title.
		headingDLDeatail.setText("Bill Payments");
		imgIcon.setImageResource(R.drawable.icon_payment);

		// Bitmaps are decoded in the order MPCZ, MPWZ, MPEZ, Dish TV, but only the order in which
		// they are added to gridArray affects clicks.
		Bitmap mpcz = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mpcz);
		Bitmap mpwz = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mpwz);
		Bitmap mpez = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mpez);
		Bitmap dishTV = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.dishtv);

		// Grid order MPCZ, MPEZ, MPWZ, Dish TV must match the click positions 0, 1, 2, 3 below.
		gridArray.add(new Item(mpcz, "MPCZ (Bhopal Discom)"));
		gridArray.add(new Item(mpez, "MPEZ (Jabalpur Discom)"));
		gridArray.add(new Item(mpwz, "MPWZ (Indore Discom)"));
		gridArray.add(new Item(dishTV, "Dish TV"));
		gridView = (GridView) findViewById(R.id.gridview);
		// The list is filled before the adapter is built and set, and nothing here tells the
		// adapter about later changes to it.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		// <----- go to back ------->
		btnBack.setOnClickListener(new OnClickListener() {
			// Starts a fresh LinksActivity on top; this screen is not finished and stays on the
			// back stack.
			public void onClick(View v) {
				Intent intent = new Intent(BillPayments.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		// <----- Show Home Page ------->

		final ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(BillPayments.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each position opens its own payment screen; positions beyond 3 do nothing.
				if (position == 0) {
					Intent intent = new Intent(BillPayments.this,
							MPCZ.class);
					startActivity(intent);

				} else if (position == 1) {
					Intent intent = new Intent(BillPayments.this,
							MPEBJBPRMS.class);
					// Only position 1 adds an extra, key "MPEB" with value "MPEZ"; the other
					// screens are started with bare intents.
					intent.putExtra("MPEB", "MPEZ");
					startActivity(intent);

				} else if (position == 2) {
					Intent intent = new Intent(BillPayments.this, MPWZ.class);
					startActivity(intent);
				} else if (position == 3) {
					startActivity(new Intent(BillPayments.this, SBILife.class));
				}

			}
		});
	}

}
