package in.mpo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.ObjectWithID;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs once per JVM and mpo.server points the app at
 * it before any app class loads; helpers open screens, type, tap and wait as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		if (System.getProperty("mpo.server") == null) {
			System.setProperty("mpo.server", StubServer.start());
		}
	}

	/**
	 * The phone's storage for this test, with its public folders inside it as on a phone;
	 * FileProvider would keep the roots of the first test for the whole JVM.
	 */
	@Before
	public void phoneStorage() throws Exception {
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** The stand-in's records as its data files give them: what earlier tests submitted is forgotten. */
	@Before
	public void freshRecords() {
		StubServer.forget();
	}

	/** The user let the launcher have what it asks for (location, notifications), as after a first start. */
	@Before
	public void launcherPermissionsGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the last tap started. */
	protected static Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen that from starts, then opens it. */
	protected static Activity next(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** Opens the screen of a menu's tile. */
	protected static Activity tile(Activity menu, int position) throws Exception {
		tapTile(menu, position);
		return follow(menu);
	}

	/** Taps the home tile titled so and opens the menu it starts. */
	protected static Activity fromHome(String title) throws Exception {
		Activity home = open(LinksActivity.class);
		GridView grid = (GridView) home.findViewById(in.mpo.mpmobile.R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Item) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
				return tile(home, i);
			}
		}
		throw new AssertionError("no home tile " + title);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapTile(Activity screen, int position) {
		GridView grid = (GridView) screen.findViewById(in.mpo.mpmobile.R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Idles the main looper until the condition holds, as the screen waits for its reply. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("the screen never showed the reply");
	}

	/** The message of the newest alert. */
	protected static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The newest parameter set that the stand-in stored for service/method. */
	protected static Map<String, String> lastStored(String service, String method) {
		List<Map<String, String>> rows = StubServer.stored(service, method);
		return rows.get(rows.size() - 1);
	}

	protected static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Picks the spinner entry whose id (ObjectWithID) or label is entry, as a person does: once no
	 * progress dialog covers the screen and the list holds the entry; then waits for what the pick
	 * starts.
	 */
	protected static void pick(Activity screen, int id, String entry) throws InterruptedException {
		Spinner spinner = (Spinner) screen.findViewById(id);
		waitFor(() -> !busy() && position(spinner, entry) >= 0);
		spinner.setSelection(position(spinner, entry));
		waitFor(() -> !busy());
	}

	private static int position(Spinner spinner, String entry) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Object item = spinner.getAdapter().getItem(i);
			if (item.toString().equals(entry)
					|| item instanceof ObjectWithID && ((ObjectWithID) item).getId().equals(entry)) {
				return i;
			}
		}
		return -1;
	}

	/** A progress dialog is up: the screen waits for a reply. */
	protected static boolean busy() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
