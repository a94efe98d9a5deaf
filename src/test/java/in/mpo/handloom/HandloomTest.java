/*
 * Checks the handloom application tracker against the stub server: HL2019001, reached through the
 * menu's first tile, fills name, loan amount and status, while an unknown number, on the screen
 * opened directly, shows only the no-details pane.
 */
package in.mpo.handloom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class HandloomTest extends AppTest {

	@Test
	public void trackApplicationShowsTheApplication() throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		Activity track = tile(menu, 0);
		type(track, R.id.etApplicationNo, "HL2019001");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.lnlResult));
		assertEquals("Kamla Bai", text(track, R.id.txtName));
		assertEquals("150000", text(track, R.id.txtExpLoadMoney));
		assertEquals("Loan sanctioned by bank", text(track, R.id.txtStatusDtls));
	}

	@Test
	public void anUnknownApplicationHasNoDetails() throws Exception {
		TrackApplication track = open(TrackApplication.class);
		type(track, R.id.etApplicationNo, "HL0000000");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.viewResult));
		assertEquals("No Details Found!", text(track, R.id.txtResult));
		// lnlResult staying hidden is what separates this case from a found application.
		assertFalse(shown(track, R.id.lnlResult));
	}
}
