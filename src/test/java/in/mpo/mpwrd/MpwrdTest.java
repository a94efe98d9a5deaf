/*
 * Checks the Water Resources screens reached from the home menu. Tile 0 is a tender lookup and
 * tile 1 a circular lookup; each lists rows that open a PDF when tapped. The blank and unknown
 * number cases are checked too.
 */
package in.mpo.mpwrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class MpwrdTest extends PickAndDownloadTest {

	@Test
	public void rejectedTenderOpensThePdfOfTheTappedBidder() throws Exception {
		Activity tender = tile(fromHome("Water Resources"), 0);
		type(tender, R.id.etApplicationNo, "2024_WRD_345678");
		tap(tender, R.id.btnSubmit);
		ListView list = rows(tender, R.id.lvKioskList);
		assertEquals("Total Count : 2", text(tender, R.id.txtRowCount));
		// Each row's Title begins with its bidder, and tapping row 0 must open that bidder's PDF.
		assertTrue(row(list, 0, "Title").startsWith("Bidder 1: Shree Construction"));
		tapRow(list, 0);
		assertTrue(openedPdf(tender).contains("rejection of bidder 1"));
	}

	@Test
	public void technicalCircularOpensThePdfOfTheTappedCircular() throws Exception {
		Activity circular = tile(fromHome("Water Resources"), 1);
		type(circular, R.id.etApplicationNo, "12");
		tap(circular, R.id.btnSubmit);
		ListView list = rows(circular, R.id.lvKioskList);
		assertEquals("Technical Circulars Details", text(circular, R.id.txthead));
		tapRow(list, 1);
		assertTrue(openedPdf(circular).contains("Technical Circular 12A/2023"));
	}

	@Test
	public void anUnknownOrBlankNumberFindsNothing() throws Exception {
		Activity tender = tile(fromHome("Water Resources"), 0);
		// A lone space counts as blank and is reported on the field itself.
		type(tender, R.id.etApplicationNo, " ");
		tap(tender, R.id.btnSubmit);
		assertEquals("System Tender No can not be blank", error(tender, R.id.etApplicationNo));
		type(tender, R.id.etApplicationNo, "2024_WRD_000001");
		tap(tender, R.id.btnSubmit);
		// An unknown number gets a reply from the department, shown in the result view.
		waitFor(() -> shown(tender, R.id.viewResult));
		assertEquals("No Details Found From MPWRD Department!", text(tender, R.id.txtResult));
	}
}
