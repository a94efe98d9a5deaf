/*
 * Drives the School Education menu through Robolectric: each test opens MainActivity, picks one of
 * its lookup tiles by position, types a child id and checks the fields that the result screen
 * fills. The lookup helper holds the shared sequence of open, type, submit and wait, so the tests
 * differ only in tile position, id and expected text. Error cases check either the message in
 * txtResult or, for a short id, the error set on the input field.
 */
package in.mpo.schooleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class SchoolEducationTest extends AppTest {

	/** Opens the menu's tile, asks for the child and waits for the reply. */
	private static Activity lookup(int tile, String childId) throws Exception {
		MainActivity menu = open(MainActivity.class);
		// The tile position picks the service, from 0 for cycle details to 5 for scheme details,
		// as the tests below use them.
		Activity screen = tile(menu, tile);
		type(screen, R.id.etSchlorshipNo, childId);
		tap(screen, R.id.btnSubmit);
		// Either panel ends the wait: lnlResult holds found records and viewResult the not-found
		// message, so one helper serves both outcomes.
		waitFor(() -> shown(screen, R.id.lnlResult) || shown(screen, R.id.viewResult));
		return screen;
	}

	@Test
	public void homeTileOpensTheMenuWhoseHomeButtonLeadsBack() throws Exception {
		Activity menu = fromHome("School Education");
		assertEquals(MainActivity.class, menu.getClass());
		tap(menu, R.id.imgBtnHome);
		// Home starts LinksActivity, so the test reads the intent that was started rather than a
		// new screen.
		assertEquals(LinksActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cycleDetail() throws Exception {
		Activity cycle = lookup(0, "123456789");
		assertEquals("Distributed", text(cycle, R.id.txtStatus));
		assertEquals("2021-22", text(cycle, R.id.txtSession));
	}

	@Test
	public void enrollmentDetail() throws Exception {
		Activity enrollment = lookup(1, "234567891");
		assertEquals("Govt. Middle School, Berasia", text(enrollment, R.id.txtSchoolName));
		assertEquals("7", text(enrollment, R.id.txtClass));
	}

	@Test
	public void scholarshipDetail() throws Exception {
		Activity scholarship = lookup(2, "123456789");
		assertEquals("Post Matric Scholarship", text(scholarship, R.id.txtSchemeName));
		assertEquals("5000", text(scholarship, R.id.txtAmount));
	}

	@Test
	public void childProfile() throws Exception {
		Activity profile = lookup(3, "234567891");
		assertEquals("Rohit Ahirwar", text(profile, R.id.txtStudentName));
		assertEquals("42318765", text(profile, R.id.txtFamilyID));
	}

	@Test
	public void laptopDetail() throws Exception {
		Activity laptop = lookup(4, "123456789");
		assertEquals("SBIN0000417", text(laptop, R.id.txtIFSC));
		assertEquals("25000", text(laptop, R.id.txtAmount));
	}

	@Test
	public void schemeDetail() throws Exception {
		Activity scheme = lookup(5, "234567891");
		assertEquals("Free Text Books", text(scheme, R.id.txtSchemeName));
	}

	@Test
	public void theServicesCodesAndUnknownChildrenAreSaidInWords() throws Exception {
		Activity laptop = lookup(4, "234567891");
		assertEquals("No records found for the Child Id for the given attributes !", text(laptop, R.id.txtResult));
		// On a not-found reply the record panel and its heading both stay hidden, leaving only the
		// message.
		assertFalse(shown(laptop, R.id.lnlResult) || shown(laptop, R.id.txtinfohead));
		Activity cycle = lookup(0, "234567891");
		assertEquals("No records found for the Child Id for the given attributes !", text(cycle, R.id.txtResult));
		// An id the scholarship service does not know yields a different wording from the
		// not-found reply of the laptop and cycle services.
		assertEquals("No Details Found!", text(lookup(2, "999999999"), R.id.txtResult));
	}

	@Test
	public void aChildIdNeedsNineDigits() throws Exception {
		MainActivity menu = open(MainActivity.class);
		Activity profile = tile(menu, 3);
		type(profile, R.id.etSchlorshipNo, "12345678");
		tap(profile, R.id.btnSubmit);
		// Eight digits fail the length check on submit, so the error is set on the field and
		// neither result panel appears, as the next assertion shows.
		assertEquals("Child Id No Must be Contain 9 digits", ((TextView) profile.findViewById(R.id.etSchlorshipNo)).getError().toString());
		assertFalse(shown(profile, R.id.lnlResult) || shown(profile, R.id.viewResult));
	}
}
