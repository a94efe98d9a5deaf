/*
 * Exercises the portal menu: grievance registration and status, kiosk search by pin code and by
 * the phone's location on a map, payment verification, receipt QR scans, the privacy page and
 * push-message screens. Tests reach each screen by its tile index through fromMenu, so these tests
 * pin down the menu order. The location tests grant permissions and set a last known GPS fix
 * before the kiosk screens read it. The scan tests register a scanner app so the scan intent can
 * resolve, then feed a result back. Outcomes are read from the latest alert, shown views and
 * texts, and the requests stored by the stub server.
 */
package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import in.mpo.AppTest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import stubserver.StubServer;

public class MPOnlineTest extends AppTest {

	/** The message of the alert on screen, or "" when none is showing. */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog stays the latest one, hence the isShowing check; "" keeps callers
		// free of null checks.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The phone's position as its GPS last knew it, with the app allowed to read it. */
	private static void placePhoneAt(double latitude, double longitude) {
		Context app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted. GPS is enabled and given this fix, so reading its
		// last known location returns these coordinates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static Activity fromMenu(int tile) throws Exception {
		// Tile indices follow the portal menu: 0 grievance status, 1 register grievance, 2 kiosk
		// search, 3 verify payment, 4 scan, 5 privacy policy.
		MPOnline menu = open(MPOnline.class);
		return tile(menu, tile);
	}

