/*
 * Shows an MSME menu screen whose grid holds a single "Track Application" tile, built from a
 * decoded bitmap and a label. The tile list feeds a LinksGrid adapter, and a tap on grid position
 * 0 opens TrackAppStatus. The back button and the home image button both start LinksActivity.
 */
package in.mpo.msme;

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

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class LinkActivity extends Activity {
	GridView gridView;
	LinksGrid customGridAdapter;
	/**
	 * Grid positions follow insertion order, so the first item added here is position 0 in the
	 * item click listener below.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
String UserID;
    TextView  headingDLDeatail;
    ImageView imgIcon;
    Button btnBack;
    Bundle extras;
    RelativeLayout header,footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
		
		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout) findViewById(R.id.footer);
		// Runs after setContentView because the header and footer views are looked up from the
		// inflated layout.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack 			= (Button) findViewById(R.id.btnBack);
		imgIcon	            = (ImageView) findViewById(R.id.imgIcon);
        headingDLDeatail    = (TextView) findViewById(R.id.headingDLDeatail);
        headingDLDeatail.setText("MSME");
		imgIcon.setImageResource(R.drawable.ic_launcher);
		 Bitmap icon;
	        icon = BitmapFactory.decodeResource(getResources(),
	                R.drawable.app_status);
	       
		// This is the only tile added, so the grid shows one entry at position 0.
		gridArray.add(new Item(icon,"Track Application"));
	
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Back does not finish this screen; it starts LinksActivity, which is the same
				// target as the home button below.
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
		ImageButton imgBtnHome=(ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener(){
		
			
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				
							  // Only position 0 has an action; a tap on any other position does
							  // nothing.
							  if(pos==0)
							{
								Intent i=new Intent(LinkActivity.this,TrackAppStatus.class);
								 startActivity(i);
							} 
							 
				
						
	            
	        }
		});
		
		
}
	
	
	
	
}
