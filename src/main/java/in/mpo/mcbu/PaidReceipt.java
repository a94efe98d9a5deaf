/*
 * Presents the View Receipt menu as a six-tile grid and sends each tile to its own screen. The
 * first three tiles open PaidRecEnrollment, PaidRecExam and PaidRecCBS directly. The last three
 * all open PaidRRVCommonRec with Flag PaidReciptRRV, ChildServiceID CBA and an ActivityName naming
 * the tile. The tile order in gridArray must match the position numbers tested in the click
 * listener. The back button leads to LinksActivity and the home button to Universities.
 */
package in.mpo.mcbu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class PaidReceipt extends Activity {
	
	Button btnBack;
	LinksGrid customGridAdapter;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;
	
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;

	/**
	 * Set only by the tiles at positions 3 to 5 and then copied into intent extras, so they keep
	 * their last values across taps.
	 */
	String ActivityName, Flag,ChildServiceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("View Receipt");
		imgIcon.setImageResource(R.drawable.icon_reciept);
		
		// Enrollment, Counter Base and View Answer Book reuse this one bitmap, while Exam, Reval
		// and Retotal each have their own.
		Bitmap enroll = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap exam = BitmapFactory.decodeResource(this.getResources(),R.drawable.exam);
		Bitmap reval = BitmapFactory.decodeResource(this.getResources(),R.drawable.reval);
		Bitmap retotal = BitmapFactory.decodeResource(this.getResources(),R.drawable.retotal);
		
        // The add order sets positions 0 to 5, which the click listener below maps one to one.
        // Inserting a tile shifts every later branch.
        gridArray.add(new Item(enroll, "Enrollment"));
        gridArray.add(new Item(exam, "Exam"));
        gridArray.add(new Item(enroll, "Counter Base"));
        gridArray.add(new Item(reval, "Reval"));
        gridArray.add(new Item(retotal, "Retotal"));
        // The trailing newline here is part of the displayed label, while the ActivityName sent
        // for this tile has none.
        gridArray.add(new Item(enroll, "View Answer Book\n"));
        
        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);                     
        gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidReceipt.this,LinksActivity.class);
			startActivity(st);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidReceipt.this,Universities.class);
			startActivity(st);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	// Positions are tested with separate ifs, so exactly one branch runs for a
            	// position from 0 to 5 and none runs for any other.
            	if(position == 0)
            	{
            		Intent st = new Intent(PaidReceipt.this,PaidRecEnrollment.class);
    				startActivity(st);
            	}
            	if(position == 1)
            	{
            		Intent st = new Intent(PaidReceipt.this,PaidRecExam.class);
    				startActivity(st);
            	}
            	if(position == 2)
            	{
            		Intent st = new Intent(PaidReceipt.this,PaidRecCBS.class);
    				startActivity(st);
            	}
            	// Reval, Retotal and View Answer Book share one receiving screen, which tells them
            	// apart only by ActivityName. For example, position 4 sends "Retotal" with the
            	// same Flag and ChildServiceID as the other two.
            	if(position == 3)
            	{
            		ActivityName = "Reval";
            		Flag = "PaidReciptRRV";
            		ChildServiceID = "CBA";
            		
            		Intent st = new Intent(PaidReceipt.this,PaidRRVCommonRec.class);
            		st.putExtra("ChildServiceID",ChildServiceID);
	            	st.putExtra("ActivityName",ActivityName);
	        		st.putExtra("Flag",Flag);
	    			startActivity(st);
            	}
            	if(position == 4)
            	{
        			
            		ActivityName = "Retotal";
            		Flag = "PaidReciptRRV";
            		ChildServiceID = "CBA";
            		
            		Intent st = new Intent(PaidReceipt.this,PaidRRVCommonRec.class);
            		st.putExtra("ChildServiceID",ChildServiceID);
	            	st.putExtra("ActivityName",ActivityName);
	        		st.putExtra("Flag",Flag);
	    			startActivity(st);
            	}
            	if(position == 5)
            	{
                	
            		ActivityName = "View Answer Book";
            		Flag = "PaidReciptRRV";
            		ChildServiceID = "CBA";
            		
            		Intent st = new Intent(PaidReceipt.this,PaidRRVCommonRec.class);
            		st.putExtra("ChildServiceID",ChildServiceID);
	            	st.putExtra("ActivityName",ActivityName);
	        		st.putExtra("Flag",Flag);
	    			startActivity(st);
            	}

            }
        });
		
	
	}
}
