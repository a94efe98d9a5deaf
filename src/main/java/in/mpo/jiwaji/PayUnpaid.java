/*
 * Lists eight application types whose unpaid fees can be paid, and a tap opens
 * PayUnpaidApplication with extras describing the choice. Every grid item uses the same payment
 * bitmap. The click handler maps the tapped position to a Flag value and an ActivityName, stores
 * both in fields, and then builds the intent from them plus a fixed ChildServiceID. Item order in
 * the list and the position branches must therefore stay aligned.
 */
package in.mpo.jiwaji;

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
	Button btnBack;
	LinksGrid customGridAdapter;
	GridView gridView;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header,footer;
     ArrayList<Item> gridArray = new ArrayList<Item>();
     DBAdapter db = null;
     /**
      * Set by the item click handler just before each intent is built; they carry no meaning
      * between taps.
      */
     String Flag,ActivityName;
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_reservation);
 		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		 footer = (RelativeLayout)findViewById(R.id.footer);
		 UiUtils.adjustHeaderFooterMargins(header,footer);
         btnBack = (Button) findViewById(R.id.btnBack);
         imgIcon = (ImageView)findViewById(R.id.imgIcon);
         headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
         // The reused layout's heading and icon are replaced so the screen reads as this list.
         headingDLDeatail.setText("Pay-Unpaid Applications");
         imgIcon.setImageResource(R.drawable.icon_bhoj);
         final Bitmap payment = BitmapFactory.decodeResource(PayUnpaid.this.getResources(),R.drawable.payment);
         
         // Positions 0–2 here are sent with Flag PaidUnPaidRRV and positions 3–7 with
         // PaidUnPaidCbs.
         gridArray.add(new Item(payment, "Re-Total Form"));
         gridArray.add(new Item(payment, "View Answer Book Form"));
         gridArray.add(new Item(payment, "RTI Form"));
         gridArray.add(new Item(payment, "Degree"));
         gridArray.add(new Item(payment, "Provisional Degree"));
         gridArray.add(new Item(payment, "Duplicate Mark sheet "));
         gridArray.add(new Item(payment, "Migration"));
         gridArray.add(new Item(payment, "Eligibility"));
         gridView = (GridView) findViewById(R.id.gridview);
         customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
         gridView.setAdapter(customGridAdapter);
         btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Back opens LinkActivity, the menu that launches this screen.
					Intent myIntent = new Intent(PayUnpaid.this,LinkActivity.class);
					startActivity(myIntent);
				}
			});
         ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
			imgBtnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(PayUnpaid.this, LinksActivity.class);
					startActivity(myIntent);
				}
			});
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	// The grid holds exactly eight items, so every tap hits one branch and sets both
            	// fields before the intent is built. The ActivityName strings are typed separately
            	// from the grid labels, so changing a label above does not change what is sent.
            	if (position == 0) {
            		Flag = "PaidUnPaidRRV";
            		ActivityName = "Re-Total  Form";
	           }else if(position == 1)
	           {
	        	   Flag = "PaidUnPaidRRV";
	        	   ActivityName = "View Answer Book Form";
	           }
	        	else if(position == 2)
	        	{
	        		Flag = "PaidUnPaidRRV";
	        		ActivityName = "RTI Form";
	        	}else if(position == 3)
	        	{
	        		Flag = "PaidUnPaidCbs";
	        		ActivityName = "Degree";
	        	}else if(position == 4)
	        	{
	        		Flag = "PaidUnPaidCbs";
	        		ActivityName = "Provisional Degree";
	        	}else if(position == 5)
	        	{
	        		Flag = "PaidUnPaidCbs";
	        		ActivityName = "Duplicate Mark sheet ";
	        	}else if(position == 6)
	        	{
	        		Flag = "PaidUnPaidCbs";
	        		ActivityName = "Migration";
	        	}else if(position == 7)
	        	{
	        		Flag = "PaidUnPaidCbs";
	        		ActivityName = "Eligibility";
	        	}
            	Intent myIntent = new Intent(PayUnpaid.this,PayUnpaidApplication.class);
            	myIntent.putExtra("Flag", Flag);
            	// ChildServiceID is 4 for every item; only Flag and ActivityName vary with the
            	// position.
            	myIntent.putExtra("ChildServiceID", "4");
            	myIntent.putExtra("ActivityName", ActivityName);
				startActivity(myIntent);
            }
        });
     }
}
