/*
 * Checks the MAP_IT menu: the exam result lookup by application number and birth date, the
 * newsletter PDF on tile 1, and the links to the COVID menu and back to the assessment menu.
 */
package in.mpo.mapit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class MapItTest extends PickAndDownloadTest {

	@Test
	public void examResultByApplicationNumberAndBirthDate() throws Exception {
		Activity result = tile(fromHome("MAP_IT"), 0);
		type(result, R.id.etAppNo, "MAP2015001234");
		type(result, R.id.etDOBUser, "14/08/1992");
		tap(result, R.id.btnSubmit);
		waitFor(() -> shown(result, R.id.lnlResult));
		assertEquals("Rahul Verma", text(result, R.id.txtName));
		assertEquals("78.50", text(result, R.id.txtScore));
		assertEquals("Assistant Programmer", text(result, R.id.txtPost));
	}

	@Test
	public void aWrongBirthDateOrABlankFieldGivesNoResult() throws Exception {
		Activity result = tile(fromHome("MAP_IT"), 0);
		type(result, R.id.etAppNo, "MAP2015001234");
		tap(result, R.id.btnSubmit);
		// A blank birth date is refused on the field; a filled but wrong one reaches the stub and
		// gets the no-details pane.
		assertEquals("Date of Birth can not be blank", error(result, R.id.etDOBUser));
		type(result, R.id.etDOBUser, "15/08/1992");
		tap(result, R.id.btnSubmit);
		waitFor(() -> shown(result, R.id.viewResult));
		assertEquals("No Details Found!", text(result, R.id.txtResult));
	}

	@Test
	public void theNewsLetterOpensAsPdf() throws Exception {
		Activity menu = fromHome("MAP_IT");
		tapTile(menu, 1);
		// The newsletter tile goes straight to a PDF rather than to a screen.
		assertTrue(openedPdf(menu).contains("MAP_IT IT News Letter"));
	}

	@Test
	public void theMenuLeadsToCovidAndBackToTheAssessmentMenu() throws Exception {
		Activity menu = fromHome("MAP_IT");
		assertEquals(in.mpo.covid19.LinkActivity.class, tile(menu, 2).getClass());
		// The back button opens the assessment menu, whose first tile leads back to this MAP_IT
		// menu's class.
		tap(menu, R.id.btnBack);
		Activity assessment = follow(menu);
		assertEquals(in.mpo.assestment.LinkActivity.class, assessment.getClass());
		assertEquals(LinkActivity.class, tile(assessment, 0).getClass());
	}
}
