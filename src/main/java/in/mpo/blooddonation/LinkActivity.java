/*
 * Shows the blood-donation menu: it first makes sure the local DTEMPCounselling database exists,
 * then shows a three-item grid whose tap position opens donor registration, blood search or
 * information editing. The back and home buttons both open LinksActivity. The database step runs
 * on each onCreate, and if it fails the IOException text is shown in a long toast while the menu
 * still loads.
 */
package in.mpo.blooddonation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.database.GetDatabase;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;
import java.util.ArrayList;

public class LinkActivity extends Activity {

	ArrayList<Item> gridArray = new ArrayList<Item>();
	Button btnBack;
	RelativeLayout header, footer;
	TextView headingDLDeatail;
	ImageView imgIcon;
	LinksGrid customGridAdapter;
	Bundle bundle;
	GridView gridView;
	private Context context;
	DBAdapter db = null;

	GetDatabase dbUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);

		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		headingDLDeatail.setText("Blood Donation");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// Prepared here so that DonorRegister, which opens a database of the same name for its
		// district list, finds it in place.
		String DBName = "DTEMPCounselling";
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this, DBName);
		try {
			dataBaseHelper.createDataBase(true, DBName);
		} catch (IOException ae) {
			Toast.makeText(getApplicationContext(), ae.toString(),
					Toast.LENGTH_LONG).show();
		}

		Bitmap bm1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.search_app);
		Bitmap bm2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.professional);
		Bitmap bm3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.reciept);

		// The order of these items must match the positions tested in the click handler below: 0
		// opens registration, 1 opens search and 2 opens editing.
		gridArray.add(new Item(bm2, "Donor Registration"));
		gridArray.add(new Item(bm1, "Find Blood"));
		gridArray.add(new Item(bm3, "Edit Information"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		// Back and home lead to the same screen, LinksActivity.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LinkActivity.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				
				// Each position is tested separately; a position outside 0 to 2 starts nothing.
				if (position == 0) {
					Intent intent = new Intent(LinkActivity.this,
							DonorRegister.class);
					startActivity(intent);
				}
				if (position == 1) {
					Intent intent = new Intent(LinkActivity.this,
							SearchBlood.class);
					startActivity(intent);

				}
				if (position == 2) {
					Intent intent = new Intent(LinkActivity.this,
							EditInfo.class);
					startActivity(intent);

				}

			}
		});
	}

}
