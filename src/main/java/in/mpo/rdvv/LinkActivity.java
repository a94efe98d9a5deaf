/*
 * Shows a two-item grid menu under a heading and icon, and opens ViewReciept or AdmitCard when an
 * item is tapped. Each item is a bitmap and label pair added to gridArray, which is handed to a
 * LinksGrid adapter. The tap handler picks the screen by position, so it depends on the order in
 * which items are added. Back opens Universities and the home button opens LinksActivity, both as
 * new activities.
 */
package in.mpo.rdvv;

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

public class LinkActivity extends Activity{
	Button btnBack;
	GridView gridView;
	ImageView imgIcon;
	TextView headingDLDeatail;
	LinksGrid customGridAdapter;
	RelativeLayout header;
	RelativeLayout footer;
	/**
	 * Filled once in onCreate; its index order is the position order the click listener relies on.
	 */
	ArrayList<Item> gridArray =new ArrayList<Item>();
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
		
		headingDLDeatail.setText("RDVV");
		imgIcon.setImageResource(R.drawable.rdvv);
		Bitmap addmstatus = BitmapFactory.decodeResource(this.getResources(),R.drawable.addm_status);
		Bitmap appstatus = BitmapFactory.decodeResource(this.getResources(),R.drawable.app_status);
		Bitmap payment = BitmapFactory.decodeResource(this.getResources(),R.drawable.payment);
		Bitmap reciept = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap result = BitmapFactory.decodeResource(this.getResources(),R.drawable.result);
		
		// Index 0 must stay the receipt item and index 1 the admit card to match the position
		// checks below; inserting an item ahead of them would open the wrong screen.
		gridArray.add(new Item(reciept, "View Receipt \n"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));

		//get gridview instance
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		//set the gridview adapter with the custom grid adapter
		gridView.setAdapter(customGridAdapter);		
			
		
		// Starts Universities with a plain intent; this activity is not finished and stays in the
		// back stack.
		btnBack.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this, Universities.class);
				startActivity(i);
			}
		});
		
		// Home Button
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions other than 0 and 1 do nothing; with the two items added above none can
				// occur.
				if (position == 0) {
					Intent intent = new Intent(LinkActivity.this,ViewReciept.class);
					startActivity(intent);					
				}
				else if (position == 1) {
					Intent intent = new Intent(LinkActivity.this,AdmitCard.class);
					startActivity(intent);					
				}
			}
		});
	}
}
