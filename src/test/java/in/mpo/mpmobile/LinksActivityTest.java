/*
 * Covers the app's entry points outside the menus: the launcher intent and home grid, a push
 * message that becomes a notification whose tap shows the text, and forwarding a new push token to
 * the server.
 */
package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import in.mpo.AppTest;
import in.mpo.gcmNotification.NotificationReciever;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class LinksActivityTest extends AppTest {

	@Test
	public void launcherOpensHomeGridWhoseTilesOpenTheMenus() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.mpo.mpmobile");
		// The package's launch intent must resolve to the home grid.
		assertEquals(LinksActivity.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(LinksActivity.class, launch).setup().get();

		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals("Food Department", ((Item) grid.getAdapter().getItem(0)).getTitle());
		Activity menu = tile(home, 0);
		assertEquals(in.mpo.food.LinkActivity.class, menu.getClass());
		// Tile 1 of the food menu opens the family details screen.
		tapTile(menu, 1);
		assertEquals(in.mpo.food.FamilyDetails.class, follow(menu).getClass());
	}

	@Test
	public void pushMessageIsNotifiedAndItsTapShowsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String message = "Choice filling for the second round opens on 5 August";
		// Sends the push receive action with a message extra. Idling lets the receiver run and
		// hand the message on to the notification service.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the service start, so the test builds the service from that
		// recorded intent and runs its start command itself.
		Robolectric.buildService(NotificationReciever.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// notifyID is the id the service posts under, which lets the test look up the notification
		// once it appears.
		waitFor(() -> shadowOf(manager).getNotification(NotificationReciever.notifyID) != null);
		Notification shown = shadowOf(manager).getNotification(NotificationReciever.notifyID);
		assertEquals(message, String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Sending the content intent records the start of the message screen, which is then built
		// from that same intent so it reads the same extra.
		shown.contentIntent.send();
		Activity screen = Robolectric.buildActivity(FirebaseNotification.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(message, text(screen, R.id.message_tv));
	}

	@Test
	public void newPushTokenIsSentToTheServer() {
		Robolectric.setupService(FirebaseIDService.class).onNewToken("fcm-token-7f3a");
		// List.of with a single map asserts that exactly one AppUserRegister request reached the
		// stub, with RegID as its only field.
		assertEquals(List.of(Map.of("RegID", "fcm-token-7f3a")), StubServer.stored("MPO", "AppUserRegister"));
	}
}
