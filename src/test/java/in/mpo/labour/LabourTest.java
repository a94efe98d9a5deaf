/*
 * Checks the labour application status and licence download screens, reached from the menu's tiles
 * 0 and 1, against the stub server. Both share one helper that looks up LAB1001, downloads its
 * digital certificate and compares the file handed to the viewer with the one the stub serves. The
 * last test covers a pending application, an unknown number and a blank field on a single screen.
 */
package in.mpo.labour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LabourTest extends AppTest {

	private static Activity screen(int tile) throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		return tile(menu, tile);
	}

	/** Looks up LAB1001, taps the download button and checks the PDF handed to the viewer. */
	private static void downloadsTheDigitalCertificate(Activity screen) throws Exception {
		type(screen, R.id.etAppNo, "LAB1001");
		tap(screen, R.id.btnGetDtls);
		waitFor(() -> shown(screen, R.id.lnlResult));
		assertEquals("LAB1001", text(screen, R.id.txtAppNo));
		assertEquals("Approved - Factory licence issued", text(screen, R.id.txtStatus));
		// The download row appears only when the application has a certificate, as LAB1002 in the
		// last test shows.
		assertTrue(shown(screen, R.id.relDownload));

		tap(screen, R.id.btnDownload);
		// getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
		// one-slot array.
		Intent[] viewer = new Intent[1];
		waitFor(() -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		assertEquals("application/pdf", viewer[0].getType());
		assertEquals("in.mpo.mpmobile.my.package.name.provider", viewer[0].getData().getAuthority());
		// Only the end of the path is checked, since the content URI's path comes from the
		// provider; the bytes on external storage must equal the stub's certificate.
		assertTrue(viewer[0].getData().getPath().endsWith("/MPMobile/LABOUR/LAB1001_Digi.pdf"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/Labour/Certificates/LAB1001_Digi.pdf")),
				Files.readAllBytes(Environment.getExternalStorageDirectory().toPath().resolve("MPMobile/LABOUR/LAB1001_Digi.pdf")));
	}

	@Test
	public void applicationStatusShowsTheStatusAndOpensTheDigitalCertificate() throws Exception {
		Activity status = screen(0);
		assertEquals(ApplicationStatus.class, status.getClass());
		downloadsTheDigitalCertificate(status);
	}

	@Test
	public void downloadLicenseOpensTheLicence() throws Exception {
		Activity licence = screen(1);
		assertEquals("Download License", text(licence, R.id.headingDLDeatail));
		downloadsTheDigitalCertificate(licence);
	}

	@Test
	public void noDownloadWithoutACertificateAndNoDetailsForAnUnknownNumber() throws Exception {
		Activity status = open(ApplicationStatus.class);
		type(status, R.id.etAppNo, "LAB1002");
		tap(status, R.id.btnGetDtls);
		waitFor(() -> shown(status, R.id.lnlResult));
		assertEquals("Pending with Inspector of Factories, Indore", text(status, R.id.txtStatus));
		assertFalse(shown(status, R.id.relDownload));

		// The same screen is reused: a new number replaces the shown result, so after an unknown
		// number the result pane is hidden again.
		type(status, R.id.etAppNo, "LAB9999");
		tap(status, R.id.btnGetDtls);
		waitFor(() -> shown(status, R.id.relResult));
		assertEquals("No Details Found!", text(status, R.id.txtResult));
		assertFalse(shown(status, R.id.lnlResult));

		type(status, R.id.etAppNo, " ");
		tap(status, R.id.btnGetDtls);
		assertEquals("Application No. can not be blank",
				((TextView) status.findViewById(R.id.etAppNo)).getError().toString());
		assertFalse(shown(status, R.id.relResult) || shown(status, R.id.lnlResult));
	}
}
