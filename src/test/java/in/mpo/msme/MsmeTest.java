/*
 * Tracks a small-enterprise application by its number. A known number fills the result layout with
 * the applicant, scheme and status; an unknown one shows a message while the result layout stays
 * hidden. The first test reaches the screen through LinkActivity's tile 0, the second opens
 * TrackAppStatus directly.
 */
package in.mpo.msme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class MsmeTest extends AppTest {

	@Test
	public void trackApplicationShowsTheApplication() throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		Activity track = tile(menu, 0);
		type(track, R.id.etApplicationNo, "DIC2020015");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.lnlResult));
		assertEquals("Ramesh Patel", text(track, R.id.txtName));
		assertEquals("Mukhyamantri Yuva Udyami Yojana", text(track, R.id.txtSchemeName));
		assertEquals("Forwarded to bank", text(track, R.id.txtStatus));
	}

	@Test
	public void anUnknownApplicationHasNoDetails() throws Exception {
		TrackAppStatus track = open(TrackAppStatus.class);
		type(track, R.id.etApplicationNo, "DIC0000000");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.viewResult));
		assertEquals("No Details Found!", text(track, R.id.txtResult));
		assertFalse(shown(track, R.id.lnlResult));
	}
}
