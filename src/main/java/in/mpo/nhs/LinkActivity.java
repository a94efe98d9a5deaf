package in.mpo.nhs;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * NHS (clinics and nursing homes) menu: the directory, and the login of registered homes.
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.search_app, "E-Directory", EDirectory.class);
		addTile(R.drawable.pwd, "Login", UserLogin.class);
		showMenu("NHS", R.drawable.ic_launcher, LinksActivity.class);
	}
}
