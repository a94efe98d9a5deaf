package in.mpo.echallan;

import android.os.Bundle;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

/**
 * e-Challan menu: the challans of a vehicle from the ITMS / City Surveillance service
 * (GetChallanDtls) and from the new e-Challan service (PHPGetChallan).
 */
public class LinkActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTile(R.drawable.reciept, "ITMS / City Surveillance e-Challan", GetChallanDtls.class);
		addTile(R.drawable.reciept, "e-Challan Payment", PHPGetChallan.class);
		showMenu("e-Challan", R.drawable.ic_launcher, LinksActivity.class);
	}
}
