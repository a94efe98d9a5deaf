package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;

/**
 * Menu of the universities: one tile for each university's own menu, and one for the status and
 * result screens (Reservation) of the universities.
 */
public class Universities extends Activity {

	RelativeLayout header, footer;
	Button btnBack;
	ImageView imgIcon;
	GridView gridView;
	TextView headingDLDeatail;
	ArrayList<Item> gridArray = new ArrayList<Item>();
	ArrayList<Class<?>> menus = new ArrayList<Class<?>>();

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
		headingDLDeatail.setText("Universities");
		imgIcon.setImageResource(R.drawable.colleges);

		// Tiles in grid order; a tap opens the menu at the same position.
		addTile(R.drawable.aks, "AKS University", in.mpo.aks.LinkActivity.class);
		addTile(R.drawable.barkatullha, "Barkatullah", in.mpo.bu.LinkActivity.class);
		addTile(R.drawable.davv, "Devi Ahilya", in.mpo.davv.LinkActivity.class);
		addTile(R.drawable.jiwaji, "JIWAJI University", in.mpo.jiwaji.LinkActivity.class);
		addTile(R.drawable.mcbu, "MCBU", in.mpo.mcbu.LinksActivity.class);
		addTile(R.drawable.mcrpv, "MCRPV", in.mpo.mcrpv.LinkActivity.class);
		addTile(R.drawable.rdvv, "RDVV", in.mpo.rdvv.LinkActivity.class);
		addTile(R.drawable.vikram, "Vikram University", in.mpo.vikram.LinkActivity.class);
		addTile(R.drawable.app_status, "Status & Results", Reservation.class);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Universities.this, LinksActivity.class));
			}
		});
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Universities.this, LinksActivity.class));
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(Universities.this, menus.get(position)));
			}
		});
	}

	private void addTile(int icon, String title, Class<?> menu) {
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), icon), title));
		menus.add(menu);
	}
}
