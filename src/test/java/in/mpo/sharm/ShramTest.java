/*
 * Runs the Shram screens: login by password or by a generated PIN, the acts menu, the per-act
 * establishment list that needs a GPS fix, and logout by button or by idle timeout. The @Before
 * step grants the location, camera and storage permissions and clears the static PIN held in
 * Global, and every test starts from that state. loginScreen waits for the login screen's
 * background version check before any typing, menu builds on it to log in, and phoneAt sets which
 * location providers are on before an act tile is tapped.
 */
package in.mpo.sharm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Both shadows apply to every test in this class, in place of Robolectric's own TabHost and
 * TabSpec shadows.
 */
@Config(shadows = { ShramTest.PhoneTabHost.class, ShramTest.PhoneTabSpec.class })
public class ShramTest extends AppTest {

	/** The phone's own TabHost, whose tabs have their indicator views (Robolectric's has none). */
	@Implements(TabHost.class)
	public static class PhoneTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PhoneTabSpec {
	}

	// Granted before each test; the refusal test denies this same set so that the act tile asks
	// for GPS.
	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/** The user has let the app use what it asks for, and no PIN was made yet in this run. */
	@Before
	public void permissionsGrantedAndPasswordTabFirst() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// granted at install on a phone
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		// Global.stringToPass is static and so outlives a single test in the same JVM; resetting
		// it keeps a PIN generated in one test from reaching the next.
		Global.stringToPass = "";
	}

	private static Activity loginScreen() throws Exception {
		Activity login = fromHome("Shram");
		// The screen checks for a newer app version first; a person types once it is done.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Idling the main looper runs whatever the finished check posted back to the UI thread, so
		// the fields are ready for typing.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	private static Activity menu() throws Exception {
		Activity login = loginScreen();
		type(login, R.id.etUserName, "SE1001");
		type(login, R.id.etPassword, "Shram@123");
		tap(login, R.id.btnLogin);
		// next returns the screen that the successful login started, which the first test checks
		// is MenuNameActivity.
		return next(login);
	}

	/** The phone's GPS has this fix (none, and GPS off, when null). */
	private static void phoneAt(Location fix) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is left as a source, and a null fix turns it off too, so then no provider is
		// enabled at all.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, fix != null);
		if (fix != null) {
			shadowOf(manager).simulateLocation(fix);
		}
	}

	@Test
	public void passwordLoginOpensTheActsMenu() throws Exception {
		Activity menu = menu();
		assertEquals(MenuNameActivity.class, menu.getClass());
		assertEquals("User ID :SE1001", ((TextView) menu.findViewById(R.id.txtUserID)).getText().toString());
	}

	@Test
	public void generatedPinLogsIn() throws Exception {
		Activity login = loginScreen();
		tap(login, R.id.btnGenPin);
		Activity pin = follow(login);
		type(pin, R.id.etUserName, "SE1001");
		type(pin, R.id.etPwd, "Shram@123");
		tap(pin, R.id.btnSubmit);
		waitFor(() -> shown(pin, R.id.relPinNo));
		type(pin, R.id.etPinNo, "4321");
		type(pin, R.id.etConfirmPinNo, "4321");
		tap(pin, R.id.btnSubmit);
		// The dialog is kept so that its OK button can be clicked after its message is checked.
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Pin has been Successfully Generated!!", alertText());
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click handler posts work to the main thread; idling runs it so the PIN login screen
		// is started before follow reads it.
		shadowOf(Looper.getMainLooper()).idle();

		Activity pinLogin = follow(pin);
		type(pinLogin, R.id.etPinNo, "4321");
		tap(pinLogin, R.id.btnSubmitPinNo);
		assertEquals(MenuNameActivity.class, next(pinLogin).getClass());
	}

	@Test
	public void actTileListsTheUsersEstablishmentsUnderThatAct() throws Exception {
		Activity menu = menu();
		Location bhopal = new Location(LocationManager.GPS_PROVIDER);
		bhopal.setLatitude(23.2599);
		bhopal.setLongitude(77.4126);
		phoneAt(bhopal);
		Activity act = tile(menu, 0);
		// Tile 0 passes "SE" to the act screen as its ServiceType extra.
		assertEquals("SE", act.getIntent().getStringExtra("ServiceType"));
		waitFor(() -> shown(act, R.id.lnlResult));
		ListView rows = (ListView) act.findViewById(R.id.lvKioskList);
		// Two establishments come back for this user; each row is a map whose "Name" value carries
		// its label.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Name: Patel General Stores", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("Name"));
	}

	@Test
	public void logoutByButtonAndAfterFiveIdleMinutes() throws Exception {
		Activity menu = menu();
		tap(menu, R.id.btnLogout);
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// the menus above the login screen are cleared, so Back cannot reach them
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// A user interaction starts the idle count: after four minutes nothing has been started,
		// and one more minute, five in all, starts the login screen with the same clear-top flag
		// as the button.
		menu.onUserInteraction();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		// The queue is empty here because the logout intent above was already taken by
		// getNextStartedActivity.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		login = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void wrongPasswordOrPinAndNoPositionAreRefused() throws Exception {
		Activity login = loginScreen();
		type(login, R.id.etUserName, "SE1001");
		type(login, R.id.etPassword, "wrong");
		tap(login, R.id.btnLogin);
		// The login reply comes back asynchronously, so the alert is read only after the busy
		// state ends.
		waitFor(() -> !busy());
		assertEquals("Invalid User ID or Password", alertText());

		// No PIN has been generated in this run, so this one is refused.
		type(login, R.id.etPinNo, "9999");
		tap(login, R.id.btnSubmitPinNo);
		assertEquals("You have entered wrong Pin!!", alertText());

		Activity menu = menu();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
		tapTile(menu, 0);
		assertEquals("Please Enable GPS Location!", alertText());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		phoneAt(null);
		// With permissions granted but GPS off, the tile sends the user to the location settings
		// screen instead of showing an alert.
		tapTile(menu, 0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
	}
}
