/*
 * Shows the school education menu: a grid of six icon-and-label items whose taps open the matching
 * detail screens, plus back and home buttons that both open LinksActivity. Before building the
 * grid it asks DataBaseHelper to create the "Revenue" database; an IOException there is only shown
 * as a toast, so the menu still loads. The order in which items are added to gridArray must match
 * the positions tested in the item click listener.
 */
package in.mpo.schooleducation;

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
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity {
	
	Button btnBack;
	LinksGrid customGridAdapter;
	/**
	 * Backing list for LinksGrid; an item's index here is the position passed to onItemClick.
	 */
	ArrayList<Item>gridArray = new ArrayList<Item>();
	GridView gridView;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header,footer;
	DBAdapter db = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.firm_society_links);
	header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
	 footer = (RelativeLayout)findViewById(R.id.footer);
	UiUtils.adjustHeaderFooterMargins(header, footer);
	btnBack=(Button)findViewById(R.id.btnBack);
	imgIcon=(ImageView)findViewById(R.id.imgIcon);
	headingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
	headingDLDeatail.setText("School Education");
	imgIcon.setImageResource(R.drawable.ic_launcher);
	
	//*-----------that set the whole application data in object
	DataBaseHelper myDbHelper = new DataBaseHelper (MainActivity.this,"Revenue");
	try {
		myDbHelper.createDataBase(true,"Revenue");
	} catch (IOException e) {
		 Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	}
	
	// Five bitmaps serve six items: icon1 and icon11 decode the same admit_card drawable, and
	// icon11 is used for both "Scholarship Detail" and "Scheme Detail".
	Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.admit_card);
	Bitmap icon11 = BitmapFactory.decodeResource(this.getResources(),R.drawable.admit_card);
	Bitmap icon12 = BitmapFactory.decodeResource(this.getResources(),R.drawable.laptop);
	Bitmap icon13 = BitmapFactory.decodeResource(this.getResources(),R.drawable.cycle);
	Bitmap icon14 = BitmapFactory.decodeResource(this.getResources(),R.drawable.candidate_icon);
	
	// Add order fixes positions 0 to 5: Cycle, Enrollment, Scholarship, Child Profile, Laptop,
	// Scheme. Reordering these lines without changing onItemClick makes taps open the wrong
	// screen.
	gridArray.add(new Item(icon13, "Cycle Detail"));
	gridArray.add(new Item(icon1, "Enrollment Detail"));
	gridArray.add(new Item(icon11, "Scholarship Detail"));
	gridArray.add(new Item(icon14, "Child Profile"));
	gridArray.add(new Item(icon12, "Laptop Detail"));
	gridArray.add(new Item(icon11, "Scheme Detail"));
	
	gridView = (GridView) findViewById(R.id.gridview);
	
	
	customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);

	
	gridView.setAdapter(customGridAdapter);
	
// Back does not finish this activity; like the home button, it starts LinksActivity on top of it.
btnBack.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	Intent intent = new Intent(MainActivity.this, LinksActivity.class);
	startActivity(intent);

}

});

	final ImageButton imgBtnHome = (ImageButton)findViewById(R.id.imgBtnHome);
	imgBtnHome.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainActivity.this, LinksActivity.class));
		}
	});

		// Each position from 0 to 5 starts one activity on top of this menu; any other position
		// does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				if(position==0)
				{
					Intent intent = new Intent(MainActivity.this, Cycle.class);
					startActivity(intent);
				}
				else if(position==1)
				{
					Intent intent = new Intent(MainActivity.this, Enrollment.class);
					startActivity(intent);
				}
				else if(position==2)
				{
					Intent intent = new Intent(MainActivity.this, Scholarship.class);
					startActivity(intent);
				}
				
				else if(position==3)
				{
					Intent intent = new Intent(MainActivity.this, ChildProfile.class);
					startActivity(intent);
				}
				else if(position==4)
				{
					Intent intent = new Intent(MainActivity.this, LaptopDetail.class);
					startActivity(intent);
				}
				else if(position==5)
				{
					Intent intent = new Intent(MainActivity.this, SchemeDetail.class);
					startActivity(intent);
				}
			
				
				

			}
		});
	}
	
		
}
