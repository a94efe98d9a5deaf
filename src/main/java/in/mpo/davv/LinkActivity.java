/*
 * Shows a two-entry menu grid for one university and opens the matching screen when an entry is
 * tapped. onCreate sets the heading and icon, fills gridArray, binds it to the grid through
 * LinksGrid, and wires the back and home buttons.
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
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

public class LinkActivity extends Activity
{
	
	LinksGrid customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	ImageView imgIcon;
	Button btnBack;
	RelativeLayout header,footer;
	TextView headingDLDeatail;
	DBAdapter db = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reuses the activity_reservation layout, which supplies the header, footer, icon,
		// heading, grid and back button looked up below.
		setContentView(R.layout.activity_reservation);
		header	   = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer     = (RelativeLayout) findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header,footer);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Devi Ahilya");
		imgIcon.setImageResource(R.drawable.davv);
		
		
		Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.addm_status);
		Bitmap icon2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.app_status);
		Bitmap icon3 = BitmapFactory.decodeResource(this.getResources(),R.drawable.payment);
		Bitmap icon4 = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap icon5 = BitmapFactory.decodeResource(this.getResources(),R.drawable.result);
		
		// The order of these adds fixes the grid positions the click listener tests: position 0 is
		// View Receipt and position 1 is Admit Card.
		gridArray.add(new Item(icon4, "View Receipt"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.admit_card), "Admit Card"));
		
		gridView = (GridView) findViewById(R.id.gridview);
		// LinksGrid renders each Item from gridArray using the row_grid resource passed here.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Back starts Universities as a new activity instead of finishing this screen.
				Intent intent = new Intent(LinkActivity.this,Universities.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() 
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(LinkActivity.this,LinksActivity.class);
				 startActivity(intent);
			 }
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id)
			{
				// Positions other than 0 and 1 do nothing, so a new grid item needs a matching
				// branch here.
				if(position==0)
				{
					Intent intent = new Intent(LinkActivity.this,ViewReciept.class);
					 startActivity(intent);
				}
				else if(position==1)
				{
					Intent intent = new Intent(LinkActivity.this,AdmitCard.class);
					 startActivity(intent);
				}
			}
		});
	}
}
