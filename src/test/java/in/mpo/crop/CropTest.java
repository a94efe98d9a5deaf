/*
 * Drives the Agriculture screens end to end under Robolectric. Each test opens a screen through
 * menu tiles, picks spinner values or types dates, submits, and checks the listed rows, counts,
 * result panels, opened PDFs or toasts against the replies of StubServer. Tile indices are fixed
 * by the menu order that theMenuReachesEveryAgricultureScreen asserts. The unsynced helper reads
 * the app's on-disk ServiceStatus database directly, so a test can wait for the app's own usage
 * rows to drain after they are sent, and then read what the stats service stored.
 */
package in.mpo.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class CropTest extends PickAndDownloadTest {

	/** Rows of the app's usage table still waiting to be synced for a method. */
	private static long unsynced(String method) {
		// Opens read-only so the test never changes the rows it is counting. It opens a new handle
		// on each call, so it can be polled repeatedly from waitFor.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ServiceStatus").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			// Counts the rows whose MethodName equals the bound argument. A result of 0 means
			// every usage row for that method has been sent and deleted.
			return DatabaseUtils.queryNumEntries(db, "MobileAppStats", "MethodName=?", new String[] {method});
		} finally {
			// Closed in finally so the handle is released even when the count throws, before the
			// next poll opens another.
			db.close();
		}
	}

	@Test
	public void certifiedSeedListsThePackedSeedAndSyncsTheUsage() throws Exception {
		// Tile 0 of the Agriculture menu is the certified seed screen, as the menu test confirms.
		Activity seed = tile(fromHome("Agriculture"), 0);
		// Each spinner is picked by its shown label, top to bottom in screen order.
		pick(seed, R.id.spnDivison, "Bhopal");
		pick(seed, R.id.spnDistrict, "Sehore");
		pick(seed, R.id.spnYear, "2023-24");
		pick(seed, R.id.spnSeason, "Rabi");
		pick(seed, R.id.spnCrop, "गेहूं");
		pick(seed, R.id.spnCropVariety, "HI 1544");
		tap(seed, R.id.btnSubmit);
		ListView list = rows(seed, R.id.lvCropList);
		// The row-count label carries the total the list shows. For this selection that is 2.
		assertEquals("कुल संख्या : 2", text(seed, R.id.txtRowCount));
		assertEquals("Name: Sehore Beej Utpadak Sahkari Samiti", row(list, 0, "Name"));
		assertTrue(row(list, 0, "details").contains("Quantity : 420 Qtl"));

		// The usage row goes to the app-stats service, which takes it, and is then deleted here.
		waitFor(() -> unsynced("Seed Packed Details") == 0);
		// findFirst().get() throws when no stored request has this MethodName, which fails the
		// test instead of passing on an empty match.
		Map<String, String> sent = StubServer.stored("AppService", "setMobileAppStatus").stream()
				.filter(r -> r.get("MethodName").equals("Seed Packed Details")).findFirst().get();
		// The key is spelled DeprtmentName, as the service receives it.
		assertEquals("Agriculture", sent.get("DeprtmentName"));
		// Checks only the shape of the timestamp: two digits, slash, two digits, slash, four
		// digits, a space, then three colon-separated digit pairs.
		assertTrue(sent.get("CRDate").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void theMenuReachesEveryAgricultureScreen() throws Exception {
		Activity menu = fromHome("Agriculture");
		// The array order is the tile order. Later tests rely on it: 1 dealer and yantra links, 2
		// weather, 3 track, 4 yojana and crop links, 5 training.
		Class<?>[] screens = {CertifiedSeedInfo.class, DealerAndYantraLinkActivity.class, WeatherReport.class,
				TrackDetails.class, YojanaAndCropLinkActivity.class, TrainingCalenderInfo.class};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], tile(menu, i).getClass());
		}
	}

	@Test
	public void dealersOfACompanyInADistrict() throws Exception {
		// Tile 1 opens a link menu, and its tile 0 is the dealer list.
		Activity dealers = tile(tile(fromHome("Agriculture"), 1), 0);
		pick(dealers, R.id.spnDistrict, "Sehore");
		pick(dealers, R.id.spnCompany, "Mahindra");
		tap(dealers, R.id.btnSubmit);
		ListView list = rows(dealers, R.id.lvCropList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("डीलर का नाम :Shree Krishna Tractors", row(list, 0, "Name"));
		assertEquals("पता : Bhopal Road, Sehore\nमोबाइल नंबर : 9425012345", row(list, 0, "details"));
	}

	@Test
	public void farmMachinesOfACompany() throws Exception {
		// Sub-tile 1 of the same link menu is the farm machine search.
		Activity yantra = tile(tile(fromHome("Agriculture"), 1), 1);
		pick(yantra, R.id.spnDistrict, "Sehore");
		pick(yantra, R.id.spnCompany, "Escorts");
		pick(yantra, R.id.spnYantraType, "ट्रैक्टर");
		pick(yantra, R.id.spnYantraName, "ट्रैक्टर 40-50 HP");
		tap(yantra, R.id.btnSubmit);
		ListView list = rows(yantra, R.id.lvCropList);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0, "details").startsWith("मॉडल : Farmtrac 45 Smart"));
	}

	@Test
	public void cropDetailsOpenThePdfOfTheChosenCrop() throws Exception {
		// On this screen the spinner with id spnDistrict holds the season, and spnCompany holds
		// the crop.
		Activity crop = tile(tile(fromHome("Agriculture"), 4), 1);
		pick(crop, R.id.spnDistrict, "Kharif");
		pick(crop, R.id.spnCompany, "मक्का");
		tap(crop, R.id.btnSubmit);
		ListView list = rows(crop, R.id.lvCropList);
		assertEquals("कुल संख्या : 2", text(crop, R.id.txtRowCount));
		assertEquals("सीज़न का नाम :खरीफ", row(list, 0, "Name"));
		// The download bar must be visible before its button is tapped.
		assertTrue(shown(crop, R.id.relDownload));
		tap(crop, R.id.btnDownload);
		assertTrue(openedPdf(crop).contains("Makka (maize)"));
	}

	@Test
	public void schemesOfACropType() throws Exception {
		Activity yojana = tile(tile(fromHome("Agriculture"), 4), 0);
		pick(yojana, R.id.spnDistrict, "Rabi");
		tap(yojana, R.id.btnSubmit);
		ListView list = rows(yojana, R.id.lvCropList);
		assertEquals("कुल संख्या : 2", text(yojana, R.id.txtRowCount));
		assertEquals("योजना का नाम :बीज ग्राम योजना", row(list, 1, "Name"));
		waitFor(() -> unsynced("Yojana Details") == 0);
	}

	@Test
	public void zoneAndAdvisoryForAFarmer() throws Exception {
		Activity track = tile(fromHome("Agriculture"), 3);
		pick(track, R.id.spnDistrict, "Sehore");
		pick(track, R.id.spnTehsil, "Ashta");
		pick(track, R.id.spnParishithi, "असिंचित");
		pick(track, R.id.spnKrishakCategory, "सीमांत कृषक");
		tap(track, R.id.btnSubmit);
		// This screen fills a result panel instead of a list, so the test waits for that panel to
		// appear.
		waitFor(() -> shown(track, R.id.lnlResult));
		assertEquals("विंध्य पठार", text(track, R.id.txtZone));
		assertTrue(text(track, R.id.txtAdvisory).startsWith("असिंचित में चना"));
	}

	@Test
	public void trainingCalendarOfADistrict() throws Exception {
		Activity training = tile(fromHome("Agriculture"), 5);
		pick(training, R.id.spnDivison, "भोपाल");
		pick(training, R.id.spnDistrict, "सीहोर");
		tap(training, R.id.btnSubmit);
		ListView list = rows(training, R.id.lvCropList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("केंद्र का नाम :कृषि विज्ञान केंद्र, सेहोर", row(list, 0, "Name"));
	}

	@Test
	public void weatherAdvisoriesBetweenTwoDatesOpenAsPdf() throws Exception {
		Activity weather = tile(fromHome("Agriculture"), 2);
		// Dates are entered month first. 06/30/2024 is only valid read as June 30.
		type(weather, R.id.etStartDate, "06/01/2024");
		type(weather, R.id.etEndDate, "06/30/2024");
		tap(weather, R.id.btnSubmit);
		ListView list = rows(weather, R.id.lvCropList);
		assertEquals("कुल संख्या : 2", text(weather, R.id.txtRowCount));
		assertEquals("क्षेत्र का नाम : इंदौर", row(list, 1, "Name"));
		tapRow(list, 1);
		assertTrue(openedPdf(weather).contains("Agromet advisory, Indore"));
	}

	@Test
	public void weatherReportChecksTheDatesAndSaysWhenThereIsNothing() throws Exception {
		Activity weather = tile(fromHome("Agriculture"), 2);
		// 13/01/2024 has month 13, so it fails the date check. The blank end date gets its own
		// error.
		type(weather, R.id.etStartDate, "13/01/2024");
		type(weather, R.id.etEndDate, "");
		tap(weather, R.id.btnSubmit);
		assertEquals("Enter Valid Date", error(weather, R.id.etStartDate));
		assertEquals("End Date can not be blank", error(weather, R.id.etEndDate));

		// A valid range with no advisories shows the empty-result view instead of a list.
		type(weather, R.id.etStartDate, "01/01/2023");
		type(weather, R.id.etEndDate, "01/31/2023");
		tap(weather, R.id.btnSubmit);
		waitFor(() -> shown(weather, R.id.viewResult));
		assertEquals("No Details Found!", text(weather, R.id.txtResult));
	}

	@Test
	public void aDownloadWithNoPdfViewerSaysSo() throws Exception {
		Activity weather = tile(fromHome("Agriculture"), 2);
		type(weather, R.id.etStartDate, "07/01/2024");
		type(weather, R.id.etEndDate, "07/31/2024");
		tap(weather, R.id.btnSubmit);
		ListView list = rows(weather, R.id.lvCropList);
		// With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
		// resolves an intent, so the app's attempt to open the PDF fails the way it would with no
		// viewer installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapRow(list, 0);
		waitFor(() -> "No Application available to view PDF".equals(ShadowToast.getTextOfLatestToast()));
	}
}
