/*
 * Shows a one-entry grid of municipal links. The entry is added to gridArray before the LinksGrid
 * adapter is built over it, and tapping it opens in.mpo.bmc.LinkActivity. Back and home both open
 * LinksActivity.
 */
package in.mpo.mpmobile;

import android.app.Activity;
import android.app.ProgressDialog;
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

import in.mpo.bmc.LinkActivity;
import in.mpo.database.DBAdapter;
import in.mpo.database.ShowAlert;

import java.util.ArrayList;

public class MuncipalCorporation extends Activity {	
	GridView gridView;
	LinksGrid customGridAdapter;	
	/**
	 * The order of items here sets the grid positions that the click switch relies on.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	ImageView imgIcon;
	TextView headingDLDeatail;
	Button btnBack;
	DBAdapter db=null;
	ShowAlert alert = new ShowAlert();
	String alertMsg;
	private ProgressDialog  dialog;	
	RelativeLayout header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mpbse);
		dialog = new ProgressDialog(MuncipalCorporation.this);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
		
		btnBack = (Button) findViewById(R.id.btnBack);		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Municipal Corporation");

		imgIcon.setImageResource(R.drawable.ic_launcher);	         
		// Decoded from a drawable resource and added as the only item, so it sits at position 0.
		Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.bmc);			
		gridArray.add(new Item(icon1,"BMC") );

		gridView = (GridView) findViewById(R.id.gridview);
		// Built after gridArray is filled, with row_grid passed as the adapter's layout argument.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				// Calling of intent or Activity
				Intent i = new Intent(MuncipalCorporation.this, LinksActivity.class);
				startActivity(i);
			}
		});

		ImageButton btnHome=(ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(MuncipalCorporation.this, LinksActivity.class);
				startActivity(i);
			}
		});


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick( final AdapterView < ? >parent, final View v,
					final int position, final long id) {	
				// Only position 0 (BMC) has a case; taps on any other position do nothing.
				switch(position)
				  {
				  case 0:
						Intent i = new Intent(MuncipalCorporation.this, LinkActivity.class);
						startActivity(i);
				     break;					 				
				  }
			}
		});

	}
}
