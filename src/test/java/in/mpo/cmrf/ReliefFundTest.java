/*
 * Checks the CM's Relief Fund screens. One is a donation form that validates country and amount,
 * submits and opens ReviewPayment. The other is a duplicate-receipt lookup by application number.
 * fill types every field except the country, which comes from a spinner picked by label prefix, so
 * each test decides whether to pick it.
 */
package in.mpo.cmrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

public class ReliefFundTest extends PickAndDownloadTest {

	private static void fill(Activity donation, String address, String amount) {
		type(donation, R.id.etDonorName, "Vivek Jain");
		type(donation, R.id.etAddress, address);
		type(donation, R.id.etState, "Madhya Pradesh");
		type(donation, R.id.etCity, "Indore");
		type(donation, R.id.etMobileNo, "9827054321");
		type(donation, R.id.etEmailID, "vivek@example.com");
		type(donation, R.id.etDonationAmt, amount);
	}

	@Test
	public void donationGoesToPayment() throws Exception {
		Activity donation = tile(fromHome("CM’s Relief Fund"), 0);
		// The country is picked by its label, yet the stored request carries "in", a code rather
		// than the label.
		pick(donation, R.id.spnCountry, "India");
		fill(donation, "7 Race Course Road", "5000");
		tap(donation, R.id.btnSubmit);

		Activity review = next(donation);
		assertEquals(ReviewPayment.class, review.getClass());
		waitFor(() -> shown(review, R.id.lnlResult));
		assertEquals("5000", text(review, R.id.etTransAmt));
		List<Map<String, String>> sent = StubServer.stored("CMRF", "SubmitFund");
		// The application number is "CMRF" plus the count of SubmitFund records since the reset,
		// so the first donation here is CMRF1.
		assertEquals("CMRF" + sent.size(), text(review, R.id.etAppNo));
		assertEquals("in", sent.get(sent.size() - 1).get("Country"));
	}

	@Test
	public void donationNeedsACountryAnAmountAndTellsWhenTheFundRefuses() throws Exception {
		Activity donation = tile(fromHome("CM’s Relief Fund"), 0);
		fill(donation, "", "5000");
		tap(donation, R.id.btnSubmit);
		// The amount is 5000, so only the missing country raises the alert.
		assertEquals("Please Select Country!", alert());
		pick(donation, R.id.spnCountry, "India");
		type(donation, R.id.etDonationAmt, "0");
		tap(donation, R.id.btnSubmit);
		assertEquals("Dontion Amount should be grater than zero!.", alert());

		// The form lets the address be blank, and an amount beyond int range; the fund does not.
		type(donation, R.id.etDonationAmt, "25000000000");
		tap(donation, R.id.btnSubmit);
		// The refusal shows in txtResult, the submit button is enabled again, and no payment
		// screen starts.
		waitFor(() -> shown(donation, R.id.txtResult));
		assertTrue(donation.findViewById(R.id.btnSubmit).isEnabled());
		assertNull(shadowOf(donation).getNextStartedActivity());
	}

	@Test
	public void duplicateReceiptIsFoundByApplicationNumber() throws Exception {
		Activity receipt = tile(fromHome("CM’s Relief Fund"), 1);
		// An unknown number shows the no-details message. A known one fills the receipt, and
		// viewResult is hidden again.
		type(receipt, R.id.etEnrollNo, "CMRF24099");
		tap(receipt, R.id.btnSubmit);
		waitFor(() -> shown(receipt, R.id.viewResult));
		assertEquals("No Details Found!", text(receipt, R.id.txtResult));

		type(receipt, R.id.etEnrollNo, "CMRF24017");
		tap(receipt, R.id.btnSubmit);
		waitFor(() -> shown(receipt, R.id.lnlResult));
		assertFalse(shown(receipt, R.id.viewResult));
		assertEquals("Vivek Jain", text(receipt, R.id.txtName));
		assertEquals("5000", text(receipt, R.id.txtTransAmt));
		assertEquals("MPO7710345", text(receipt, R.id.txtTransID));
	}
}
