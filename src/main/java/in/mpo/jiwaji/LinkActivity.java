/*
 * Shows the university's menu screen, a three-item grid that opens the receipt, student-details or
 * pay-unpaid screen. It reuses the activity_reservation layout and replaces that layout's heading
 * text and icon. The click handler matches grid positions by index, so the order in which items
 * are added is the contract between the list and the handler. The back and home buttons open
 * Universities and LinksActivity respectively.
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
import in.mpo.mpmobile.Universities;

import java.util.ArrayList;

public class LinkActivity extends Activity {
	Button btnBack;
	LinksGrid customGridAdapter;
	GridView gridView;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header,footer;
     ArrayList<Item> gridArray = new ArrayList<Item>();
     DBAdapter db = null;
     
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
         // The shared layout's heading and icon are overwritten so the screen names this
         // university.
         headingDLDeatail.setText("JIWAJI University");
         imgIcon.setImageResource(R.drawable.jiwaji);
         final Bitmap addm_status = BitmapFactory.decodeResource(LinkActivity.this.getResources(),R.drawable.addm_status);
         final Bitmap app_status = BitmapFactory.decodeResource(LinkActivity.this.getResources(),R.drawable.app_status);
         final Bitmap payment = BitmapFactory.decodeResource(LinkActivity.this.getResources(),R.drawable.payment);
         final Bitmap reciept = BitmapFactory.decodeResource(LinkActivity.this.getResources(),R.drawable.reciept);
         final Bitmap candidate = BitmapFactory.decodeResource(LinkActivity.this.getResources(),R.drawable.candidate);
       
         // Insertion order sets grid positions 0, 1 and 2, which the item click listener maps to
         // ViewReciept, GetStudentDtls and PayUnpaid. Reordering these lines without changing the
         // listener opens the wrong screen.
         gridArray.add(new Item(reciept, "View Receipt\n"));
         gridArray.add(new Item(candidate, "Get Student Details"));
         gridArray.add(new Item(payment, "Pay-Unpaid Applications"));
         gridView = (GridView) findViewById(R.id.gridview);
         // The adapter is built only after the list is filled, with row_grid as its row resource.
         customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
         gridView.setAdapter(customGridAdapter);
         btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Back starts a new Universities activity instead of finishing this one, so
					// this screen is not closed by it.
					Intent myIntent = new Intent(LinkActivity.this,Universities.class);
					startActivity(myIntent);
				}
			});
         ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
			imgBtnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(LinkActivity.this, LinksActivity.class);
					startActivity(myIntent);
				}
			});
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// With three items, the only positions are 0–2; each branch starts its screen with
            	// no extras.
            	if (position == 0) {
            		Intent intent = new Intent(LinkActivity.this,ViewReciept.class);
					startActivity(intent);
	           }else if(position == 1)
	           {
	        	   Intent intent = new Intent(LinkActivity.this,GetStudentDtls.class);
					startActivity(intent);
	           }
	        	else if(position == 2)
	        	{
	        		Intent intent = new Intent(LinkActivity.this,PayUnpaid.class);
					startActivity(intent);
	        	}
            }
        });
     }
}
