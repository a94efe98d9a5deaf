/*
 * Shows the relief fund menu as a grid with a Donation entry and a Duplicate Receipt entry.
 * onCreate first prepares the Forest database through DataBaseHelper, then builds the item list,
 * hands it to a LinksGrid adapter and wires up the buttons. A grid tap is routed by its position
 * alone, so the order in which items are added must match the checks in onItemClick. Back and home
 * both open LinksActivity.
 */
package in.mpo.cmrf;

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
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

public class LinkActivity extends Activity 
{
	/**
	 * Item order here sets the grid positions that onItemClick maps to screens.
	 */
	ArrayList<Item> gridArray =new ArrayList<Item>();
	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;	
	RelativeLayout header,footer;
	ImageView imgIcon;	
	TextView headingDLDeatail;
	DBAdapter db=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_link_activity);
		// CMFund reads the countries from the "Forest" database, which ships in the assets: it is
		// copied once, before the donation form opens.
		try {
			// A failure here is only reported in a toast; the menu is still built.
			new DataBaseHelper(this, "Forest").createDataBase(false, "Forest");
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);		
		footer = (RelativeLayout)findViewById(R.id.footer);		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		
		headingDLDeatail.setText("CM’s Relief Fund");
		imgIcon.setImageResource(R.drawable.ic_launcher);
		
		Bitmap icon1 = BitmapFactory.decodeResource(getResources(),R.drawable.payment);
		Bitmap icon2 = BitmapFactory.decodeResource(getResources(),R.drawable.reciept);
		BitmapFactory.decodeResource(getResources(),R.drawable.cancel_appointment);
		
		// Position 0 opens CMFund and position 1 opens DuplicateReciept; inserting an item before
		// these shifts both targets.
		gridArray.add(new Item(icon1, "Donation"));
		gridArray.add(new Item(icon2, "Duplicate Receipt"));
		
		
		gridView = (GridView) findViewById(R.id.gridview);
	    customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {		
			
			
			@Override
			public void onClick(View arg0) 
			{
				// Back and home do the same thing here, and neither finishes this activity.
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
				
			}
		});
		
		ImageButton btnHome = (ImageButton)findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
	    
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	        {
	        	// Positions beyond 1 do nothing, since no branch matches them.
	        	if (position==0)
				{
					// Each tap starts a new activity on top of this one, carrying a Service extra.
					Intent i=new Intent(LinkActivity.this,CMFund.class);
					i.putExtra("Service", "Salkanpur");
					startActivity(i);
				}
	        	else if(position==1)
			    {
		        	Intent i=new Intent(LinkActivity.this,DuplicateReciept.class);
		        	i.putExtra("Service", "Maihar");
  					startActivity(i);
				}
	        }
	    });
	    
	}
}
