/*
 * Exercises the Transport screens reached from the home tile: the vehicle, driving licence,
 * learner licence, receipt and bus lookups, and the eLicense and eRC downloads that need an OTP
 * and are saved under a security key. Each test opens a screen by tile position, types inputs,
 * submits, and waits for the result panel or a message. answer reads and closes the latest alert,
 * securityKey fills the key dialog, and saved reads back what DBManager holds under a key, so a
 * download saved in one step can be found later through the view tile. Validation tests check
 * field errors before any request is made.
 */
package in.mpo.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransportTest extends PickAndDownloadTest {

	/**
	 * Tile positions on the Transport menu, in the order that its screens are listed.
	 */
	private static final int VEHICLE = 0, DL = 1, LL = 2, RECEIPT = 3, BUS = 4, ELICENSE = 5, ERC = 6, VIEW = 7;

	private static Activity screen(int tile) throws Exception {
		// Each call takes a fresh path from home to the menu, so every screen starts with empty
		// fields.
		return tile(fromHome("Transport"), tile);
	}

	/** Reads the alert on screen and closes it, as a person taps OK. */
	private static String answer() throws InterruptedException {
		String message = alert();
		// Dismissing keeps this alert from being read again by the next call, which reads the
		// latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	/** Types into the "Security Key" dialog on screen and presses the given button. */
	private static void securityKey(String key, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Security Key", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(key);
		dialog.getButton(button).performClick();
		// Idling lets the button's handler finish, such as a save and its toast, before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ArrayList<ObjectWithID> saved(String key) {
		// Getdata returns the rows saved under that key; the eLicense test reads the first row's
		// id as the licence number.
		return new DBManager(RuntimeEnvironment.getApplication()).Getdata(key);
	}

	@Test
	public void aVehiclesRegistrationIsShown() throws Exception {
		Activity vehicle = screen(VEHICLE);
		type(vehicle, R.id.etVehNo, "MP04CA1234");
		tap(vehicle, R.id.btnGetDtls);
		waitFor(() -> shown(vehicle, R.id.lnlResult));
		assertEquals("SUNITA SHARMA", text(vehicle, R.id.txtOwnerName));
		assertEquals("MA3EWDE1S00123456", text(vehicle, R.id.txtChassisNo));
		assertEquals("SWIFT DZIRE VDI", text(vehicle, R.id.txtModel));
	}

	@Test
	public void aDrivingLicenceIsShownForTheDateOfBirthPicked() throws Exception {
		Activity dl = screen(DL);
		type(dl, R.id.etDLNo, "MP04 20150012345");
		tap(dl, R.id.btnDOB);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 2 is March: day 5, month 3 and year 1985 fill the
		// field as 05/03/1985.
		picker.updateDate(1985, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05/03/1985", text(dl, R.id.etDOB));
		tap(dl, R.id.btnGetDtls);
		waitFor(() -> shown(dl, R.id.lnlResult));
		assertEquals("RAMESH KUMAR", text(dl, R.id.txtName));
		assertEquals("H.NO. 12, ARERA COLONY, BHOPAL", text(dl, R.id.txtAddress));
		assertEquals("MCWG, LMV", text(dl, R.id.txtClass));
	}

	@Test
	public void aLearnerLicenceIsShown() throws Exception {
		Activity ll = screen(LL);
		type(ll, R.id.etVehNo, "MP0419LL012345");
		tap(ll, R.id.btnGetDtls);
		waitFor(() -> shown(ll, R.id.lnlResult));
		assertEquals("PRIYA SINGH", text(ll, R.id.txtName));
		assertEquals("01/03/2020", text(ll, R.id.txtValidNTV));
	}

	@Test
	public void aFeeReceiptShowsItsTotalAndATaxReceiptItsPeriod() throws Exception {
		Activity receipt = screen(RECEIPT);
		type(receipt, R.id.etReceiptID, "2019041200123");
		tap(receipt, R.id.btnGetDtls);
		waitFor(() -> shown(receipt, R.id.lnlResult));
		assertEquals("600", text(receipt, R.id.txtReceiptAmt));
		// A fee receipt shows its total row and hides the tax rows; the tax receipt below shows
		// the reverse.
		assertTrue(shown(receipt, R.id.rlTotalAmt));
		assertFalse(shown(receipt, R.id.rlTaxFrom) || shown(receipt, R.id.rlTaxAmt));

		type(receipt, R.id.etReceiptID, "2019041200456");
		tap(receipt, R.id.btnGetDtls);
		waitFor(() -> shown(receipt, R.id.lnlResult));
		assertEquals("ANIL VERMA", text(receipt, R.id.txtName));
		assertEquals("01/04/2019", text(receipt, R.id.txtTaxFrom));
		assertEquals("30/06/2019", text(receipt, R.id.txtTaxTo));
		assertTrue(shown(receipt, R.id.rlTaxFrom) && shown(receipt, R.id.rlTaxTo) && shown(receipt, R.id.rlTaxAmt));
		assertFalse(shown(receipt, R.id.rlTotalAmt));
	}

	@Test
	public void aTapBeforeAnyFieldIsTouchedAsksForTheReceipt() throws Exception {
		Activity receipt = screen(RECEIPT);
		tap(receipt, R.id.btnGetDtls);
		// With no input, submit sets a field error and sends no request, so no result panel
		// appears.
		assertEquals("Receipt ID can not be blank", error(receipt, R.id.etReceiptID));
		assertFalse(shown(receipt, R.id.lnlResult));
	}

	@Test
	public void busesBetweenTwoStationsAreListed() throws Exception {
		Activity bus = screen(BUS);
		type(bus, R.id.etFromStation, "Bhopal");
		type(bus, R.id.etToStation, "Indore");
		tap(bus, R.id.btnGetDtls);
		ListView list = rows(bus, R.id.lvKioskList);
		assertEquals("Total Buses : 3", text(bus, R.id.txtRowCount));
		assertEquals("Registration Number: MP04PA1122", row(list, 0, "RegNo"));
		// The details text of each row joins the start and end times with a newline.
		assertTrue(row(list, 0, "details").contains("Start Time : 06:00\nEnd Time : 10:30"));

		// A route with a single bus lists that bus.
		Activity single = screen(BUS);
		type(single, R.id.etFromStation, "Bhopal");
		type(single, R.id.etToStation, "Sagar");
		tap(single, R.id.btnGetDtls);
		assertEquals("Registration Number: MP15PA4321", row(rows(single, R.id.lvKioskList), 0, "RegNo"));
		assertEquals("Total Buses : 1", text(single, R.id.txtRowCount));
	}

	@Test
	public void anELicenceComesWithTheOtpAndIsSavedUnderAKey() throws Exception {
		Activity licence = screen(ELICENSE);
		type(licence, R.id.etDLNo, "MP04 20150012345");
		type(licence, R.id.etUIDNo, "234567890123");
		type(licence, R.id.etDOB, "05/03/1985");
		// The consent box must be ticked before the OTP is sent; without it the tap only raises an
		// alert, as the validation test shows.
		tap(licence, R.id.chckVerify);
		tap(licence, R.id.btnGetDtls);
		// The first submit only asks for an OTP; the second, with the OTP typed in, fetches the
		// licence image.
		assertEquals("OTP has been generated and sent to you on your registered mobile no", answer());
		type(licence, R.id.etOTP, "381640");
		tap(licence, R.id.btnGetDtls);
		waitFor(() -> shown(licence, R.id.lnlResult));
		assertNotNull(((BitmapDrawable) ((ImageView) licence.findViewById(R.id.full_image_view)).getDrawable()).getBitmap());

		tap(licence, R.id.imgBtnSave);
		securityKey("4711", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Data save Sucessfully", ShadowToast.getTextOfLatestToast());
		// After the save the screen returns to LinkActivity, and the saved row's id is the licence
		// number typed above.
		assertEquals(LinkActivity.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
		assertEquals("MP04 20150012345", saved("4711").get(0).getId());
	}

	@Test
	public void anERcComesWithTheOtpIsSavedAndShownAgainByItsKey() throws Exception {
		Activity rc = screen(ERC);
		type(rc, R.id.etRCNo, "MP04CA1234");
		type(rc, R.id.etUIDNo, "345678901234");
		tap(rc, R.id.chckVerify);
		tap(rc, R.id.btnGetDtls);
		assertEquals("OTP has been generated and sent to you on your registered mobile no", answer());
		type(rc, R.id.etOTP, "527194");
		tap(rc, R.id.btnGetDtls);
		waitFor(() -> shown(rc, R.id.lnlResult));
		tap(rc, R.id.imgBtnSave);
		securityKey("2468", DialogInterface.BUTTON_POSITIVE);

		// The save starts a new screen; its VIEW tile asks for the key again, and the key used to
		// save lists the single eRC in the grid.
		Activity view = follow(rc);
		view = tile(view, VIEW);
		securityKey("2468", DialogInterface.BUTTON_POSITIVE);
		GridView grid = (GridView) view.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// The item view is built from the adapter, so the click goes through the grid's item
		// listener, which starts the details screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity details = follow(view);
		assertEquals("MP04CA1234", text(details, R.id.title));
		assertNotNull(((BitmapDrawable) ((ImageView) details.findViewById(R.id.image)).getDrawable()).getBitmap());
		tap(details, R.id.btnBack);
		assertEquals(LinkActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fieldsAndDatesAreCheckedBeforeAnyRequest() throws Exception {
		Activity dl = screen(DL);
		// February 31 is rejected, and both errors come from one tap, so each field is checked
		// even after the first one fails.
		type(dl, R.id.etDOB, "31/02/1985");
		tap(dl, R.id.btnGetDtls);
		assertEquals("Driving License No. can not be blank", error(dl, R.id.etDLNo));
		assertEquals("Enter Valid Date", error(dl, R.id.etDOB));

		Activity vehicle = screen(VEHICLE);
		// The vehicle number must begin with a letter, and this one begins with digits.
		type(vehicle, R.id.etVehNo, "04CA1234");
		tap(vehicle, R.id.btnGetDtls);
		assertEquals("Vehicle No. should start with alphabet", error(vehicle, R.id.etVehNo));

		Activity licence = screen(ELICENSE);
		type(licence, R.id.etDLNo, "MP04 20150012345");
		type(licence, R.id.etUIDNo, "23456789");
		type(licence, R.id.etDOB, "05/13/1985");
		tap(licence, R.id.btnGetDtls);
		// The consent check comes first: while the box is unticked, the short Aadhaar number and
		// invalid date are not reported.
		assertEquals("Please declare your consent for eLicense Download!", answer());
		tap(licence, R.id.chckVerify);
		tap(licence, R.id.btnGetDtls);
		assertEquals("Aadhar No Must be Contain 12 digits", error(licence, R.id.etUIDNo));
		assertEquals("Enter Valid Date", error(licence, R.id.etDOB));
		// Failed checks keep the OTP section hidden, so no OTP was requested.
		assertFalse(shown(licence, R.id.relOTP));
	}

	@Test
	public void unknownNumbersAndRoutesAreNotFound() throws Exception {
		Activity vehicle = screen(VEHICLE);
		type(vehicle, R.id.etVehNo, "MP04ZZ9999");
		tap(vehicle, R.id.btnGetDtls);
		waitFor(() -> shown(vehicle, R.id.relResult));
		assertEquals("No Details Found!", text(vehicle, R.id.txtResult));

		Activity dl = screen(DL);
		type(dl, R.id.etDLNo, "MP04 20150012345");
		type(dl, R.id.etDOB, "06/03/1985");
		tap(dl, R.id.btnGetDtls);
		waitFor(() -> shown(dl, R.id.relResult));
		assertEquals("No Details Found!", text(dl, R.id.txtResult));

		Activity bus = screen(BUS);
		type(bus, R.id.etFromStation, "Indore");
		type(bus, R.id.etToStation, "Bhopal");
		tap(bus, R.id.btnGetDtls);
		waitFor(() -> shown(bus, R.id.viewResult));
		assertEquals("Please Check Spelling of City or may be buses are not available in this route!!", text(bus, R.id.txtResult));
	}

	@Test
	public void downloadsRefuseUnknownDocumentsWrongOtpsAndRcsNotIssued() throws Exception {
		Activity licence = screen(ELICENSE);
		type(licence, R.id.etDLNo, "MP04 20150099999");
		type(licence, R.id.etUIDNo, "234567890123");
		type(licence, R.id.etDOB, "05/03/1985");
		tap(licence, R.id.chckVerify);
		tap(licence, R.id.btnGetDtls);
		// An unknown licence is refused at the OTP stage by an alert whose text ends in two
		// exclamation marks, unlike the single one shown in txtResult elsewhere.
		assertEquals("No Details Found!!", answer());
		assertFalse(shown(licence, R.id.relOTP));

		Activity rc = screen(ERC);
		type(rc, R.id.etRCNo, "MP04CA1234");
		type(rc, R.id.etUIDNo, "345678901234");
		tap(rc, R.id.chckVerify);
		tap(rc, R.id.btnGetDtls);
		answer();
		type(rc, R.id.etOTP, "111111");
		tap(rc, R.id.btnGetDtls);
		waitFor(() -> shown(rc, R.id.relResult));
		// A wrong OTP is sent on and comes back as not found in the result area.
		assertEquals("No Details Found!", text(rc, R.id.txtResult));

		Activity taxDue = screen(ERC);
		type(taxDue, R.id.etRCNo, "MP09BC4321");
		type(taxDue, R.id.etUIDNo, "456789012345");
		tap(taxDue, R.id.chckVerify);
		tap(taxDue, R.id.btnGetDtls);
		answer();
		type(taxDue, R.id.etOTP, "640382");
		tap(taxDue, R.id.btnGetDtls);
		// This vehicle passes the OTP step but is refused for tax due, shown as an alert with no
		// result panel.
		assertEquals("eRC can not be issued, vehicle tax is due", answer());
		assertFalse(shown(taxDue, R.id.lnlResult));
	}

	@Test
	public void aKeyWithNothingSavedFindsNothing() throws Exception {
		Activity view = screen(VIEW);
		securityKey("0000", DialogInterface.BUTTON_POSITIVE);
		// A key under which nothing was saved shows the not-found text and hides the grid.
		assertEquals("No Details Found!!", text(view, R.id.txtResult));
		assertFalse(shown(view, R.id.gridView));
	}
}
