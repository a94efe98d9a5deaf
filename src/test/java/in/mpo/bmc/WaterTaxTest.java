/*
 * Pays water tax through two menus that each reach a PayWaterTax screen, one from the bmc package
 * and one from dial100. Both must behave alike: fetch a connection's dues, take an amount and
 * contact details, then open BillDeskPaymentRequest. paysTheDues holds that shared path, including
 * the XML row stored through BMC/InsertWaterTextDetails.
 */
package in.mpo.bmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.epg.BillDeskPaymentRequest;
import in.mpo.mpmobile.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

public class WaterTaxTest extends PickAndDownloadTest {

	/** Looks up connection W120045 and pays its dues; checks the request the gateway screen gets. */
	private static void paysTheDues(Activity tax) throws Exception {
		type(tax, R.id.etConnID, "W120045");
		tap(tax, R.id.btnGetDtls);
		waitFor(() -> shown(tax, R.id.lnlResult));
		assertEquals("Mohd. Arif", text(tax, R.id.txtName));
		// The due total is shown but not copied into etTotatAmt, which must be typed; left blank,
		// it gets the blank-payment error.
		assertEquals("1740", text(tax, R.id.txtTotalDue));
		assertTrue(shown(tax, R.id.lnlContDtls));
		type(tax, R.id.etTotatAmt, "1740");
		type(tax, R.id.etMobileNo, "9826012345");
		type(tax, R.id.etEmailID, "arif@example.com");
		tap(tax, R.id.btnPayment);

		Activity billDesk = next(tax);
		assertEquals(BillDeskPaymentRequest.class, billDesk.getClass());
		waitFor(() -> shown(billDesk, R.id.lnlResult));
		assertEquals("W120045", text(billDesk, R.id.etAppNo));
		assertEquals("1740", text(billDesk, R.id.etTransAmt));
		// Only the newest stored row is checked. The XML carries amount, connection, mobile, email
		// and a ROWID attribute.
		List<Map<String, String>> sent = StubServer.stored("BMC", "InsertWaterTextDetails");
		assertEquals("<ROOT><ROW FLAG='InsertBMCWateText' CURRENT_PAYMENT='1740' CONNECTION='W120045' "
				+ "MOBILE_NO='9826012345' EMAIL_ID='arif@example.com' ROWID='AAAX7kAAEAAA1u3AAB' /></ROOT>",
				sent.get(sent.size() - 1).get("Param"));
	}

	@Test
	public void bmcWaterTaxIsPaidFromTheMunicipalCorporationMenu() throws Exception {
		// Tile 0 of Municipal Corporation opens the BMC menu, whose heading names it; that menu's
		// tile 0 is the tax screen.
		Activity bmc = tile(fromHome("Municipal Corporation"), 0);
		assertEquals("BMC", text(bmc, R.id.headingDLDeatail));
		Activity tax = tile(bmc, 0);
		assertEquals(PayWaterTax.class, tax.getClass());
		paysTheDues(tax);
	}

	@Test
	public void dial100SosTileIsTheSameWaterTaxPayment() throws Exception {
		Activity tax = tile(fromHome("Dial 100"), 0);
		assertEquals(in.mpo.dial100.PayWaterTax.class, tax.getClass());
		paysTheDues(tax);
	}

	@Test
	public void anUnknownConnectionOrAMissingAmountIsRefused() throws Exception {
		PayWaterTax tax = open(PayWaterTax.class);
		type(tax, R.id.etConnID, "W999999");
		tap(tax, R.id.btnGetDtls);
		// An unknown connection shows relResult with the message and keeps the dues block hidden.
		waitFor(() -> shown(tax, R.id.relResult));
		assertEquals("No Details Found!", text(tax, R.id.txtResult));
		assertFalse(shown(tax, R.id.lnlResult));

		type(tax, R.id.etConnID, "W120045");
		tap(tax, R.id.btnGetDtls);
		waitFor(() -> shown(tax, R.id.lnlResult));
		type(tax, R.id.etMobileNo, "98260x");
		// One tap checks all three fields, so each of a blank amount, a malformed mobile and an
		// empty email gets its own error.
		tap(tax, R.id.btnPayment);
		assertEquals("Payment can not be blank", error(tax, R.id.etTotatAmt));
		assertEquals("Enter Valid Mobile No.", error(tax, R.id.etMobileNo));
		assertEquals("Enter Valid Email ID", error(tax, R.id.etEmailID));
	}
}
