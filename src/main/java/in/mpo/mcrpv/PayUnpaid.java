/*
 * Shows a grid of five payment categories and opens PayUnpaidApplication for the tapped one. It
 * passes a "Flag" string extra that tells the next screen which category to look up. All five grid
 * items share one decoded icon bitmap. The grid position is the only link between the label list
 * and the flag chosen in the click handler, so the two must stay in the same order.
 */
package in.mpo.mcrpv;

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

public class PayUnpaid extends Activity {

	GridView gridView;
	RelativeLayout footer;
	RelativeLayout header;
	/**
	 * Backs the grid adapter; its order matters because the item click handler maps positions 0 to
	 * 4 to flag strings.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	LinksGrid customGridAdapter;
	String Flag;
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
		headingDLDeatail.setText("Pay-Unpaid Applications");
		imgIcon.setImageResource(R.drawable.icon_bhoj);

		// Decoded once and reused by every item added below, rather than decoded once per item.
		Bitmap icon = BitmapFactory.decodeResource(PayUnpaid.this
				.getResources(), R.drawable.payment);

		gridArray.add(new Item(icon, "Exam Form"));
		gridArray.add(new Item(icon, "Supp Exam Form"));
		gridArray.add(new Item(icon, "FCSEDE Form"));
		gridArray.add(new Item(icon, "Brouchure Fee Form"));
		gridArray.add(new Item(icon, "Counter Base"));

		gridView = (GridView) findViewById(R.id.gridview);

		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);

		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaid.this,
						LinkActivity.class);
				PayUnpaid.this.startActivity(intent);
			}
		});

		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaid.this,
						LinksActivity.class);
				PayUnpaid.this.startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Positions follow the order of gridArray; for example, position 2, "FCSEDE Form",
				// sends "PayUnpaidFCSEDE". Flag is a field, not a local, so it keeps the value
				// from the previous tap until a branch here overwrites it.
				if (position == 0) {
					Flag = "PayUnpaidRegularExam";
				} else if (position == 1) {
					Flag = "PayUnpaidSuppExam";
				} else if (position == 2) {
					Flag = "PayUnpaidFCSEDE";
				} else if (position == 3) {
					Flag = "PayUnpaidBroucher";
				} else if (position == 4) {
					Flag = "PayUnpaidCertificate";
				}

				Intent intent = new Intent(PayUnpaid.this,
						PayUnpaidApplication.class);
				// PayUnpaidApplication reads this extra under the same "Flag" key and compares it
				// against these exact strings, so a change here must be made there too.
				intent.putExtra("Flag", Flag);
				PayUnpaid.this.startActivity(intent);

			}
		});

	}

}
