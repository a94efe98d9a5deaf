/*
 * Fills the temple donation form for two temples on the Religious menu. A complete Salkanpur
 * donation lands on ReviewPayment. The Maihar form first asks for a donation type, then shows the
 * temple's refusal. fill sets every text field, with the address passed in.
 */
package in.mpo.religious;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

public class TempleDonationTest extends PickAndDownloadTest {

	private static void fill(Activity donation, String address) {
		type(donation, R.id.etDonationAmt, "1100");
		type(donation, R.id.etDonorName, "Shyam Tiwari");
		type(donation, R.id.etDonorFName, "Ram Tiwari");
		type(donation, R.id.etAddress, address);
		type(donation, R.id.etMobileNo, "9827012345");
		type(donation, R.id.etEmailID, "shyam@example.com");
	}

	@Test
	public void salkanpurDonationGoesToPayment() throws Exception {
		Activity donation = tile(fromHome("Religious"), 0);
		assertEquals("Salaknpur Temple", text(donation, R.id.headingDLDeatail));
		pick(donation, R.id.spnType, "Gau Seva");
		pick(donation, R.id.spnState, "Madhya Pradesh");
		fill(donation, "14 Station Road, Sehore");
		tap(donation, R.id.btnSubmit);

		Activity review = next(donation);
		assertEquals(ReviewPayment.class, review.getClass());
		waitFor(() -> shown(review, R.id.lnlResult));
		assertEquals("1100", text(review, R.id.etTransAmt));
		List<Map<String, String>> sent = StubServer.stored("Salkanpur", "InsertDonation");
		// The application number is SKP followed by the count of stored donations; after a third
		// stored one it reads SKP3.
		assertEquals("SKP" + sent.size(), text(review, R.id.etAppNo));
		// The picked labels are sent as codes, here 3 for the type and 13 for the state, in the
		// newest stored record.
		assertEquals("3", sent.get(sent.size() - 1).get("donationtype"));
		assertEquals("13", sent.get(sent.size() - 1).get("state"));
	}

	@Test
	public void maiharAsksForATypeAndTellsWhenTheTempleRefuses() throws Exception {
		Activity donation = tile(fromHome("Religious"), 1);
		assertEquals("Maihar Temple", text(donation, R.id.headingDLDeatail));
		// The address is left empty, yet the donation type is what the first tap asks for.
		fill(donation, "");
		tap(donation, R.id.btnSubmit);
		assertEquals("Please Select Donation Type!", alert());

		pick(donation, R.id.spnType, "Ropeway and Stairs");
		tap(donation, R.id.btnSubmit);
		waitFor(() -> shown(donation, R.id.txtResult));
		assertEquals("We are unable to submit your request!", text(donation, R.id.txtResult));
	}
}
