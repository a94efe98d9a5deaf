/*
 * Drives the universities section of the app under Robolectric by tapping grid tiles from the home
 * screen, then typing numbers into look-up screens and checking what the answers fill in. open
 * walks a chain of tile titles through each screen's gridview, lookUp types a number, submits and
 * waits for a result panel, and pay builds on both to reach a payment screen. Helpers such as
 * fromHome, tile, tapTile, type, tap, text, pick, openedPdf, follow and waitFor come from
 * PickAndDownloadTest. Each test starts again from the home screen, so tests share only the static
 * patterns.
 */
package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.GridView;

import in.mpo.PickAndDownloadTest;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The universities: their menus from the home screen, the status and result look-ups, receipts,
 * student records, admit cards and the payment of unpaid applications.
 */
public class UniversitiesTest extends PickAndDownloadTest {

	/**
	 * Activity class names under the listed sub-packages; the dots are escaped so only literal
	 * dots match, so "in.mpo.bu.X" matches while "in.mpo.bus.X" does not, because a dot must
	 * follow "bu".
	 */
	private static final String PACKAGES = "in\\.mpo\\.(aks|aps|bhoj|bu|davv|dhsgu|jiwaji|mcbu|mcrpv|rdvv|vikram)\\..*";

	/** The menus among them: grids of tiles. */
	private static final String MENUS = ".*\\.(LinkActivity|LinksActivity|ViewReciept|PayUnpaid|PaidReceipt|PaidRecEnrollment|PaidUnpaid|Reservation)";

