/*
 * Tests the revenue court screens of the Revenue menu. Tile 0 lists a court's causes on a hearing
 * date, and tile 1 finds one case by its number. Both screens chain district, court type and court
 * spinners, with phone-like spinner selection set before and cleared after each test. The last
 * test covers the missing-date alert, the missing case number error and an unknown case.
 */
package in.mpo.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RevenueTest extends AppTest {

	/** Spinners as on the phone: a pick tells the listener only when the selection changes. */
	@Before
	public void phoneSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinners() {
		// Cleared so that test classes run later keep the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static Activity menu() throws Exception {
		return fromHome("Revenue");
	}

	@Test
	public void causeListOfACourtOnADate() throws Exception {
		Activity menu = menu();
		Activity causes = tile(menu, 0);
		pick(causes, R.id.spnchosedist, "1");
		pick(causes, R.id.spntypecourt, "Collector");
		pick(causes, R.id.spntypechosecourt, "101");
		// The hearing date is picked from a spinner of dates, not typed.
		pick(causes, R.id.spnselectDate, "20/01/2025");
		tap(causes, R.id.btnGetDtls);
		waitFor(() -> shown(causes, R.id.lnlResult));
		ListAdapter rows = ((android.widget.ListView) causes.findViewById(R.id.lvKioskList)).getAdapter();
		assertEquals(2, rows.getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		// The first row's CaseNo ends with the number, type and year joined by slashes.
		assertTrue(first.get("CaseNo").toString().endsWith("15/A-6/2023-24"));
		assertTrue(first.get("details").toString().contains("Ramlal Kushwaha"));
	}

	@Test
	public void caseDetailsByNumber() throws Exception {
		Activity menu = menu();
		Activity search = tile(menu, 1);
		pick(search, R.id.spnchosedist, "1");
		pick(search, R.id.spntypecourt, "Collector");
		pick(search, R.id.spntypechosecourt, "101");
		pick(search, R.id.spntype1, "A-6");
		pick(search, R.id.spntype2, "2023-24");
		type(search, R.id.edittext1, "15");
		tap(search, R.id.btnGetDtls);
		waitFor(() -> shown(search, R.id.lnlResult));
		// The shown number joins the typed 15 with the picked A-6 and 2023-24, giving
		// 15/A-6/2023-24.
		assertEquals("15/A-6/2023-24", text(search, R.id.txtCaseNo));
		assertEquals("Ramlal Kushwaha", text(search, R.id.txtApplicantName));
		assertEquals("Pending", text(search, R.id.txtCaseLastDate));
	}

	@Test
	public void eachChoiceIsAskedForAndAnUnknownCaseIsSaid() throws Exception {
		Activity menu = menu();
		Activity causes = tile(menu, 0);
		pick(causes, R.id.spnchosedist, "1");
		pick(causes, R.id.spntypecourt, "Collector");
		pick(causes, R.id.spntypechosecourt, "101");
		tap(causes, R.id.btnGetDtls);
		// With no date picked, the cause list stops at this alert.
		assertEquals("सुनवाई की तारीख चुनें", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Activity search = tile(menu, 1);
		pick(search, R.id.spnchosedist, "1");
		pick(search, R.id.spntypecourt, "Collector");
		pick(search, R.id.spntypechosecourt, "101");
		pick(search, R.id.spntype1, "B-121");
		pick(search, R.id.spntype2, "2023-24");
		tap(search, R.id.btnGetDtls);
		// A missing case number is flagged on its field even when every spinner is picked.
		assertEquals("Please Enter Case No", ((TextView) search.findViewById(R.id.edittext1)).getError().toString());
		type(search, R.id.edittext1, "42");
		tap(search, R.id.btnGetDtls);
		waitFor(() -> shown(search, R.id.viewResult));
		assertEquals("No Details Found!", text(search, R.id.txtResult));
	}
}
