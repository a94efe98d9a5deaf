/*
 * Checks that the firm and society screens fetch a certificate from the stub server, save it to
 * external storage and hand it to a PDF viewer, and that ungenerated, unknown or blank numbers go
 * no further. download drives one lookup and returns the viewer intent, which assertSaved then
 * checks against the file the stub serves.
 */
package in.mpo.firmsociety;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class FirmSocietyTest extends AppTest {

	/** Opens the menu's tile, asks for the number's certificate and returns what the viewer gets. */
	private static Intent download(int tile, String number) throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		Activity screen = tile(menu, tile);
		type(screen, R.id.etFirmAppNo, number);
		tap(screen, R.id.btnGetDtls);
		// A one-slot array lets the lambda keep the intent: getNextStartedActivity removes what it
		// returns, so the value seen when the wait ends must be stored then.
		Intent[] viewer = new Intent[1];
		waitFor(() -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		assertEquals("application/pdf", viewer[0].getType());
		return viewer[0];
	}

	private static void assertSaved(Uri uri, String saved, String served) throws Exception {
		// The viewer gets a content URI from the app's file provider, whose external_files path
		// mirrors where the file was saved; the saved bytes must match the stub's file byte for
		// byte.
		assertEquals("content://in.mpo.mpmobile.my.package.name.provider/external_files/" + saved, uri.toString());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files", served)),
				Files.readAllBytes(Environment.getExternalStorageDirectory().toPath().resolve(saved)));
	}

	@Test
	public void firmCertificateIsDownloadedAndOpened() throws Exception {
		Intent viewer = download(0, "F1001");
		assertSaved(viewer.getData(), "MPMobile/Firm/F1001.pdf", "Quick Links/FirmCertificates/F1001.pdf");
	}

	@Test
	public void societyCertificateIsDownloadedAndOpened() throws Exception {
		Intent viewer = download(1, "S2001");
		assertSaved(viewer.getData(), "MPMobile/Society/S2001.pdf", "Quick Links/SocietyCertificates/S2001.pdf");
	}

	@Test
	public void noCertificateForAnUngeneratedOrUnknownApplication() throws Exception {
		// Both screen classes are tried with each of the three numbers, six runs in all; every run
		// must show the no-certificate text and start no viewer.
		for (Class<? extends Activity> kind : List.of(DownloadCertificate.class, DownCertificateSociety.class)) {
			for (String number : new String[] {"F1002", "S2002", "X404"}) {
				Activity screen = open(kind);
				type(screen, R.id.etFirmAppNo, number);
				tap(screen, R.id.btnGetDtls);
				waitFor(() -> shown(screen, R.id.viewResult));
				assertEquals("No Certificate has been generated!!", text(screen, R.id.txtResult));
				assertNull(shadowOf(screen).getNextStartedActivity());
			}
		}
	}

	@Test
	public void aBlankNumberIsRefused() {
		Activity firm = open(DownloadCertificate.class);
		type(firm, R.id.etFirmAppNo, " ");
		tap(firm, R.id.btnGetDtls);
		assertEquals("Firm No.can not be blank", ((TextView) firm.findViewById(R.id.etFirmAppNo)).getError().toString());
		Activity society = open(DownCertificateSociety.class);
		type(society, R.id.etFirmAppNo, " ");
		tap(society, R.id.btnGetDtls);
		assertEquals("Society No.can not be blank", ((TextView) society.findViewById(R.id.etFirmAppNo)).getError().toString());
	}
}
