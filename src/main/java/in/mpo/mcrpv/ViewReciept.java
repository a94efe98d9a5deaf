/*
 * Shows a grid menu of receipt types and opens RecieptCommon with the heading and flag of the
 * tapped entry. The grid items are built once in onCreate, and the click handler maps each grid
 * position to an activity name and request flag. The two mappings must stay in the same order.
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
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

/**
 * Menu screen whose only job is to choose which kind of receipt RecieptCommon will look up.
 */
public class ViewReciept extends Activity {

	RelativeLayout header;
	RelativeLayout footer;
	Button btnBack;
	TextView headingDLDeatail;
	ImageView imgIcon;
	String ActivityName, Flag;
	GridView gridView;

	/**
	 * The order of items in this list is the grid position that the click handler maps to a flag.
	 * Reordering these adds changes which receipt each tile requests.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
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
		headingDLDeatail.setText("View Receipt");

		imgIcon.setImageResource(R.drawable.icon_reciept);

		// Only the bitmaps kept in variables are used for the tiles. The migration tile reuses
		// icon1.
		Bitmap icon1 = BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.reciept);
		Bitmap icon2 = BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.degree);
		BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.duplicate_degree);
		BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.retotal);
		Bitmap icon5 = BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.reval);

		Bitmap icon6 = BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.exam);

		BitmapFactory.decodeResource(ViewReciept.this
				.getResources(), R.drawable.marksheet);

		// Five tiles, at positions 0 to 4.
		gridArray.add(new Item(icon1, "Enroll Paid Receipt"));
		gridArray.add(new Item(icon6, "Exam Paid Receipt"));
		gridArray.add(new Item(icon1, "Migration Paid Receipt"));
		gridArray.add(new Item(icon2, "Degree Receipt\n"));
		gridArray.add(new Item(icon5, "Revaluation Receipt"));

		gridView = (GridView) findViewById(R.id.gridview);
		// LinksGrid builds each cell from gridArray, using the row_grid resource passed in.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ViewReciept.this, Universities.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);

		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewReciept.this,
						LinksActivity.class);
				startActivity(intent);

			}
		});
		// ActivityName and Flag are fields, so they keep their last values between taps. Each
		// position from 0 to 4 sets both before the intent is built.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (position == 0) {
					ActivityName = "Enroll Paid Receipt";
					Flag = "PaidReciptEnroll";
				}
				if (position == 1) {
					ActivityName = "Exam Paid Receipt";
					Flag = "PaidReciptExam";
				}
				if (position == 2) {
					ActivityName = "Migration Paid Receipt";
					Flag = "PaidReciptCbs";
				}
				// Positions 2 and 3 send the same flag. They differ only in the heading,
				// "Migration Paid Receipt" or "Degree Recipt".
				if (position == 3) {
					ActivityName = "Degree Recipt";
					Flag = "PaidReciptCbs";
				}
				if (position == 4) {
					ActivityName = "Revaluation Receipt";
					Flag = "PaidReciptRRV";
				}
				if (position == 7) {
					ActivityName = "UTD Sem Fee Receipt";
					Flag = "PaidReciptUTD";
				}
				Intent i = new Intent(ViewReciept.this, RecieptCommon.class);
				// Every receipt type sends the sub-service id "3"; RecieptCommon tells the types
				// apart only by the Flag extra.
				i.putExtra("ChildServiceID", "3");
				i.putExtra("ActivityName", ActivityName);
				i.putExtra("Flag", Flag);
				startActivity(i);
			}

		});

	}
}
