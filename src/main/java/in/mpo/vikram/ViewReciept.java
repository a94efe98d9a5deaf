/*
 * Shows a grid of nine receipt types and opens RecieptCommon for the tile the user taps. onCreate
 * decodes the icons, builds a list of Item entries in a fixed order and binds it through
 * LinksGrid. The click listener turns the tapped position into a heading and a request flag and
 * passes them on with a fixed ChildServiceID. The order of the gridArray entries and the position
 * checks in the listener must stay in step.
 */
package in.mpo.vikram;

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

public class ViewReciept extends Activity {


	RelativeLayout header, footer;

	DBAdapter db = null;
	ImageView imgIcon;
	GridView gridView;
	LinksGrid customGridAdapter;
	TextView headingDLDeatail;
	/**
	 * An entry's index in this list is the position the click listener receives, so it decides
	 * which flag is sent.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	Button btnBack;
	String ActivityName, Flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("View Receipt");
		imgIcon.setImageResource(R.drawable.icon_reciept);

		// Only seven bitmaps are decoded; icon_Receipt is reused for three of the nine tiles.
		Bitmap icon_Receipt = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.reciept);
		
		Bitmap icon_DegreeReceipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.degree);
		
		Bitmap icon_PD_Receipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.duplicate_degree);
		
		Bitmap icon_Retotal_Receipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.retotal);
		
		Bitmap icon_Reval_Receipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.reval);
		
		Bitmap icon_Exam_Receipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.exam);
		
		Bitmap icon_DuplcateMarksheet_Receipt = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.marksheet);
		

		// This order defines positions 0 to 8. Inserting or reordering a tile also requires
		// changing the matching position check in onItemClick.
		gridArray.add(new Item(icon_Receipt, "Enroll Form Receipt"));
		gridArray.add(new Item(icon_Exam_Receipt, "Exam Paid Receipt"));
		gridArray.add(new Item(icon_Receipt, "Migration Paid Receipt"));
		gridArray.add(new Item(icon_PD_Receipt, "Provisional Degree Receipt"));
		gridArray.add(new Item(icon_DuplcateMarksheet_Receipt,"Duplicate Marksheet Receipt"));
		// The tile label ends with a newline, but the heading sent for position 5 is plain "Degree
		// Receipt".
		gridArray.add(new Item(icon_DegreeReceipt, "Degree Receipt \n"));
		gridArray.add(new Item(icon_Reval_Receipt, "Revaluation Receipt"));
		gridArray.add(new Item(icon_Retotal_Receipt, "Retotal Receipt"));
		gridArray.add(new Item(icon_Receipt, "UTD Sem Fee Receipt"));
		

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens Universities and Home opens LinksActivity; neither handler finishes
				// this activity.
				Intent myIntent = new Intent(ViewReciept.this, Universities.class);
				startActivity(myIntent);
			 
			}
		});

		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(ViewReciept.this, LinksActivity.class);
				startActivity(myIntent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// set activity name and flag based on the grid item clicked
				if (position == 0) {					
					ActivityName = "Enroll Form Receipt";
					Flag="PaidReciptEnroll";
				}
				if (position == 1) {					
					ActivityName = "Exam Paid Receipt";
					Flag = "PaidReciptExam";
				}
				if (position == 2) {					
					ActivityName = "Migration Paid Receipt";
					Flag = "PaidReciptCbs";
				}

				if (position == 3) {					
					ActivityName = "Provisional Degree Receipt";
					Flag = "PaidReciptCbs";
				}
				if (position == 4) {					
					ActivityName = "Duplicate Marksheet Receipt";
					Flag = "PaidReciptCbs";
				}
				if (position == 5) {					
					ActivityName = "Degree Receipt";
					Flag = "PaidReciptCbs";
				}
				if (position == 6) {					
					ActivityName = "Revaluation Receipt";
					Flag = "PaidReciptRRV";
				}
				if (position == 7) {					
					ActivityName = "Retotal Receipt";
					Flag = "PaidReciptRRV";
				}
				if (position == 8) {					
					// The heading here is "UTD SemFee Receipt", which differs from the tile label
					// "UTD Sem Fee Receipt".
					ActivityName = "UTD SemFee Receipt";
					Flag = "PaidReciptUTD";
				}
				
				Intent myIntent = new Intent(ViewReciept.this,
						RecieptCommon.class);
				// These three extras are read by RecieptCommon.onCreate; ChildServiceID is the
				// same "ADMS" for every tile, so Flag alone selects the kind of receipt.
				myIntent.putExtra("ChildServiceID", "ADMS");
				myIntent.putExtra("ActivityName", ActivityName);
				myIntent.putExtra("Flag", Flag);
				startActivity(myIntent);
			}
		});

	}

}
