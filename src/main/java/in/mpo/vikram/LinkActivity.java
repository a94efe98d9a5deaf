/*
 * Vikram University menu screen. It reuses the reservation layout, sets its own heading and logo,
 * and shows a grid of two entries whose taps open the receipt and admit card screens. The order of
 * items in gridArray fixes the grid positions that the item click listener switches on.
 */
package in.mpo.vikram;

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

	TextView headingDLDeatail;	
	RelativeLayout header,footer;
	GridView gridView;
	ImageView imgIcon;
	Button btnBack;
	LinksGrid customGridAdapter;

	/**
	 * Items are appended in onCreate. Index 0 must stay the receipt entry and index 1 the admit
	 * card entry, because onItemClick maps positions by number.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();

	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		//initialize value
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		
		// back button listener
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		
		headingDLDeatail.setText("Vikram University");
		imgIcon.setImageResource(R.drawable.vikram);
		
		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.addm_status);
		
		Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.app_status);
		
		Bitmap icon2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.payment);
		
		Bitmap icon3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.reciept);
		
		Bitmap icon4 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.result);
		
		// Added first so that it sits at position 0, which opens ViewReciept.
		gridArray.add(new Item(icon3, "View Receipt \n"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));
		
		gridView = (GridView) findViewById(R.id.gridview);
		//set grid view item
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens Universities as a new activity instead of finishing this one.
				Intent intent = new Intent(LinkActivity.this,Universities.class);
				startActivity(intent);
			}
		});

		// home button listener
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
			{
				// Positions other than 0 and 1 do nothing, so a new grid entry also needs a branch
				// here.
				if(position == 0){
					Intent intent = new Intent(LinkActivity.this,ViewReciept.class);
					startActivity(intent);
				}else if(position == 1){
					Intent intent = new Intent(LinkActivity.this,AdmitCard.class);
					startActivity(intent);
				}
			}
		 });

	}

}
