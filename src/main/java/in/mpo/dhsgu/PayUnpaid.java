/*
 * Shows a grid of ten payment services that all share one image, and turns a tap on a tile into a
 * lookup screen for that service's unpaid application. onCreate builds the item list, binds it to
 * the grid through LinksGrid, and wires the back, home and tile clicks. The tile handler maps the
 * tapped position to a Flag code and a display name, then starts PayUnpaidApplication with those
 * two values and a fixed ChildServiceID.
 */
package in.mpo.dhsgu;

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
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * Menu of services whose unpaid applications can be looked up. Each tile opens
 * PayUnpaidApplication with a Flag and the tile's name as extras.
 */
public class PayUnpaid extends Activity {

	/**
	 * Both fields are written only by the tile click handler and read straight after, so they
	 * always reflect the most recent tap.
	 */
	String ActivityName;
	String Flag;

	LinksGrid customGridAdapter;
	Button btnBack;
	RelativeLayout header, footer;
	GridView gridView;

	TextView headingDLDeatail;
	ImageView imgIcon;

	/**
	 * The order of items in this list defines the positions that the click handler below decodes.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	DBAdapter db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		btnBack = (Button) findViewById(R.id.btnBack);

		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);

		headingDLDeatail.setText("Pay-Unpaid Applications");

		imgIcon.setImageResource(R.drawable.icon_bhoj);

		// Decoded once and shared by every Item rather than decoded per tile.
		Bitmap itemImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.payment);

		// Keep these adds in step with the position branches in onItemClick: inserting or moving a
		// tile shifts every later index, and the tile would then send another service's Flag.
		gridArray.add(new Item(itemImage, "Enrollment Form"));
		gridArray.add(new Item(itemImage, "Exam Form"));
		gridArray.add(new Item(itemImage, "Migration"));
		gridArray.add(new Item(itemImage, "Duplicate Degree"));
		gridArray.add(new Item(itemImage, "Duplicate Marksheet"));
		gridArray.add(new Item(itemImage, "Degree"));
		gridArray.add(new Item(itemImage, "Revaluation"));
		gridArray.add(new Item(itemImage, "Re-Total"));
		gridArray.add(new Item(itemImage, "View Answer Book"));
		gridArray.add(new Item(itemImage, "UTD Semester Fee"));

		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts a fresh LinkActivity instead of finishing this one, so this screen stays
				// on the back stack.
				Intent intent = new Intent(PayUnpaid.this, in.mpo.aks.LinkActivity.class);
				startActivity(intent);
			}
		});

		ImageButton btnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(PayUnpaid.this,
						LinksActivity.class);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Several tiles share a Flag and differ only in ActivityName: positions 2 to 5
				// send PaidUnPaidCbs and positions 6 to 8 send PaidUnPaidRRV. For example, tapping
				// the fourth tile (position 3) sends Flag PaidUnPaidCbs with ActivityName
				// Duplicate Degree. A position outside 0 to 9 matches no branch and reuses the
				// previous tap's values, which are null on the first tap.
				if (position == 0) {
					Flag = "PaidUnPaidEnroll";
					ActivityName = "Enrollment Form";
				} else if (position == 1) {
					Flag = "PaidUnPaidExam";
					ActivityName = "Exam Form";
				} else if (position == 2) {
					Flag = "PaidUnPaidCbs";
					ActivityName = "Migration";
				} else if (position == 3) {
					Flag = "PaidUnPaidCbs";
					ActivityName = "Duplicate Degree";
				} else if (position == 4) {
					Flag = "PaidUnPaidCbs";
					ActivityName = "Duplicate Marksheet";
				} else if (position == 5) {
					Flag = "PaidUnPaidCbs";
					ActivityName = "Degree";
				} else if (position == 6) {
					Flag = "PaidUnPaidRRV";
					ActivityName = "Revaluation";
				} else if (position == 7) {
					Flag = "PaidUnPaidRRV";
					ActivityName = "Re-Total";
				} else if (position == 8) {
					Flag = "PaidUnPaidRRV";
					ActivityName = "View Answer Book";
				} else if (position == 9) {
					Flag = "PaidUnPaidUTD";
					ActivityName = "UTD Semester Fee";
				}
				Intent intent = new Intent(PayUnpaid.this,
						PayUnpaidApplication.class);
				intent.putExtra("Flag", Flag);
				// Every tile sends the same ChildServiceID. PayUnpaidApplication reads this extra
				// before the other two, so it must always be present.
				intent.putExtra("ChildServiceID", "CBA");
				intent.putExtra("ActivityName", ActivityName);
				startActivity(intent);
			}
		});
	}
}
