/*
 * Home screen that lays out one tile per department menu and asks for whichever location and
 * notification permissions are not yet granted. Tiles are added through MenuActivity's addTile and
 * shown with showTiles on this screen's own layout rather than through showMenu, so no heading,
 * Back or Home wiring is done here.
 */
package in.mpo.mpmobile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * The home screen and launcher: one tile for each department's menu.
 */
public class LinksActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must be set before showTiles, which looks up the header, footer and grid by
		// id in it.
		setContentView(R.layout.activity_links);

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
		// This tile sits at position 28, counting the Food Department tile as 0; inserting or
		// removing an earlier addTile shifts every later tile together with its screen, since both
		// lists are appended in the same call.
		addTile(R.drawable.ic_launcher, "MPOnline Ltd.", MPOnline.class);
		addTile(R.drawable.mphidb, "MPHIDB", in.mpo.mphidb.MenuOption.class);
		addTile(R.drawable.ic_launcher, "Azad Hind Radio", AzadHindRadio.class);
		addTile(R.drawable.ic_launcher, "Lok Seva", in.mpo.loksevamp.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "NHS", in.mpo.nhs.LinkActivity.class);
		addTile(R.drawable.ic_launcher, "Revenue", in.mpo.revenue.MainActivity.class);
		addTile(R.drawable.ic_heading, "Shram", in.mpo.sharm.LoginActivity.class);
		addTile(R.drawable.ic_launcher, "Blood Donation", in.mpo.blooddonation.LinkActivity.class);
		// showTiles binds gridArray as it stands at this call, so every addTile must come before
		// it.
		showTiles();

		// Kiosks near me needs the location; push messages need notifications (SDK 33 and later).
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS }) {
			// Only permissions not yet granted are collected; e.g. with both location permissions
			// granted, only POST_NOTIFICATIONS is requested.
			if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// One request covers all missing permissions under request code 1; when everything is
			// granted, no request is made.
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
		}
	}
}
