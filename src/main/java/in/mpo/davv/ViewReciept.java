/*
 * Shows a grid of ten receipt types and opens RecieptCommon for the tapped one. The click listener
 * turns the grid position into a heading and a Flag, then passes them in the intent with
 * ChildServiceID "7". The order of tiles in gridArray therefore has to match the position checks
 * in the listener. Back opens Universities and home opens LinksActivity.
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

public class ViewReciept extends Activity{
	
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;

	RelativeLayout header,footer;
	
	String ActivityName, Flag;
	
	GridView gridView;
	/**
	 * The list index of each tile is the position the click listener receives.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	DBAdapter db = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
				
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("View Receipt");
		
		imgIcon.setImageResource(R.drawable.icon_reciept);
		
		// Seven icons are decoded once; several tiles share l1.
		Bitmap l1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.reciept);
		Bitmap l2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.degree);
		Bitmap l3 = BitmapFactory.decodeResource(this.getResources(),R.drawable.duplicate_degree);
		Bitmap l4 = BitmapFactory.decodeResource(this.getResources(),R.drawable.retotal);
		Bitmap l5 = BitmapFactory.decodeResource(this.getResources(),R.drawable.reval);
		Bitmap l6 = BitmapFactory.decodeResource(this.getResources(),R.drawable.exam);
		Bitmap l7 = BitmapFactory.decodeResource(this.getResources(),R.drawable.marksheet);

		
		// The order here fixes the mapping; for example, index 2, "Migration Paid Receipt", is
		// sent with Flag "PaidReciptCbs".
		gridArray.add(new Item(l1, "Enroll Paid Receipt"));
		gridArray.add(new Item(l6, "Exam Paid Receipt"));
		gridArray.add(new Item(l1, "Migration Paid Receipt"));
		gridArray.add(new Item(l3, "Provisional Degree Receipt"));
		gridArray.add(new Item(l7, "Duplicate Marksheet Receipt"));
		gridArray.add(new Item(l2, "Degree Receipt \n"));
		gridArray.add(new Item(l5, "Revaluation Receipt \n"));
		gridArray.add(new Item(l4, "Retotal Receipt \n"));
		gridArray.add(new Item(l1, "View Answer Book Receipt"));
		gridArray.add(new Item(l1, "UTD SemFee Receipt"));
		
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid,gridArray);
		gridView.setAdapter(customGridAdapter);	

		
		// Opens Universities with a new intent rather than finishing this activity.
		btnBack.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent act1 = new Intent(ViewReciept.this, Universities.class);					
				startActivity(act1);				
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent act1 = new Intent(ViewReciept.this, LinksActivity.class);					
				startActivity(act1);				
			}
		});


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
            	// Positions 2–5 share "PaidReciptCbs" and 6–8 share "PaidReciptRRV", so they
            	// differ only in the heading passed on. For positions 0 and 5 the heading text
            	// differs from the tile label.
            	if (position == 0){
            		ActivityName = "Enroll Form Receipt";
            		Flag = "PaidReciptEnroll";
            	}                
				if (position == 1){
					ActivityName = "Exam Paid Receipt";
					Flag = "PaidReciptExam";
				}				
				if (position == 2) {
					ActivityName = "Migration Paid Receipt"; 
					Flag = "PaidReciptCbs";
				}
				if (position == 3){
					ActivityName = "Provisional Degree Receipt";
					Flag = "PaidReciptCbs";
				}
				if (position == 4){
					ActivityName = "Duplicate Marksheet Receipt";
					Flag = "PaidReciptCbs";
				}				
            	if (position == 5){
            		ActivityName = "Degree Recipt";
            		Flag = "PaidReciptCbs";
            	}
				if (position == 6) {
					ActivityName = "Revaluation Receipt";
					Flag = "PaidReciptRRV";
				}
            	if (position == 7){
            		ActivityName = "Retotal Receipt"; 
            		Flag = "PaidReciptRRV";
            	}
            	if (position == 8) {
            		ActivityName = "View Answer Book Receipt";
            		Flag = "PaidReciptRRV";
            	}
				if (position == 9){
					ActivityName = "UTD SemFee Receipt";
					Flag = "PaidReciptUTD";
				}
            	
				// ActivityName and Flag are fields set just above; the grid holds exactly ten
				// items, so one of the ten branches always runs first.
				Intent act1 = new Intent(ViewReciept.this, RecieptCommon.class);
				// ChildServiceID is "7" for every tile; only the heading and Flag vary.
				act1.putExtra("ChildServiceID", "7");
				act1.putExtra("ActivityName", ActivityName);
				act1.putExtra("Flag", Flag);
				startActivity(act1);

            }
		});

	}
	
}
