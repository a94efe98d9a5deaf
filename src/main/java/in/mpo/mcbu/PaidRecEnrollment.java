/*
 * Shows a two-tile grid menu for paid enrollment receipts and opens PaidEnrollCommonRec for the
 * chosen tile, passing ChildServiceID, ActivityName and Flag as intent extras. The order of
 * gridArray fixes the positions that the item click listener tests, so tiles and branches must be
 * reordered together. The back button opens PaidReceipt and the home button opens Universities,
 * each by starting a new activity.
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

public class PaidRecEnrollment extends Activity {
	
	Button btnBack;
	LinksGrid customGridAdapter;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;
	
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;
	
	/**
	 * Set by the grid click handler just before they are copied into the intent, so they keep the
	 * last tapped tile's values between clicks.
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
		headingDLDeatail.setText("Enrollment Status");
		imgIcon.setImageResource(R.drawable.icon_reciept);
		Bitmap enroll = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		BitmapFactory.decodeResource(this.getResources(),R.drawable.addm_status);
		
        // Indexes 0 and 1 here are positions 0 and 1 in onItemClick. Both tiles reuse the same
        // receipt bitmap.
        gridArray.add(new Item(enroll, "Enrollment"));
        gridArray.add(new Item(enroll, "Admission"));
        
        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);                     
        gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidRecEnrollment.this,PaidReceipt.class);
			startActivity(st);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidRecEnrollment.this,Universities.class);
			startActivity(st);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	// Both branches send Flag PaidReciptEnroll and ChildServiceID ENRL and differ only
            	// in ActivityName. For example, tapping Admission sends ActivityName "Admission
            	// Form".
            	if(position == 0)
            	{
            		ActivityName = "Enrollment Form";
            		Flag = "PaidReciptEnroll";
            		ChildServiceID = "ENRL";
            	}
            	if(position == 1)
            	{
            		ActivityName = "Admission Form";
            		Flag = "PaidReciptEnroll";
            		ChildServiceID = "ENRL";
            	}
            	
            	// For a position other than 0 or 1, the fields would keep the previous tap's
            	// values, or be null on the first tap.
            	Intent st = new Intent(PaidRecEnrollment.this,PaidEnrollCommonRec.class);
            	st.putExtra("ChildServiceID",ChildServiceID);
            	st.putExtra("ActivityName",ActivityName);
        		st.putExtra("Flag",Flag);
    			startActivity(st);
            }
        });
	}
}
