/*
 * Walks the co-operative society lookup through its chained spinners: society type, entry type,
 * division or district, then society. choose picks each one by its label once its list has loaded.
 * A full set of picks shows the details and hides the form. alertAfterGetDetails reads the alert
 * raised for each missing pick, and Head Office skips the division spinner.
 */
package in.mpo.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SocietyInfoTest extends AppTest {

	/** Picks the spinner's entry with this label, as a person would, and lets the screen react. */
	private static void choose(Activity screen, int id, String label) throws Exception {
		Spinner spinner = (Spinner) screen.findViewById(id);
		// The list is picked from once the server's entries have come in after its prompt.
		waitFor(() -> position(spinner, label) >= 0 && spinner.getAdapter().getCount() > 1);
		// As a pick from the list does; Robolectric's setSelection(int) would fire the listener twice.
		spinner.setSelection(position(spinner, label), false);
		// Runs the main thread's queued work, so the selection listener and anything it posts
		// finish before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches in order for the first entry whose text equals label. It returns -1 while the
	 * adapter is null or lacks the label, which keeps choose waiting.
	 */
	private static int position(Spinner spinner, String label) {
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).toString().equals(label)) {
				return i;
			}
		}
		return -1;
	}

	private static SocietyInfo openFromMenu() throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		// The cast fails with ClassCastException if tile 0 opens any other screen.
		return (SocietyInfo) tile(menu, 0);
	}

	@Test
	public void showsTheDetailsOfADistrictSociety() throws Exception {
		SocietyInfo info = openFromMenu();
		choose(info, R.id.spnSocietyType, "Primary Agricultural Credit Society");
		choose(info, R.id.spnEntryType, "District");
		choose(info, R.id.spnDivDist, "Sehore \\ सीहोर");
		choose(info, R.id.spnSocietyList, "Prathmik Krishi Sakh Sahakari Samiti, Ichhawar");
		tap(info, R.id.btnSubmit);
		waitFor(() -> shown(info, R.id.lnlResult));
		// A found society replaces the form with the result, so the form is hidden.
		assertFalse(shown(info, R.id.formCont));
		assertEquals("RCS/SEH/11/0081", text(info, R.id.txtRegNo));
		assertEquals("Savitri Bai", text(info, R.id.txtCEO));
	}

	private static String alertAfterGetDetails(SocietyInfo info) {
		tap(info, R.id.btnSubmit);
		// Reads the message of the most recent alert dialog, so it relies on the tap having shown
		// one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void asksForEachChoiceInTurnAndHeadOfficeListsWithoutADivision() throws Exception {
		SocietyInfo info = open(SocietyInfo.class);
		assertEquals("Please Select Society Type", alertAfterGetDetails(info));
		choose(info, R.id.spnSocietyType, "Housing Society");
		assertEquals("Please Select Entry Type", alertAfterGetDetails(info));
		choose(info, R.id.spnEntryType, "Division");
		// Picking the prompt entry counts as no division, as the next alert shows.
		choose(info, R.id.spnDivDist, "Select Division");
		assertEquals("Please Select Division", alertAfterGetDetails(info));
		choose(info, R.id.spnDivDist, "Bhopal \\ भोपाल");
		choose(info, R.id.spnSocietyList, "Select Society Name");
		assertEquals("Please Select Society Name", alertAfterGetDetails(info));

		// Head Office has no division: the list comes at once, and no society gives nothing.
		choose(info, R.id.spnEntryType, "Head Office");
		assertFalse(shown(info, R.id.relDivDist));
		choose(info, R.id.spnSocietyList, "MP State Co-operative Housing Federation");
		choose(info, R.id.spnSocietyList, "Select Society Name");
		tap(info, R.id.btnSubmit);
		waitFor(() -> shown(info, R.id.viewResult));
		assertEquals("Not Available!!", text(info, R.id.txtResult));
		// Unlike a found society, the empty result leaves the form shown.
		assertTrue(shown(info, R.id.formCont));
	}
}
