/*
 * Shows an agriculture menu as a grid of six captioned icons and opens a different screen for each
 * tapped cell. onCreate prepares the "ServiceStatus" database, sets up the header, footer and
 * heading, fills gridArray, and hands it to a LinksGrid adapter. After that, the grid position is
 * the only link between a cell and the screen it launches. The back and home buttons both return
 * to LinksActivity.
 */
package in.mpo.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

public class LinkActivity extends Activity {

	ShowAlert alert = new ShowAlert();
	String alertMsg;
	ImageView imgIcon;
	TextView headingDLDeatail;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	GridView gridView;
	DBAdapter db = null;
	RelativeLayout header,footer;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The database is prepared before any view is wired up. An IOException here is only shown
		// as a long toast, and the screen still loads.
		DataBaseHelper myDbHelper = new DataBaseHelper(LinkActivity.this,"ServiceStatus");
		try {
			myDbHelper.createDataBase(true, "ServiceStatus");
		}
		catch (IOException ioe) {
			Toast.makeText(getApplicationContext(), ioe.toString(), Toast.LENGTH_LONG).show();
		}
		header = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout)findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon=(ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Agriculture");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// Only two bitmaps are decoded, and each is reused by three grid items, so changing an
		// icon here changes every item that shares it.
		Bitmap Seeds = BitmapFactory.decodeResource(getResources(),
				R.drawable.reciept);
		Bitmap Tractor = BitmapFactory.decodeResource(getResources(),
				R.drawable.exam);
		// The order of these adds is what onItemClick relies on: index 0 opens CertifiedSeedInfo,
		// 1 opens DealerAndYantraLinkActivity, 2 opens WeatherReport, 3 TrackDetails, 4
		// YojanaAndCropLinkActivity and 5 TrainingCalenderInfo. Reordering or inserting
		// entries here needs the same change in the click handler.
		gridArray.add(new Item(Seeds, "प्रदेश में उत्पादित बीज की जानकारी"));
		gridArray.add(new Item(Tractor, "डीलर और यंत्र का विवरण"));
		gridArray.add(new Item(Tractor, "कृषि मौसम सेवाएं विवरण"));
		gridArray.add(new Item(Seeds, "ज़ोन और सलाह का विवरण"));
		gridArray.add(new Item(Seeds, "कृषि योजनाऐं और फसल का विवरण"));
		gridArray.add(new Item(Tractor, "प्रशिक्षण कैलेंडर की जानकारी"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts LinksActivity with a new intent without finishing this activity, so this
				// screen stays on the back stack beneath the new one.
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});
		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to the same target as the back button, so home and back behave the same on
				// this screen.
				Intent i = new Intent(LinkActivity.this, LinksActivity.class);
				startActivity(i);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Each position is tested with its own if rather than else-if. Only one can match,
				// so at most one screen opens per tap, and a position past 5 opens nothing.
				if (position == 0) {
					Intent i = new Intent(LinkActivity.this, CertifiedSeedInfo.class);
					startActivity(i);
				}
				if (position == 1) {
					Intent i = new Intent(LinkActivity.this,DealerAndYantraLinkActivity.class);
					startActivity(i);
				}
				if (position == 2) {
					Intent i = new Intent(LinkActivity.this, WeatherReport.class);
					startActivity(i);
				}
				if (position == 3) {
					Intent i = new Intent(LinkActivity.this, TrackDetails.class);
					startActivity(i);
				}
				if (position == 4) {
					Intent i = new Intent(LinkActivity.this, YojanaAndCropLinkActivity.class);
					startActivity(i);
				}
				if (position == 5) {
					Intent i = new Intent(LinkActivity.this, TrainingCalenderInfo.class);
					startActivity(i);
				}
			}
		});
	}
}
