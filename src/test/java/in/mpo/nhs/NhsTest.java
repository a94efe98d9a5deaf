/*
 * Covers the clinic and nursing-home screens of the NHS menu: a public directory filtered by
 * district, type and establishment, and a licence download behind a login. Every test runs with
 * phone-like spinner selection, set before it and cleared after it. licences chains the login, the
 * logged-in home and its first tile.
 */
package in.mpo.nhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NhsTest extends AppTest {

	/** Spinners as on the phone: a pick tells the listener only when the selection changes. */
	@Before
	public void phoneSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinners() {
		// Cleared after each test so test classes that run later keep Robolectric's default
		// spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static Activity menu() throws Exception {
		return fromHome("NHS");
	}

	/** The licence screen of the logged-in home, reached through the NHS login. */
	private static Activity licences() throws Exception {
		Activity menu = menu();
		Activity login = tile(menu, 1);
		type(login, R.id.etUserName, "NHS1001");
		type(login, R.id.etPassword, "Clinic@123");
		tap(login, R.id.btnLogin);
		Activity main = next(login);
		return tile(main, 0);
	}

	@Test
	public void directoryOfClinicsByDistrictAndType() throws Exception {
		Activity menu = menu();
		Activity directory = tile(menu, 0);
		pick(directory, R.id.spnDistrict, "1"); // the districts are in: the type list is set for good
		pick(directory, R.id.spnAppType, "Clinical");
		// District is picked again after the type; under phone-like selection this reaches the
		// listener only if the type pick changed the district.
		pick(directory, R.id.spnDistrict, "1");
		pick(directory, R.id.spnTypeEstablishment, "1");
		tap(directory, R.id.btnSubmit);
		waitFor(() -> shown(directory, R.id.lnlResult));
		assertEquals("Total No : 2", ((TextView) directory.findViewById(R.id.txtRowCount)).getText().toString());
		ListAdapter rows = ((ListView) directory.findViewById(R.id.lvKioskList)).getAdapter();
		Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
		assertEquals("Name: Sharma Clinic", first.get("Name"));
		// Each row is a map whose details value joins the registration and licence lines with a
		// newline.
		assertTrue(first.get("details").toString().startsWith("Registeration No : NHS/BPL/C/101\nLicensen No : LIC/BPL/2023/101"));
	}

	@Test
	public void loginThenDownloadTheLicencePdf() throws Exception {
		Activity download = licences();
		pick(download, R.id.spnAppType, "Clinical");
		type(download, R.id.etAppNo, "CL1001");
		tap(download, R.id.btnSubmit);
		// The file is read only after the viewer intent appears, so the test relies on the
		// download having finished by then.
		waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The file is named after the application number: for CL1001 it is MPMobile/NHS/CL1001.pdf
		// under external storage.
		File pdf = new File(Environment.getExternalStorageDirectory(), "MPMobile/NHS/CL1001.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
	}

	@Test
	public void nursingHomesNeedAServiceAndWrongLoginOrMissingLicenceAreSaid() throws Exception {
		Activity menu = menu();
		Activity directory = tile(menu, 0);
		pick(directory, R.id.spnDistrict, "1");
		pick(directory, R.id.spnAppType, "Nurshing");
		pick(directory, R.id.spnDistrict, "1");
		pick(directory, R.id.spnTypeEstablishment, "1");
		tap(directory, R.id.btnSubmit);
		// A nursing home needs a service picked, which the clinic search in the first test did
		// without; the alert is read with no wait.
		assertEquals("Please Select List Of Services And Facilities", alertText());

		Activity download = licences();
		pick(download, R.id.spnAppType, "Clinical");
		type(download, R.id.etAppNo, "CL1002");
		tap(download, R.id.btnSubmit);
		waitFor(() -> shown(download, R.id.viewResult));
		assertEquals("No Certificate has been generated!!", ((TextView) download.findViewById(R.id.txtResult)).getText().toString());

		Activity login = tile(menu, 1);
		type(login, R.id.etUserName, "NHS1001");
		type(login, R.id.etPassword, "wrong");
		tap(login, R.id.btnLogin);
		// The alert is read only once the login call is no longer busy.
		waitFor(() -> !busy());
		assertEquals("User Name and Password does not matched!", alertText());
	}
}
