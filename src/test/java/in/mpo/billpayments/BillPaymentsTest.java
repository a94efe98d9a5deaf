/*
 * Drives the bill screens end to end. A home tile opens a bill screen, and an IVRS or VC number
 * fetches the bill. The user then adds contact details and pays, and the payment screen that opens
 * must carry the number and the amount. The private helpers keep that order: fetch, then contact,
 * then a tap that starts the payment screen, which review waits for. Several tests also read back,
 * through lastStored, the request the bill screen stored before the payment screen opened, such as
 * its FlagMode or its '|'-joined data string.
 */
package in.mpo.billpayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.util.Map;

import org.junit.Test;

public class BillPaymentsTest extends PickAndDownloadTest {

	/** Types the bill number into the screen's IVRS field and waits for the bill. */
	private static void fetch(Activity screen, int button, String ivrs) throws InterruptedException {
		type(screen, R.id.etIVRSNo, ivrs);
		tap(screen, button);
		// The result block becomes visible only once the reply has filled it. A refused number
		// never shows it, so waitFor fails after its 600 idle-and-sleep rounds.
		waitFor(() -> shown(screen, R.id.lnlResult));
	}

	/**
	 * The mobile number has ten digits, because the MPWZ test shows that an eight-digit number is
	 * refused with a field error.
	 */
	private static void contact(Activity screen) {
		type(screen, R.id.etEmailID, "consumer@example.com");
		type(screen, R.id.etMobileNo, "9826012345");
	}

	/**
	 * Unlike shown, which checks only the view's own visibility, isShown also needs every ancestor
	 * visible. A button inside a hidden block therefore counts as not seen.
	 */
	private static boolean seen(Activity screen, int id) {
		return screen.findViewById(id).isShown();
	}

	/** The payment screen that the last tap opened, once it shows the request. */
	private static Activity review(Activity from) throws Exception {
		// next waits for the started screen and opens it. The second wait lets that screen show
		// its request block before its fields are read.
		Activity review = next(from);
		waitFor(() -> shown(review, R.id.lnlResult));
		return review;
	}

	@Test
	public void mpczBillIsPaidInFullUpToItsDueDate() throws Exception {
		// Tile 0 of Bill Payments is the MPCZ screen. For this bill the full-payment button shows
		// and the advance block stays hidden.
		Activity mpcz = tile(fromHome("Bill Payments"), 0);
		fetch(mpcz, R.id.btnSubmit, "N3356012458");
		assertEquals("Suresh Verma", text(mpcz, R.id.txtConsumerName));
		assertEquals("1520.00", text(mpcz, R.id.txtTotalAmt));
		assertTrue(seen(mpcz, R.id.btnPayment));
		assertFalse(seen(mpcz, R.id.lnlAdvPay));
		contact(mpcz);
		tap(mpcz, R.id.btnPayment);

		Activity review = review(mpcz);
		assertEquals(ReviewPayment.class, review.getClass());
		assertEquals("N3356012458", text(review, R.id.etAppNo));
		assertEquals("1520.00", text(review, R.id.etTransAmt));
		// The stored MPEB/RAPDRPinsert request is one '|'-joined string. It starts with the
		// screen's name and the IVRS number and ends with the same 1520.00 that the payment screen
		// shows.
		assertEquals("MPCZ|N3356012458|FEB-2024|1520.00", lastStored("MPEB", "RAPDRPinsert").get("dataString"));
	}

	@Test
	public void pastTheDueDateTheMpezCcbTileTakesAnAdvanceAboveNinetyNine() throws Exception {
		// The second MPEZ tile opens the MPCZ class too. For this number only the advance block
		// offers payment.
		Activity ccb = tile(fromHome("MPEZ"), 1);
		assertEquals(MPCZ.class, ccb.getClass());
		fetch(ccb, R.id.btnSubmit, "N3356019901");
		assertFalse(seen(ccb, R.id.btnPayment));
		assertTrue(seen(ccb, R.id.lnlAdvPay));
		// The first advance tap runs with etAdvAmt still empty and gives a field error. "." and
		// "99" get past that check and then fail the 100.00 minimum, which is shown as an alert
		// instead.
		tap(ccb, R.id.chkAdvAmt);
		contact(ccb);
		tap(ccb, R.id.btnAdvPayment);
		assertEquals("Advance Payment can not be blank", error(ccb, R.id.etAdvAmt));
		type(ccb, R.id.etAdvAmt, ".");
		tap(ccb, R.id.btnAdvPayment);
		assertEquals("Please Enter Minimum RS 100.00", alert());
		type(ccb, R.id.etAdvAmt, "99");
		tap(ccb, R.id.btnAdvPayment);
		assertEquals("Please Enter Minimum RS 100.00", alert());

		// 150.50 clears the minimum and reaches the payment screen unchanged, decimals kept.
		type(ccb, R.id.etAdvAmt, "150.50");
		tap(ccb, R.id.btnAdvPayment);
		assertEquals("150.50", text(review(ccb), R.id.etTransAmt));
	}

