/*
 * Drives the e-Challan flow against the stub server: a vehicle search on one of the menu's two
 * lookup screens, then ticking challan rows, then the preview that Next opens, then the contact
 * form that leads to the payment review. Each helper works on the screen the one before returned,
 * so a test searches before it ticks and ticks before tapNext. What the app sent is read back from
 * the stub's stored EChallanMPO calls and compared with the amounts on screen.
 */
package in.mpo.echallan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class EChallanTest extends PickAndDownloadTest {

	/**
	 * Base address of the stub server, taken from the mpo.server system property; expected PDF
	 * addresses are built from it, and if the property is unset getProperty gives null and those
	 * expectations begin with "null".
	 */
	private static final String SERVER = System.getProperty("mpo.server");

	/** The menu's lookup screen (0: ITMS / City Surveillance, 1: new service) after a search. */
	private static Activity lookUp(int tile, String vehicle) throws Exception {
		Activity lookup = tile(fromHome("e-Challan"), tile);
		search(lookup, vehicle);
		return lookup;
	}

	/** Searches the vehicle's challans on the lookup screen. */
	private static void search(Activity lookup, String vehicle) throws Exception {
		type(lookup, R.id.etVehNo, vehicle);
		tap(lookup, R.id.btnGetDtls);
		// A search can end on any of three panes, so the wait accepts each one and leaves it to
		// the caller to check which appeared.
		waitFor(() -> shown(lookup, R.id.lnlResult) || shown(lookup, R.id.relResult) || shown(lookup, R.id.lnlList));
	}

	/** Ticks or unticks the challan in the row. */
	private static void tick(Activity lookup, int row) {
		tapIn(lookup, row, R.id.chckBox);
	}

	/** Taps a view (check box, PDF icon) of the challan in the row. */
	private static void tapIn(Activity lookup, int row, int id) {
		((ListView) lookup.findViewById(R.id.listChallenDtls)).getChildAt(row).findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so totals and alerts are in place
		// before the caller asserts; getChildAt counts from the first visible row, so row is an
		// on-screen position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The preview that Next opens. */
	private static Activity tapNext(Activity lookup) throws Exception {
		tap(lookup, R.id.btnNext);
		return follow(lookup);
	}

	/** Types the contact details and proceeds; returns the payment review once it shows the bill. */
	private static ReviewPayment proceed(Activity preview) throws Exception {
		type(preview, R.id.etMobileNo, "9826012345");
		type(preview, R.id.etEmailID, "driver@example.com");
		tap(preview, R.id.btnProceed);
		ReviewPayment review = (ReviewPayment) next(preview);
		// The wait lets the review fill its bill pane, because callers read its fields straight
		// away.
		waitFor(() -> shown(review, R.id.lnlResult));
		return review;
	}

	/** With a browser on the phone for the address, the tap opens it there. */
	private static void opensInBrowser(Activity screen, String url, Runnable tap) {
		// Registers a browser for a view intent carrying exactly this address, so that
		// Robolectric's package manager can resolve it; after the tap, the next started activity
		// must be a view of that same address.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "com.android.browser.BrowserActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		tap.run();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	@Test
	public void theTickedChallansOfAVehicleArePaidThroughTheReview() throws Exception {
		Activity lookup = lookUp(0, "MP04AB1234");
		assertEquals("Ramesh Kumar", text(lookup, R.id.txtName));
		assertEquals(4, ((ListView) lookup.findViewById(R.id.listChallenDtls)).getAdapter().getCount());
		tick(lookup, 0);
		tick(lookup, 2);
		Activity preview = tapNext(lookup);
		// Rows 0 and 2 reach the preview in tick order: the 1500 base plus the 20 portal charge
		// gives 1520.
		assertEquals("CS24001,CS24003", text(preview, R.id.txtChallanNo));
		assertEquals("1500.0", text(preview, R.id.txtAmt));
		assertEquals("20.0", text(preview, R.id.txtPortalCharge));
		assertEquals("1520.0", text(preview, R.id.txtTotalAmt));

		tap(preview, R.id.rdYes);
		pick(preview, R.id.spnDLType, "Permanent Licence");
		type(preview, R.id.etDLNo, "MP0420190012345");
		ReviewPayment review = proceed(preview);
		// The insert stored by the stub carries the base and total amounts, the licence answer as
		// 1, and the licence type as a code rather than the label that was picked.
		Map<String, String> sent = lastStored("EChallanMPO", "InsertChallanMPMobile");
		assertEquals("CS24001,CS24003", sent.get("Challanno"));
		assertEquals("1500.0", sent.get("BaseAmt"));
		assertEquals("1520.0", sent.get("TransactionAmount"));
		assertEquals("1", sent.get("ISdlValue"));
		assertEquals("2", sent.get("DrivingLicenseType"));
		// The application number is ECH2400 followed by how many inserts the stub has stored, so
		// the expectation follows the stub's count instead of a fixed value; the review shows the
		// 1500 base, not the 1520 total.
		assertEquals("ECH2400" + StubServer.stored("EChallanMPO", "InsertChallanMPMobile").size(), text(review, R.id.etAppNo));
		assertEquals("1500.0", text(review, R.id.etTransAmt));
	}

	@Test
	public void unTickingAChallanTakesOutItsOwnAmountAndNumber() throws Exception {
		Activity lookup = lookUp(0, "MP04AB1234");
		// Ticks toggle: row 0 goes in and out again, which leaves rows 2 then 1 in the order they
		// were ticked, as the preview's numbers show.
		tick(lookup, 2);
		tick(lookup, 0);
		tick(lookup, 1);
		tick(lookup, 0);
		// An ITMS challan may not join City Surveillance ones.
		tick(lookup, 3);
		assertEquals("You can select either ITMS or City Surveillance Challan at a time", alert());
		Activity preview = tapNext(lookup);
		assertEquals("CS24003,CS24002", text(preview, R.id.txtChallanNo));
		assertEquals("1500.0", text(preview, R.id.txtAmt));
		assertEquals("20.0", text(preview, R.id.txtPortalCharge));
		// Without a licence a two-wheeler pays 1000 more per challan.
		tap(preview, R.id.rdNo);
		// Two challans give 2000, so 1500 + 20 + 2000 = 3520.
		assertEquals("2000.0", text(preview, R.id.txtPently));
		assertEquals("3520.0", text(preview, R.id.txtTotalAmt));
	}

	@Test
	public void aSecondVehicleSearchedOnTheSameScreenStartsAFreshChoice() throws Exception {
		Activity lookup = lookUp(0, "MP04AB1234");
		tick(lookup, 0);
		tick(lookup, 2);
		// Searching again on the same screen drops the first vehicle's rows 0 and 2; only the
		// second vehicle's rows 0 and 1 reach the preview, with their 800 base.
		search(lookup, "MP09XY0001");
		tick(lookup, 0);
		tick(lookup, 1);
		Activity preview = tapNext(lookup);
		assertEquals("IT24611,IT24612", text(preview, R.id.txtChallanNo));
		assertEquals("800.0", text(preview, R.id.txtAmt));
	}

	@Test
	public void itmsChallansOpenTheirPdfAndAskNoLicence() throws Exception {
		Activity lookup = lookUp(0, "MP09XY0001");
		// An ITMS row's PDF icon yields a PDF holding the challan text and saves it under
		// MPMobile/eChallan, named by challan number.
		tapIn(lookup, 0, R.id.imgIcon);
		assertTrue(openedPdf(lookup).contains("ITMS e-Challan IT24611: Stop line violation"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MPMobile/eChallan/IT24611.pdf").exists());
		tick(lookup, 0);
		tick(lookup, 1);
		Activity preview = tapNext(lookup);
		// With only ITMS challans ticked, the licence question stays hidden and the insert sends 0
		// as the licence answer.
		assertFalse(shown(preview, R.id.relRadioGrp));
		proceed(preview);
		assertEquals("0", lastStored("EChallanMPO", "InsertChallanMPMobile").get("ISdlValue"));
		assertEquals("800.0", lastStored("EChallanMPO", "InsertChallanMPMobile").get("BaseAmt"));
	}

	@Test
	public void paidReceiptsAndCitySurveillanceChallansOpenInTheBrowser() throws Exception {
		Activity lookup = lookUp(0, "MP04AB1234");
		// A City Surveillance row's icon hands the stub server's PDF address to the browser.
		opensInBrowser(lookup, SERVER + "/eChallan/CitySurveillance/CS24002.pdf", () -> tapIn(lookup, 1, R.id.imgIcon));
		tap(lookup, R.id.btnViewPaidChallan);
		// Each paid row holds a name and a details text; tapping it opens a receipt address that
		// carries the details' application number.
		ListView paid = rows(lookup, R.id.lvPaidChallanList);
		assertEquals("Name : Ramesh Kumar", row(paid, 0, "Name"));
		assertTrue(row(paid, 0, "details").contains("Application No : ETC240311"));
		opensInBrowser(lookup, "https://receipts.example/UI/Receipt.html?Id=ETC240311", () -> tapRow(paid, 0));

		// A vehicle with nothing unpaid shows its receipts at once.
		Activity settled = lookUp(0, "MP20PQ4321");
		assertEquals(2, rows(settled, R.id.lvPaidChallanList).getAdapter().getCount());
		assertFalse(shown(settled, R.id.lnlResult));
	}

	@Test
	public void newServiceChallansArePaidWithTheirPenalties() throws Exception {
		Activity lookup = lookUp(1, "MP04CD5678");
		assertEquals("Suresh Patel", text(lookup, R.id.txtName));
		opensInBrowser(lookup, SERVER + "/eChallan/PHP/PC2403.pdf", () -> tapIn(lookup, 2, R.id.imgIcon));
		tick(lookup, 0);
		tick(lookup, 1);
		Activity preview = tapNext(lookup);
		// The new service joins challan numbers with a comma and a line break and adds a 100
		// penalty: 800 + 100 + 20 portal charge = 920.
		assertEquals("PC2401,\nPC2402", text(preview, R.id.txtChallanNo));
		assertEquals("800.0", text(preview, R.id.txtAmt));
		assertEquals("100.0", text(preview, R.id.txtPently));
		assertEquals("920.0", text(preview, R.id.txtTotalAmt));
		// Answering no adds a 1000 licence penalty: 920 + 1000 = 1920.
		tap(preview, R.id.rdNo);
		assertEquals("1000.0", text(preview, R.id.txtDLPenalty));
		assertEquals("1920.0", text(preview, R.id.txtTotalAmt));

		ReviewPayment review = proceed(preview);
		// This service sends a single JSON ChallanDetails field to insertChallanPHP; its
		// totalAmount of 1900 is the 1920 shown less the 20 portal charge, and the first part2
		// entry carries its own id and licence penalty.
		JSONObject sent = new JSONObject(lastStored("EChallanMPO", "insertChallanPHP").get("ChallanDetails"));
		assertEquals(1900.0, sent.getDouble("totalAmount"), 0);
		JSONArray challans = sent.getJSONObject("compound_data").getJSONArray("part2");
		assertEquals(2, challans.length());
		assertEquals("90001", challans.getJSONObject(0).getString("Challan_id"));
		assertEquals(1000, challans.getJSONObject(0).getInt("DL_penalty_charge"));
		assertEquals("1900.0", text(review, R.id.etTransAmt));
		assertEquals("20.0", text(review, R.id.etPortalAmt));
		assertEquals("1920.0", text(review, R.id.etTotalAmt));
	}

	@Test
	public void newServiceTotalsFollowTheTickedChallansAndTheLicenceAnswer() throws Exception {
		Activity lookup = lookUp(1, "MP04CD5678");
		tick(lookup, 0);
		tick(lookup, 2);
		assertEquals("You can select either ITMS or City Surveillance Challan at a time", alert());
		// The refused row 2 stays out; row 0 is then ticked off and on again, so it comes after
		// row 1 in the preview's list.
		tick(lookup, 1);
		tick(lookup, 0);
		tick(lookup, 0);
		Activity preview = tapNext(lookup);
		assertEquals("PC2402,\nPC2401", text(preview, R.id.txtChallanNo));
		assertEquals("800.0", text(preview, R.id.txtAmt));
		assertEquals("100.0", text(preview, R.id.txtPently));
		// With a licence the extra penalty is still charged, as the total shows.
		tap(preview, R.id.rdYes);
		assertEquals("920.0", text(preview, R.id.txtTotalAmt));
		pick(preview, R.id.spnDLType, "Learner Licence");
		type(preview, R.id.etDLNo, "MP0420210054321");
		// Paid and sent amounts are the 920 shown less the 20 portal charge: 900.
		assertEquals("900.0", text(proceed(preview), R.id.etTransAmt));
		assertEquals(900.0, new JSONObject(lastStored("EChallanMPO", "insertChallanPHP").get("ChallanDetails")).getDouble("totalAmount"), 0);

		// Where no licence penalty applies, the question is not asked, and the total shown is the one paid.
		Activity single = lookUp(1, "MP07EF9012");
		tick(single, 0);
		Activity other = tapNext(single);
		assertFalse(shown(other, R.id.relRadioGrp));
		assertEquals("260.0", text(other, R.id.txtTotalAmt));
		assertEquals("260.0", text(proceed(other), R.id.etTotalAmt));
	}

	@Test
	public void wrongOrUnknownVehiclesAndIncompleteFormsAreRefused() throws Exception {
		Activity blank = tile(fromHome("e-Challan"), 0);
		type(blank, R.id.etVehNo, " ");
		tap(blank, R.id.btnGetDtls);
		assertEquals("Vehicle No. can not be blank", error(blank, R.id.etVehNo));
		type(blank, R.id.etVehNo, "04MP1234");
		tap(blank, R.id.btnGetDtls);
		assertEquals("Vehicle No. should start with alphabet", error(blank, R.id.etVehNo));
		assertEquals("No Details Found", text(lookUp(0, "MP01ZZ9999"), R.id.txtResult));
		assertEquals("No Details Found", text(lookUp(1, "MP01ZZ9999"), R.id.txtResult));

		Activity lookup = lookUp(0, "MP04AB1234");
		tap(lookup, R.id.btnNext);
		assertEquals("Please Select Challan", alert());
		tick(lookup, 0);
		Activity preview = tapNext(lookup);
		tap(preview, R.id.rdYes);
		// The wait lets the licence-type spinner hold more than one entry, so the DL Type alert
		// below comes from no choice having been made and not from an empty list.
		waitFor(() -> ((Spinner) preview.findViewById(R.id.spnDLType)).getAdapter().getCount() > 1);
		type(preview, R.id.etMobileNo, "98260");
		// One Proceed with a five-digit mobile number, no e-mail and no licence number reports all
		// four problems at once: the alert and three field errors.
		tap(preview, R.id.btnProceed);
		assertEquals("Please Select DL Type", alert());
		assertEquals("Mobile No Must be Contain 10 digits", error(preview, R.id.etMobileNo));
		assertEquals("Email ID can not be blank", error(preview, R.id.etEmailID));
		assertEquals("Driving License No. should start with alphabet", error(preview, R.id.etDLNo));
		type(preview, R.id.etEmailID, "abc");
		tap(preview, R.id.btnProceed);
		assertEquals("Enter Valid Email ID", error(preview, R.id.etEmailID));
	}
}
