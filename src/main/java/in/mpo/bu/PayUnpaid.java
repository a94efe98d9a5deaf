/*
 * Shows a grid of ten fee categories for pending payments and, when one is tapped, opens
 * PayUnpaidApplication with a service flag chosen from the tapped grid position. onCreate builds
 * the item list, hands it to LinksGrid for display, and wires the back, home and item-click
 * listeners. The grid order and the position chain in the click listener must change together,
 * since nothing else links a label to its flag.
 */
package in.mpo.bu;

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

import in.mpo.bu.LinkActivity;
import in.mpo.database.DBAdapter;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class PayUnpaid extends Activity{

	RelativeLayout header, footer;
	GridView gridView;
	Button btnBack;
	TextView headingDLDeatail;
	ImageView imgIcon;

	/**
	 * The insertion order below fixes the grid positions the click listener matches on, from 0 for
	 * "Enrollment Form" to 9 for "UTD Semester Fee".
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	DBAdapter db = null;
	/**
	 * These are set by the item click just before they are copied into the intent, so between taps
	 * they keep the last tapped values.
	 */
	String Flag,ActivityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack=(Button)findViewById(R.id.btnBack);
		imgIcon=(ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Pay-Unpaid Applications");
		imgIcon.setImageResource(R.drawable.icon_bhoj);
		// A single decoded bitmap is reused as the icon for all ten items, so the resource is
		// decoded only once.
		Bitmap Unpaid= BitmapFactory.decodeResource(getResources(),R.drawable.payment);
		gridArray.add(new Item(Unpaid,"Enrollment Form" ));
		gridArray.add(new Item(Unpaid,"Exam Form" ));
		gridArray.add(new Item(Unpaid,"Migration" ));
		gridArray.add(new Item(Unpaid,"Duplicate Degree" ));
		gridArray.add(new Item(Unpaid,"Duplicate Marksheet" ));
		gridArray.add(new Item(Unpaid,"Degree" ));
		gridArray.add(new Item(Unpaid,"Revaluation" ));
		gridArray.add(new Item(Unpaid,"Re-Total" ));
		gridArray.add(new Item(Unpaid,"View Answer Book" ));
		gridArray.add(new Item(Unpaid,"UTD Semester Fee" ));
		
		
		gridView = (GridView)findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(PayUnpaid.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		//This For Back Button
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent i=new Intent(PayUnpaid.this,LinkActivity.class);
				startActivity(i);
					
			}
		});
		
		//This For Home Button.........
		ImageButton imgBtnHome=(ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent i=new Intent(PayUnpaid.this,LinksActivity.class);
				startActivity(i);
					
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	    	@Override    
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	    	{
	    		
	    		// Several positions share a flag while ActivityName keeps the specific label.
	    		// Positions 2 to 5 send "PaidUnPaidCbs" and 6 to 8 send "PaidUnPaidRRV". For
	    		// example, tapping position 3 sends Flag "PaidUnPaidCbs" with ActivityName
	    		// "Duplicate Degree". A position outside 0 to 9 matches no branch and leaves the
	    		// previous values, which are null on the first tap.
	    		if (position == 0){
	    			Flag="PaidUnPaidEnroll";
	    			ActivityName = "Enrollment Form";
	    		}else if (position==1){
	    			Flag="PaidUnPaidExam";   
	    			ActivityName = "Exam Form";
	    		}else if (position==2){
	    			Flag="PaidUnPaidCbs";   
	    			ActivityName = "Migration";
	    		}else if (position==3){
	    			Flag="PaidUnPaidCbs";   
	    			ActivityName="Duplicate Degree";
	    		}else if (position==4){
	    			Flag="PaidUnPaidCbs"; 
	    			ActivityName="Duplicate Marksheet";
	    		}else if (position==5){
	    			Flag="PaidUnPaidCbs";  
	    			ActivityName="Degree";
	    		}
	    		else if (position==6){
	    			Flag="PaidUnPaidRRV";   
	    			ActivityName="Revaluation";
	    		}else if (position==7){
	    			Flag="PaidUnPaidRRV";  
	    			ActivityName="Re-Total";
	    		}else if (position==8){
	    			Flag="PaidUnPaidRRV";    
	    			ActivityName="View Answer Book";
	    		}else if (position==9){
	    			Flag="PaidUnPaidUTD";   
					ActivityName="UTD Semester Fee"; 	    			
	    		}
	    		// ChildServiceID is always "CBA" from this screen. The next screen sends it with
	    		// its lookup request until a server response replaces it.
	    		Intent i=new Intent(PayUnpaid.this, PayUnpaidApplication.class);
				i.putExtra("Flag",Flag);
				i.putExtra("ChildServiceID","CBA");
				i.putExtra("ActivityName",ActivityName);
				startActivity(i); 
				
	    	}
	    });
		
		
		
	}
		
}
