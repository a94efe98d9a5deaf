package in.mpo.transport;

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
 * Transport menu: vehicle, licence and receipt details, buses between two stations, eLicence and
 * eRC downloads and the images saved from them.
 */
public class LinkActivity extends Activity {

	ArrayList<Item> gridArray = new ArrayList<Item>();
	ArrayList<Class<?>> screens = new ArrayList<Class<?>>();
	LinksGrid customGridAdapter;
	GridView gridView;
	Button btnBack;
	ImageView imgIcon;
	TextView headingDLDeatail;
	RelativeLayout header, footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_link_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Transport");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// The order of these adds sets the positions onItemClick opens.
		addTile(R.drawable.search_app, "Vehicle Details", VehicleDtlsByVehNo.class);
		addTile(R.drawable.duplicate_doc, "Driving License", GetDLDetails.class);
		addTile(R.drawable.duplicate_doc_icon, "Learning License", GetLLDetails.class);
		addTile(R.drawable.reciept, "Receipt Details", GetReceiptDetails.class);
		addTile(R.drawable.kiosk, "Bus Details", BusDetails.class);
		addTile(R.drawable.download_pdf, "eLicense Download", Elicensedownload.class);
		addTile(R.drawable.download_pdf, "eRC Download", eRCDownload.class);
		addTile(R.drawable.result, "View Downloads", ViewDownloadLicense.class);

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
				startActivity(new Intent(LinkActivity.this, screens.get(position)));
			}
		});
	}

	private void addTile(int icon, String title, Class<?> screen) {
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), icon), title));
		screens.add(screen);
	}
}
