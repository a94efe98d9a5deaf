/*
 * Checks the static field rules in Validation on bare EditText widgets built on the Robolectric
 * application, and its URL builders against the mpo.server system property.
 */
package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import in.mpo.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ValidationTest extends AppTest {

	private static EditText field(String text) {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setText(text);
		return field;
	}

	@Test
	public void fieldRulesSetAndClearTheFieldsError() {
		// Three spaces count as blank, so the text is trimmed before the check.
		EditText blank = field("   ");
		assertFalse(Validation.hasText(blank, "Name can not be blank"));
		assertEquals("Name can not be blank", blank.getError().toString());
		shadowOf(Looper.getMainLooper()).idle();
		blank.setText("Ram");
		assertTrue(Validation.hasText(blank, "Name can not be blank"));
		// A passing rule clears the error the failing call set.
		assertNull(blank.getError());

		assertFalse(Validation.CheckLength(field("98765"), "Mobile No Must be Contain 10 digits", 10));
		assertTrue(Validation.CheckLength(field("9876543210"), "Mobile No Must be Contain 10 digits", 10));
		assertFalse(Validation.PhoneNo(field("98765x3210"), "Enter Valid Mobile No."));
		// The second argument makes the address required: empty passes when false and fails when
		// true.
		assertTrue(Validation.isEmailAddress(field(""), false));
		assertFalse(Validation.isEmailAddress(field(""), true));
		assertFalse(Validation.isEmailAddress(field("ram@mail"), false));
		assertTrue(Validation.isEmailAddress(field("ram@mail.in"), true));
		assertFalse(Validation.hasAlpha(field("1abc"), "Name should start with alphabet"));
		// The leap day passes and 31 February fails, so the calendar date is checked, not only the
		// shape.
		assertTrue(Validation.isDate(field("29/02/2024"), "Enter Valid Date"));
		assertFalse(Validation.isDate(field("31/02/2024"), "Enter Valid Date"));
		// Month-first order: 12/31 is valid here.
		assertTrue(Validation.isAgricultureDate(field("12/31/2024"), "Enter Valid Date"));
		assertFalse(Validation.PasswordMatch(field("Abc@1234"), field("Abc@1235"), "Password does not match"));
		assertFalse(Validation.DTEPassword(field("abcd1234"), "Format not Matched!"));
		assertTrue(Validation.DTEPassword(field("Abcd@1234"), "Format not Matched!"));
		assertFalse(Validation.hasAge18(field("17"), "Age can not be less than 18"));
		assertTrue(Validation.hasAge5(field("5"), "Age can not be less than 5"));
		// Equal dates pass and a second date one day earlier fails.
		assertTrue(Validation.CheckDates("10/05/2024", "10/05/2024", field("")));
		assertFalse(Validation.CheckDates("10/05/2024", "09/05/2024", field("")));
	}

	@Test
	public void everyServiceLiesUnderTheServerSetting() {
		// The property must be set for the test run; every service URL starts with it.
		String server = System.getProperty("mpo.server");
		assertEquals(server + "/Food.asmx", Validation.WebServiceURL("Food"));
		assertEquals(server + "/LokSeva/", Validation.WebServiceURL("LokSeva"));
		// ServerURL keeps the path of the given URL and replaces what precedes it with the server
		// setting.
		assertEquals(server + "/webservices/android.asmx",
				Validation.ServerURL("http://services.example/webservices/android.asmx"));
	}
}
