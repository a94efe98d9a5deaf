/*
 * Shows the Paid Unpaid Receipt menu as a two-tile grid: Exam opens UnpaidReceipt and Counter Base
 * opens PaidUnpaidCbs, with no extras passed. The positions tested in the click listener follow
 * the order in which items are added to gridArray. Back opens LinksActivity and home opens
 * Universities, both by starting a new activity.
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

public class PaidUnpaid extends Activity {
	
	Button btnBack;
	LinksGrid customGridAdapter;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;
	
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;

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
		headingDLDeatail.setText("Paid Unpaid Receipt");
		imgIcon.setImageResource(R.drawable.payment);
		Bitmap enroll = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap addmtn = BitmapFactory.decodeResource(this.getResources(),R.drawable.app_status);
		
        // Position 0 is Exam and position 1 is Counter Base, so reorder these together with the
        // branches in onItemClick.
        gridArray.add(new Item(enroll, "Exam"));
        gridArray.add(new Item(addmtn, "Counter Base"));
        
        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);                     
        // LinksGrid is given the row_grid resource id and the item list built above, so the tiles
        // appear in gridArray order.
        gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidUnpaid.this,LinksActivity.class);
			startActivity(st);
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent st = new Intent(PaidUnpaid.this,Universities.class);
			startActivity(st);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	// A position other than 0 or 1 starts nothing, because there is no fallback
            	// branch.
            	if(position == 0)
            	{
            		Intent st = new Intent(PaidUnpaid.this,UnpaidReceipt.class);
    				startActivity(st);
            	}
            	if(position == 1)
            	{
            		Intent st = new Intent(PaidUnpaid.this,PaidUnpaidCbs.class);
    				startActivity(st);
            	}
            }
        });
	}
}
