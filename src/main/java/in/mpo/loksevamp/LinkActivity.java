/*
 * Builds the two-tile Lok Seva grid and routes a tap by its position. The first tile opens
 * OnlinServiceActivity. The second shows a dialog asking for a registration number and passes it
 * as "reg_no" to AcknowledgementActivity. The back and home buttons both start LinksActivity. The
 * header text and icon are set in code after the layout is loaded.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
 * Lok Seva menu: the online services, and an application's status by its registration number.
 */
public class LinkActivity extends Activity {
	/**
	 * The order in which tiles are added here is the grid position that onItemClick receives.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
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
		headingDLDeatail.setText("Lok Seva");
		imgIcon.setImageResource(R.drawable.ic_launcher);

		// The order of these adds fixes the positions that onItemClick maps to the screens.
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.search_app), "ऑनलाइन सेवाएं"));
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), R.drawable.app_status), "आवेदन की स्थिति"));

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));

		// Back and home both start LinksActivity, and neither finishes this screen.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 0 and 1 are handled; any other position does nothing.
				if (position == 0) {
					startActivity(new Intent(LinkActivity.this, OnlinServiceActivity.class));
				}
				if (position == 1) {
					askRegistrationNo();
				}
			}
		});
	}

	/** Asks for the registration number and opens its acknowledgement. */
	private void askRegistrationNo() {
		// Inflated without a parent because the dialog attaches it; the final reference lets the
		// OK listener read etRegNo from it.
		final View form = getLayoutInflater().inflate(R.layout.lsk_reg_no, null);
		new AlertDialog.Builder(this).setTitle("आवेदन की स्थिति").setView(form)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LinkActivity.this, AcknowledgementActivity.class);
						// The number is only trimmed, so an empty entry is still sent as reg_no.
						intent.putExtra("reg_no", ((EditText) form.findViewById(R.id.etRegNo)).getText().toString().trim());
						startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", null).show();
	}
}
