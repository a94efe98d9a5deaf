/*
 * Drives the housing board screens end to end under Robolectric: login reached from the menu's
 * e-offer button, new-user registration, password change, bidding behind an OTP, and the public
 * offer-detail lookups. Each test moves from screen to screen with the base class helpers, types
 * into fields and taps buttons. It then waits until an alert, a shown view or a started activity
 * proves the outcome. Requests that reached the stub server are read back from its store to check
 * what the app actually sent. login and bidScreen chain the earlier steps so that later tests can
 * start from the member menu or the bid screen.
 */
package in.mpo.mphidb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class MPHIDBTest extends AppTest {

	/**
	 * Gives null when the field carries no error, so a test can tell an unflagged field from a
	 * flagged one; otherwise it gives the error's text.
	 */
	private static String error(Activity screen, int id) {
		CharSequence error = ((TextView) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** The message of the alert on screen, or "" when none is showing. */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so isShowing is checked to avoid reading a
		// stale message. Returning "" rather than null lets callers use isEmpty and startsWith
		// directly.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Throws if no alert was ever created. Idling the main looper after the click runs whatever
	 * the button posted, such as starting the next screen, before the test looks for it.
	 */
	private static void pressAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the spinner entry that reads label. */
	private static void choose(Activity screen, int id, String label) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		// Matching uses each entry's toString and must be exact, and the first match wins. The
		// idle afterwards lets the selection listener run, which is what refills dependent
		// spinners such as districts after a state.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(label)) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Failing here, rather than keeping the old selection, points straight at an entry the
		// spinner does not offer.
		throw new AssertionError(label + " is not offered");
	}

	private static int count(Activity screen, int id) {
		return ((Spinner) screen.findViewById(id)).getCount();
	}

	/**
	 * The login screen is reached from the menu's e-offer button, not opened directly.
	 */
	private static UserLogin loginScreen() throws Exception {
		MenuOption menu = open(MenuOption.class);
		tap(menu, R.id.btnEOffer);
		return (UserLogin) follow(menu);
	}

	/** Logs in; the screen the login opened, or null when it stays on the login screen. */
	private static Activity login(String user, String password) throws Exception {
		UserLogin login = loginScreen();
		type(login, R.id.etUserName, user);
		type(login, R.id.etPassword, password);
		tap(login, R.id.btnLogin);
		// Either outcome ends the wait: a started activity on success, or an alert carrying the
		// refusal.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || !alert().isEmpty());
		// Peeking leaves the started intent in place, so follow can still take it.
		return shadowOf(login).peekNextStartedActivity() == null ? null : follow(login);
	}

	@Test
	public void loginOpensTheMemberMenu() throws Exception {
		MainActivity member = (MainActivity) login("ramesh.verma", "Ramesh@123");
		// The user id travels to the member menu as the UserID extra; the back-navigation test
		// checks that it is still there on return.
		assertEquals("ramesh.verma", member.getIntent().getStringExtra("UserID"));
		GridView grid = (GridView) member.findViewById(R.id.gridview);
		// Tile order matters: bidScreen opens tile 0 and the password tests open tile 1.
		assertEquals("Submit Your BID", ((Item) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("Change Password", ((Item) grid.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void loginRefusesWrongPasswordsAndSendsTemporaryOnesToChangeIt() throws Exception {
		UserLogin empty = loginScreen();
		// A single space counts as blank. The untouched password field is flagged in the same
		// pass, so one tap yields both errors.
		type(empty, R.id.etUserName, " ");
		tap(empty, R.id.btnLogin);
		assertEquals("User Name can not be blank", error(empty, R.id.etUserName));
		assertEquals("Password can not be blank", error(empty, R.id.etPassword));
		assertEquals(null, login("ramesh.verma", "wrong"));
		assertEquals("User Name and Password does not matched!", alert());
		// A temporary password still logs in, but it lands on the change-password screen instead
		// of the member menu, carrying the user id along.
		Activity change = login("sunita.rao", "Temp4521");
		assertEquals(ChangePWD.class, change.getClass());
		assertEquals("sunita.rao", change.getIntent().getStringExtra("UserID"));
	}

	@Test
	public void createUserRegistersTheProfile() throws Exception {
		UserLogin login = loginScreen();
		tap(login, R.id.btnNewUser);
		CreateUser form = (CreateUser) follow(login);
		choose(form, R.id.spnState, "Madhya Pradesh");
		choose(form, R.id.spnDistrict, "Bhopal");
		type(form, R.id.etUserName, "Kavita Mishra");
		type(form, R.id.etFatherName, "Suresh Mishra");
		type(form, R.id.etAddrees, "E-7 Arera Colony");
		type(form, R.id.etDOB, "14/08/1988");
		type(form, R.id.etCity, "Bhopal");
		type(form, R.id.etPinCode, "462016");
		type(form, R.id.etMobileNo, "9893012345");
		type(form, R.id.etMailID, "kavita@example.com");
		tap(form, R.id.btnCreateUser);
		waitFor(() -> alert().startsWith("Your profile has been created"));
		// Takes the newest CreateNewUser request. UserParams holds the whole profile as one string
		// of KEY='value' pairs, with the state and district sent as codes rather than the names
		// chosen.
		List<Map<String, String>> sent = StubServer.stored("MPHIDB", "CreateNewUser");
		String row = sent.get(sent.size() - 1).get("UserParams");
		assertTrue(row, row.contains("NAME='Kavita Mishra'") && row.contains("PER_CITY='1' PER_STATE='14'"));
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		// Confirming the success alert returns to the login screen.
		assertEquals(UserLogin.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void createUserOffersTheDistrictsOfTheChosenStateAndChecksThem() throws Exception {
		UserLogin login = loginScreen();
		tap(login, R.id.btnNewUser);
		CreateUser form = (CreateUser) follow(login);
		// Validation stops at the first missing spinner, so the state and district are each
		// reported alone by alert before the text fields are checked.
		tap(form, R.id.btnCreateUser);
		assertEquals("Please Select State!", alert());
		choose(form, R.id.spnState, "Chhattisgarh");
		// Choosing a state refills the district spinner with that state's entries, three here.
		assertEquals(3, count(form, R.id.spnDistrict));
		tap(form, R.id.btnCreateUser);
		assertEquals("Please Select District!", alert());
		choose(form, R.id.spnDistrict, "Raipur");
		// The hyphen makes the number invalid even though it holds ten digits.
		type(form, R.id.etMobileNo, "98930-12345");
		tap(form, R.id.btnCreateUser);
		assertEquals("Name can not be blank", error(form, R.id.etUserName));
		assertEquals("Enter Valid Mobile No.", error(form, R.id.etMobileNo));
	}

	@Test
	public void changePasswordFromTheMemberMenu() throws Exception {
		MainActivity member = (MainActivity) login("ramesh.verma", "Ramesh@123");
		// Tile 1 of the member menu is the change-password screen.
		ChangePWD change = (ChangePWD) tile(member, 1);
		// The current password goes into the etTempPWD field.
		type(change, R.id.etTempPWD, "Ramesh@123");
		type(change, R.id.etNewPWD, "Verma#2024");
		type(change, R.id.etReNewPWD, "Verma#2024");
		tap(change, R.id.btnChangePWD);
		waitFor(() -> alert().equals("Your password has been changed successfully!"));
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		// A successful change ends at the login screen, not the member menu.
		assertEquals(UserLogin.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordShowsTheServersRefusalAndGoesBackToTheMenu() throws Exception {
		MainActivity member = (MainActivity) login("ramesh.verma", "Ramesh@123");
		ChangePWD change = (ChangePWD) tile(member, 1);
		type(change, R.id.etTempPWD, "Ramesh@123");
		type(change, R.id.etNewPWD, "Verma#2024");
		// Mismatched new passwords are flagged at once, without waiting on any reply. The later
		// steps then fix them and give a wrong current password, which comes back as an alert.
		type(change, R.id.etReNewPWD, "Verma#2025");
		tap(change, R.id.btnChangePWD);
		assertEquals("Password does not match", error(change, R.id.etReNewPWD));
		type(change, R.id.etTempPWD, "Old@0000");
		type(change, R.id.etReNewPWD, "Verma#2024");
		tap(change, R.id.btnChangePWD);
		waitFor(() -> alert().equals("Your current password does not match!"));
		// Back returns to the member menu with the user id still attached.
		tap(change, R.id.btnBack);
		Activity back = follow(change);
		assertEquals("ramesh.verma", back.getIntent().getStringExtra("UserID"));
	}

	/** From the member menu's first tile to the bid screen of the user's first application. */
	private static BidAuction bidScreen() throws Exception {
		MainActivity member = (MainActivity) login("ramesh.verma", "Ramesh@123");
		BidAuctionOTP offers = (BidAuctionOTP) tile(member, 0);
		RadioGroup group = (RadioGroup) offers.findViewById(R.id.radiogroup);
		// The offers screen fills its radio group with the user's applications asynchronously, two
		// here.
		waitFor(() -> group.getChildCount() == 2);
		tap(offers, R.id.btnGenOTP);
		// Tapping Generate OTP with no offer checked alerts instead of requesting an OTP.
		assertEquals("Please Select Offer", alert());
		// This relies on the first offer's radio button having id 0.
		group.check(0);
		tap(offers, R.id.btnGenOTP);
		waitFor(() -> alert().startsWith("OTP has been generated"));
		// Confirming the OTP alert is what opens the bid screen.
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		return (BidAuction) follow(offers);
	}

	@Test
	public void submitABidWithTheOTP() throws Exception {
		BidAuction bid = bidScreen();
		// The stub accepts this OTP; any other gives the invalid-OTP text, as the next test shows.
		type(bid, R.id.etBidOTP, "482913");
		tap(bid, R.id.btnSubmit);
		waitFor(() -> shown(bid, R.id.lnlResult));
		// The base price of 1500000 is the value the bid is compared against: 1625000 goes
		// straight through, while 1400000 in the next test draws a warning.
		assertEquals("1500000", text(bid, R.id.txtBasePrice));
		type(bid, R.id.etBidPrice, "1625000");
		tap(bid, R.id.btnSubmitBid);
		waitFor(() -> alert().equals("Your bid has been submitted successfully!"));
		List<Map<String, String>> sent = StubServer.stored("MPHIDB", "SubmitBid");
		Map<String, String> last = sent.get(sent.size() - 1);
		// The request carries the first offer's bid and application ids along with the typed
		// price.
		assertEquals("9001", last.get("BidId"));
		assertEquals("HB24001", last.get("AppId"));
		assertEquals("1625000", last.get("BidPrice"));
	}

	@Test
	public void bidScreenRefusesAWrongOTPAndWarnsOfALowBid() throws Exception {
		BidAuction bid = bidScreen();
		type(bid, R.id.etBidOTP, "111111");
		tap(bid, R.id.btnSubmit);
		waitFor(() -> shown(bid, R.id.viewResult));
		assertEquals("Invalid OTP, Please try again!", text(bid, R.id.txtResult));
		// Regenerating from the bid screen raises the same OTP alert as the offers screen.
		tap(bid, R.id.btnReGenBid);
		waitFor(() -> alert().startsWith("OTP has been generated"));
		type(bid, R.id.etBidOTP, "482913");
		tap(bid, R.id.btnSubmit);
		waitFor(() -> shown(bid, R.id.lnlResult));
		// 1400000 is below the 1500000 base price, so submitting raises a warning dialog.
		type(bid, R.id.etBidPrice, "1400000");
		tap(bid, R.id.btnSubmitBid);
		// The warning sits in the dialog's title, so alert(), which reads the message, cannot be
		// used here.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.startsWith("You have entered a bid price which is less then the upset value."));
	}

	@Test
	public void eOfferDetailsByDistrictTypeCategoryAndUnit() throws Exception {
		// Offer details are public and need no login.
		MenuOption menu = open(MenuOption.class);
		tap(menu, R.id.btnOfferDtls);
		GetOffer offers = (GetOffer) follow(menu);
		choose(offers, R.id.spnType, "e-Offer");
		choose(offers, R.id.spnDistrict, "Bhopal");
		tap(offers, R.id.btnSubmit);
		waitFor(() -> shown(offers, R.id.lnlResult));
		assertEquals("e-Offer Details", text(offers, R.id.txtHeading));
		((RadioGroup) offers.findViewById(R.id.radiogroup)).check(101);
		// The offer is picked by the radio id checked just before, not by its position.
		tap(offers, R.id.btnNext);
		GetOfferType details = (GetOfferType) follow(offers);
		// Each spinner is filled by its own request after the previous choice, so every choice
		// waits for the next list to load.
		waitFor(() -> count(details, R.id.spnType) == 3);
		choose(details, R.id.spnType, "Plot");
		waitFor(() -> count(details, R.id.spnCategory) == 3);
		choose(details, R.id.spnCategory, "HIG");
		waitFor(() -> count(details, R.id.spnUnits) == 3);
		choose(details, R.id.spnUnits, "A-5");
		tap(details, R.id.btnGetDtls);
		waitFor(() -> shown(details, R.id.lnlResult));
		assertEquals("Ayodhya Nagar Housing Scheme", text(details, R.id.txt_Off_Name));
		// Type, category and unit are joined with two spaces into one line.
		assertEquals("Plot  HIG  Unit No. - A-5", text(details, R.id.txt_Pro_Type));
		assertEquals("12 X 18.58", text(details, R.id.txt_plo_Ares_LxB));
		assertEquals("30/04/2024", text(details, R.id.txt_Bt_sub_Date));
	}

	@Test
	public void schemesShowTheirProbableCostAndNoBidDates() throws Exception {
		MenuOption menu = open(MenuOption.class);
		tap(menu, R.id.btnOfferDtls);
		GetOffer offers = (GetOffer) follow(menu);
		// Submitting before choosing a type alerts instead of searching.
		tap(offers, R.id.btnSubmit);
		assertEquals("Please Select Type", alert());
		choose(offers, R.id.spnType, "Schemes");
		choose(offers, R.id.spnDistrict, "Gwalior");
		tap(offers, R.id.btnSubmit);
		// A district with no schemes shows the not-found text in viewResult instead of the result
		// panel.
		waitFor(() -> shown(offers, R.id.viewResult));
		assertEquals("No Details Found!", text(offers, R.id.txtResult));
		choose(offers, R.id.spnDistrict, "Bhopal");
		tap(offers, R.id.btnSubmit);
		waitFor(() -> shown(offers, R.id.lnlResult));
		assertEquals("Schemes Details", text(offers, R.id.txtHeading));
		((RadioGroup) offers.findViewById(R.id.radiogroup)).check(301);
		tap(offers, R.id.btnNext);
		GetOfferType details = (GetOfferType) follow(offers);
		// Schemes have no unit level, so the units spinner stays hidden and details are fetched
		// after the category alone.
		assertFalse(shown(details, R.id.spnUnits));
		waitFor(() -> count(details, R.id.spnType) == 2);
		choose(details, R.id.spnType, "House");
		waitFor(() -> count(details, R.id.spnCategory) == 2);
		choose(details, R.id.spnCategory, "EWS");
		tap(details, R.id.btnGetDtls);
		waitFor(() -> shown(details, R.id.lnlResult));
		assertEquals("6.5 (in lakhs)", text(details, R.id.txt_upset_Val));
		// For schemes the value is labelled as a probable cost, and the bid dates row stays
		// hidden.
		assertEquals("Probable Cost", text(details, R.id.txtUpsetVal));
		assertFalse(shown(details, R.id.relBidDate));
	}
}
