package in.mpo.assestment;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * Assessment menu, the parent of the MAP_IT group (its screens go Back here).
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.map_it, "MAP_IT", in.mpo.mapit.LinkActivity.class);
		showMenu("Assessment", R.drawable.ic_launcher, LinksActivity.class);
	}
}
