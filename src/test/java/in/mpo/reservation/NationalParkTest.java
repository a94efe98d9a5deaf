/*
 * Books and manages national park safaris through the National Park menu. Tile 0 checks seats and
 * leads through vehicle, tourist and postal details to ForestReviewPayment. Tile 1 fetches a
 * receipt PDF, tile 2 cancels a ticket and tile 3 fetches and saves a permit's QR code.
 * availability and vehicle are the first two steps of a booking; addTourist, keyIn and
 * pickNextWeek fill single fields or dialogs. Sent records are read with lastStored only after the
 * screen has moved on.
 */
package in.mpo.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ForestReviewPayment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NationalParkTest extends AppTest {

	/** The screen that tile k of the home screen's "National Park" menu opens. */
	private static Activity menuScreen(int k) throws Exception {
		Activity menu = fromHome("National Park");
		return tile(menu, k);
	}

	private static void waitIdle() {
		// Runs queued main-thread work, such as a dialog's callback, before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Picks the date a week from today with the screen's date picker. */
	private static void pickNextWeek(Activity screen, int button) {
		tap(screen, button);
		Calendar day = Calendar.getInstance();
		// Calendar rolls over the month and year, so a date late in December moves into January of
		// the next year.
		day.add(Calendar.DAY_OF_MONTH, 7);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Pressing the positive button delivers the date to the screen's listener, as a user's tap
		// would.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitIdle();
	}

	/** Book Now: the availability of a park's zone next week, after the park list's sync. */
	private static ForestCheckAvailability availability(String park, String zone) throws Exception {
		// The cast assumes tile 0 opens ForestCheckAvailability; any other screen would fail with
		// ClassCastException.
		ForestCheckAvailability check = (ForestCheckAvailability) menuScreen(0);
		// Panna comes from the server's SyncParkZone only, not from the shipped database; the sync
		// rebinds the park list when it ends (its progress dialog closes then).
		waitFor(() -> !busy() && ((Spinner) check.findViewById(R.id.spnPark)).getCount() == 6);
		pick(check, R.id.spnPark, park);
		pick(check, R.id.spnZone, zone);
		pickNextWeek(check, R.id.btnBookingDate);
		tap(check, R.id.btnGetBooking);
		// Either view may come up: the seat layout for an open zone, or the result text for
		// messages such as Not Vacant.
		waitFor(() -> shown(check, R.id.lnlResult) || shown(check, R.id.viewResult));
		return check;
	}

	/** Book & Continue, then the vehicle's round, type, category and registration. */
	private static ForestVehicleDetails vehicle(ForestCheckAvailability check, String round, String type) throws Exception {
		tap(check, R.id.btnBookingCont);
		ForestVehicleDetails vehicle = (ForestVehicleDetails) follow(check);
		// Waits until the vehicle types have loaded, four entries here, before any pick.
		waitFor(() -> ((Spinner) vehicle.findViewById(R.id.spnVehType)).getCount() == 4);
		pick(vehicle, R.id.spnRound, round);
		pick(vehicle, R.id.spnVehType, type);
		// Ownership and registration are fixed; only the round and the vehicle type vary between
		// tests.
		pick(vehicle, R.id.spnOwnVeh, "Own Vehicle");
		pick(vehicle, R.id.spnRegVeh, "Registered Vehicle");
		return vehicle;
	}

	/** Types a word as a keyboard does: composed through the field's input connection. */
	private static void keyIn(Activity screen, int id, String text) {
		// The field is emptied first, so the composed word replaces any earlier text.
		type(screen, id, "");
		InputConnection keyboard = screen.findViewById(id).onCreateInputConnection(new EditorInfo());
		// A newCursorPosition of 1 puts the cursor after the composed text; finishComposingText
		// then commits it, as a keyboard does.
		keyboard.setComposingText(text, 1);
		keyboard.finishComposingText();
	}

	private static void addTourist(Activity tourists, String name, String age, String country) throws InterruptedException {
		type(tourists, R.id.etPersonName, name);
		type(tourists, R.id.etFName, "Mohan Lal");
		type(tourists, R.id.etAge, age);
		type(tourists, R.id.etCity, "Bhopal");
		type(tourists, R.id.etIdentityNo, "445566778899");
		pick(tourists, R.id.spnGender, "Male");
		pick(tourists, R.id.spnCountry, country);
		pick(tourists, R.id.spnIdentity, "Aadhaar Card");
		// Each call adds one tourist, and the screen keeps count, so the vehicle's capacity limits
		// how many calls succeed.
		tap(tourists, R.id.btnTouristDtls);
	}

	@Test
	public void bookNowShowsTheSeatsOfAZoneNextWeek() throws Exception {
		ForestCheckAvailability check = availability("Kanha National Park", "Kanha");
		assertEquals("Kanha", text(check, R.id.txtZoneName));
		assertEquals("12", text(check, R.id.txtMorn));
		assertEquals("8", text(check, R.id.txtEve));
		// A zone with seats in both rounds shows no note.
		assertFalse(shown(check, R.id.lnlNote));
	}

	@Test
	public void roundsOfferOnlyTheSeatsThereAre() throws Exception {
		// Sarhi's evening is closed: its seats count as none, with the note, and only the
		// morning round is offered.
		ForestCheckAvailability sarhi = availability("Kanha National Park", "Sarhi");
		assertEquals("0", text(sarhi, R.id.txtEve));
		assertTrue(shown(sarhi, R.id.lnlNote));
		tap(sarhi, R.id.btnBookingCont);
		Spinner rounds = (Spinner) follow(sarhi).findViewById(R.id.spnRound);
		// Two entries: one before Morning, and no Evening, since that round has 0 seats.
		assertEquals(2, rounds.getCount());
		assertEquals("Morning", rounds.getItemAtPosition(1).toString());

		ForestCheckAvailability mukki = availability("Kanha National Park", "Mukki");
		// Mukki and Khitauli each end in the result text, with different messages.
		assertEquals("Not Vacant!!", text(mukki, R.id.txtResult));
		ForestCheckAvailability khitauli = availability("Bandhavgarh National Park", "Khitauli");
		assertEquals("Not Available!!", text(khitauli, R.id.txtResult));
	}

	@Test
	public void bookingASafariLeadsToItsPayment() throws Exception {
		ForestVehicleDetails vehicle = vehicle(availability("Kanha National Park", "Kanha"), "Morning", "Gypsy");
		tap(vehicle, R.id.btnTouristDtls);
		Activity tourists = follow(vehicle);
		// One tourist from India and one from Germany; the stored record counts them as one Indian
		// and one foreign.
		addTourist(tourists, "Ramesh Sharma", "42", "India");
		addTourist(tourists, "Anna Weber", "35", "Germany");
		tap(tourists, R.id.btnPostDtls);

		Activity postal = follow(tourists);
		// A country picked for "Other Country" is not sent once an Indian state is chosen.
		pick(postal, R.id.spnState, "Other Country");
		pick(postal, R.id.spnCountry, "Nepal");
		pick(postal, R.id.spnState, "Madhya Pradesh");
		keyIn(postal, R.id.etHouseNo, "12");
		keyIn(postal, R.id.etColony, "Arera Colony");
		type(postal, R.id.etCity, "Bhopal");
		type(postal, R.id.etMobileNo, "9826012345");
		type(postal, R.id.etMailID, "ramesh@example.com");
		tap(postal, R.id.btnSaveBooking);
		// The booking record is read only once the next screen has started.
		waitFor(() -> shadowOf(postal).peekNextStartedActivity() != null);

		Map<String, String> booking = lastStored("Forest", "InsertReservTouristVehDtls");
		assertEquals("1", booking.get("IndianCount"));
		assertEquals("1", booking.get("ForeignCount"));
		assertEquals("2", booking.get("No_of_tourist"));
		assertEquals("Gypsy", booking.get("VehicleType"));
		assertTrue(booking.get("xmldata").contains("<Tourist_name>Anna Weber</Tourist_name>"));
		// The postal address ends with the Indian state and India, not the Nepal picked earlier.
		assertTrue(booking.get("xmldata").contains(", Madhya Pradesh, India</Postal_add>"));

		ForestReviewPayment review = (ForestReviewPayment) follow(postal);
		waitFor(() -> shown(review, R.id.lnlResult));
		assertEquals("Ramesh Sharma", text(review, R.id.etLeaderName));
		assertEquals("2", text(review, R.id.etPersonCount));
		assertEquals("Kanha National Park", text(review, R.id.etParkName));
		// The amount comes from this booking: two tourists in a Gypsy for the morning round.
		assertEquals("2650.00", text(review, R.id.etTransAmt));
		assertEquals("NP2000001", text(review, R.id.etAppNo));
		assertTrue(text(review, R.id.etTransID).startsWith("EPG"));
	}

	@Test
	public void aVehicleTypeMustBePicked() throws Exception {
		ForestVehicleDetails vehicle = vehicle(availability("Kanha National Park", "Kanha"), "Morning", "Select Vehicle Type");
		tap(vehicle, R.id.btnTouristDtls);
		assertEquals("Please Select Vehicle Type!", alertText());
		// No screen is started while the type is missing.
		assertNull(shadowOf(vehicle).peekNextStartedActivity());
	}

	@Test
	public void touristsStopAtTheVehiclesCapacityAndANewBookingStartsAfresh() throws Exception {
		ForestVehicleDetails vehicle = vehicle(availability("Pench National Park", "Turia"), "Evening", "Elephant");
		tap(vehicle, R.id.btnTouristDtls);
		Activity tourists = follow(vehicle);
		for (String name : new String[] { "Ravi Verma", "Sita Verma", "Amit Verma", "Neha Verma" }) {
			addTourist(tourists, name, "30", "India");
		}
		// The Elephant takes four tourists; the fourth addition brings the success alert and hides
		// the add button.
		assertEquals("You have successfully added 4 people!", alertText());
		assertFalse(shown(tourists, R.id.btnTouristDtls));

		// The next booking counts its tourists from none: its first one must be an adult.
		tap(vehicle, R.id.btnTouristDtls);
		Activity next = follow(vehicle);
		addTourist(next, "Chotu Verma", "12", "India");
		assertEquals("Age can not be less than 18", ((TextView) next.findViewById(R.id.etAge)).getError().toString());
		// With the minor refused, the postal step stays hidden.
		assertFalse(shown(next, R.id.btnPostDtls));
	}

	@Test
	public void showReceiptHandsTheDownloadedPdfToAViewer() throws Exception {
		Activity receipt = menuScreen(1);
		type(receipt, R.id.etTicketNo, "NP1000123");
		type(receipt, R.id.etIdProof, "AD4455667788");
		tap(receipt, R.id.btnSubmit);
		waitFor(() -> shadowOf(receipt).peekNextStartedActivity() != null);
		Intent view = shadowOf(receipt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The PDF is handed over through a content URI rather than a file path.
		assertEquals("content", view.getData().getScheme());
		File pdf = new File(receipt.getFilesDir(), "Forest/NP1000123.pdf");
		// ISO-8859-1 maps each byte to one character, so the raw PDF bytes decode without loss
		// before the text search.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Ticket No.: NP1000123"));
	}

	@Test
	public void cancelTicketShowsTheRefundAndCancelsWithTheBankDetails() throws Exception {
		Activity cancel = menuScreen(2);
		type(cancel, R.id.etTicketNo, "NP1000123");
		type(cancel, R.id.etIdProof, "AD4455667788");
		tap(cancel, R.id.btnSubmit);
		waitFor(() -> shown(cancel, R.id.lnlResult));
		assertEquals("NP1000123", text(cancel, R.id.txtTicketId));
		assertEquals("Ramesh Sharma", text(cancel, R.id.txtLeaderName));
		assertEquals("Kisli", text(cancel, R.id.txtParkZone));
		assertEquals("3200.00", text(cancel, R.id.txtTctAmt));
		assertEquals("800.00", text(cancel, R.id.txtDeductAmt));
		// The refund is the ticket amount less the deduction: 3200.00 - 800.00 = 2400.00.
		assertEquals("2400.00", text(cancel, R.id.txtRefAmt));
		tap(cancel, R.id.btnContinue);
		// Continuing without ticking the verify box only raises this alert; the same tap after
		// ticking opens the bank details screen.
		assertEquals("Please  verify all details ", alertText());
		((CheckBox) cancel.findViewById(R.id.chckVerify)).setChecked(true);
		tap(cancel, R.id.btnContinue);

		Activity submit = follow(cancel);
		type(submit, R.id.etAccName, "Ramesh Sharma");
		type(submit, R.id.etAccNo, "30012345678");
		type(submit, R.id.etBankName, "State Bank of India");
		type(submit, R.id.etIfsc, "SBIN0001234");
		type(submit, R.id.etReason, "Change of plan");
		tap(submit, R.id.btnSubmit);
		// The null check comes first, so the text is read only once some alert dialog exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& alertText().equals("Your ticket has been cancelled successfully!!"));
		Map<String, String> last = lastStored("Forest", "InserCancelDtls");
		assertEquals("NP1000123", last.get("TicketNumber"));
		assertEquals("30012345678", last.get("AccountNO"));
		// Confirming the success alert starts LinksActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitIdle();
		assertEquals(LinksActivity.class.getName(),
				shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelTicketSaysSoForAnUnknownTicket() throws Exception {
		Activity cancel = menuScreen(2);
		type(cancel, R.id.etTicketNo, "NP1000123");
		// A known ticket number paired with the wrong id proof finds nothing.
		type(cancel, R.id.etIdProof, "PP0000000");
		tap(cancel, R.id.btnSubmit);
		waitFor(() -> shown(cancel, R.id.viewResult));
		assertEquals("No details found", text(cancel, R.id.txtResult));
		assertFalse(shown(cancel, R.id.lnlResult));
	}

	@Test
	public void getQRCodeShowsThePermitsCodeAndSavesIt() throws Exception {
		GetQRCode qr = (GetQRCode) menuScreen(3);
		type(qr, R.id.etPermitNo, "NP1000123");
		type(qr, R.id.etVisitDate, "15/12/2035");
		tap(qr, R.id.btnGetDtls);
		waitFor(() -> shown(qr, R.id.relSaveBtn));
		// The loaded HTML embeds the QR image as a base64 JPEG data URI.
		assertTrue(shadowOf((android.webkit.WebView) qr.findViewById(R.id.myWebView)).getLastLoadDataWithBaseURL()
				.data.contains("src=\"data:image/jpg;base64,/9j/"));
		tap(qr, R.id.btnProceed);

		ViewSaveQRCode view = (ViewSaveQRCode) follow(qr);
		assertEquals("NP1000123", text(view, R.id.txtPermitNo));
		assertTrue(((ImageView) view.findViewById(R.id.imgQRCode)).getDrawable() != null);
		tap(view, R.id.btnSave);
		// The file name joins the permit and the visit date, with dashes in place of slashes:
		// 15/12/2035 gives QRCode_NP1000123_15-12-2035.png.
		File saved = new File(view.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
				"QRCode_NP1000123_15-12-2035.png");
		assertTrue(saved.length() > 0);
		assertEquals("QR Code saved in " + saved.getPath(), text(view, R.id.txtResult));
	}

	@Test
	public void getQRCodeRefusesPastDatesAndOtherDates() throws Exception {
		GetQRCode qr = (GetQRCode) menuScreen(3);
		type(qr, R.id.etPermitNo, "NP1000123");
		type(qr, R.id.etVisitDate, "15/12/2020");
		tap(qr, R.id.btnGetDtls);
		// A past visit date is refused at once with an alert.
		assertEquals("You does not get QRCode previous date's", alertText());

		type(qr, R.id.etVisitDate, "16/12/2035");
		tap(qr, R.id.btnGetDtls);
		waitFor(() -> shown(qr, R.id.relResult));
		// A later date with no code for it shows the failure and keeps the save button hidden.
		assertEquals("Not able to get QRCode, Please try again!", text(qr, R.id.txtResult));
		assertFalse(shown(qr, R.id.relSaveBtn));
	}
}
