/*
 * Shows a university's menu screen: it sets the heading text and icon, then fills a grid with
 * three labelled icons through a LinksGrid adapter. Tapping a cell opens the screen that matches
 * its position: receipts, unpaid payments or admit card. The back button opens Universities and
 * the home icon opens LinksActivity.
 */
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
	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;
	/**
	 * The order of the items in this list sets the grid positions that the click listener maps to
	 * screens.
	 */
	ArrayList<Item> gridArray = new  ArrayList<Item>();
	DBAdapter db = null;
	ImageView imgIcon;
	RelativeLayout header,footer;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_reservation layout, so that layout must provide every view id looked
		// up below.
		setContentView(R.layout.activity_reservation);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("AKS University");
		imgIcon.setImageResource(R.drawable.aks);
								
		
		BitmapFactory.decodeResource(LinkActivity.this.getResources(), R.drawable.addm_status);
		BitmapFactory.decodeResource(LinkActivity.this.getResources(), R.drawable.app_status);
		BitmapFactory.decodeResource(LinkActivity.this.getResources(), R.drawable.payment);
		Bitmap receiptIcon = BitmapFactory.decodeResource(LinkActivity.this.getResources(), R.drawable.reciept);
		BitmapFactory.decodeResource(LinkActivity.this.getResources(), R.drawable.payment);
		// Added first, so this item is grid position 0, which opens ViewReciept.
		gridArray.add(new Item(receiptIcon, "View Receipt"));
		// Position 1 opens PayUnpaid.
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.payment), "Pay-Unpaid Applications"));
		// Position 2 opens AdmitCard.
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));
		
		
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent i = new Intent(LinkActivity.this,Universities.class);
				startActivity(i);
			}
		});
		
		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Positions match the indexes in gridArray, so adding or reordering items means
				// updating these branches too. Any position outside 0 to 2 does nothing.
				if(position == 0)
				{
					Intent intentClass = new Intent(LinkActivity.this,ViewReciept.class);
					startActivity(intentClass);
				}else if(position == 1)
				{
					Intent intentClass = new Intent(LinkActivity.this,PayUnpaid.class);
					startActivity(intentClass);
				}else if(position == 2)
				{
					Intent intentClass = new Intent(LinkActivity.this,AdmitCard.class);
					startActivity(intentClass);
				}

			}
		});
		
	}

}
