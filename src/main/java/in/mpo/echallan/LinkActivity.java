package in.mpo.echallan;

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

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * e-Challan menu: the challans of a vehicle from the ITMS / City Surveillance service
 * (GetChallanDtls) and from the new e-Challan service (PHPGetChallan).
 */
public class LinkActivity extends Activity {

	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_society_links);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("e-Challan");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.reciept);
		// The order of these adds sets the positions onItemClick checks.
		gridArray.add(new Item(icon, "ITMS / City Surveillance e-Challan"));
		gridArray.add(new Item(icon, "e-Challan Payment"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LinkActivity.this, LinksActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LinkActivity.this, LinksActivity.class));
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(LinkActivity.this, GetChallanDtls.class));
				}
				if (position == 1) {
					startActivity(new Intent(LinkActivity.this, PHPGetChallan.class));
				}
			}
		});
	}
}