	/** From the menu, through the tiles titled so, to the screen. */
	private static Activity open(Activity menu, String... titles) throws Exception {
		// With no titles the menu itself comes back unchanged.
		Activity screen = menu;
		for (String title : titles) {
			GridView grid = (GridView) screen.findViewById(R.id.gridview);
			// The search does not stop at a match, so if titles repeat the last tile wins, and -1
			// stays when none matches.
			int found = -1;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Only the ends are trimmed, so a title such as "Vikram\nApplication Status" must
				// match its inner newline exactly.
				if (((Item) grid.getAdapter().getItem(i)).getTitle().trim().equals(title)) {
					found = i;
				}
			}
			assertTrue("no tile " + title, found >= 0);
			// The screen that tile returns is the one searched for the next title, so titles must
			// be given in tap order.
			screen = tile(screen, found);
		}
		return screen;
	}

	@Test
	public void everyScreenOfTheUniversitiesIsReachedByTapsFromHome() throws Exception {
		// A breadth-first walk: reached holds every class name any tile started, and menus queues
		// the grid screens still to be tapped through.
		Set<String> reached = new TreeSet<String>();
		Deque<Activity> menus = new ArrayDeque<Activity>();
		menus.add(fromHome("Universities"));
		while (!menus.isEmpty()) {
			Activity menu = menus.poll();
			GridView grid = (GridView) menu.findViewById(R.id.gridview);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Each tile is tapped and the intent it started is read, without building the
				// screen unless it is itself a menu.
				tapTile(menu, i);
				Intent next = shadowOf(menu).getNextStartedActivity();
				String name = next.getComponent().getClassName();
				// add returns false for a name already seen, so each menu is built and queued once
				// even when several tiles lead to it, which keeps the walk from looping; only
				// MENUS classes are built because only they hold the grid.
				if (reached.add(name) && name.matches(MENUS)) {
					// The recorded intent is reused so the new menu gets the same extras the tap
					// gave it.
					menus.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get());
				}
			}
		}
		Set<String> screens = new TreeSet<String>();
		// Every activity declared in the app's manifest, filtered to the university packages
		// below.
		for (ActivityInfo activity : RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("in.mpo.mpmobile", PackageManager.GET_ACTIVITIES).activities) {
			if (activity.name.matches(PACKAGES)) {
				screens.add(activity.name);
			}
		}
		// The declared count is pinned, so adding or removing a university screen must change this
		// number.
		assertEquals(83 + 5, screens.size());
		// retainAll drops reached screens outside the packages, such as payment screens; equality
		// then means every declared university screen was reached by taps.
		reached.retainAll(screens);
		assertEquals(screens, reached);
	}

	/** Types the number into the screen's field, submits and waits for the details panel. */
	private static Activity lookUp(Activity screen, int field, String number) throws Exception {
		type(screen, field, number);
		tap(screen, R.id.btnSubmit);
		// The call returns only after waitFor sees lnlResult or viewResult, so it serves screens
		// that use either panel.
		waitFor(() -> shown(screen, R.id.lnlResult) || shown(screen, R.id.viewResult));
		return screen;
	}

	@Test
	public void eachUniversityShowsApplicationAndAdmissionStatusAndExamResult() throws Exception {
		Activity universities = fromHome("Universities");
		// Tiles under this menu are titled "<university>\n<service>", which the loops below build,
		// e.g. "Bhoj" + "\nApplication Status".
		Activity reservation = open(universities, "Status & Results");
		for (String university : new String[] { "AKS", "APS", "Bhoj", "Barkatullah", "Devi Ahilya", "JIWAJI", "MCRPV", "RDVV", "Vikram" }) {
			// The university name is passed as the assertion message so a failure names the one
			// that broke.
			Activity status = lookUp(open(reservation, university + "\nApplication Status"), R.id.etAppNo, "BH2301187");
			assertEquals(university, "Sunita Patel", text(status, R.id.txtName));
			assertEquals("Verified", text(status, R.id.txtAppStatus));
			assertEquals("MPO884512", text(status, R.id.txtTransID));
		}
		for (String university : new String[] { "APS", "Bhoj", "Devi Ahilya", "DHSGU", "JIWAJI", "MCRPV", "RDVV", "Vikram" }) {
			Activity admission = lookUp(open(reservation, university + "\nAdmission Status"), R.id.etAppNo, "AD2300442");
			assertEquals(university, "Ritika Sharma", text(admission, R.id.txtName));
			assertEquals("Paid", text(admission, R.id.txtPayStatus));
		}
		for (String university : new String[] { "AKS", "APS", "Barkatullah", "Devi Ahilya", "JIWAJI", "MCRPV", "RDVV", "Vikram" }) {
			Activity result = lookUp(open(reservation, university + "\nExam Result"), R.id.etRollNo, "2231045");
			assertTrue(university, text(result, R.id.txtResult).contains("Result : Pass (First Division)"));
		}
		// This university's status screen sits under its own tile rather than under "Status &
		// Results".
		Activity mcbu = lookUp(open(universities, "MCBU", "Application Status"), R.id.etAppNo, "MC2300318");
		assertEquals("Form Accepted", text(mcbu, R.id.txtAppStatus));
	}

	@Test
	public void eachUniversityShowsAPaidReceipt() throws Exception {
		Activity universities = fromHome("Universities");
		// Each row is a slash-separated tile path, the number to look up and the expected amount;
		// split("/") turns the path into open's varargs.
		String[][] receipts = { { "AKS University/View Receipt/Exam Paid Receipt", "BU2307781", "1650" },
				{ "Barkatullah/View Receipt/Exam Paid Receipt", "BU2307781", "1650" },
				{ "Devi Ahilya/View Receipt/Enroll Paid Receipt", "DA2301456", "900" },
				{ "JIWAJI University/View Receipt/Migration Paid Receipt", "JW2302290", "350" },
				{ "MCRPV/View Receipt/Revaluation Receipt", "MR2300877", "500" },
				{ "RDVV/View Receipt/Utd SemFee Receipt", "RD2301203", "5400" },
				{ "Vikram University/View Receipt/UTD Sem Fee Receipt", "VK2300661", "6200" } };
		for (String[] receipt : receipts) {
			Activity paid = lookUp(open(universities, receipt[0].split("/")), R.id.etEnrollNo, receipt[1]);
			assertEquals(receipt[0], receipt[1], text(paid, R.id.txtAppNo));
			assertEquals(receipt[2], text(paid, R.id.txtTransAmt));
		}
		// These receipts show the amount in txtTotalAmount rather than txtTransAmt;
		// "Enrollment/Enrollment" taps two tiles of the same title in turn.
		String[][] mcbu = { { "MCBU/View Receipt/Exam", "MC2300318", "1250" },
				{ "MCBU/View Receipt/Enrollment/Enrollment", "MC2300102", "700" },
				{ "MCBU/View Receipt/Counter Base", "MC2300888", "300" }, { "MCBU/View Receipt/Reval", "MC2300720", "600" },
				{ "MCBU/Pay-Unpaid Receipt/Counter Base", "MC2300555", "250" } };
		for (String[] receipt : mcbu) {
			Activity paid = lookUp(open(universities, receipt[0].split("/")), R.id.etEnrollNo, receipt[1]);
			assertEquals(receipt[0], receipt[1], text(paid, R.id.txtAppNo));
			assertEquals(receipt[2], text(paid, R.id.txtTotalAmount));
		}
	}

	@Test
	public void studentRecordsAreFoundByEnrollmentNumber() throws Exception {
		Activity universities = fromHome("Universities");
		Activity search = open(universities, "Barkatullah", "Search Application");
		// The application type is picked before the look-up, which then finds the application
		// number from the enrollment number.
		pick(search, R.id.spnAppName, "Exam Form");
		lookUp(search, R.id.etEnrollNo, "BU21004417");
		assertEquals("BU2307781", text(search, R.id.txtAppNo));
		assertEquals("Bhopal", text(search, R.id.txtExamCity));
		Activity jiwaji = lookUp(open(universities, "JIWAJI University", "Get Student Details"), R.id.etEnrollNo, "JU19004521");
		assertEquals("Govt. Kamla Raja Girls College, Gwalior", text(jiwaji, R.id.txtCollegeName));
		Activity mcbu = lookUp(open(universities, "MCBU", "StudentInfoSystem"), R.id.etEnrollNo, "MC21000931");
		assertEquals("MCU Campus, Bhopal", text(mcbu, R.id.txtCollegeName));
	}

	@Test
	public void admitCardsAreDownloadedForTheChosenSemesterAndOpened() throws Exception {
		Activity universities = fromHome("Universities");
		// Each row is a tile path; path[1] labels a failure, and the last three are reached
		// through "Status & Results".
		String[][] cards = { { "AKS University", "Admit Card" }, { "Barkatullah", "Admit Card" }, { "Devi Ahilya", "Admit Card" },
				{ "MCRPV", "Admit Card" }, { "Vikram University", "Admit Card" }, { "Status & Results", "APS\nAdmit Card" },
				{ "Status & Results", "DHSGU\nAdmit Card" }, { "Status & Results", "JIWAJI\nAdmit Card" } };
		for (String[] path : cards) {
			Activity card = open(universities, path);
			pick(card, R.id.spnSemester, "Semester IV");
			type(card, R.id.etEnrollNo, "BU230145");
			tap(card, R.id.btnAdmitCard);
			// Picking "Semester IV" must yield a PDF whose text names "Semester 4" with the typed
			// number.
			assertTrue(path[1], openedPdf(card).contains("(Admit Card BU230145 Semester 4)"));
		}
		// This admit card asks for a date of birth instead of a semester.
		Activity rdvv = open(universities, "RDVV", "Admit Card");
		type(rdvv, R.id.etDOBUser, "14/08/2002");
		type(rdvv, R.id.etEnrollNo, "RD210456");
		tap(rdvv, R.id.btnAdmitCard);
		assertTrue(openedPdf(rdvv).contains("(RDVV Admit Card RD210456)"));
	}

	/** Looks the application up, gives the contact details and pays: the payment screen it opens. */
	private static Activity pay(Activity universities, String path, int field, String number) throws Exception {
		Activity application = lookUp(open(universities, path.split("/")), field, number);
		// A number typed after the look-up is not the application that was looked up.
		type(application, field, "CB2300915");
		type(application, R.id.etMobileNo, "9826012345");
		type(application, R.id.etEmailID, "student@example.com");
		tap(application, R.id.btnPayment);
		// follow gives the screen the payment tap started; its result panel is awaited before
		// reading it.
		Activity review = follow(application);
		waitFor(() -> shown(review, R.id.lnlResult));
		// The review must show the looked-up number, not the one typed afterwards.
		assertEquals(path, number, text(review, R.id.etAppNo));
		return review;
	}

	@Test
	public void unpaidApplicationsGoToThePaymentReview() throws Exception {
		Activity universities = fromHome("Universities");
		// Rows are tile path, application number and expected amount; all of these land on the epg
		// payment-request screen and show the exam prompt.
		String[][] fees = { { "AKS University/Pay-Unpaid Applications/Exam Form", "BU2308814", "1350" },
				{ "Barkatullah/Pay-Unpaid Applications/Exam Form", "BU2308814", "1350" },
				{ "Status & Results/APS\nPay-Unpaid Applications/Exam Form", "BU2308814", "1350" },
				{ "Status & Results/DHSGU\nPay-Unpaid Applications/Exam Form", "BU2308814", "1350" },
				{ "Status & Results/Devi Ahilya\nPay-Unpaid Applications/Exam Form", "RX2304411", "1850" },
				{ "Status & Results/MCRPV\nPay-Unpaid Applications/Exam Form", "RX2304411", "1850" },
				{ "Status & Results/RDVV\nPay-Unpaid Applications/Exam Form", "RX2304411", "1850" },
				{ "Status & Results/Vikram\nPay-Unpaid Applications/Exam Form", "RX2304411", "1850" } };
		for (String[] fee : fees) {
			Activity review = pay(universities, fee[0], R.id.etAppNo, fee[1]);
			assertEquals(fee[0], in.mpo.epg.BillDeskPaymentRequest.class, review.getClass());
			assertEquals(fee[2], text(review, R.id.etTransAmt));
			assertTrue(text(review, R.id.txtResult).startsWith("Kindly proceed to pay the exam"));
		}
		// For the first row the looked-up number equals the one pay types afterwards, so pay's
		// number check cannot tell them apart there.
		String[][] reviewed = { { "Status & Results/Bhoj\nPay-Unpaid Applications/Migration Certificate", "CB2300915", "300" },
				{ "JIWAJI University/Pay-Unpaid Applications/Degree", "JW2304470", "800" } };
		for (String[] fee : reviewed) {
			Activity review = pay(universities, fee[0], R.id.etAppNo, fee[1]);
			assertEquals(fee[0], in.mpo.mpopayment.ReviewPayment.class, review.getClass());
			assertEquals(fee[2], text(review, R.id.etTransAmt));
		}
		// This path looks up by enrollment number instead of application number.
		Activity mcbu = pay(universities, "MCBU/Pay-Unpaid Receipt/Exam", R.id.etEnrollNo, "MC2301940");
		assertEquals("1100", text(mcbu, R.id.etTransAmt));
		assertEquals("Kindly proceed to pay the exam fee", text(mcbu, R.id.txtResult));
	}

	@Test
	public void blankAndUnknownNumbersAreAnsweredOnTheScreen() throws Exception {
		Activity universities = fromHome("Universities");
		Activity status = open(universities, "Status & Results", "Vikram\nApplication Status");
		// A blank number sets the field's error and shows no result panel.
		type(status, R.id.etAppNo, "");
		tap(status, R.id.btnSubmit);
		assertEquals("Application No can not be blank", error(status, R.id.etAppNo));
		assertFalse(shown(status, R.id.viewResult));
		// lookUp still returns for an unknown number because viewResult appears, while lnlResult
		// stays hidden.
		lookUp(status, R.id.etAppNo, "VK0000001");
		assertEquals("No Details Found!", text(status, R.id.txtResult));
		assertFalse(shown(status, R.id.lnlResult));

		Activity result = open(universities, "Status & Results", "RDVV\nExam Result");
		type(result, R.id.etRollNo, "");
		tap(result, R.id.btnSubmit);
		assertEquals("Enrollment No can not be blank", error(result, R.id.etRollNo));
		lookUp(result, R.id.etRollNo, "2239999");
		assertEquals("No Details Found!", text(result, R.id.txtResult));

		// The same number has an enrollment receipt but no exam receipt, so the receipt kind
		// decides the answer.
		Activity receipt = lookUp(open(universities, "Devi Ahilya", "View Receipt", "Exam Paid Receipt"), R.id.etEnrollNo, "DA2301456");
		assertEquals("No Details Found!", text(receipt, R.id.txtResult));

		// A number that already has a paid receipt is not found among unpaid applications.
		Activity fee = lookUp(open(universities, "Barkatullah", "Pay-Unpaid Applications", "Exam Form"), R.id.etAppNo, "BU2307781");
		assertEquals("No Details Found!", text(fee, R.id.txtResult));
		lookUp(fee, R.id.etAppNo, "BU2308814");
		// Five digits fail the mobile rule, so the payment tap only sets the error and starts no
		// screen.
		type(fee, R.id.etMobileNo, "98260");
		type(fee, R.id.etEmailID, "student@example.com");
		tap(fee, R.id.btnPayment);
		assertEquals("Enter Valid Mobile No.", error(fee, R.id.etMobileNo));
		assertNull(shadowOf(fee).getNextStartedActivity());
	}

	@Test
	public void admitCardsNeedASemesterAndAnEightCharacterNumberAndShowTheServicesAnswer() throws Exception {
		Activity universities = fromHome("Universities");
		Activity card = open(universities, "Devi Ahilya", "Admit Card");
		// The semester list fills after the screen opens; waiting for more than one entry lets the
		// next tap run against a loaded list with no semester chosen.
		waitFor(() -> ((android.widget.Spinner) card.findViewById(R.id.spnSemester)).getAdapter().getCount() > 1);
		type(card, R.id.etEnrollNo, "BU230145");
		tap(card, R.id.btnAdmitCard);
		// A missing semester is reported by a dialog, read by alert, rather than a field error.
		assertEquals("Please Select Semester", alert());
		pick(card, R.id.spnSemester, "Semester II");
		// Seven characters are rejected with a field error; the eight-character number then
		// reaches the service.
		type(card, R.id.etEnrollNo, "BU23014");
		tap(card, R.id.btnAdmitCard);
		assertEquals("Enter Valid Enrollment No.", error(card, R.id.etEnrollNo));
		type(card, R.id.etEnrollNo, "BU230145");
		tap(card, R.id.btnAdmitCard);
		waitFor(() -> shown(card, R.id.txtResult));
		assertEquals("Admit card has not been generated for this Enrollment No. and Semester", text(card, R.id.txtResult));
		// The service's answer is shown in txtResult and no PDF screen is started.
		assertNull(shadowOf(card).getNextStartedActivity());

		Activity rdvv = open(universities, "RDVV", "Admit Card");
		// One day off the date used in the download test gives the mismatch answer.
		type(rdvv, R.id.etDOBUser, "15/08/2002");
		type(rdvv, R.id.etEnrollNo, "RD210456");
		tap(rdvv, R.id.btnAdmitCard);
		waitFor(() -> shown(rdvv, R.id.txtResult));
		assertEquals("Enrollment No. and Date of Birth do not match", text(rdvv, R.id.txtResult));
	}
}
