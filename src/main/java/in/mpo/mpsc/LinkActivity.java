/*
 * Adds one tile that opens SocietyInfo, then calls showMenu with the service title, launcher icon
 * and LinksActivity, in the same order the other MenuActivity menus use.
 */
package in.mpo.mpsc;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * Menu of the co-operative societies service: one society's registration details.
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.search_app, "Society Information", SocietyInfo.class);
		showMenu("Co-operative Societies", R.drawable.ic_launcher, LinksActivity.class);
	}
}
