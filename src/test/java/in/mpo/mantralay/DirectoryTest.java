/*
 * Checks the GoMP Directory contact screen: a department and a person picked from two spinners
 * bring up that officer's designation, room and phone, and leaving either spinner on its
 * placeholder entry is refused with an alert.
 */
package in.mpo.mantralay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class DirectoryTest extends PickAndDownloadTest {

	@Test
	public void officerContactIsFoundByDepartmentAndPerson() throws Exception {
		Activity contact = tile(fromHome("GoMP Directory"), 0);
		pick(contact, R.id.spnDeptName, "Higher Education");
		pick(contact, R.id.spnPersonName, "Smt. Deepti Gaur");
		tap(contact, R.id.btnGetDetails);
		waitFor(() -> shown(contact, R.id.lnlResult));
		assertEquals("Deputy Secretary", text(contact, R.id.txtDesignation));
		assertEquals("B-214", text(contact, R.id.txtRoomNo));
		assertEquals("9425012345", text(contact, R.id.txtPhone));
	}

	@Test
	public void contactNeedsADepartmentAndAPerson() throws Exception {
		Activity contact = tile(fromHome("GoMP Directory"), 0);
		pick(contact, R.id.spnDeptName, "Select Department");
		// Each spinner's first entry is a placeholder; the department is checked before the
		// person.
		tap(contact, R.id.btnGetDetails);
		assertEquals("Please Select Department", alert());
		pick(contact, R.id.spnDeptName, "Higher Education");
		pick(contact, R.id.spnPersonName, "Select Contact Person");
		tap(contact, R.id.btnGetDetails);
		assertEquals("Please Select Person Name", alert());
	}
}
