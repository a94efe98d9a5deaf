package in.mpo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps of the screens that start from a home tile, fill cascading spinners, list rows and hand a
 * downloaded PDF to a viewer.
 */
public abstract class PickAndDownloadTest extends AppTest {

	/**
	 * A spinner tells its listener of a new selection after layout, as on a phone (Robolectric's
	 * default calls the listener inside every setSelection, even of the same position).
	 */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Waits until the spinner offers an entry starting with label, then picks it. */
	protected static void pick(Activity screen, int id, String label) throws InterruptedException {
		Spinner spinner = (Spinner) screen.findViewById(id);
		int[] found = {-1};
		waitFor(() -> {
			for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
				if (spinner.getAdapter().getItem(i).toString().startsWith(label)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		spinner.setSelection(found[0], false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String error(Activity screen, int id) {
		CharSequence error = ((TextView) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Waits for the list to show rows; returns it. */
	protected static ListView rows(Activity screen, int id) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown());
		return list;
	}

	/** The text of the given key in row i of a list of maps. */
	protected static String row(ListView list, int i, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString();
	}

	protected static void tapRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the alert the screen shows; returns its message. */
	protected static String alert() throws InterruptedException {
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && !(latest instanceof ProgressDialog) && latest.isShowing();
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Waits for the screen to hand a PDF to a viewer: a content URI of the app's file provider, read
	 * permission granted. Returns the text of the file it points at.
	 */
	protected static String openedPdf(Activity screen) throws Exception {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = view.getData();
		assertEquals("content://in.mpo.mpmobile.my.package.name.provider", uri.getScheme() + "://" + uri.getAuthority());
		File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files/".length()));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}
}