	@Test
	public void mpwzPaysTheTotalAmount() throws Exception {
		// Tile 2 is the MPWZ screen, which fetches with btnGetDtls rather than btnSubmit.
		Activity mpwz = tile(fromHome("Bill Payments"), 2);
		fetch(mpwz, R.id.btnGetDtls, "W4410087712");
		assertEquals("2310.00", text(mpwz, R.id.txtBillAmt));
		assertEquals("14/03/2024", text(mpwz, R.id.txtCurrentDate));
		contact(mpwz);
		tap(mpwz, R.id.btnPayment);
		// The payment screen gets 2350, not the 2310.00 bill amount shown on the MPWZ screen.
		assertEquals("2350", text(review(mpwz), R.id.etTransAmt));
	}

	@Test
	public void pastTheDueDateMpwzTakesOnlyTheTotalWithATenDigitMobile() throws Exception {
		MPWZ mpwz = open(MPWZ.class);
		fetch(mpwz, R.id.btnGetDtls, "W4410090034");
		tap(mpwz, R.id.chkAdvAmt);
		type(mpwz, R.id.etAdvAmt, "1010");
		type(mpwz, R.id.etEmailID, "consumer@example.com");
		type(mpwz, R.id.etMobileNo, "98260123");
		// The mobile check fires first: the eight-digit 98260123 gets a field error.
		tap(mpwz, R.id.btnAdvPayment);
		assertEquals("Enter Valid Mobile No.", error(mpwz, R.id.etMobileNo));
		type(mpwz, R.id.etMobileNo, "9826012345");
		// 1000 is refused because the advance must equal the total; 1010 is accepted, which shows
		// that 1010 is that total.
		type(mpwz, R.id.etAdvAmt, "1000");
		tap(mpwz, R.id.btnAdvPayment);
		assertEquals("Advence Amount should be equivalent to Total Amount", alert());

		type(mpwz, R.id.etAdvAmt, "1010");
		tap(mpwz, R.id.btnAdvPayment);
		assertEquals("1010", text(review(mpwz), R.id.etTransAmt));
	}

	@Test
	public void mpezRmsBillIsPaidInFull() throws Exception {
		// Tile 1 is the RMS screen. Its name field carries a "Consumer Name : " prefix, and the
		// message block stays hidden for an unpaid bill.
		Activity rms = tile(fromHome("Bill Payments"), 1);
		fetch(rms, R.id.btnSubmit, "R1208834001");
		assertEquals("Consumer Name : Ramesh Sharma", text(rms, R.id.txtConsumerName));
		assertEquals("885.00", text(rms, R.id.txtBillAmtAftDueDate));
		assertFalse(seen(rms, R.id.lnlMsg));
		contact(rms);
		tap(rms, R.id.btnPayment);

		// The payment carries 860.00, not the 885.00 after-due-date amount, plus a portal charge
		// of 7.5. FlagMode F marks a full payment.
		Activity review = review(rms);
		assertEquals("860.00", text(review, R.id.etTransAmt));
		assertEquals("7.5", text(review, R.id.etPortalAmt));
		Map<String, String> request = lastStored("MPEBJBL", "RMSInsertAdvancedPay");
		assertEquals("F", request.get("FlagMode"));
		assertEquals("860.00", request.get("PayableAmt"));
	}

	@Test
	public void mpezRmsTakesAnAdvanceWithinItsLimitsOrASplit() throws Exception {
		Activity rms = tile(fromHome("MPEZ"), 0);
		assertEquals(MPEBJBPRMS.class, rms.getClass());
		fetch(rms, R.id.btnSubmit, "R1208834001");
		tap(rms, R.id.chckAdvancePay);
		assertTrue(seen(rms, R.id.rlAdvPayment));
		// Each pair is an amount and the alert it must raise. An advance must exceed 20, stay at
		// or below 99000 and exceed the 860 total, so 20, 99001 and 860 each fall on the wrong
		// side of one limit.
		String[][] refused = {
				{"20", "Advance Pay Amount Should be Greater than 20/- Rs."},
				{"99001", "Advance Pay Amount Should not be Greater than 99000/- Rs."},
				{"860", "Advance Pay Amount Should be Greater than Rs. 860/- Total Amount!"}};
		for (String[] amount : refused) {
			type(rms, R.id.etAdvAmt, amount[0]);
			tap(rms, R.id.btnPayment);
			assertEquals(amount[1], alert());
		}

		// Split payment hides the advance block and ignores the advance typed last. The payment is
		// 430.00, half of the 860.00 full payment, and FlagMode is S.
		tap(rms, R.id.chckSplitPay);
		assertFalse(seen(rms, R.id.rlAdvPayment));
		contact(rms);
		tap(rms, R.id.btnPayment);
		assertEquals("430.00", text(review(rms), R.id.etTransAmt));
		assertEquals("S", lastStored("MPEBJBL", "RMSInsertAdvancedPay").get("FlagMode"));
	}

