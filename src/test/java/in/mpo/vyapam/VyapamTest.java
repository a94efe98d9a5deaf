package in.mpo.vyapam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the Vyapam screens from LinkActivity's tiles: application status, application search,
 * admit card, FAQ download, exam schedule and contact. fromMenu opens a fresh menu for each
 * screen, and pickExam waits for the exam spinner to fill before choosing, because the screens
 * that need an exam load their list after opening. Lookups type their inputs, submit, and wait for
 * lnlResult on success or for viewResult when nothing is found.
 */
public class VyapamTest extends AppTest {

	/** Opens the menu's tile and returns the screen it starts. */
	private static Activity fromMenu(int tile) throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		return tile(menu, tile);
	}

	/** Waits for the exam list, then picks the exam at the given position. */
	private static void pickExam(Activity screen, int position) throws InterruptedException {
		Spinner exams = (Spinner) screen.findViewById(R.id.spnExam);
		// The list fills after the screen opens, so selecting before it holds position + 1 items
		// would find nothing to pick; position 1 needs at least two entries.
		waitFor(() -> exams.getAdapter().getCount() > position);
		exams.setSelection(position);
	}

	@Test
	public void applicationStatusShowsTheApplication() throws Exception {
		Activity status = fromMenu(0);
		type(status, R.id.etAppNo, "PEB2301234");
		tap(status, R.id.btnSubmit);
		waitFor(() -> shown(status, R.id.lnlResult));
		assertEquals("Rahul Sharma", text(status, R.id.txtName));
		assertEquals("Paid", text(status, R.id.txtTransStatus));
	}

	@Test
	public void searchApplicationFindsItByPersonalDetails() throws Exception {
		Activity search = fromMenu(1);
		pickExam(search, 1);
		type(search, R.id.etFirstName, "Rahul");
		type(search, R.id.etDOBUser, "05/03/2001");
		tap(search, R.id.btnSubmit);
		waitFor(() -> shown(search, R.id.lnlResult));
		assertEquals("PEB2301234", text(search, R.id.txtAppNo));
	}

	@Test
	public void tacShowsTheAdmitCardWithOneTimeTableLineEach() throws Exception {
		Activity tac = fromMenu(2);
		pickExam(tac, 1);
		type(tac, R.id.etAppNo, "PEB2301234");
		type(tac, R.id.etDOBUser, "05/03/2001");
		tap(tac, R.id.btnSubmit);
		waitFor(() -> shown(tac, R.id.lnlResult));
		assertEquals("23110456", text(tac, R.id.txtRollNo));
		assertEquals("Rahul Sharma", text(tac, R.id.txtName));
		// Trimming drops a trailing newline so that the split counts only the time-table lines,
		// two here.
		assertEquals(2, text(tac, R.id.txtTimeTable).trim().split("\n").length);
	}

	@Test
	public void faqIsDownloadedAndHandedToAPdfViewer() throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		tapTile(menu, 4);
		// A one-slot array lets the lambda store the intent, because captured locals must be
		// effectively final.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(menu).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("application/pdf", view[0].getType());
		// The PDF is handed to the viewer as a content URI under the app's provider authority, not
		// as a file path.
		assertEquals("in.mpo.mpmobile.my.package.name.provider", view[0].getData().getAuthority());
		File saved = new File(Environment.getExternalStorageDirectory(), "MPMobile/VYAPAM/faq.pdf");
		// The file written under external storage must match the served faq.pdf byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/faq.pdf")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void examScheduleAndContactPagesOpen() throws Exception {
		WebView schedule = (WebView) fromMenu(3).findViewById(R.id.webExamSch);
		assertEquals("http://peb.mp.gov.in/exams_schedule/exams_schedule.htm", shadowOf(schedule).getLastLoadedUrl());
		// Tile 5 is the contact screen, and its address names the board.
		assertTrue(text(fromMenu(5), R.id.txtAddress).contains("PROFESSIONAL EXAMINATION BOARD"));
	}

	@Test
	public void lookupsCheckTheirInputAndSayWhenNothingIsFound() throws Exception {
		Activity status = fromMenu(0);
		type(status, R.id.etAppNo, "");
		tap(status, R.id.btnSubmit);
		// An empty application number is caught on the field, and no request is sent.
		assertEquals("Application No can not be blank", ((TextView) status.findViewById(R.id.etAppNo)).getError().toString());
		type(status, R.id.etAppNo, "PEB9999999");
		tap(status, R.id.btnSubmit);
		waitFor(() -> shown(status, R.id.viewResult));
		assertEquals("No Details Found!", text(status, R.id.txtResult));
		assertFalse(shown(status, R.id.lnlResult));

		Activity tac = fromMenu(2);
		type(tac, R.id.etAppNo, "PEB2301234");
		tap(tac, R.id.btnSubmit);
		// With no exam picked, the admit card lookup stops at an alert before its other inputs are
		// used.
		assertEquals("Please Select Exam!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
