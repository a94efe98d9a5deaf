/*
 * Shows a grid of five payment categories for unpaid applications and, when one is tapped, opens
 * PayUnpaidApplication with a "Flag" extra naming that category. The click handler turns the
 * tapped grid position into the flag, so the item order built in onCreate and the position
 * branches must change together. The back and home buttons start other link screens without
 * finishing this one.
 */
package in.mpo.davv;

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

public class PayUnpaid extends Activity{
	Button btnBack;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	TextView headingDLDeatail;
	ImageView imgIcon;
	RelativeLayout header, footer;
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
		
		// One decoded bitmap is shared by all five grid items, so the resource is decoded once and
		// not once per entry.
		Bitmap payment = BitmapFactory.decodeResource(this.getResources(),R.drawable.payment);
		// The order of these adds defines grid positions 0 to 4 that onItemClick turns into flag
		// strings; inserting or moving an item shifts every later mapping.
		gridArray.add(new Item(payment, "Exam Form"));
		gridArray.add(new Item(payment, "Supp Exam Form"));
		gridArray.add(new Item(payment, "FCSEDE Form"));
		gridArray.add(new Item(payment, "Brouchure Fee Form"));
		gridArray.add(new Item(payment, "Counter Base"));
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayUnpaid.this, in.mpo.aks.LinkActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayUnpaid.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		
		// Flag lives in a field and is overwritten on each tap; the five branches cover every cell
		// the adapter holds.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0){
					Flag = "PayUnpaidRegularExam";
				}
				else if (position == 1){
					Flag = "PayUnpaidSuppExam";
				}
				else if (position == 2){
					Flag = "PayUnpaidFCSEDE";
				}
				else if (position == 3){
					Flag = "PayUnpaidBroucher";
				}
				else if (position == 4){
					// The fifth cell, labelled "Counter Base", sends "PayUnpaidCertificate", which
					// PayUnpaidApplication shows as "Counter Base Applications".
					Flag = "PayUnpaidCertificate";
				}
				
				Intent intent = new Intent(PayUnpaid.this, PayUnpaidApplication.class);
				// The key "Flag" must match the one read in PayUnpaidApplication.onCreate, where
				// the value also picks the heading and is sent to the web service.
				intent.putExtra("Flag", Flag);
				startActivity(intent);
				
				
			}

		});

		
	}

	
	
}
