/*
 * Walks the department tiles of the home screen by title, checking for each both the screen class
 * it opens and that the screen's heading repeats the tile title.
 */
package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import in.mpo.AppTest;

import org.junit.Test;

public class CivicMenusTest extends AppTest {

	@Test
	public void homeTilesOpenTheDepartmentMenus() throws Exception {
		// Each row pairs a tile title, which doubles as the expected heading, with the class that
		// title should open.
		Object[][] tiles = {
				{"Labour Department", in.mpo.labour.LinkActivity.class},
				{"Firms and Societies", in.mpo.firmsociety.LinkActivity.class},
				{"Co-operative Societies", in.mpo.mpsc.LinkActivity.class},
				{"Handloom", in.mpo.handloom.LinkActivity.class},
				{"MSME", in.mpo.msme.LinkActivity.class},
				{"MPMB", in.mpo.mpmb.LinkActivity.class},
				{"Social Media", in.mpo.socialmedia.LinkActivity.class},
				{"Bill Payments", BillPayments.class},
				{"MPEB", in.mpo.billpayments.LinkActivity.class},
				{"MPEZ", in.mpo.billpayments.MPEBJBP.class},
				{"Municipal Corporation", MuncipalCorporation.class},
				{"Dial 100", in.mpo.dial100.LinkActivity.class}};
		for (Object[] tile : tiles) {
			// The title is cast back from Object because the rows mix strings and classes.
			Activity menu = fromHome((String) tile[0]);
			assertEquals(tile[1], menu.getClass());
			assertEquals(tile[0], ((TextView) menu.findViewById(R.id.headingDLDeatail)).getText().toString());
		}
	}
}
