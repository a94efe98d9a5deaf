package in.mpo.religious;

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

/*this is the links grid implementation screen of the religious department,
it lists the temples for which a donation request can be made*/
public class LinkActivity extends Activity {
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;
	GridView gridView;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;

	DBAdapter db = null;

	/** this is the default method to invoke when this view got initiated during the
	 * forward navigation*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forest_link_activity);
		// DonationRequest reads the states from the "Forest" database, which ships in the assets:
		// it is copied once, before the donation form opens.
		try {
			new DataBaseHelper(this, "Forest").createDataBase(false, "Forest");
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Religious");
		imgIcon.setImageResource(R.drawable.religious);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.reservation);
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.reciept);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.cancel_appointment);

		gridArray.add(new Item(bmp, "Salkanpur Temple"));
		gridArray.add(new Item(icon, "Maihar Temple"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(LinkActivity.this, R.drawable.row_grid,
				gridArray);
		gridView.setAdapter(customGridAdapter);

		/*
		 * this listener is for the back button implementation
		 */
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				String Service = null;
				// This mapping must follow the order of the items added to gridArray. The Service
				// strings must match exactly the values DonationRequest compares against. Any
				// other position leaves Service null.
				if (position == 0) {
					Service = "Salkanpur";
				} else if (position == 1) {
					Service = "Maihar";}
				Intent intent = new Intent(LinkActivity.this, DonationRequest.class);
				// DonationRequest reads this extra in onCreate to choose the web service URL and
				// its heading.
				intent.putExtra("Service",Service);
				startActivity(intent);
			}
		});

	}
}
