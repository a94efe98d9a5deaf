/*
 * Builds a two-tile menu screen under the heading "Labour Department". Two bitmaps are decoded
 * from drawables, wrapped as Item entries in gridArray, and shown through a LinksGrid adapter. A
 * tap on grid position 0 opens ApplicationStatus and a tap on position 1 opens DownloadLicense.
 * The back button and the home image button both start LinksActivity. Everything is wired once in
 * onCreate, and the grid positions depend on the order in which items are added to gridArray.
 */
package in.mpo.labour;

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

public class LinkActivity extends Activity{

	LinksGrid customGridAdapter;
	GridView gridView;
	/**
	 * Backing list for the adapter; the position numbers checked in the item click listener are
	 * indexes into this list.
	 */
	ArrayList<Item> gridArray=new ArrayList<Item>();
	RelativeLayout header,footer;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	DBAdapter db=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header, footer, grid, icon, heading and button ids looked up below are all taken
		// from the activity_reservation layout, so that layout must contain each of them.
		setContentView(R.layout.activity_reservation);
		

		header=(RelativeLayout)findViewById(R.id.RelativeLayout1);

		footer=(RelativeLayout)findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header,footer);

		btnBack=(Button)findViewById(R.id.btnBack);	
		imgIcon=(ImageView)findViewById(R.id.imgIcon);

		headingDLDeatail=(TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Labour Department");

		imgIcon.setImageResource(R.drawable.ic_launcher);

		Bitmap Application_status = BitmapFactory.decodeResource(getResources(), R.drawable.app_status);
		BitmapFactory.decodeResource(getResources(), R.drawable.search_app);
		Bitmap Reciept = BitmapFactory.decodeResource(getResources(), R.drawable.reciept);

		// Order matters: index 0 must stay "Application Status" and index 1 "Download License" so
		// that they match the position checks in the item click listener.
		gridArray.add(new Item(Application_status, "Application Status"));
		gridArray.add(new Item(Reciept, "Download License"));		

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter receives this activity, row_grid as its row resource, and the already filled
		// list.
		customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);


		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Starts LinksActivity without finishing this activity, so this screen stays on
				// the back stack beneath it.
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
		final ImageButton home_btn=(ImageButton)findViewById(R.id.imgBtnHome);
		home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(LinkActivity.this,LinksActivity.class);
				startActivity(i);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Only positions 0 and 1 start a screen; with the two items added above, no other
				// position exists.
				if(position == 0){
					
					Intent i=new Intent(LinkActivity.this,ApplicationStatus.class);
					startActivity(i);																
				}else if(position ==1){
					Intent i3=new Intent(LinkActivity.this,DownloadLicense.class);
					startActivity(i3);	
				}
			}
		});
	}	
}
