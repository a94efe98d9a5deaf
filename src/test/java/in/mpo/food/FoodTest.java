/*
 * Checks the FCS shop lookup and the family allotment list against the stub server: a known code
 * fills the result pane, an unknown one fills the no-details pane, and a blank one fills neither.
 */
package in.mpo.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.R;

import java.util.Map;

import org.junit.Test;

public class FoodTest extends AppTest {

	@Test
	public void fcsShowsTheShopsAllotment() throws Exception {
		FCS fcs = open(FCS.class);
		type(fcs, R.id.etApplicationNo, "FPS1001");
		tap(fcs, R.id.btnSubmit);
		waitFor(() -> shown(fcs, R.id.lnlResult));
		assertEquals("Shri Ram Upbhokta Bhandar, Berasia Road", text(fcs, R.id.txtFPSName));
		assertEquals("25", text(fcs, R.id.txtWheat));
	}

	@Test
	public void fcsSaysNoDetailsForAnUnknownShop() throws Exception {
		FCS fcs = open(FCS.class);
		type(fcs, R.id.etApplicationNo, "FPS9999");
		tap(fcs, R.id.btnSubmit);
		waitFor(() -> shown(fcs, R.id.viewResult));
		assertEquals("No Details Found!", text(fcs, R.id.txtResult));
	}

	@Test
	public void fcsAsksForTheCodeFirst() {
		FCS fcs = open(FCS.class);
		type(fcs, R.id.etApplicationNo, "  ");
		tap(fcs, R.id.btnSubmit);
		TextView field = (TextView) fcs.findViewById(R.id.etApplicationNo);
		assertEquals("Application No.can not be blank", field.getError().toString());
		// The blank check only sets the field error; neither result pane appears.
		assertTrue(!shown(fcs, R.id.lnlResult) && !shown(fcs, R.id.viewResult));
	}

	@Test
	public void familyDetailsListsEachItemOfTheFamily() throws Exception {
		FamilyDetails family = open(FamilyDetails.class);
		type(family, R.id.etApplicationNo, "F2001");
		tap(family, R.id.btnSubmit);
		waitFor(() -> shown(family, R.id.lnlResult));
		ListAdapter rows = ((ExpandableHeightListView) family.findViewById(R.id.lvKioskList)).getAdapter();
		assertTrue(rows.getCount() > 1);
		// Each list item is a map whose ItemName and details values carry their labels inside the
		// text; details holds three lines: current month, last month and total allotment.
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		assertTrue(first.get("ItemName").toString().startsWith("Item Name: "));
		assertTrue(first.get("details").toString().matches("Current Month : .*\nLast Month:.*\nTotal Allotment : .*"));
	}
}
