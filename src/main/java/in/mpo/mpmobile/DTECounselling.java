/*
 * Builds the DTE counselling menu after first preparing the local DTEMPCounselling database that
 * the screens it opens read from.
 */
package in.mpo.mpmobile;

import android.os.Bundle;

import in.mpo.database.DataBaseHelper;
import in.mpo.dtecounselling.ChangeForgotPWD;
import in.mpo.dtecounselling.CheckAllotmentStatus;
import in.mpo.dtecounselling.CheckCandidateStatus;
import in.mpo.dtecounselling.ChoiceFillingInitiate;
import in.mpo.dtecounselling.LocateColleges;
import in.mpo.dtecounselling.LocateHelpCenter;
import in.mpo.dtecounselling.NewRegistrationLink;
import in.mpo.dtecounsellingregistration.RegistrationLinkCheck;

import java.io.IOException;

/**
 * Menu of the DTE (BE) counselling services. It first lays the shipped DTEMPCounselling database
 * (courses, rounds, districts, institutes) in place, since every screen it opens reads it.
 */
public class DTECounselling extends MenuActivity {

	/**
	 * The same name is given to the helper as its database and to createDataBase.
	 */
	static final String DBName = "DTEMPCounselling";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// An IOException is only logged, so the menu still appears even when the database
			// could not be laid in place.
			new DataBaseHelper(this, DBName).createDataBase(true, DBName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Tiles take grid positions in the order added; position 0 opens NewRegistrationLink.
		addTile(R.drawable.candidate, "New Registration", NewRegistrationLink.class);
		addTile(R.drawable.candidate_icon, "Registration Details", RegistrationLinkCheck.class);
		addTile(R.drawable.app_status, "Candidate Status", CheckCandidateStatus.class);
		addTile(R.drawable.addm_status, "Allotment Status", CheckAllotmentStatus.class);
		addTile(R.drawable.degree, "Choice Filling", ChoiceFillingInitiate.class);
		addTile(R.drawable.pwd, "Forgot / Change Password", ChangeForgotPWD.class);
		addTile(R.drawable.colleges, "Locate Colleges", LocateColleges.class);
		addTile(R.drawable.kiosk, "Locate Help Center", LocateHelpCenter.class);
		// showMenu must follow the last addTile, since the grid adapter is built from the tiles
		// present at this call; Back returns to the home screen.
		showMenu("DTE Counselling", R.drawable.colleges, LinksActivity.class);
	}
}
