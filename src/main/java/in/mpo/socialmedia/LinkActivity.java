/*
 * Shows a two-cell grid of social-media links, built from Item entries through the LinksGrid
 * adapter. Tapping a cell starts SocialMedia and passes the page title and address as the intent
 * extras "HeaderText" and "SocialMediaURL". The back button and the home button both start
 * LinksActivity. The click handler picks the page by grid position, so it relies on the order in
 * which items are added to the grid list.
 */
package in.mpo.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LinkActivity extends Activity{
	RelativeLayout header,footer;
	Button btnBack;
	GridView gridView;
	LinksGrid  customGridAdapter;
	TextView headingDLDeatail;
	String headerText;
	String SocialMediaURL;
	ImageView imgIcon;
	Bundle b;
	
	/**
	 * Backing list for the grid adapter. Its order fixes the positions tested in the item click
	 * handler: index 0 is Facebook and index 1 is Twitter.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		
		// Runs only after both layouts have been looked up, because it receives them as arguments.
		UiUtils.adjustHeaderFooterMargins(header, footer);	
		btnBack = (Button)findViewById(R.id.btnBack);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Social Media");
		imgIcon.setImageResource(R.drawable.icon_social_media);
		
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts LinksActivity with a plain intent instead of finishing this screen. The
				// home button below does the same.
				Intent i = new Intent(LinkActivity.this,LinksActivity.class);
	            startActivity(i);
			}
		});
		ImageButton imgbtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgbtnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LinkActivity.this,LinksActivity.class);
	            startActivity(i);
			}
		});
		
		// Both icons are decoded into full bitmaps here and held by the Item objects for as long
		// as the grid list lives.
		Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.icon_fb_1);
		Bitmap icon_1 = BitmapFactory.decodeResource(getResources(),R.drawable.icon_twitter);
		
		
		gridArray.add(new Item(icon, "Facebook"));
		gridArray.add(new Item(icon_1, "Twitter"));
	
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter gets this activity as its context, a drawable resource id and the list
		// filled above.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
	        
	        	// Position 0 and position 1 match the add order above. Any other position does
	        	// nothing. The extra keys must match the ones SocialMedia.onCreate reads.
	        	if (position == 0)
	            {
	            	Intent i = new Intent(LinkActivity.this,SocialMedia.class);	
	            	// SocialMedia also uses this title to pick its icon, and it tests for exactly
	            	// "Facebook".
	            	headerText = "Facebook";
	            	SocialMediaURL = "https://www.facebook.com/ExampleOrg/";
	            	i.putExtra("HeaderText", headerText);	
	            	i.putExtra("SocialMediaURL", SocialMediaURL);	
	            	startActivity(i);
	            }
	            else if (position == 1)
	            {
	            	Intent i = new Intent(LinkActivity.this,SocialMedia.class);	
	            	headerText = "Twitter";
	            	SocialMediaURL = "https://twitter.com/ExampleOrg";
	            	i.putExtra("HeaderText", headerText);
	            	i.putExtra("SocialMediaURL", SocialMediaURL);
	            	startActivity(i);
	            }
	        }
	    });
		
		
	}
}
