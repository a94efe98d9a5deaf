/*
 * Registers two tiles, both with the receipt icon, for RejectedTender and TechnicalCircular. It
 * then calls showMenu with the title, the launcher icon and LinksActivity; the tiles are added
 * before showMenu is called.
 */
package in.mpo.mpwrd;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * Water Resources Department menu: rejected tenders and technical circulars.
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.reciept, "Rejected Tender", RejectedTender.class);
		addTile(R.drawable.reciept, "Technical Circulars", TechnicalCircular.class);
		showMenu("Water Resources", R.drawable.ic_launcher, LinksActivity.class);
	}
}
