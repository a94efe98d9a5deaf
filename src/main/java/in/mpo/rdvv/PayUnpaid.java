/*
 * Presents a grid menu of five unpaid-payment categories and opens the payment lookup screen for
 * the chosen one. onCreate fills gridArray with five Item entries that share one decoded bitmap,
 * binds them through a LinksGrid adapter, and wires the back, home and grid-click handlers. A grid
 * tap turns the clicked position into a Flag string and passes it as the "Flag" extra to
 * PayUnpaidApplication, which reads that extra to pick its heading and query.
 */
package in.mpo.rdvv;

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

public class PayUnpaid  extends Activity {

	Button btnBack;	
	TextView headingDLDeatail ;
	GridView gridView;
	/**
	 * Flag is a field rather than a local so the anonymous item-click listener can assign it; it
	 * holds the value from the last tap.
	 */
	String Flag; 
	ImageView imgIcon;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;    
	DBAdapter db = null;
	RelativeLayout header, footer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_reservation);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);
		btnBack =(Button)findViewById(R.id.btnBack);
		imgIcon =(ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)this.findViewById(R.id.headingDLDeatail);
		
		headingDLDeatail.setText("Pay-Unpaid Applications");
		
		imgIcon.setImageResource(R.drawable.icon_bhoj);
		
		// The bitmap is decoded once and the same instance backs all five grid items.
		Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.payment);
		
		// The order of these entries must match the position checks in the click listener below:
		// position 0 is this entry and position 4 is "Counter Base".
		gridArray.add(new Item(icon, "Exam Form"));
		gridArray.add(new Item(icon, "Supp Exam Form"));
		gridArray.add(new Item(icon, "FCSEDE Form"));
		gridArray.add(new Item(icon, "Brouchure Fee Form"));
		gridArray.add(new Item(icon, "Counter Base"));
			
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);    
		
		btnBack.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PayUnpaid.this, LinkActivity.class);
				startActivity(i);
			} 
		});
		
		ImageButton btnHome = (ImageButton) this.findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PayUnpaid.this, LinksActivity.class);
				startActivity(i);
			}
		});
		
		// Each grid position maps to the flag the payment screen queries with
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Example: tapping the third tile gives position 2, so Flag becomes
				// "PayUnpaidFCSEDE"; these strings must match the ones PayUnpaidApplication
				// compares against.
				if (position==0) {
					Flag="PayUnpaidRegularExam";

				}
				else if (position==1) {
					Flag="PayUnpaidSuppExam";

				}
				else if (position==2) {
					Flag="PayUnpaidFCSEDE";

				}
				else if (position==3) {
					Flag="PayUnpaidBroucher";

				}
				else if (position==4) {
					Flag="PayUnpaidCertificate";

				}
					// The "Flag" extra key is what the next screen reads in its onCreate.
					Intent i = new Intent(PayUnpaid.this, PayUnpaidApplication.class);
					i.putExtra("Flag", Flag);
					startActivity(i);
			}
		});

	}

}
