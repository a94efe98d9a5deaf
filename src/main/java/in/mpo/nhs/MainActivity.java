/*
 * Builds a one-tile grid for a logged-in home. The UserID extra from UserLogin is shown in the
 * heading and is forwarded to DownloadLicense when the tile is tapped. Back returns to the NHS
 * menu, and home returns to the app's LinksActivity.
 */
package in.mpo.nhs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * Menu of a logged-in nursing home or clinic (extra "UserID"): its licence download.
 */
public class MainActivity extends Activity {
	ArrayList<Item> gridArray = new ArrayList<Item>();
	GridView gridView;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;
	String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		// This is null when the screen starts without the extra; the heading then reads "NHS :
		// null" and the null is forwarded to DownloadLicense.
		UserID = getIntent().getStringExtra("UserID");

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("NHS : " + UserID);
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// The grid holds this single Item, so position 0 is the only tile the click handler has to
		// handle.
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.download_pdf), "Download Licence"));
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LinkActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LinksActivity.class));
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order in which items were added to gridArray, so adding a
				// tile means adding a branch here at its index.
				if (position == 0) {
					Intent intent = new Intent(MainActivity.this, DownloadLicense.class);
					intent.putExtra("UserID", UserID);
					startActivity(intent);
				}
			}
		});
	}
}
