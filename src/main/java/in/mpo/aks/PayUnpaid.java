/*
 * Shows a grid of ten fee categories and opens PayUnpaidApplication for the one tapped. The list
 * order of gridArray fixes each tile's position. The click handler maps that position to a lookup
 * Flag and a heading, then sends both with a fixed ChildServiceID of "CBA". The back and home
 * buttons only start other screens.
 */
package in.mpo.aks;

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

public class PayUnpaid extends Activity {

	
	/**
	 * Tiles are filled in this insertion order, so index 0 is "Enrollment Form" and index 9 is
	 * "UTD Semester Fee"; adding, removing or reordering an entry means updating the position
	 * chain in the click handler to match.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	DBAdapter db = null;
	ImageView imgIcon;
	GridView gridView;
	RelativeLayout header, footer;
	Button btnBack;
	TextView headingDLDeatail;
	String Flag,ActivityName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		header = ((RelativeLayout) findViewById(R.id.RelativeLayout1));
		footer = ((RelativeLayout) findViewById(R.id.footer));
    	UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack=(Button) findViewById(R.id.btnBack);
		imgIcon=(ImageView)findViewById(R.id.imgIcon);
		
		headingDLDeatail=(TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Pay-Unpaid Applications");
		imgIcon.setImageResource(R.drawable.icon_bhoj);
		
		// A single bitmap is decoded once and shared by all ten tiles instead of decoding per
		// item.
		Bitmap pImage= BitmapFactory.decodeResource(getResources(), R.drawable.payment);
				
		gridArray.add(new Item(pImage, "Enrollment Form"));
		gridArray.add(new Item(pImage, "Exam Form"));
		
		gridArray.add(new Item(pImage, "Migration"));
		
		
		
		gridArray.add(new Item(pImage, "Duplicate Degree"));
		
		
		gridArray.add(new Item(pImage, "Duplicate Marksheet"));
		
		gridArray.add(new Item(pImage, "Degree"));
		gridArray.add(new Item(pImage, "Revaluation"));
		gridArray.add(new Item(pImage, "Re-Total"));
		gridArray.add(new Item(pImage, "View Answer Book"));
		
		
		gridArray.add(new Item(pImage, "UTD Semester Fee"));
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(PayUnpaid.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {

				// This starts a new LinkActivity on top of the stack rather than finishing the
				// current screen.
				Intent intent = new Intent(PayUnpaid.this,
						LinkActivity.class);
				startActivity(intent);
				
			}
		});
		
		ImageButton homeBtn = (ImageButton) findViewById(R.id.imgBtnHome);

		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					Intent intent = new Intent(PayUnpaid.this,
							LinksActivity.class);
					startActivity(intent);
				

			}
		});
		
		
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{ 
				// Several positions share one Flag, so only ActivityName tells them apart.
				// Positions 2 to 5 all send "PaidUnPaidCbs" and 6 to 8 send "PaidUnPaidRRV". For
				// example, tapping "Re-Total" at index 7 sends Flag "PaidUnPaidRRV" and
				// ActivityName "Re-Total".
				if(position==0)
				{
					Flag="PaidUnPaidEnroll";
					ActivityName="Enrollment Form";
				}
				else if(position==1)
				{
					Flag="PaidUnPaidExam";
					ActivityName="Exam Form";
					
				}		
				else if(position==2)
				{
					Flag="PaidUnPaidCbs";
					ActivityName="Migration";
					
				}		
				
				else if(position==3)
				{
					Flag="PaidUnPaidCbs";
					ActivityName="Duplicate Degree";
					
				}		
				
				else if(position==4)
				{
					Flag="PaidUnPaidCbs";
					ActivityName="Duplicate Marksheet";
					
				}
				
				else if(position==5)
				{
					Flag="PaidUnPaidCbs";
					ActivityName="Degree";
					
				}			
					
				else if(position==6)
				{
					Flag="PaidUnPaidRRV";
					ActivityName="Revaluation";
					
				}		
				else if(position==7)
				{
					Flag="PaidUnPaidRRV";
					ActivityName="Re-Total";
					
				}		
				else if(position==8)
				{
					Flag="PaidUnPaidRRV";
					ActivityName="View Answer Book";
					
				}
				else if(position==9)
				{
					Flag="PaidUnPaidUTD";
					ActivityName="UTD Semester Fee";
					
				}		
					
				
				 // Flag and ActivityName are fields, not locals, so they keep their last value
				 // between taps; with exactly ten tiles every position reached here sets both.
				 Intent intent = new Intent(PayUnpaid.this,PayUnpaidApplication.class);
				 intent.putExtra("Flag", Flag);
				 intent.putExtra("ChildServiceID","CBA");
				 intent.putExtra("ActivityName", ActivityName);
				startActivity(intent);
				
				
				
				
			}
		});   
		
	}

	
	
}
