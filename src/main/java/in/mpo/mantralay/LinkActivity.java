/*
 * Shows a grid of four directory entries that share one icon, and opens GetOfficerContact when the
 * first entry ("Mantralaya") is tapped; taps on the other entries do nothing. The back button
 * opens EducationProfessional, and the home button opens LinksActivity.
 */
package in.mpo.mantralay;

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
import in.mpo.mpmobile.EducationProfessional;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class LinkActivity extends Activity {

   TextView headingDLDeatail;
   RelativeLayout header, footer;
   Button btnBack;
   LinksGrid customGridAdapter;
   ImageView imgIcon;
   GridView gridView;
   ArrayList<Item> gridArray = new ArrayList<Item>();
   DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
     	headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
     	// The heading text and icon are set here in code rather than taken from the layout file.
     	headingDLDeatail.setText("GoMP Directory");
     	imgIcon.setImageResource(R.drawable.ic_launcher);
     	
     	 // The bitmap is decoded once, and the same instance is passed to all four items.
     	 Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.professional);
         gridArray.add(new Item(icon, "Mantralaya"));
         // These three labels end with a line break; the first label has none.
         gridArray.add(new Item(icon, "District\n"));
         gridArray.add(new Item(icon, "Directorate\n"));
         gridArray.add(new Item(icon, "PSU\n"));
         gridView = (GridView) findViewById(R.id.gridview);
         // The adapter shows gridArray in list order, so grid position 0 is the "Mantralaya" item
         // added first.
         customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid, gridArray);
         gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent goMain = new Intent(LinkActivity.this,
								EducationProfessional.class);
						startActivity(goMain);
					}
				});
		
		ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent goHome = new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(goHome);
				
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(
	                    AdapterView<?> parent,
	                    View view,
	                    int position,
	                    long id) {
	               // Only position 0 is handled; positions 1 to 3 fall through without starting
	               // anything.
	               if(position==0){
	            	Intent goMain = new Intent(LinkActivity.this,
	   							GetOfficerContact.class);
	   					startActivity(goMain);
	               }
	            }
	        });
	}
}
