/*
 * Shows a four-tile menu and opens a different screen for each tile that is tapped. Each tile is
 * an icon decoded from a drawable plus a label, held in an Item list that the LinksGrid adapter
 * feeds to the GridView. The position of the tap picks the target screen: receipt view,
 * unpaid-receipt payment, student info or application status. The back button and the home button
 * both start Universities.
 */
package in.mpo.mcbu;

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
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

public class LinksActivity  extends Activity {
	GridView gridView;
	LinksGrid customGridAdapter;
	Button btnBack;
	/**
	 * The order of items in this list sets the grid position of each tile, and onItemClick relies
	 * on those positions.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header,footer;
		
	DBAdapter db = null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
				
		header= (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer= (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);		
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("MCBU");
		imgIcon.setImageResource(R.drawable.mcbu);
		// The icons are decoded again every time onCreate runs, for example after the activity is
		// recreated.
		Bitmap icon1 = BitmapFactory.decodeResource(getResources(),R.drawable.reciept);
    	Bitmap icon2 = BitmapFactory.decodeResource(getResources(),R.drawable.payment);
    	Bitmap icon3 = BitmapFactory.decodeResource(getResources(),R.drawable.candidate);
    	Bitmap icon4 = BitmapFactory.decodeResource(getResources(),R.drawable.addm_status);
    	    	
    	// Positions 0 to 3 must match the branches in onItemClick. If you reorder these adds
    	// without changing the listener, a tap opens the wrong screen.
    	gridArray.add(new Item(icon1, "View Receipt"));
    	gridArray.add(new Item(icon2, "Pay-Unpaid Receipt"));
    	gridArray.add(new Item(icon3, "StudentInfoSystem"));
    	gridArray.add(new Item(icon4, "Application Status"));
    	  
    	gridView = (GridView) findViewById(R.id.gridview);
    	customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
    	gridView.setAdapter(customGridAdapter);
    	
    	// Back starts a new Universities activity instead of finishing this one, the same as the
    	// home button below.
    	btnBack.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent i = new Intent(LinksActivity.this, Universities.class);
				startActivity(i);
			}
		});
    	ImageButton home=(ImageButton) findViewById(R.id.imgBtnHome);
        home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent i = new Intent(LinksActivity.this,Universities.class);
				startActivity(i);
				}
			});	
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,            
                    int position, long id) {
            	
            	// Only positions 0 to 3 are handled. A position outside that range does nothing.
            	if(position == 0){
            		Intent i= new Intent(LinksActivity.this, PaidReceipt.class);
            		startActivity(i);
            	}else if(position == 1){
            		Intent i= new Intent(LinksActivity.this, PaidUnpaid.class);
            		startActivity(i);
            	}else if(position == 2){
            		Intent i= new Intent(LinksActivity.this, StudentInfo.class);
            		startActivity(i);
            	}else if(position == 3){
            		Intent i= new Intent(LinksActivity.this, TrackStatus.class);
            		startActivity(i);
            	}
            }
        });
	}
}
