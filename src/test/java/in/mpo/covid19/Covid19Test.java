/*
 * Covers the COVID-19 menu's three tiles: verifying an ePass by reference number or QR scan,
 * downloading the passes of a mobile number after an OTP, and a registration page in a WebView. A
 * found pass reaches the user as a PDF handed to a viewer, which openedPdf reads back. scan
 * registers a ZXing capture activity so the scan intent resolves, then feeds the scan result back
 * to the screen.
 */
package in.mpo.covid19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.ListView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class Covid19Test extends PickAndDownloadTest {

	/**
	 * The fields are joined with '|'. A scan holding only the reference number is refused in the
	 * third test.
	 */
	private static final String QR = "MPePass|EP20100001|Ramesh Kumar|Bhopal|30/06/2020";

	/** Scans with the ZXing scanner app, which hands back the given text. */
	private static void scan(Activity verify, String contents) {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registering the capture activity and its SCAN filter lets the screen's intent resolve,
		// as with the scanner app installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
		tap(verify, R.id.btnQRCode);
		// The plain started intent is read to check the action. The for-result request is then
		// answered with RESULT_OK and the SCAN_RESULT extra.
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(verify).getNextStartedActivity().getAction());
		IntentForResult request = shadowOf(verify).getNextStartedActivityForResult();
		shadowOf(verify).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
	}

	@Test
	public void anEPassIsVerifiedByItsNumberAndOpens() throws Exception {
		Activity verify = tile(fromHome("COVID-19"), 0);
		type(verify, R.id.etReferenceNo, "EP20100001");
		tap(verify, R.id.btnSearch);
		assertTrue(openedPdf(verify).contains("COVID-19 ePass EP20100001"));
	}

	@Test
	public void anEPassIsVerifiedByItsQrCodeAndOpens() throws Exception {
		Activity verify = tile(fromHome("COVID-19"), 0);
		scan(verify, QR);
		assertTrue(openedPdf(verify).contains("COVID-19 ePass EP20100001"));
	}

	@Test
	public void aShortScanAWrongNumberOrAnUnknownPassIsRefused() throws Exception {
		Activity verify = tile(fromHome("COVID-19"), 0);
		scan(verify, "EP20100001");
		assertEquals("Not a Valid or Not Able to Read Properly!", alert());
		// EP2010 is too short and gets a field error. EP29999999 has the right form but is
		// unknown, so the server's refusal shows as an alert.
		type(verify, R.id.etReferenceNo, "EP2010");
		tap(verify, R.id.btnSearch);
		assertEquals("Enter Valid Reference Number", error(verify, R.id.etReferenceNo));
		type(verify, R.id.etReferenceNo, "EP29999999");
		tap(verify, R.id.btnSearch);
		assertEquals("No ePass Details Found!", alert());
	}

	@Test
	public void ePassesOfAMobileNumberOpenAfterTheOtp() throws Exception {
		Activity download = tile(fromHome("COVID-19"), 1);
		// A mobile number reveals the OTP block. A wrong OTP gives an alert, and the right one
		// lists that number's passes.
		type(download, R.id.etReferenceNo, "9425012345");
		tap(download, R.id.btnSearch);
		waitFor(() -> shown(download, R.id.lnlOTP));
		type(download, R.id.etOTP, "111111");
		tap(download, R.id.btnSubmit);
		assertEquals("OTP Not Matched. Please try again!", alert());
		type(download, R.id.etOTP, "482913");
		tap(download, R.id.btnSubmit);
		ListView list = rows(download, R.id.lvPaidChallanList);
		// Row 1 is the second pass, so tapping it opens EP20100002 rather than the first row's
		// pass.
		assertEquals("Name : Sunita Kumar", row(list, 1, "Name"));
		tapRow(list, 1);
		assertTrue(openedPdf(download).contains("COVID-19 ePass EP20100002"));
	}

	@Test
	public void aMobileNumberWithNoEPassIsTold() throws Exception {
		Activity download = tile(fromHome("COVID-19"), 1);
		type(download, R.id.etReferenceNo, "9999999999");
		tap(download, R.id.btnSearch);
		assertEquals("No ePass has been issued on this Mobile Number", alert());
	}

	@Test
	public void registrationOpensThePageTheServerNames() throws Exception {
		Activity registration = tile(fromHome("COVID-19"), 2);
		WebView web = (WebView) registration.findViewById(R.id.myWebView);
		// The page URL is the mpo.server value plus /covid19/registration.html, and the test waits
		// for the load before comparing.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(System.getProperty("mpo.server") + "/covid19/registration.html", shadowOf(web).getLastLoadedUrl());
	}
}
