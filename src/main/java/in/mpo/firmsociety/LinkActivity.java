package in.mpo.firmsociety;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * Menu of the Firms and Societies registrar: certificate download for a firm or a society.
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.reciept, "Firm Certificate", DownloadCertificate.class);
		addTile(R.drawable.reciept, "Society Certificate", DownCertificateSociety.class);
		showMenu("Firms and Societies", R.drawable.ic_launcher, LinksActivity.class);
	}
}
