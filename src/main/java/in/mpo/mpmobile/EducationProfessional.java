/*
 * Shows a three-tile grid of exam bodies and opens a matching screen when a tile is tapped.
 * onCreate builds the tile list from drawable resources, hands it to a LinksGrid adapter, and
 * wires the back and home buttons, both of which open LinksActivity. The grid's click handler maps
 * a tile's position to its target activity. That mapping depends on the order in which the tiles
 * are added to gridArray.
 */
package in.mpo.mpmobile;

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
import in.mpo.vyapam.LinkActivity;

import java.util.ArrayList;

public class EducationProfessional extends Activity {
	// Declare Variable
	RelativeLayout header,footer;
	Button btnBack;
	ImageView imgIcon;
	GridView gridView;
	TextView headingDLDeatail;
	LinksGrid customGridAdapter;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db=null;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		

		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer=(RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
        btnBack= (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Educational/Professional Exam");
		imgIcon.setImageResource(R.drawable.professional);
		Bitmap mpbse = BitmapFactory.decodeResource(getResources(), R.drawable.mpbse);
		Bitmap vyapam = BitmapFactory.decodeResource(getResources(), R.drawable.vyapam);
		Bitmap mppsc = BitmapFactory.decodeResource(getResources(), R.drawable.mppsc);
		// The order of these three adds fixes the positions tested below: 0 is MPBSE, 1 is VYAPAM
		// and 2 is MPPSC. Reordering them without updating the click handler sends taps to the
		// wrong screen.
		gridArray.add(new Item(mpbse, "MPBSE \n"));
		gridArray.add(new Item(vyapam, "VYAPAM"));
		gridArray.add(new Item(mppsc, "MPPSC"));
		gridView = (GridView) findViewById(R.id.gridview);
		// R.drawable.row_grid is passed as the adapter's second argument along with the tile list.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		// Capture button clicks
		  btnBack.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
			   Intent in = new Intent(EducationProfessional.this, LinksActivity.class);
				startActivity(in);
		 }
			
		});
		  
		  ImageButton btnHome=(ImageButton)this.findViewById(R.id.imgBtnHome);
			btnHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(EducationProfessional.this, LinksActivity.class);
					startActivity(in);
				}
				
			});
		  
		    
		  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  	@Override
		  	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		  
		  	// Position 0 opens MPBSE; positions 1 and 2 open two different classes both named
		  	// LinkActivity, told apart by package. A position outside 0 to 2 does nothing.
		  	if(position==0){
		  		Intent startWeb = new Intent( EducationProfessional.this, MPBSE.class);
	  	 	     startActivity(startWeb);
		  		
		  	}
		  	
		  	else if(position==1){
		  		 Intent startWeb = new Intent( EducationProfessional.this, LinkActivity.class);
		  	 	     startActivity(startWeb);
		  	}
		  	
		  	else if(position==2){
		  		 Intent startWeb = new Intent( EducationProfessional.this, in.mpo.mppsc.LinkActivity.class);
		  	 	     startActivity(startWeb);
		  	}
		  
		  
		  }});
		  
	
	}
}
