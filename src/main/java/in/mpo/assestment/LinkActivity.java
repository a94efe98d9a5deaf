package in.mpo.assestment;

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
 * Assessment menu, the parent of the MAP_IT group (its screens go Back here).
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
		headingDLDeatail.setText("Assessment");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.map_it);
		// The order of these adds sets the positions onItemClick checks.
		gridArray.add(new Item(icon, "MAP_IT"));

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
					startActivity(new Intent(LinkActivity.this, in.mpo.mapit.LinkActivity.class));
				}
			}
		});
	}
}
