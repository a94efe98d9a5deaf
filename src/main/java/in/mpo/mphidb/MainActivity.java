/*
 * Serves as the home screen after login. It reads UserID from the launching intent and stores it
 * with status "Y" in the local UserLogin table. It then shows a two-item grid that opens bid
 * submission or password change. The back and home buttons both open LinksActivity.
 */
package in.mpo.mphidb;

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
import in.mpo.database.GetDatabase;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

public class MainActivity extends Activity {

	Button btnBack;
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;
	Bundle b;
	LinksGrid customGridAdapter;
	GridView gridView;
	String UserID;
	ArrayList<Item> gridArray = new ArrayList<Item>();

	String DBName = "MPHIDB";
	DBAdapter db = null;
	GetDatabase dbUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("MPHIDB");
		imgIcon.setImageResource(R.drawable.mphidb);

		db = new DBAdapter(MainActivity.this, DBName);
		dbUpdate = new GetDatabase(MainActivity.this, DBName);

		// The launching intent must carry extras with a "UserID" entry. An empty ID starts
		// UserLogin, but startActivity does not end this method, so the setup below still runs.
		b = getIntent().getExtras();
		UserID = b.getString("UserID");
		if(UserID.equals("")) { startActivity(new Intent(MainActivity.this, UserLogin.class)); }

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		ImageButton buttonHome = (ImageButton)findViewById(R.id.imgBtnHome);
		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, LinksActivity.class);
				startActivity(intent);
			}
		});

		// The table is called with an empty condition and null arguments just before the insert
		// below, which writes this UserID with Status "Y".
		dbUpdate.DeleteOldData("", null,"UserLogin");

		String[] dbFields1 = new String[] { "UserID", "Status" };
		String[] dbFieldsData1 = new String[] { UserID, "Y" };
		dbUpdate.insertData(dbFields1, dbFieldsData1,"UserLogin");

		Bitmap icon1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bid);
		Bitmap icon2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pwd);

		// The order in which items are added fixes their grid positions, and the click handler
		// relies on it: position 0 is the bid screen, position 1 is password change.
		gridArray.add(new Item(icon1,"Submit Your BID"));
		gridArray.add(new Item(icon2, "Change Password"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(MainActivity.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id)
			{
				// Only ChangePWD receives the UserID; BidAuctionOTP is started without extras.
				if(position == 0)
				{
					Intent intent = new Intent(MainActivity.this, BidAuctionOTP.class);
					startActivity(intent);
				}
				else if(position == 1)
				{
					Intent intent = new Intent(MainActivity.this, ChangePWD.class);
					intent.putExtra("UserID", UserID);
					startActivity(intent);
				}
			}
		});
	}
}
