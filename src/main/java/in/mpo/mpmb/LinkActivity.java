/*
 * Shows the MPMB links screen as a grid with one item, Track Application, drawn by the LinksGrid
 * adapter over gridArray. Tapping that item opens TrackAppStatus. Both the back button and the
 * home button start LinksActivity.
 */
package in.mpo.mpmb;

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

	String UserID; 
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter ;
	ImageView imgIcon;
	Button btnBack;
	TextView headingDLDeatail;
	 Bundle b ;
	    RelativeLayout header,footer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.firm_society_links);
			
			header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
			footer=(RelativeLayout)findViewById(R.id.footer);
			
			// The header and footer must be looked up before this call, which adjusts their
			// margins.
			UiUtils.adjustHeaderFooterMargins(header, footer);
			btnBack = (Button) findViewById(R.id.btnBack);
			imgIcon = (ImageView) findViewById(R.id.imgIcon);
			headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
			headingDLDeatail.setText("MPMB");
			imgIcon.setImageResource(R.drawable.ic_launcher);
			

			// The item's icon is decoded from a drawable each time onCreate runs.
			Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.app_status);

			// Grid positions follow the order of the adds here, so this item is position 0 in the
			// click handler below.
			gridArray.add(new Item(icon, "Track Application"));
			
			gridView = (GridView) findViewById(R.id.gridview);
			customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
			gridView.setAdapter(customGridAdapter);

			btnBack.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {

			    	Intent backToLinks = new Intent(LinkActivity.this, LinksActivity.class);
						// Starts a new LinksActivity without finishing this one, which stays on
						// the back stack.
						startActivity(backToLinks);
			    	}
			});
			
			ImageButton home = (ImageButton) findViewById(R.id.imgBtnHome);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent in = new Intent(LinkActivity.this, LinksActivity.class);				
						startActivity(in);
				}
			});		
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Only position 0 exists, so any other position does nothing.
					if (position == 0) {
						Intent trackapp = new Intent(LinkActivity.this, TrackAppStatus.class);				
						startActivity(trackapp);
					}
					
				}
			});
			
			
			
		}
	
	
	
	

}
