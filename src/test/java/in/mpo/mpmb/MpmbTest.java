/*
 * Checks the application tracker: a known number fills the result panel with the applicant's name,
 * project and status, while an unknown one shows the not-found text and keeps lnlResult hidden.
 */
package in.mpo.mpmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class MpmbTest extends AppTest {

	@Test
	public void trackApplicationShowsTheApplication() throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		// Tile 0 of the menu is the tracker; the second test opens the same screen directly.
		Activity track = tile(menu, 0);
		type(track, R.id.etApplicationNo, "MB2021007");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.lnlResult));
		assertEquals("Sunita Verma", text(track, R.id.txtName));
		assertEquals("Electric potter's wheel", text(track, R.id.txtProjectMachine));
		assertEquals("Training completed, loan under process", text(track, R.id.txtStatus));
	}

	@Test
	public void anUnknownApplicationHasNoDetails() throws Exception {
		TrackAppStatus track = open(TrackAppStatus.class);
		type(track, R.id.etApplicationNo, "MB0000000");
		tap(track, R.id.btnSubmit);
		waitFor(() -> shown(track, R.id.viewResult));
		assertEquals("No Details Found!", text(track, R.id.txtResult));
		assertFalse(shown(track, R.id.lnlResult));
	}
}
