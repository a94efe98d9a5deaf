package in.mpo.mpmobile;

import android.os.Bundle;

/**
 * Menu of the universities: one tile for each university's own menu, and one for the status and
 * result screens (Reservation) of the universities.
 */
public class Universities extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tiles in grid order; a tap opens the screen at the same position.
		addTile(R.drawable.aks, "AKS University", in.mpo.aks.LinkActivity.class);
		addTile(R.drawable.barkatullha, "Barkatullah", in.mpo.bu.LinkActivity.class);
		addTile(R.drawable.davv, "Devi Ahilya", in.mpo.davv.LinkActivity.class);
		addTile(R.drawable.jiwaji, "JIWAJI University", in.mpo.jiwaji.LinkActivity.class);
		addTile(R.drawable.mcbu, "MCBU", in.mpo.mcbu.LinksActivity.class);
		addTile(R.drawable.mcrpv, "MCRPV", in.mpo.mcrpv.LinkActivity.class);
		addTile(R.drawable.rdvv, "RDVV", in.mpo.rdvv.LinkActivity.class);
		addTile(R.drawable.vikram, "Vikram University", in.mpo.vikram.LinkActivity.class);
		addTile(R.drawable.app_status, "Status & Results", Reservation.class);
		showMenu("Universities", R.drawable.colleges, LinksActivity.class);
	}
}
