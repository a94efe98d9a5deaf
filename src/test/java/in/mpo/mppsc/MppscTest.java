/*
 * Tests the exam-commission screens reached from LinkActivity's tiles. Each test opens a tile,
 * fills spinners and fields, taps submit, then waits for the result layout before checking its
 * texts. Tiles 0 and 1 are the two lookups, tile 2 is the contact page and tiles 3 to 7 are web
 * pages.
 */
package in.mpo.mppsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class MppscTest extends AppTest {

	private static Activity fromMenu(int tile) throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		return tile(menu, tile);
	}

	private static void pick(Activity screen, int spinner, int position) throws InterruptedException {
		Spinner choices = (Spinner) screen.findViewById(spinner);
		// The spinner's entries may arrive after the screen opens, so this waits until index
		// position exists before selecting it; position 1 needs at least two entries.
		waitFor(() -> choices.getAdapter().getCount() > position);
		choices.setSelection(position);
	}

	@Test
	public void knowYourApplicationShowsItsStatus() throws Exception {
		Activity status = fromMenu(0);
		pick(status, R.id.spnExam, 1);
		type(status, R.id.etAppNo, "PSC501000112");
		type(status, R.id.etDOBUser, "12/08/1996");
		tap(status, R.id.btnSubmit);
		waitFor(() -> shown(status, R.id.lnlResult));
		assertEquals("Anjali Patel", text(status, R.id.txtName));
		assertEquals("State Service Preliminary Exam 2023", text(status, R.id.txtApply));
		assertEquals("Paid", text(status, R.id.txtTransStatus));
	}

	@Test
	public void searchApplicationListsTheNumbersAndOpensTheChosenOne() throws Exception {
		Activity search = fromMenu(1);
		pick(search, R.id.spnExam, 1);
		pick(search, R.id.spnGender, 2);
		pick(search, R.id.spnCategory, 1);
		pick(search, R.id.spnDomicile, 1);
		type(search, R.id.etFirstName, "Anjali");
		type(search, R.id.etDOBUser, "12/08/1996");
		tap(search, R.id.btnSubmit);
		waitFor(() -> shown(search, R.id.lnlResult));
		RadioGroup numbers = (RadioGroup) search.findViewById(R.id.radiogroup);
		assertEquals(2, numbers.getChildCount());
		// RadioGroup.check takes a view id, not a child index, so this selects the button whose id
		// is 1.
		numbers.check(1);
		tap(search, R.id.btnCancel);
		Activity result = follow(search);
		waitFor(() -> text(result, R.id.txtAppNo).length() > 0);
		assertEquals("PSC501000287", text(result, R.id.txtAppNo));
		assertEquals("Unpaid", text(result, R.id.txtTransStatus));
	}

	@Test
	public void contactAndWebPagesOpen() throws Exception {
		assertTrue(text(fromMenu(2), R.id.txtAddress).contains("PUBLIC SERVICE COMMISSION"));
		// Tile t is expected to load pages[t - 3]; for example, tile 5 checks the third address.
		String[] pages = { "https://mppsc.com/advertisement.htm", "https://mppsc.com/apply_online.htm",
				"https://mppsc.com/newresults.html", "https://mppsc.com/model_answer_new.html",
				"https://mppsc.cbexams.com/MPPSC_DEMO_TEST/" };
		for (int tile = 3; tile <= 7; tile++) {
			WebView page = (WebView) fromMenu(tile).findViewById(R.id.webExamSch);
			assertEquals(pages[tile - 3], shadowOf(page).getLastLoadedUrl());
		}
	}

	@Test
	public void lookupsCheckTheirChoicesAndSayWhenNothingIsFound() throws Exception {
		Activity status = fromMenu(0);
		type(status, R.id.etAppNo, "PSC501000112");
		tap(status, R.id.btnSubmit);
		// With no exam picked, the first submit stops at this alert.
		assertEquals("Please Select Application Name!", alertText());
		pick(status, R.id.spnExam, 1);
		tap(status, R.id.btnSubmit);
		// The missing date of birth is reported as an error on its field, not as an alert.
		assertEquals("Date of Birth can not be blank", ((TextView) status.findViewById(R.id.etDOBUser)).getError().toString());
		type(status, R.id.etDOBUser, "01/01/1990");
		tap(status, R.id.btnSubmit);
		// An application number with a date of birth that does not match comes back with no
		// details.
		waitFor(() -> shown(status, R.id.viewResult));
		assertEquals("No Details Found!", text(status, R.id.txtResult));

		Activity search = fromMenu(1);
		pick(search, R.id.spnExam, 1);
		type(search, R.id.etFirstName, "Anjali");
		tap(search, R.id.btnSubmit);
		// Gender, category and domicile are all unpicked, and gender is the one the alert names.
		assertEquals("Please Select Gender!", alertText());
	}
}
