/*
 * Shows the MCRPV menu as a grid of icon tiles and opens the screen that a tile stands for.
 * onCreate fills gridArray with Items and hands it to a LinksGrid adapter. The item-click listener
 * then maps the clicked position to an activity. The back button leads to Universities and the
 * home button to LinksActivity.
 */
package in.mpo.mcrpv;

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

//Activity showing the MCRPV links
public class LinkActivity extends Activity
{
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;
	
	LinksGrid customGridAdapter;
	GridView gridView;
	/**
	 * Filled once in onCreate; the order of its Items fixes the positions that onItemClick
	 * handles.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //Calling XML for this Activity
        setContentView(R.layout.activity_reservation);
        
        //Set header and footer margins
        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
        
        //Finding ID of Button, ImageView & TextView from XML and creating object
        btnBack = (Button) findViewById(R.id.btnBack);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
                
        //Setting Text of this Activity
        headingDLDeatail.setText("MCRPV");
        // The layout is activity_reservation, so the MCRPV heading and icon are set here in code.
        imgIcon.setImageResource(R.drawable.mcrpv);
        
        Bitmap bi1 = BitmapFactory.decodeResource(getResources(), R.drawable.addm_status);
		Bitmap bi2 = BitmapFactory.decodeResource(getResources(), R.drawable.app_status);
		Bitmap bi3 = BitmapFactory.decodeResource(getResources(), R.drawable.payment);
		Bitmap bi4 = BitmapFactory.decodeResource(getResources(), R.drawable.reciept);
		Bitmap bi5 = BitmapFactory.decodeResource(getResources(), R.drawable.result);
		
		// Grid positions follow the order of gridArray: 0 opens ViewReciept, 1 AdmitCard.
		gridArray.add(new Item(bi4, "View Receipt"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));
                
        gridView = (GridView) findViewById(R.id.gridview);
        // The adapter draws gridArray as given, so adding or reordering Items means changing the
        // position branches in onItemClick to match.
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts Universities without calling finish, so this screen stays on the back
				// stack.
				Intent i = new Intent(LinkActivity.this, Universities.class);
				startActivity(i);
			}
		});
        
        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});
        
        //Setting on GridView ItemCick listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
        		// Any position other than 0 or 1 is ignored; with two Items in gridArray, no other
        		// tile exists.
        		if (pos == 0)
            	{
        			//View Receipt
            		Intent intent = new Intent(LinkActivity.this, ViewReciept.class);
            		startActivity(intent);
            	}
        		else if (pos == 1)
            	{
            		//Admit Card
            		Intent intent = new Intent(LinkActivity.this, AdmitCard.class);
            		startActivity(intent);
            	}
            }
        });
    }
}