	@Test
	public void aPaidRmsBillTakesOnlyAnAdvance() throws Exception {
		// This number's bill is already paid: the message shows, split payment is not offered, and
		// a plain payment tap is refused.
		MPEBJBPRMS rms = open(MPEBJBPRMS.class);
		fetch(rms, R.id.btnSubmit, "R1208834077");
		assertTrue(seen(rms, R.id.lnlMsg));
		assertEquals("Your bill has been paid. You may pay in advance.", text(rms, R.id.txtMSG));
		assertFalse(seen(rms, R.id.chckSplitPay));
		tap(rms, R.id.btnPayment);
		assertEquals("Dear Consumer As per our record you have already paid your bill amount. You can use advance bill payment option.",
				alert());

		// contact is never called here, yet the advance of 1500 opens the payment screen. The
		// stored request carries FlagMode A and this IVRS number.
		tap(rms, R.id.chckAdvancePay);
		type(rms, R.id.etAdvAmt, "1500");
		tap(rms, R.id.btnPayment);
		assertEquals("1500", text(review(rms), R.id.etTransAmt));
		Map<String, String> request = lastStored("MPEBJBL", "RMSInsertAdvancedPay");
		assertEquals("A", request.get("FlagMode"));
		assertEquals("R1208834077", request.get("IVRSID"));
	}

	@Test
	public void mpebMenuPaysAnRmsBillWithItsPortalCharge() throws Exception {
		// The MPEB menu's first tile opens MPEB_JBPRMS. Its payment carries 522.00 with a portal
		// charge of 5.0.
		Activity mpeb = tile(fromHome("MPEB"), 0);
		assertEquals(MPEB_JBPRMS.class, mpeb.getClass());
		fetch(mpeb, R.id.btnSubmit, "R1208861230");
		assertEquals("21/03/2024", text(mpeb, R.id.txtDueDate));
		contact(mpeb);
		tap(mpeb, R.id.btnPayment);

		Activity review = review(mpeb);
		assertEquals("R1208861230", text(review, R.id.etAppNo));
		assertEquals("522.00", text(review, R.id.etTransAmt));
		assertEquals("5.0", text(review, R.id.etPortalAmt));
	}

	@Test
	public void dishTvRechargeGoesToBillDesk() throws Exception {
		// Tile 3 takes a VC number in etPolicyNo, and its payment opens BillDeskPaymentRequest
		// instead of ReviewPayment.
		Activity dish = tile(fromHome("Bill Payments"), 3);
		type(dish, R.id.etPolicyNo, "01523847716");
		tap(dish, R.id.btnSubmit);
		waitFor(() -> shown(dish, R.id.lnlResult));
		assertEquals("Kavita Mishra", text(dish, R.id.txtConName));
		assertEquals("38.00", text(dish, R.id.txtCurrentBalance));
		contact(dish);
		tap(dish, R.id.btnPayment);

		Activity billDesk = review(dish);
		assertEquals(BillDeskPaymentRequest.class, billDesk.getClass());
		assertEquals("01523847716", text(billDesk, R.id.etAppNo));
		assertEquals("250", text(billDesk, R.id.etTransAmt));
	}

	@Test
	public void badNumbersGetNoBill() throws Exception {
		MPCZ mpcz = open(MPCZ.class);
		// A lone space counts as blank and is refused with a field error.
		type(mpcz, R.id.etIVRSNo, " ");
		tap(mpcz, R.id.btnSubmit);
		assertEquals("IVRS ID can not be blank", error(mpcz, R.id.etIVRSNo));
		// A well-formed but unknown number puts "Invalid IVRS ID" in the result area and keeps the
		// bill block hidden, on both screens.
		fetchFails(mpcz, "N0000000000", "Invalid IVRS ID");
		fetchFails(open(MPEBJBPRMS.class), "R0000000000", "Invalid IVRS ID");

		// The ten-digit 0152384771 is refused by an alert. The eleven-digit 01500000000 passes
		// that check, and only the reply says nothing was found.
		SBILife dish = open(SBILife.class);
		type(dish, R.id.etPolicyNo, "0152384771");
		tap(dish, R.id.btnSubmit);
		assertEquals("Please Enter Valid VC No!", alert());
		type(dish, R.id.etPolicyNo, "01500000000");
		tap(dish, R.id.btnSubmit);
		waitFor(() -> shown(dish, R.id.viewResult));
		assertEquals("No Details Found!", text(dish, R.id.txtResult));
	}

	/**
	 * fetchFails submits through btnSubmit, so it suits only the screens that fetch with that
	 * button.
	 */
	private static void fetchFails(Activity screen, String ivrs, String shownText) throws InterruptedException {
		type(screen, R.id.etIVRSNo, ivrs);
		tap(screen, R.id.btnSubmit);
		waitFor(() -> shown(screen, R.id.viewResult));
		assertEquals(shownText, text(screen, R.id.txtResult));
		assertFalse(shown(screen, R.id.lnlResult));
	}
}