	/** A receipt's QR text as the receipt printer makes it: GZIP, then Base64. */
	private static String receiptQR(String receipt) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The GZIP stream must be closed before toByteArray, or the compressed data would lack its
		// trailer; try-with-resources closes it.
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(receipt.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/** Opens the scan screen with a barcode scanner app on the phone and hands back its result. */
	private static CommonQRCodeScan scan(int result, String content) throws Exception {
		// Registers a resolve entry for the scan action in the default category, so the intent the
		// screen starts has an app to resolve to.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		CommonQRCodeScan screen = (CommonQRCodeScan) fromMenu(4);
		// The screen starts the scanner for a result as it opens; that intent is kept so the reply
		// can be addressed to it.
		Intent scanIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		// This takes one plain started activity off the queue, so a later getNextStartedActivity
		// sees only what handling the result starts.
		shadowOf(screen).getNextStartedActivity();
		Intent data = new Intent();
		// A null content sends no SCAN_RESULT extras; the tests pair it with RESULT_CANCELED.
		if (content != null) {
			data.putExtra("SCAN_RESULT", content);
			data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		}
		// Idling after the delivery lets the result handling run before the test inspects the
		// screen.
		shadowOf(screen).receiveResult(scanIntent, result, data);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void homeGridOpensTheMenusAndTheRadioPage() throws Exception {
		LinksActivity home = open(LinksActivity.class);
		// gridArray and screens are parallel lists, so looking tiles up by screen class keeps
		// these checks free of fixed grid positions.
		assertEquals("MPOnline Ltd.", home.gridArray.get(home.screens.indexOf(MPOnline.class)).getTitle());
		assertEquals("MPHIDB", home.gridArray.get(home.screens.indexOf(in.mpo.mphidb.MenuOption.class)).getTitle());
		int radioTile = home.screens.indexOf(AzadHindRadio.class);
		assertEquals("Azad Hind Radio", home.gridArray.get(radioTile).getTitle());
		Activity radio = tile(home, radioTile);
		assertEquals(AzadHindRadio.class, radio.getClass());
		// The radio tile loads a remote page into its WebView rather than a bundled asset.
		assertEquals("https://portal.example/Site/AzadHindRadio/AzadHindRadio.html",
				shadowOf((WebView) radio.findViewById(R.id.webAzadHind)).getLastLoadedUrl());
	}

	@Test
	public void registerGrievanceSendsTheComplaintAndShowsItsNumber() throws Exception {
		MainActivity form = (MainActivity) fromMenu(1);
		Spinner services = (Spinner) form.findViewById(R.id.spnServiceName);
		// The service names load from the server; five entries, the first a prompt, show that the
		// list has arrived.
		waitFor(() -> services.getCount() == 5);
		assertEquals("Select Service Name", services.getItemAtPosition(0));
		assertEquals("Bill Payment", services.getItemAtPosition(1));
		((Spinner) form.findViewById(R.id.spnUserType)).setSelection(2);
		// Choosing a service loads its application names, and the wait ends once the first of them
		// is selected.
		services.setSelection(1);
		Spinner applications = (Spinner) form.findViewById(R.id.spnApplicationName);
		waitFor(() -> "Electricity Bill".equals(applications.getSelectedItem()));
		type(form, R.id.etName, "Ramesh Verma");
		type(form, R.id.etMobileNo, "9826012345");
		type(form, R.id.etApplicationNo, "EB2403120045");
		type(form, R.id.etComplaint, "Bill paid twice");
		tap(form, R.id.btnSubmit);
		waitFor(() -> alert().startsWith("Dear Ramesh Verma, your complaint has been registered"));
		// A successful submit clears the complaint field.
		assertEquals("", text(form, R.id.etComplaint));
		List<Map<String, String>> sent = StubServer.stored("android", "InsertApplication");
		Map<String, String> last = sent.get(sent.size() - 1);
		// userType is sent as the spinner position. For type 2, userID carries the Guest User text
		// instead of a kiosk id.
		assertEquals("2", last.get("userType"));
		assertEquals("Guest User", last.get("userID"));
		assertEquals("Bill Payment", last.get("ServiceName"));
	}

	@Test
	public void grievanceFormAsksForWhatIsMissing() throws Exception {
		MainActivity form = (MainActivity) fromMenu(1);
		Spinner services = (Spinner) form.findViewById(R.id.spnServiceName);
		waitFor(() -> services.getCount() == 5);
		type(form, R.id.etName, " ");
		tap(form, R.id.btnSubmit);
		assertEquals("Name can not be blank", ((TextView) form.findViewById(R.id.etName)).getError().toString());
		type(form, R.id.etName, "Anil Jain");
		type(form, R.id.etMobileNo, "9425098765");
		type(form, R.id.etComplaint, "Receipt not received");
		tap(form, R.id.btnSubmit);
		// With name, mobile and complaint filled, the missing user type is the next problem
		// reported, by alert rather than as a field error.
		assertEquals("Please select user type!", alert());
		((Spinner) form.findViewById(R.id.spnUserType)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// User type 1 shows the kiosk id row, which makes the kiosk id required.
		assertTrue(shown(form, R.id.rowTW));
		type(form, R.id.etUserID, "");
		tap(form, R.id.btnSubmit);
		assertEquals("Kiosk ID can not be blank!", ((TextView) form.findViewById(R.id.etUserID)).getError().toString());
		type(form, R.id.etUserID, "MPK10234");
		tap(form, R.id.btnSubmit);
		// Once the kiosk id is given, the unchosen service name is reported next.
		assertEquals("Please select service name!", alert());
	}

	@Test
	public void grievanceStatusShowsStatusAndDetails() throws Exception {
		CheckGrievanceStatus status = (CheckGrievanceStatus) fromMenu(0);
		type(status, R.id.etGrnvcNo, "GRV1001");
		tap(status, R.id.btnSearch);
		// tblRes holds the status and details rows.
		waitFor(() -> shown(status, R.id.tblRes));
		assertEquals("Resolved", text(status, R.id.txtGrvncStatus));
		assertTrue(text(status, R.id.txtGrvncDtls).contains("refunded"));
	}

	@Test
	public void grievanceStatusHidesEmptyDetailsAndSaysWhenNotFound() throws Exception {
		CheckGrievanceStatus status = (CheckGrievanceStatus) fromMenu(0);
		type(status, R.id.etGrnvcNo, "GRV1002");
		tap(status, R.id.btnSearch);
		waitFor(() -> shown(status, R.id.tblRes));
		assertEquals("Pending", text(status, R.id.txtGrvncStatus));
		// Empty details hide only their own row while the status still shows.
		assertFalse(shown(status, R.id.tableRow2));
		type(status, R.id.etGrnvcNo, "GRV9999");
		tap(status, R.id.btnSearch);
		waitFor(() -> shown(status, R.id.txtResult));
		assertEquals("No Grievance Found!", text(status, R.id.txtResult));
		// An unknown number hides the whole result table and shows the not-found text instead.
		assertFalse(shown(status, R.id.tblRes));
	}

	@Test
	public void kioskListByPincode() throws Exception {
		KioskList search = (KioskList) fromMenu(2);
		type(search, R.id.etPinCode, "462001");
		tap(search, R.id.btnSearch);
		waitFor(() -> shown(search, R.id.txtRowCount));
		// The count appears in the header text. Each adapter row is a map keyed by field name.
		assertEquals("Total Kiosk : 2", text(search, R.id.txtRowCount));
		ListAdapter rows = ((ExpandableHeightListView) search.findViewById(R.id.lvKioskList)).getAdapter();
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		assertEquals("Sharma Computers & Online Services", first.get("kiosk_name"));
		assertEquals("MPK10234", first.get("ChannelID"));
		assertEquals("Shop 12, New Market, T T Nagar, Bhopal", first.get("details"));
	}

	@Test
	public void kioskSearchSaysWhenNothingIsFoundOrChosen() throws Exception {
		KioskList search = (KioskList) fromMenu(2);
		type(search, R.id.etPinCode, "110001");
		tap(search, R.id.btnSearch);
		waitFor(() -> shown(search, R.id.txtResult));
		assertEquals("No Kiosk Found!", text(search, R.id.txtResult));
		((RadioButton) search.findViewById(R.id.rdLocation)).setChecked(true);
		// A location search with no radius chosen alerts and opens no map screen.
		tap(search, R.id.btnSearch1);
		assertEquals("Please Select Search Radius", alert());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void kioskMapShowsTheKiosksNearThePhone() throws Exception {
		// on a fresh install the launcher asks for the location, which the map needs; granted, the phone has a fix
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// With both permissions denied, the launcher requests both.
		List<String> asked = Arrays.asList(shadowOf(open(LinksActivity.class)).getLastRequestedPermission().requestedPermissions);
		assertTrue(asked.containsAll(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
		placePhoneAt(23.2450, 77.4120);
		KioskList search = (KioskList) fromMenu(2);
		((RadioButton) search.findViewById(R.id.rdLocation)).setChecked(true);
		((Spinner) search.findViewById(R.id.SpinnerLocation)).setSelection(2);
		tap(search, R.id.btnSearch1);
		KioskListLocation map = (KioskListLocation) follow(search);
		// A one-slot array lets the lambda hand the map out.
		GoogleMap[] shown = new GoogleMap[1];
		waitFor(() -> map.list.size() > 0);
		// The callback has already run when the next line reads the array, and the wait above
		// ensures the kiosks are loaded first.
		map.fm.getMapAsync(m -> shown[0] = m);
		List<Marker> markers = shown[0].getMarkers();
		assertEquals(2, markers.size());
		assertEquals("Sharma Computers & Online Services", markers.get(0).getTitle());
		// The camera centres on the phone's fix at zoom 12.
		assertEquals(23.2450, shown[0].getCameraPosition().target.latitude, 1e-9);
		assertEquals(12, shown[0].getCameraPosition().zoom, 0);
	}

	@Test
	public void kioskMapSaysWhenNoKioskIsNearOrThePositionIsUnknown() throws Exception {
		placePhoneAt(23.2450, 77.4120);
		KioskList search = (KioskList) fromMenu(2);
		((RadioButton) search.findViewById(R.id.rdLocation)).setChecked(true);
		((Spinner) search.findViewById(R.id.SpinnerLocation)).setSelection(1);
		tap(search, R.id.btnSearch1);
		KioskListLocation near = (KioskListLocation) follow(search);
		// Radius 1 finds no kiosk near this fix, so the map screen alerts and keeps an empty list.
		waitFor(() -> alert().equals("No Details Found!"));
		assertTrue(near.list.isEmpty());
		// With a fix at 0, 0, the map screen alerts that it cannot get the coordinates.
		placePhoneAt(0, 0);
		((Spinner) search.findViewById(R.id.SpinnerLocation)).setSelection(3);
		tap(search, R.id.btnSearch1);
		follow(search);
		assertEquals("We are unable to get your latitude and longitude please try again!!", alert());
	}

	@Test
	public void verifyPaymentShowsTheTransactionAsNotPaid() throws Exception {
		TransactionActivity verify = (TransactionActivity) fromMenu(3);
		type(verify, R.id.etTransactionID, "MPO240312001");
		tap(verify, R.id.btnSearch);
		waitFor(() -> shown(verify, R.id.tblRes));
		// The result values are read as text from these fields.
		assertEquals("Electricity Bill", text(verify, R.id.etAppName));
		assertEquals("1250.00", text(verify, R.id.etTransAmt));
		assertEquals("Not Paid", text(verify, R.id.etTransStatus));
		// An unknown transaction hides the result table and shows the not-found text.
		type(verify, R.id.etTransactionID, "MPO999");
		tap(verify, R.id.btnSearch);
		waitFor(() -> shown(verify, R.id.txtResult));
		assertEquals("No Transaction Found!", text(verify, R.id.txtResult));
		assertFalse(shown(verify, R.id.tblRes));
	}

	@Test
	public void scannedReceiptIsShownAndRecorded() throws Exception {
		// The receipt's fields are split on ##. The first becomes the page heading, and the second
		// and third are recorded on the server as ServiceID and AppNo. The page body, per the
		// assertion below, is built from what follows.
		CommonQRCodeScan screen = scan(Activity.RESULT_OK,
				receiptQR("Bill Payment Receipt##S12##APP777##*cLZName</b> Ramesh Verma</div></div>"));
		LoadDataWithBaseURL page = shadowOf((WebView) screen.findViewById(R.id.myWebView)).getLastLoadDataWithBaseURL();
		// The HTML is loaded with the app's asset folder as its base URL.
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains("<div class='deptName'>Bill Payment Receipt</div>"));
		assertTrue(page.data.contains("<div class=divBlock><div><b>Name</b> Ramesh Verma</div></div></body></html>"));
		// Recording finishes asynchronously, so the test waits for a matching row instead of
		// reading the last one.
		waitFor(() -> StubServer.stored("MPO", "InsertScanQRCode").stream()
				.anyMatch(row -> "APP777".equals(row.get("AppNo")) && "S12".equals(row.get("ServiceID"))));
	}

	@Test
	public void scanRejectsWhatIsNoReceiptAndGoesBackToTheMenu() throws Exception {
		// A cancelled scan and a receipt with only two fields both get the same unreadable
		// message.
		scan(Activity.RESULT_CANCELED, null);
		assertEquals("Not a Valid or Not Able to Read Properly!", alert());
		scan(Activity.RESULT_OK, receiptQR("Bill Payment Receipt##S12"));
		assertEquals("Not a Valid or Not Able to Read Properly!", alert());
		// An empty service field passes the field count but asks for verification; pressing No
		// returns to the portal menu.
		CommonQRCodeScan screen = scan(Activity.RESULT_OK, receiptQR("Bill Payment Receipt####APP777##body"));
		assertEquals("Please Verify Again!", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MPOnline.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void privacyPolicyShowsItsPage() throws Exception {
		// The privacy page is a bundled asset, not a remote page.
		Activity policy = fromMenu(5);
		assertEquals("file:///android_asset/privacy_policy.html",
				shadowOf((WebView) policy.findViewById(R.id.webPrivacyPolicy)).getLastLoadedUrl());
	}

	@Test
	public void pushMessagesReachTheirScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent tapped = new Intent(app, FirebaseNotification.class).putExtra("message", "MPOnline services will be closed on Sunday.");
		Activity note = Robolectric.buildActivity(FirebaseNotification.class, tapped).setup().get();
		assertEquals("MPOnline services will be closed on Sunday.", text(note, R.id.message_tv));
		// Home on the message screen returns to the home grid.
		tap(note, R.id.btnHome);
		assertEquals(LinksActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());

		Robolectric.setupService(FirebaseIDService.class).onNewToken("fcm-token-42");
		// In this test the token is confirmed only through its log line under this tag.
		assertTrue(ShadowLog.getLogsForTag("MyAndroidFCMIIDService").stream()
				.anyMatch(log -> log.msg.equals("Refreshed token: fcm-token-42")));

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver passes the message on to the notification service as its message extra.
		Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(in.mpo.gcmNotification.NotificationReciever.class.getName(), handed.getComponent().getClassName());
		assertEquals("hello", handed.getStringExtra("message"));
	}
}
