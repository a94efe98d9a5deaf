/*
 * Menu screen for the national park section. It first prepares the bundled "Forest" database, then
 * shows four tiles in a grid, each of which opens one reservation screen: booking, receipt,
 * cancellation or QR code. Back and home both return to LinksActivity. The order of tiles in
 * gridArray and the position checks in the click listener must stay in step, because the grid
 * reports a tap only by its position.
 */
package in.mpo.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LinkActivity extends Activity {

	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;
	TextView headingDLDeatail;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	RelativeLayout header,footer;
	DBAdapter db = null;	 
	ImageView imgIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_link_activity);
		// The screens of this menu open the "Forest" database, which ships in the assets: it is
		// copied once, before any of them opens.
		try {
			new DataBaseHelper(this, "Forest").createDataBase(false, "Forest");
		} catch (IOException e) {
			// A copy failure is only reported in a toast; the menu is still built after it.
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header,footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("National Park");
		imgIcon.setImageResource(R.drawable.forest);
		
		// Each icon is decoded once here and paired with its label in an Item below.
		Bitmap bmBook = BitmapFactory.decodeResource(getResources(),R.drawable.reservation);
		Bitmap bmReceipt = BitmapFactory.decodeResource(getResources(),R.drawable.reciept);
		Bitmap bmCancelTicket = BitmapFactory.decodeResource(getResources(),R.drawable.cancel_appointment);
		Bitmap bmResult = BitmapFactory.decodeResource(getResources(),R.drawable.result);
		
		// List order is tile order: indexes 0 to 3 must match the positions tested in onItemClick.
		// The trailing newline only changes how the first label is laid out.
		gridArray.add(new Item(bmBook, "Book Now\n"));
		gridArray.add(new Item(bmReceipt, "Show Receipt"));
		gridArray.add(new Item(bmCancelTicket, "Cancel Ticket"));
		gridArray.add(new Item(bmResult, "Get QRCode"));
		
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter receives the item list together with the R.drawable.row_grid resource.
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Back and home lead to the same screen, each by starting a new LinksActivity.
				Intent a = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(a);
			}
		});
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent a = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(a);
			}
		});
		
		// Positions 0 to 3 each open one screen; any other position does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				/* Book Now */
				if (position == 0) {

					Intent i = new Intent((LinkActivity.this), ForestCheckAvailability.class);
					startActivity(i);

				}
				/* Show Receipt */
				else if (position == 1) {

					Intent i = new Intent((LinkActivity.this), ForestDuplicateReceipt.class);
					startActivity(i);

				}
				/* Cancel Booked Ticket */
				else if (position == 2) {

					Intent i = new Intent((LinkActivity.this), ForestCancelTrip.class);
					startActivity(i);
				}
				/* Get QRCode */
				else if (position == 3) {

					Intent i = new Intent((LinkActivity.this), GetQRCode.class);
					startActivity(i);
				}
			}
		});       
		
		
	}

}
