/*
 * Builds the menu grid of eight tiles, each an icon with a caption, and opens a matching screen
 * when a tile is tapped. onCreate decodes the icon bitmaps and adds the tiles to gridArray in a
 * fixed order. It then hands that list to the grid adapter. The click listener maps a tapped
 * position to an activity through an if-chain. That chain relies on the same order, so reordering
 * or inserting a tile in the list needs the same change in the listener. The back and home buttons
 * both start the same links screen.
 */
package in.mpo.mppsc;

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

import java.util.ArrayList;

public class LinkActivity extends Activity {
	Button btnBack = null;
	TextView headingDLDeatail = null;
	ImageView imgIcon = null;

	LinksGrid customGridAdapter;
	GridView gridView;
	
	RelativeLayout header,footer;
	DBAdapter db = null;
	
	/**
	 * The list order fixes each tile's grid position, and the click handler reads that position.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservation);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail  = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("MPPSC");
		imgIcon.setImageResource(R.drawable.mppsc);
		
		// Each icon is decoded once here and kept by its Item for as long as the grid lives.
		Bitmap AppStatus = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_status);
		Bitmap SearchApp = BitmapFactory.decodeResource(this.getResources(), R.drawable.search_app);
		Bitmap Contact = BitmapFactory.decodeResource(this.getResources(), R.drawable.contact);
		Bitmap Syllabus = BitmapFactory.decodeResource(this.getResources(), R.drawable.result);
		Bitmap Kiosk = BitmapFactory.decodeResource(this.getResources(), R.drawable.kiosk_icon);
		Bitmap Result = BitmapFactory.decodeResource(this.getResources(), R.drawable.reciept);
		Bitmap ModelAnswerKey = BitmapFactory.decodeResource(this.getResources(), R.drawable.degree);
		Bitmap MockTest = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_appointment);

		
		// The order is position 0 through 7, and the if-chain in the click listener below must
		// match it one for one.
		gridArray.add(new Item(AppStatus,"Know Your Application"));
		gridArray.add(new Item(SearchApp,"Search Application"));
		gridArray.add(new Item(Contact,"Contact us"));
		gridArray.add(new Item(Syllabus,"Syllabus"));
		gridArray.add(new Item(Kiosk,"Apply Online"));
		gridArray.add(new Item(Result,"Result"));
		gridArray.add(new Item(ModelAnswerKey,"Model Answer Key"));
		gridArray.add(new Item(MockTest,"Mock Test"));

		
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter receives the list itself, so the tiles it shows are exactly the eight items
		// added above.
		customGridAdapter = new LinksGrid (this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back does not finish this screen; it starts the links activity as a new entry on
				// top of the back stack.
				Intent intent = new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(intent);
			}

		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home runs the same code as back, so the two buttons behave the same here.
				Intent intent = new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(intent);
			}
		});
			
	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(android.widget.AdapterView<?> av, View v, int position, long id)
        	{
        		// Positions follow the add order: 0 application status, 1 search, 2 contact, 3
        		// syllabus, 4 apply online, 5 result, 6 model answer, 7 mock test.
        		if(position==0){
        			
        			Intent intent = new Intent(LinkActivity.this,ApplicationStatus.class);
    				startActivity(intent);
        			
        			
        		}
        			else if(position==1)
        	 		{
        	 			Intent intent = new Intent(LinkActivity.this,SearchApplication.class);
        				startActivity(intent);
        	 		}
        	 			else if(position==2)
        	 			{
        	 				Intent intent = new Intent(LinkActivity.this,ContactUs.class);
        					startActivity(intent);
        	 			}
        	 				else if(position==3)
        	 				{
        	 					Intent intent = new Intent(LinkActivity.this,Syllabus.class);
        						startActivity(intent);
        	 				}
        						else if(position==4)
        						{
        							// Tile 4 opens the web screen whose home button returns to
        							// this grid.
        							Intent intent = new Intent(LinkActivity.this,ApplyOnline.class);
        							startActivity(intent);
        						}
        	 			
        							else if(position==5)
        							{
        								Intent intent = new Intent(LinkActivity.this,ResultActivity.class);
        								startActivity(intent);
        							}
        	 							else if(position==6)
        	 							{
        	 								Intent intent = new Intent(LinkActivity.this,ModelAnswer.class);
        	 								startActivity(intent);
        	 							}
        	 				else if(position==7){
        	 					Intent intent = new Intent(LinkActivity.this,MockTest.class);
        	 					startActivity(intent);
        	 				}
        		
        	}
		});


	}


}
