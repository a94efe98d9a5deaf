/*
 * Checks the Lok Seva services reached from the home tile: the service list and its requirement
 * screen, Aadhaar OTP sign-in, the acknowledgement lookup by registration number, and the ways an
 * incomplete application gets completed. acknowledgement enters a number through the menu's dialog
 * and returns the screen it opens. Sign-in state is the IS_LOGIN boolean preference, which tests
 * set or read to steer which screen a tap opens.
 */
package in.mpo.loksevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import in.mpo.AppTest;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LokSevaTest extends AppTest {

	private static final String SERVER = System.getProperty("mpo.server");

	private static Activity menu() throws Exception {
		return fromHome("Lok Seva");
	}

	/** The menu's application status: the registration number typed into its prompt. */
	private static AcknowledgementActivity acknowledgement(String regNo) throws Exception {
		// Tile 1 opens a dialog rather than a screen, so the number goes into the latest alert
		// dialog and its positive button is clicked; idling the main looper lets the click start
		// the next activity before follow reads it, and the wait lets its lookup finish.
		Activity menu = menu();
		tapTile(menu, 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.etRegNo)).setText(regNo);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AcknowledgementActivity ack = (AcknowledgementActivity) follow(menu);
		waitFor(() -> !busy());
		return ack;
	}

	@Test
	public void serviceRequirementsThenAadhaarSignInOpenTheApplicationForm() throws Exception {
		Activity menu = menu();
		Activity services = tile(menu, 0);
		ListView list = (ListView) services.findViewById(R.id.servicesListview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount()); // the service without a mobile form is left out
		list.performItemClick(null, 0, 0);

		Activity requirement = follow(services);
		// The requirement screen fills in after loading, so the wait watches the first-appeal
		// text; the attachment text must hold no raw <b> tags.
		waitFor(() -> text(requirement, R.id.txtFirstAppeal).length() > 0);
		assertTrue(text(requirement, R.id.txtForCityArea).contains(" 30 "));
		assertEquals("Sub Divisional Officer (Revenue)", text(requirement, R.id.txtFirstAppeal));
		assertFalse(text(requirement, R.id.txtAttachApp).contains("<b>"));
		tap(requirement, R.id.btnProceed);

		AadharLogin login = (AadharLogin) follow(requirement);
		type(login, R.id.etAadharNo, "234567890123");
		tap(login, R.id.btnGetOTP);
		waitFor(() -> shown(login, R.id.lnlOTP));
		type(login, R.id.etOTP, "629447");
		tap(login, R.id.btnVerifyOTP);
		// A correct OTP closes the login screen and stores IS_LOGIN as true.
		waitFor(login::isFinishing);
		assertTrue(Utilities.loadBooleanPreference(login, "IS_LOGIN"));

		WebView form = (WebView) follow(login).findViewById(R.id.webForm);
		// The form loads with the chosen service's ids and an empty reg_no.
		assertEquals(SERVER + "/LokSeva/Mobileapi/ApplicationForm.aspx?depId=8&serId=101&reg_no=",
				shadowOf(form).getLastLoadedUrl());
	}

	@Test
	public void acknowledgementByRegistrationNoWithItsScreenshot() throws Exception {
		AcknowledgementActivity ack = acknowledgement("LSK/2024/100234");
		assertEquals("LSK/2024/100234", text(ack, R.id.activity_acknowledgement_benificiary_name_textview));
		assertEquals("Sunita Sharma", text(ack, R.id.activity_acknowledgement_applicant_name_textview));
		assertEquals("Disposed", text(ack, R.id.activity_acknowledgement_registration_status_textview));
		assertFalse(shown(ack, R.id.activity_acknowledgment_complete_form_textview));

		tap(ack, R.id.btnDownload);
		// The screenshot's name is the registration number with each slash turned into an
		// underscore: LSK/2024/100234 becomes LSK_2024_100234.jpg under Pictures/LokSeva MP.
		File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"LokSeva MP/LSK_2024_100234.jpg");
		assertTrue(shot.length() > 0);
		Intent view = shadowOf(ack).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("content", view.getData().getScheme());
	}

	@Test
	public void incompleteApplicationIsCompletedAfterSignInByPaymentOrByItsForm() throws Exception {
		// IS_LOGIN is cleared first so that the complete-form tap sends the user to sign in, with
		// the registration number passed as REG_ID.
		Utilities.SaveBooleanPreferences(open(LinksActivity.class), "IS_LOGIN", false);
		AcknowledgementActivity unpaid = acknowledgement("LSK/2024/100512");
		assertFalse(shown(unpaid, R.id.btnDownload));
		tap(unpaid, R.id.activity_acknowledgment_complete_form_textview);
		Intent signIn = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(AadharLogin.class.getName(), signIn.getComponent().getClassName());
		assertEquals("LSK/2024/100512", signIn.getStringExtra("REG_ID"));

		// Once signed in, the same tap finishes the screen and opens a payment page for this
		// number and its amount.
		Utilities.SaveBooleanPreferences(unpaid, "IS_LOGIN", true);
		tap(unpaid, R.id.activity_acknowledgment_complete_form_textview);
		waitFor(unpaid::isFinishing);
		WebView payment = (WebView) follow(unpaid).findViewById(R.id.webPayment);
		assertEquals("https://www.mpedistrict.gov.in/Payment/MobilePayment.aspx?reg_no=LSK/2024/100512&amount=30",
				shadowOf(payment).getLastLoadedUrl());

		AcknowledgementActivity simplified = acknowledgement("LSK/2024/100733");
		// For this application, the complete-form tap opens the e-District form with REG_ID and
		// SER_ID extras.
		tap(simplified, R.id.activity_acknowledgment_complete_form_textview);
		Intent form = shadowOf(simplified).getNextStartedActivity();
		assertEquals(EDistrictAppFromActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("LSK/2024/100733", form.getStringExtra("REG_ID"));
		assertEquals("305", form.getStringExtra("SER_ID"));
	}

	@Test
	public void unknownRegistrationNoAndWrongOtpAreRefused() throws Exception {
		acknowledgement("LSK/2024/999999");
		// An unknown number ends on an alert with a Hindi message.
		assertEquals("पंजीकरण नंबर मान्य नहीं है", alertText());

		AadharLogin login = open(AadharLogin.class);
		// Ten digits are refused on the field; twelve digits bring up the OTP row.
		type(login, R.id.etAadharNo, "2345678901");
		tap(login, R.id.btnGetOTP);
		assertEquals("Aadhar No Must be Contain 12 digits", ((EditText) login.findViewById(R.id.etAadharNo)).getError().toString());
		type(login, R.id.etAadharNo, "234567890123");
		tap(login, R.id.btnGetOTP);
		waitFor(() -> shown(login, R.id.lnlOTP));
		type(login, R.id.etOTP, "111111");
		tap(login, R.id.btnVerifyOTP);
		waitFor(() -> !busy());
		assertEquals("Invalid OTP", alertText());
		// A wrong OTP keeps the login screen open and leaves IS_LOGIN false.
		assertFalse(login.isFinishing());
		assertFalse(Utilities.loadBooleanPreference(login, "IS_LOGIN"));
	}
}
