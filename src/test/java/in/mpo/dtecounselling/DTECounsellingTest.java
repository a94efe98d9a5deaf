/*
 * Robolectric tests of the DTE counselling screens: registration, registration lookup, candidate
 * and allotment status, choice filling, forgot and change password, and college and help-centre
 * lists. Helpers chain the screens of one flow. verified starts choice filling, bplMenu and
 * tfwFilter log in, and savedTfwChoices filters, ticks, drags and saves, leaving the saved dialog
 * open for the caller to pick more choices or payment. Results are checked on screen and against
 * the last request the stub service stored through lastStored. Tests depend on the stub's
 * candidates: the TFW roll number already has nine saved choices, and the BPL roll number has no
 * allotment.
 */
package in.mpo.dtecounselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.ExpandableHeightListView;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DTECounsellingTest extends AppTest {

	/**
	 * Roll number and date of birth of the stub's TFW candidate. They are used for registration
	 * lookup, status, TFW choice filling and the password forms.
	 */
	private static final String TFW_ROLL = "BE24TFW01", TFW_DOB = "15/06/2005";
	/**
	 * The stub's BPL candidate, who logs in with a password and reaches the BPL choice menu.
	 */
	private static final String BPL_ROLL = "BE24BPL02", BPL_DOB = "02/02/2005";

	// ---- helpers ----

	/** Opens the DTE menu (which lays the database in place) and the screen of one of its tiles. */
	private static Activity fromMenu(int tile) throws Exception {
		DTECounselling menu = open(DTECounselling.class);
		// Tile indices used by the tests: 0 registration link, 1 registration check, 2 candidate
		// status, 3 allotment, 4 choice filling, 5 password, 6 colleges, 7 help centres.
		return tile(menu, tile);
	}

	/** Types key by key, for fields whose filter takes one character at a time. */
	private static void typeKeys(Activity screen, int id, String keys) {
		// The field is cleared first, so the appended keys build the value from empty instead of
		// adding to old text.
		type(screen, id, "");
		for (char key : keys.toCharArray()) {
			((TextView) screen.findViewById(id)).append(String.valueOf(key));
		}
	}

	private static void waitForAlert(String message) throws InterruptedException {
		// The dialog is checked for null before its text is read. message is the receiver, so text
		// that is not there yet just keeps the wait going.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(alertText()));
	}

	/** Waits for the dialog that tells the choices are saved and offers more choices or payment. */
	private static void waitForSavedDialog() throws InterruptedException {
		// Matches the dialog title, not its message. String.valueOf turns a missing title into
		// "null", so the comparison cannot throw.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Your choice for online counselling(BE) has been successfully saved".equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	/** Ticks the row of the list whose college is named label, bringing it on screen first. */
	private static void tick(ListView list, String label) {
		// Finds the row by the item's toString, scanning the whole adapter, not only the visible
		// rows.
		for (int p = 0; p < list.getCount(); p++) {
			if (list.getItemAtPosition(p).toString().equals(label)) {
				// Scrolls the row into view so it has a child view to click.
				list.setSelection(p);
				// Runs pending layout on the main looper so the scrolled children exist before
				// getChildAt.
				shadowOf(Looper.getMainLooper()).idle();
				// Child views are indexed from the first visible row. For example, position 12
				// with first visible 10 is child 2.
				View row = list.getChildAt(p - list.getFirstVisiblePosition());
				row.findViewById(R.id.chckBox).performClick();
				return;
			}
		}
		// A label that is not in the adapter fails the test here, instead of silently ticking
		// nothing.
		throw new AssertionError(label + " is not listed");
	}

	/** Drags the row at position from by its handle and lets go over the row at position to. */
	private static void drag(ListView list, int from, int to) {
		// Both rows must be on screen, or getChildAt returns null. The same visible-offset
		// conversion as in tick applies.
		View start = list.getChildAt(from - list.getFirstVisiblePosition());
		View end = list.getChildAt(to - list.getFirstVisiblePosition());
		// The touch is held at a tenth of the row width, so a 500 px row is gripped at x = 50.
		float x = start.getWidth() / 10f;
		// Vertical centres of the start and target rows.
		float y0 = start.getTop() + start.getHeight() / 2f, y1 = end.getTop() + end.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, a move to the midpoint, a move onto the target, then up, 50 ms apart on one clock.
		// The middle move gives the list an intermediate drag step.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y1, 0));
		// Lets the drop's reordering finish before the caller reads or saves the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Choice filling up to the login: round, roll number and date of birth, verify, Next. */
	private static Activity verified(String round, String roll, String dob) throws Exception {
		// Tile 4 starts choice filling. The caller follows its Next to the login or password
		// screen.
		Activity initiate = fromMenu(4);
		pick(initiate, R.id.spnRoundName, round);
		type(initiate, R.id.etRollNo, roll);
		type(initiate, R.id.etDOBUser, dob);
		tap(initiate, R.id.btnGetDtls);
		// Details load asynchronously, so the result panel must be visible before the checkbox and
		// verify button exist for use.
		waitFor(() -> shown(initiate, R.id.lnlResult));
		((CheckBox) initiate.findViewById(R.id.chckVerify)).setChecked(true);
		tap(initiate, R.id.btnVerifyRQ);
		tap(initiate, R.id.btnNext);
		return initiate;
	}

	/** A BPL candidate's choice-filling login, which opens the BPL menu. */
	private static Activity bplMenu() throws Exception {
		// The Refilling Round takes this candidate straight to the password login.
		Activity login = next(verified("Refilling Round", BPL_ROLL, BPL_DOB));
		type(login, R.id.etPassword, "Bpl@2024");
		tap(login, R.id.btnLogin);
		Activity menu = next(login);
		// The class check makes a wrong route fail here, before later tiles are tapped on the
		// wrong screen.
		assertEquals(BPLChoiceSelection.class, menu.getClass());
		return menu;
	}

	/** A BPL candidate's general pool, filtered to the private IT colleges of Indore. */
	private static Activity generalPoolColleges() throws Exception {
		Activity menu = bplMenu();
		// Tile 1 of the BPL menu is the general-pool filter. Tile 0, used elsewhere, filters by
		// one college.
		Activity filter = tile(menu, 1);
		pick(filter, R.id.spnBranch, "IT");
		pick(filter, R.id.spnInstType, "PRIVATE");
		pick(filter, R.id.spnDistrict, "Indore");
		tap(filter, R.id.btnShowCollege);
		return follow(filter);
	}

	/** The TFW pool up to its college filter: the temporary password changed to password, login. */
	private static Activity tfwFilter(String password) throws Exception {
		Activity link = next(verified("First Round", TFW_ROLL, TFW_DOB));
		// The TFW button sends a first-time candidate to the temporary-password change before the
		// login.
		tap(link, R.id.btnTFW);
		Activity temp = next(link);
		type(temp, R.id.etTempPWD, "Tmp#4821");
		// The new password is typed key by key. The confirmation field is set in one go.
		typeKeys(temp, R.id.etNewPWD, password);
		type(temp, R.id.etReNewPWD, password);
		tap(temp, R.id.btnChangePWD);
		Activity login = next(temp);
		type(login, R.id.etPassword, password);
		tap(login, R.id.btnLogin);
		// After login the next screen is the TFW college filter, which the caller asserts.
		return next(login);
	}

	/**
	 * The TFW pool up to the saved order: login with the changed temporary password, filter, tick
	 * two colleges, drag, save.
	 */
	private static TFWSelectedCollegeList savedTfwChoices() throws Exception {
		Activity filter = tfwFilter("Fresh@2025");
		assertEquals(TFWCollegeListFilter.class, filter.getClass());
		pick(filter, R.id.spnBranch, "CSE");
		pick(filter, R.id.spnInstType, "PRIVATE");
		pick(filter, R.id.spnDistrict, "Bhopal");
		tap(filter, R.id.btnShowCollege);
		// The filtered colleges open in a new screen whose list holds the tickable rows.
		Activity view = follow(filter);
		ListView colleges = (ListView) view.findViewById(R.id.lstCollege);
		tick(colleges, "Lakshmi Narain College of Technology, Bhopal (CSE)");
		tick(colleges, "Truba Institute of Engineering and Information Technology, Bhopal (CSE)");
		tap(view, R.id.btnReviewClg);
		TFWSelectedCollegeList selected = (TFWSelectedCollegeList) follow(view);
		// 9 choices saved earlier (synced from the server) come first, then the two ticked now
		assertEquals("Total Selected Colleges : 11", text(selected, R.id.lblFilter));
		// Moves row 0 to row 2 of the eleven selected colleges.
		drag(selected.getListView(), 0, 2);
		tap(selected, R.id.btnSaveClg);
		// The dialog stays open. Item 0 returns to choice filling and item 1 goes to payment.
		waitForSavedDialog();
		return selected;
	}

	// ---- jobs ----

	@Test
	public void newRegistrationIsSubmitted() throws Exception {
		// Tile 0 is the new registration link for a course and round.
		Activity link = fromMenu(0);
		pick(link, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(link, R.id.spnRoundName, "First Round");
		tap(link, R.id.btnSubmit);
		Activity details = next(link);
		type(details, R.id.etApplicantName, "Rahul Sharma");
		type(details, R.id.etFatherName, "Suresh Sharma");
		type(details, R.id.etMotherName, "Sunita Sharma");
		type(details, R.id.etDOB, "15/06/2005");
		pick(details, R.id.spnGender, "Male");
		pick(details, R.id.spnState, "Madhya Pradesh");
		pick(details, R.id.spnDisctrict, "Bhopal");
		type(details, R.id.etAddress, "12 Arera Colony");
		type(details, R.id.etPinCode, "462016");
		type(details, R.id.etMobileNo, "9826012345");
		type(details, R.id.etEmailID, "rahul.sharma@example.com");
		tap(details, R.id.btnSubmit);
		// Submitting the details opens the document upload step, which submits the registration.
		Activity upload = follow(details);
		assertEquals(NewRegistrationUpload.class, upload.getClass());
		tap(upload, R.id.btnSubmit);
		waitFor(() -> shown(upload, R.id.relResult));
		// The registration number is DTE24 followed by one or more digits.
		assertTrue(text(upload, R.id.txtResult).matches("Your registration for BE is saved\\. Registration No\\. : DTE24\\d+"));
		Map<String, String> sent = lastStored("DTERegistration", "SaveRegistration");
		// The round is sent as the code FR although First Round was picked. Gender Male is sent as
		// M.
		assertEquals("FR", sent.get("RoundName"));
		assertEquals("M", sent.get("Gender"));
		assertEquals("Bhopal", sent.get("District"));
	}

	@Test
	public void registrationDetailsAreFoundByRollNumberAndBirthDate() throws Exception {
		Activity check = fromMenu(1);
		pick(check, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(check, R.id.spnRoundName, "First Round");
		tap(check, R.id.btnSubmit);
		Activity login = next(check);
		type(login, R.id.etRollNo, TFW_ROLL);
		type(login, R.id.etDOBUser, TFW_DOB);
		tap(login, R.id.btnGetDtls);
		// The lookup answers asynchronously, so the result panel must be visible before its fields
		// are read.
		waitFor(() -> shown(login, R.id.lnlResult));
		assertEquals("Rahul Sharma", text(login, R.id.etStudentName));
		assertEquals("Male", text(login, R.id.etGender));
	}

	@Test
	public void candidateAndAllotmentStatusAreShown() throws Exception {
		Activity status = fromMenu(2);
		pick(status, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(status, R.id.spnRoundName, "First Round");
		type(status, R.id.etRollNo, TFW_ROLL);
		tap(status, R.id.btnSubmit);
		waitFor(() -> shown(status, R.id.relMoreDetails));
		assertEquals("Rahul Sharma", text(status, R.id.etName));
		assertEquals("Verified", text(status, R.id.etVerStatus));
		assertEquals("MPO2407220031", text(status, R.id.etChTransID));

		// The allotment lookup uses a fresh menu and the same roll number as the status lookup.
		Activity allotment = fromMenu(3);
		pick(allotment, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(allotment, R.id.spnRoundName, "First Round");
		type(allotment, R.id.etRollNo, TFW_ROLL);
		tap(allotment, R.id.btnSubmit);
		waitFor(() -> shown(allotment, R.id.relAllotDetails));
		assertEquals("Lakshmi Narain College of Technology, Bhopal (CSE)", text(allotment, R.id.etAllotInst));
		assertEquals("Reported", text(allotment, R.id.etRptStatus));
	}

	@Test
	public void tfwChoicesAreOrderedByDragSavedAndPaidFor() throws Exception {
		TFWSelectedCollegeList selected = savedTfwChoices();
		// the drop moved the first choice to third place, and that order was sent
		Map<String, String> sent = lastStored("DTECounselling", "SaveCollegePreferences");
		// The list began 213CSE, 214CSE, 215CSE. Dropping row 0 onto row 2 shifts the other two
		// up, giving 214, 215, 213. Codes are joined by ##.
		assertTrue(sent.get("CollegeCode").startsWith("214CSE##215CSE##213CSE##216CSE##"));
		assertEquals("TFW", sent.get("Round"));
		// Item 1 of the saved dialog goes to payment.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ReviewPayment review = (ReviewPayment) follow(selected);
		waitFor(() -> shown(review, R.id.lnlResult));
		// the counselling fee (service 2009) is asked of the gateway's DTE method
		assertEquals(TFW_ROLL, text(review, R.id.etAppNo));
		assertEquals("500.00", text(review, R.id.etTransAmt));
		assertEquals("2009", lastStored("EPG", "getPaymentStringDTE").get("serviceId"));
	}

	@Test
	public void bplCandidateSavesEveryBranchOfOneCollege() throws Exception {
		Activity menu = bplMenu();
		Activity filter = tile(menu, 0);
		pick(filter, R.id.spnCollege, "Shri G.S. Institute of Technology and Science, Indore");
		tap(filter, R.id.btnShowCollege);
		Activity view = follow(filter);
		ListView branches = (ListView) view.findViewById(R.id.lstCollege);
		// Reviewing with no branch ticked raises the BPL all-branches alert and leaves the screen
		// in place.
		tap(view, R.id.btnReviewClg);
		waitForAlert("Please Select All College Branches in BPL");
		ListAdapter rows = branches.getAdapter();
		// tick rescans the list by label, so each branch is ticked once, in adapter order.
		for (int i = 0; i < rows.getCount(); i++) {
			tick(branches, rows.getItem(i).toString());
		}
		tap(view, R.id.btnReviewClg);
		Activity review = follow(view);
		tap(review, R.id.btnSaveClg);
		Activity selected = follow(review);
		tap(selected, R.id.btnSaveClg);
		waitForSavedDialog();
		Map<String, String> sent = lastStored("DTECounselling", "SaveCollegePreferences");
		assertEquals("Y", sent.get("isBPL"));
		// Splitting on ## counts the saved codes, one per branch of the college.
		assertEquals(6, sent.get("CollegeCode").split("##").length);
		// six branches are fewer than the ten choices that payment needs
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Minimum 10 Colleges Prefences is Required!", alertText());
	}

	@Test
	public void bplCandidateSavesGeneralPoolChoices() throws Exception {
		Activity view = generalPoolColleges();
		ListView colleges = (ListView) view.findViewById(R.id.lstCollege);
		tick(colleges, "Acropolis Institute of Technology and Research, Indore (IT)");
		tick(colleges, "Medicaps Institute of Technology, Indore (IT)");
		tap(view, R.id.btnReviewClg);
		Activity review = follow(view);
		// The general pool has its own review screen, reached before the selected list.
		assertEquals(GPBPLReviewCollegeList.class, review.getClass());
		tap(review, R.id.btnSaveClg);
		Activity selected = follow(review);
		tap(selected, R.id.btnSaveClg);
		waitForSavedDialog();
		Map<String, String> sent = lastStored("DTECounselling", "SaveCollegePreferences");
		assertEquals(BPL_ROLL, sent.get("RollNo"));
		assertEquals("Y", sent.get("isBPL"));
		// Only the two ticked colleges are sent, since this BPL candidate had none saved before.
		assertEquals(2, sent.get("CollegeCode").split("##").length);
	}

	/** The forgot / change password form, filled with the TFW candidate's details. */
	private static Activity passwordForm() throws Exception {
		// Tile 5 holds both password modes. The radio button chosen afterwards selects which one
		// runs.
		Activity form = fromMenu(5);
		pick(form, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		type(form, R.id.etRollNo, TFW_ROLL);
		type(form, R.id.etDOBUser, TFW_DOB);
		type(form, R.id.etMobileNo, "9826012345");
		type(form, R.id.etEmailID, "rahul.sharma@example.com");
		return form;
	}

	@Test
	public void forgottenPasswordIsSent() throws Exception {
		Activity forgot = passwordForm();
		forgot.findViewById(R.id.rdbForgotPWD).performClick();
		tap(forgot, R.id.btnGetPWD);
		waitForAlert("Your password has been sent to your registered mobile number and email address");
	}

	@Test
	public void changedPasswordEndsTheTemporaryOneAndLogsIn() throws Exception {
		Activity change = passwordForm();
		change.findViewById(R.id.rdbChangePWD).performClick();
		type(change, R.id.etOldPWD, "Choice@2024");
		typeKeys(change, R.id.etNewPWD, "Merit#Seat77");
		type(change, R.id.etConfirmPWD, "Merit#Seat77");
		tap(change, R.id.btnGetPWD);
		waitForAlert("Your password has been changed successfully");
		// After the change, the TFW button leads straight to the password login instead of the
		// temporary-password screen.
		Activity link = next(verified("First Round", TFW_ROLL, TFW_DOB));
		tap(link, R.id.btnTFW);
		Activity login = next(link);
		assertEquals(LoginChoiceFilling.class, login.getClass());
		type(login, R.id.etPassword, "Merit#Seat77");
		tap(login, R.id.btnLogin);
		assertEquals(TFWCollegeListFilter.class, next(login).getClass());
	}

	@Test
	public void collegesAndHelpCentresOfADistrictAreListed() throws Exception {
		Activity colleges = fromMenu(6);
		pick(colleges, R.id.spnCourse, "Bachelor of Engineering (BE)");
		pick(colleges, R.id.spnDistrict, "Bhopal");
		tap(colleges, R.id.btnSearch);
		// The count label appears only after the search answers.
		waitFor(() -> shown(colleges, R.id.txtRowCount));
		assertEquals("Total Colleges : 3", text(colleges, R.id.txtRowCount));
		ListAdapter rows = ((ExpandableHeightListView) colleges.findViewById(R.id.lvKioskList)).getAdapter();
		// Adapter items are maps keyed by column name. inst_name is the college name of row 1.
		assertEquals("Lakshmi Narain College of Technology, Bhopal", ((Map<?, ?>) rows.getItem(1)).get("inst_name"));

		Activity centres = fromMenu(7);
		pick(centres, R.id.spnDistrict, "Bhopal");
		tap(centres, R.id.btnSearch);
		waitFor(() -> shown(centres, R.id.txtRowCount));
		assertEquals("Total Help Center : 3", text(centres, R.id.txtRowCount));
	}

	// ---- rules and error paths ----

	@Test
	public void savedChoicesComeBackUnderTheirRoundsName() throws Exception {
		TFWSelectedCollegeList selected = savedTfwChoices();
		// offline the filter keeps the local choices instead of syncing them from the server
		shadowOf((ConnectivityManager) selected.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Item 0 of the saved dialog returns to the college filter for more choices.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity filter = follow(selected);
		pick(filter, R.id.spnBranch, "CSE");
		pick(filter, R.id.spnInstType, "PRIVATE");
		pick(filter, R.id.spnDistrict, "Bhopal");
		tap(filter, R.id.btnShowCollege);
		Activity view = follow(filter);
		tick((ListView) view.findViewById(R.id.lstCollege), "Oriental Institute of Science and Technology, Bhopal (CSE)");
		tap(view, R.id.btnReviewClg);
		// 12 is the 11 choices saved before plus the one ticked now. The local choices survived
		// while offline.
		assertEquals("Total Selected Colleges : 12", text(follow(view), R.id.lblFilter));
	}

	@Test
	public void generalPoolReviewWithNothingTickedOpensNoReview() throws Exception {
		Activity view = generalPoolColleges();
		tap(view, R.id.btnReviewClg);
		// The alert is read without waiting, since it appears before any request.
		assertEquals("Please Select Atleast One College", alertText());
		// No screen was started, so the review did not open with an empty selection.
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void closedOrUnknownRegistrationLinksOpenNothing() throws Exception {
		Activity link = fromMenu(0);
		pick(link, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		// The stub has no open registration for the Second Round.
		pick(link, R.id.spnRoundName, "Second Round");
		tap(link, R.id.btnSubmit);
		waitForAlert("No Registration Available!");
		// Kept so the wait below can tell the next alert from this one.
		AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
		// the service knows no link without an exam type: "Null", which is no open link either
		pick(link, R.id.spnCourseName, "Master of Business Administration");
		pick(link, R.id.spnRoundName, "First Round");
		tap(link, R.id.btnSubmit);
		// A progress dialog also counts as the latest alert while the request runs, so it is
		// skipped.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != closed
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("No Registration Available!", alertText());
		// Neither answer starts the registration form.
		assertNull(shadowOf(link).getNextStartedActivity());
	}

	@Test
	public void lookupsSayWhenNothingIsFound() throws Exception {
		Activity status = fromMenu(2);
		pick(status, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(status, R.id.spnRoundName, "First Round");
		// A roll number the stub does not know gives the full not-found message naming course,
		// round and roll.
		type(status, R.id.etRollNo, "BE24XYZ99");
		tap(status, R.id.btnSubmit);
		waitFor(() -> shown(status, R.id.viewResult));
		assertEquals("No candidate details found for Course Name : Bachelor of Engineering (BE), Round Name : First Round"
				+ " and Roll Number : BE24XYZ99", text(status, R.id.txtResult));

		Activity allotment = fromMenu(3);
		pick(allotment, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		pick(allotment, R.id.spnRoundName, "First Round");
		// The BPL candidate has no allotment, so only the start of the message is checked.
		type(allotment, R.id.etRollNo, BPL_ROLL);
		tap(allotment, R.id.btnSubmit);
		waitFor(() -> shown(allotment, R.id.viewResult));
		assertTrue(text(allotment, R.id.txtResult).startsWith("No candidate allotment details found"));

		Activity centres = fromMenu(7);
		// Harda has no help centres in the stub data.
		pick(centres, R.id.spnDistrict, "Harda");
		tap(centres, R.id.btnSearch);
		waitFor(() -> shown(centres, R.id.txtResult));
		assertEquals("No Help Center Found!", text(centres, R.id.txtResult));
	}

	@Test
	public void allotmentOfflineAsksForAConnection() throws Exception {
		Activity allotment = fromMenu(3);
		// The network is removed before any input, so submit reports the missing connection at
		// once, without waiting and without a round picked.
		shadowOf((ConnectivityManager) allotment.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pick(allotment, R.id.spnCourseName, "Bachelor of Engineering (BE)");
		type(allotment, R.id.etRollNo, TFW_ROLL);
		tap(allotment, R.id.btnSubmit);
		assertEquals("We don't have found any internet connection in your phone, Please enable internet connection and try again.", alertText());
	}

	@Test
	public void temporaryPasswordChangeChecksTheNewPassword() throws Exception {
		// The menu is opened first so the database it lays in place exists before the change
		// screen starts on its own.
		open(DTECounselling.class);
		Intent intent = new Intent().putExtra("ChoiceFilling",
				new Struct_ChoiceFilling(TFW_ROLL, "BE", TFW_DOB, "TFW", "D", "", "", "Y"));
		// The screen is built directly from an intent carrying the choice-filling data, skipping
		// the login flow.
		Activity temp = Robolectric.buildActivity(ChangeTempPWD.class, intent).setup().get();
		type(temp, R.id.etTempPWD, "Tmp#4821");
		// A lowercase-and-digits new password is refused: once nothing is busy, no screen was
		// started and no result panel is shown.
		typeKeys(temp, R.id.etNewPWD, "choice2024");
		type(temp, R.id.etReNewPWD, "choice2024");
		tap(temp, R.id.btnChangePWD);
		waitFor(() -> !busy());
		assertNull(shadowOf(temp).getNextStartedActivity());
		assertTrue(!shown(temp, R.id.relResult));

		// New password and confirmation differ, so the error lands on the confirmation field.
		typeKeys(temp, R.id.etNewPWD, "Choice@2024");
		type(temp, R.id.etReNewPWD, "Choice@2025");
		tap(temp, R.id.btnChangePWD);
		assertEquals("Password does not match", String.valueOf(((TextView) temp.findViewById(R.id.etReNewPWD)).getError()));

		// Both passwords now match and the new one is acceptable, so the request reaches the
		// service, which rejects the wrong temporary password in the result panel.
		type(temp, R.id.etTempPWD, "Tmp#0000");
		type(temp, R.id.etReNewPWD, "Choice@2024");
		tap(temp, R.id.btnChangePWD);
		waitFor(() -> shown(temp, R.id.relResult));
		assertEquals("Temporary Password does not match!", text(temp, R.id.txtResult));
		assertNull(shadowOf(temp).getNextStartedActivity());
	}
}
