/*
 * Runs the blood donation screens: registering a donor, searching donors by blood group and
 * district, and editing a record after an OTP, along with the refusals on the way. Spinners are
 * picked through AppTest's pick. It matches an entry by its ObjectWithID id or its exact label and
 * waits out progress dialogs, so "3" here is an id. Results are read from alerts, the result list
 * and the parameter strings that StubServer stored. Records are reset before each test, so each
 * method finds exactly one stored request.
 */
package in.mpo.blooddonation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import in.mpo.AppTest;
import in.mpo.mpmobile.ObjectWithID;
import in.mpo.mpmobile.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

public class BloodDonationTest extends AppTest {

	/** Spinners as on the phone: a pick tells the listener only when the selection changes. */
	@Before
	public void phoneSpinners() {
		// The property is cleared after each test so that it does not carry into other test
		// classes running in the same JVM.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static Activity screen(int tile) throws Exception {
		// Tiles count from 0: 0 registers, 1 searches, 2 edits.
		return tile(fromHome("Blood Donation"), tile);
	}

	@Test
	public void donorRegistration() throws Exception {
		Activity register = screen(0);
		pick(register, R.id.spnBloodType, "3");
		pick(register, R.id.spnGender, "F");
		pick(register, R.id.spnCity, "2");
		type(register, R.id.etName, "Kavita Jain");
		type(register, R.id.etDOB, "04/11/1992");
		type(register, R.id.etMobileNo, "9893011223");
		type(register, R.id.etAddress, "Vijay Nagar, Indore");
		((CheckBox) register.findViewById(R.id.chckVerify)).performClick();
		// The consent box was ticked by a plain click with no idling. tap idles the looper after
		// submit, and waitFor lets the progress dialog close before the alert is read.
		tap(register, R.id.btnSubmit);
		waitFor(() -> !busy());
		assertTrue(alertText().startsWith("Your Registration has been Successful"));
		List<Map<String, String>> sent = StubServer.stored("BloodDonation", "DonorRegistration");
		assertEquals(1, sent.size());
		String row = sent.get(0).get("Param");
		// Param is one string of key='value' attributes. The row is passed as the assertion
		// message, so a failure prints what was sent.
		assertTrue(row, row.contains("DonorID='9893011223' BloodGroup='3' Name='Kavita Jain' Gender='F' DOB='04/11/1992'"));
		assertTrue(row, row.contains("City='2'"));
	}

	@Test
	public void findBloodByTypeAndDistrict() throws Exception {
		Activity search = screen(1);
		pick(search, R.id.spnBloodType, "3");
		pick(search, R.id.spnCity, "1");
		tap(search, R.id.btnSubmit);
		waitFor(() -> shown(search, R.id.lnlResult));
		ListView rows = (ListView) search.findViewById(R.id.lvKioskList);
		assertEquals(2, rows.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getAdapter().getItem(0);
		assertEquals("Name: Anil Verma", first.get("Name"));
		// Each row is a map. Name holds a prefixed name, and details joins blood group, mobile and
		// status with newlines.
		assertEquals("Blood Group : B+\nMobile No : 9425012345\nStatus : Available", first.get("details"));
	}

	@Test
	public void editInformationInThreeStepsWithTheOtp() throws Exception {
		Activity edit = screen(2);
		pick(edit, R.id.spnBloodType, "3");
		type(edit, R.id.etUIDNo, "9425012345");
		// One submit button drives three steps. With a group and a mobile it asks for an OTP, with
		// the OTP it loads the record, and then it sends the update.
		tap(edit, R.id.btnSubmit);
		waitFor(() -> shown(edit, R.id.relOTP));
		assertEquals("OTP has been generated and sent to you on your registered mobile no", alertText());

		type(edit, R.id.etOTP, "482913");
		tap(edit, R.id.btnSubmit);
		waitFor(() -> shown(edit, R.id.relName));
		assertEquals("Anil Verma", text(edit, R.id.etName));
		// After the OTP step, the spinners hold the record's values and are checked by id.
		assertEquals("1", ((ObjectWithID) ((Spinner) edit.findViewById(R.id.spnCity)).getSelectedItem()).getId());
		assertEquals("M", ((ObjectWithID) ((Spinner) edit.findViewById(R.id.spnGender)).getSelectedItem()).getId());

		type(edit, R.id.etAddress, "45, Shahpura, Bhopal");
		tap(edit, R.id.btnSubmit);
		waitFor(() -> !busy());
		assertTrue(alertText().startsWith("Your Information has been Update Successfully."));
		List<Map<String, String>> sent = StubServer.stored("BloodDonation", "UpdateDonarDetails");
		assertEquals(1, sent.size());
		// The key is lowercase "param" here, unlike "Param" for registration. The update carries
		// the OTP along with the new address.
		String row = sent.get(0).get("param");
		assertTrue(row, row.contains("Address='45, Shahpura, Bhopal'") && row.contains("OTP='482913'"));
	}

	@Test
	public void consentFirstAndUnknownDonorOrWrongOtpFindNothing() throws Exception {
		Activity register = screen(0);
		pick(register, R.id.spnBloodType, "3");
		type(register, R.id.etName, "Kavita Jain");
		// Without consent the submit is refused at once with an alert, so no wait is needed.
		tap(register, R.id.btnSubmit);
		assertEquals("Please declare your consent for Blood Donation!", alertText());

		Activity edit = screen(2);
		// Group 7 with this mobile finds no donor, while group 3 reaches the OTP, so the lookup
		// uses both values.
		pick(edit, R.id.spnBloodType, "7");
		type(edit, R.id.etUIDNo, "9425012345");
		tap(edit, R.id.btnSubmit);
		waitFor(() -> !busy());
		assertEquals("No Details Found", alertText());

		pick(edit, R.id.spnBloodType, "3");
		tap(edit, R.id.btnSubmit);
		waitFor(() -> shown(edit, R.id.relOTP));
		type(edit, R.id.etOTP, "000000");
		tap(edit, R.id.btnSubmit);
		// A wrong OTP puts the message in the result area and leaves the form empty.
		waitFor(() -> shown(edit, R.id.viewResult));
		assertEquals("No Details Found", text(edit, R.id.txtResult));
		assertTrue(((EditText) edit.findViewById(R.id.etName)).getText().length() == 0);
	}
}
