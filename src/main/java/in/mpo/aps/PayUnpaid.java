package in.mpo.aps;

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

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.LinksGrid;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Reservation;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

/**
 * Menu of APS University's fee categories. A tile opens PayUnpaidApplication with its Flag, the
 * ChildServiceID and its title.
 */
public class PayUnpaid extends Activity {
	ArrayList<Item> gridArray = new ArrayList<Item>();
	LinksGrid customGridAdapter;
	ImageView imgIcon;
	GridView gridView;
	RelativeLayout header, footer;
	Button btnBack;
	TextView headingDLDeatail;
	String Flag, ActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		header = ((RelativeLayout) findViewById(R.id.RelativeLayout1));
		footer = ((RelativeLayout) findViewById(R.id.footer));
		UiUtils.adjustHeaderFooterMargins(header, footer);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Pay-Unpaid Applications");
		imgIcon.setImageResource(R.drawable.icon_bhoj);
		Bitmap pImage = BitmapFactory.decodeResource(getResources(), R.drawable.payment);
		// The order of these adds fixes the grid positions matched in onItemClick.
		gridArray.add(new Item(pImage, "Enrollment Form"));
		gridArray.add(new Item(pImage, "Exam Form"));
		gridArray.add(new Item(pImage, "Migration"));
		gridArray.add(new Item(pImage, "Duplicate Degree"));
		gridArray.add(new Item(pImage, "Duplicate Marksheet"));
		gridArray.add(new Item(pImage, "Degree"));
		gridArray.add(new Item(pImage, "Revaluation"));
		gridArray.add(new Item(pImage, "Re-Total"));
		gridArray.add(new Item(pImage, "View Answer Book"));
		gridArray.add(new Item(pImage, "UTD Semester Fee"));
		gridView = (GridView) findViewById(R.id.gridview);
		customGridAdapter = new LinksGrid(PayUnpaid.this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PayUnpaid.this, Reservation.class));
			}
		});
		ImageButton homeBtn = (ImageButton) findViewById(R.id.imgBtnHome);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PayUnpaid.this, LinksActivity.class));
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					Flag = "PaidUnPaidEnroll";
				} else if (position == 1) {
					Flag = "PaidUnPaidExam";
				} else if (position <= 5) {
					Flag = "PaidUnPaidCbs";
				} else if (position <= 8) {
					Flag = "PaidUnPaidRRV";
				} else {
					Flag = "PaidUnPaidUTD";
				}
				ActivityName = gridArray.get(position).getTitle();
				Intent intent = new Intent(PayUnpaid.this, PayUnpaidApplication.class);
				intent.putExtra("Flag", Flag);
				intent.putExtra("ChildServiceID", "CBA");
				intent.putExtra("ActivityName", ActivityName);
				startActivity(intent);
			}
		});
	}
}
