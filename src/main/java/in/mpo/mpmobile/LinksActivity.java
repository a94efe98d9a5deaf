package in.mpo.mpmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The home screen and launcher: one tile for each department's menu.
 */
public class LinksActivity extends Activity {

	ArrayList<Item> gridArray = new ArrayList<Item>();
	ArrayList<Class<?>> menus = new ArrayList<Class<?>>();
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_links);

		UiUtils.adjustHeaderFooterMargins((RelativeLayout) findViewById(R.id.RelativeLayout1),
				(RelativeLayout) findViewById(R.id.footer));

		// Tiles in grid order; a tap opens the menu at the same position.
		addTile(R.drawable.ic_launcher, "Food Department", in.mpo.food.LinkActivity.class);
		addTile(R.drawable.forest, "National Park", in.mpo.reservation.LinkActivity.class);
		addTile(R.drawable.colleges, "Universities", Universities.class);
		addTile(R.drawable.colleges, "DTE Counselling", DTECounselling.class);
		addTile(R.drawable.ic_launcher, "School Education", in.mpo.schooleducation.MainActivity.class);
		addTile(R.drawable.professional, "Educational/Professional Exam", EducationProfessional.class);
		addTile(R.drawable.ic_launcher, "Labour Department", in.mpo.labour.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Firms and Societies", in.mpo.firmsociety.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Co-operative Societies", in.mpo.mpsc.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Handloom", in.mpo.handloom.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "MSME", in.mpo.msme.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "MPMB", in.mpo.mpmb.LinkActivity.class);
		addTile(R.drawable.icon_social_media, "Social Media", in.mpo.socialmedia.LinkActivity.class);
		addTile(R.drawable.icon_payment, "Bill Payments", BillPayments.class);
		addTile(R.drawable.electric, "MPEB", in.mpo.billpayments.LinkActivity.class);
		addTile(R.drawable.mpez, "MPEZ", in.mpo.billpayments.MPEBJBP.class);
		addTile(R.drawable.ic_launcher, "Municipal Corporation", MuncipalCorporation.class);
		addTile(R.drawable.dial_100, "Dial 100", in.mpo.dial100.LinkActivity.class);
		addTile(R.drawable.religious, "Religious", in.mpo.religious.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "GoMP Directory", in.mpo.mantralay.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "CM’s Relief Fund", in.mpo.cmrf.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Agriculture", in.mpo.crop.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Water Resources", in.mpo.mpwrd.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "District Portal", in.mpo.districtportal.LinkActivity.class);
		addTile(R.drawable.map_it, "MAP_IT", in.mpo.mapit.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "COVID-19", in.mpo.covid19.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Transport", in.mpo.transport.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "e-Challan", in.mpo.echallan.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "MPOnline Ltd.", MPOnline.class);
		addTile(R.drawable.mphidb, "MPHIDB", in.mpo.mphidb.MenuOption.class);
		addTile(R.drawable.ic_launcher, "Azad Hind Radio", AzadHindRadio.class);
		addTile(R.drawable.ic_launcher, "Lok Seva", in.mpo.loksevamp.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "NHS", in.mpo.nhs.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Revenue", in.mpo.revenue.MainActivity.class);
		addTile(R.drawable.ic_heading, "Shram", in.mpo.sharm.LoginActivity.class);
		addTile(R.drawable.ic_launcher, "Blood Donation", in.mpo.blooddonation.LinkActivity.class);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new LinksGrid(this, R.drawable.row_grid, gridArray));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(LinksActivity.this, menus.get(position)));
			}
		});
	}

	private void addTile(int icon, String title, Class<?> menu) {
		gridArray.add(new Item(BitmapFactory.decodeResource(getResources(), icon), title));
		menus.add(menu);
	}
}
