package in.mpo.aks;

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

import in.mpo.bu.RecieptCommon;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

/**
 * Grid of receipt types of AKS University. Its fees are taken under the same service as
 * Barkatullah's (ChildServiceID "CBA", as in PayUnpaid), so a tile opens Barkatullah's
 * RecieptCommon with a title and the Flag of the kind of receipt.
 */
public class ViewReciept extends Activity {
	GridView gridView;
	ImageView imgIcon;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	TextView headingDLDeatail;
	Button btnBack;
	RelativeLayout header, footer;
	String ActivityName, Flag;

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
		Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.reciept);
		Bitmap icon2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.degree);
		Bitmap icon3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.duplicate_degree);
		Bitmap icon4 = BitmapFactory.decodeResource(this.getResources(), R.drawable.retotal);
		Bitmap icon5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.reval);
		Bitmap icon6 = BitmapFactory.decodeResource(this.getResources(), R.drawable.exam);
		Bitmap icon7 = BitmapFactory.decodeResource(this.getResources(), R.drawable.marksheet);
		// Tile order must match the position checks in the click listener below.
		gridArray.add(new Item(icon1, "Enroll Form Receipt"));
		gridArray.add(new Item(icon6, "Exam Paid Receipt"));
		gridArray.add(new Item(icon1, "Migration Paid Receipt"));
		gridArray.add(new Item(icon3, "Duplicate Degree Receipt"));
		gridArray.add(new Item(icon7, "Duplicate Marksheet\n"));
		gridArray.add(new Item(icon2, "Degree Receipt\n"));
		gridArray.add(new Item(icon5, "Revaluation Receipt\n"));
		gridArray.add(new Item(icon4, "Retotal Receipt\n"));
		gridArray.add(new Item(icon1, "View Answer Book Receipt"));
		gridArray.add(new Item(icon1, "UTD Sem Fee Receipt"));
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(ViewReciept.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ViewReciept.this, Universities.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ViewReciept.this, LinksActivity.class);
				startActivity(i);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					ActivityName = "Enroll Form Receipt";
					Flag = "PaidReciptEnroll";
				} else if (position == 1) {
					ActivityName = "Exam Paid Receipt";
					Flag = "PaidReciptExam";
				} else if (position == 2) {
					ActivityName = "Migration Paid Receipt";
					Flag = "PaidReciptCbs";
				} else if (position == 3) {
					ActivityName = "Duplicate Degree Receipt";
					Flag = "PaidReciptCbs";
				} else if (position == 4) {
					ActivityName = "Duplicate Marksheet Receipt";
					Flag = "PaidReciptCbs";
				} else if (position == 5) {
					ActivityName = "Degree Receipt";
					Flag = "PaidReciptCbs";
				} else if (position == 6) {
					ActivityName = "Revaluation Receipt";
					Flag = "PaidReciptRRV";
				} else if (position == 7) {
					ActivityName = "Retotal Receipt";
					Flag = "PaidReciptRRV";
				} else if (position == 8) {
					ActivityName = "View Answer Book Receipt";
					Flag = "PaidReciptRRV";
				} else if (position == 9) {
					ActivityName = "UTD Sem Fee Receipt";
					Flag = "PaidReciptUTD";
				}
				Intent in = new Intent(ViewReciept.this, RecieptCommon.class);
				in.putExtra("ChildServiceID", "CBA");
				in.putExtra("ActivityName", ActivityName);
				in.putExtra("Flag", Flag);
				startActivity(in);
			}
		});
	}
}
