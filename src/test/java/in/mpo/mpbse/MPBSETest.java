/*
 * Checks the school board's services reached from the exam tile: admit card, result, duplicate
 * documents, retotal, answer book and supplementary requests. board walks two menus to a service
 * screen, lookUp fills class, exam and roll number on the request screens, tick clicks subject
 * boxes by label, and review checks that a flow ends on the payment review. Payment flows are
 * checked twice: by the review's application number and fee on screen, and by the fields the stub
 * stored for the insert.
 */
package in.mpo.mpbse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.R;
import in.mpo.mpopayment.ReviewPayment;

import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

/** The board's services from the "Educational/Professional Exam" home tile. */
public class MPBSETest extends PickAndDownloadTest {

	/** The MPBSE menu's tile at the position, reached from home. */
	private static Activity board(int tile) throws Exception {
		// Home tile, then the board menu at tile 0, then the service at the given position.
		return tile(tile(fromHome("Educational/Professional Exam"), 0), tile);
	}

	/** Waits for the payment review that the screen opens; returns it. */
	private static Activity review(Activity screen) throws Exception {
		Activity review = next(screen);
		assertEquals(ReviewPayment.class, review.getClass());
		waitFor(() -> shown(review, R.id.lnlResult));
		return review;
	}

	/** Looks up the candidate of the 10th main exam on Retotal. */
	private static void lookUp(Activity retotal, String rollNo) throws InterruptedException {
		pick(retotal, R.id.spnClass, "10th");
		pick(retotal, R.id.spnExamType, "Main");
		type(retotal, R.id.etRollNo, rollNo);
		tap(retotal, R.id.btnGetDtls);
		// The wait accepts either a filled result or a message, since both a known and a refused
		// roll number end here.
		waitFor(() -> shown(retotal, R.id.lnlResult) || shown(retotal, R.id.txtResult));
	}

	private static void tick(ListView subjects, String label) {
		// Row views come from the adapter rather than the list's children, so rows off screen are
		// reachable too; every row whose box label matches is clicked, so a label that appears
		// twice toggles both.
		for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) subjects.getAdapter().getView(i, null, subjects).findViewById(R.id.chckBox);
			if (box.getText().toString().equals(label)) {
				box.performClick();
			}
		}
	}

	@Test
	public void admitCardIsDownloadedAndOpened() throws Exception {
		Activity exams = fromHome("Educational/Professional Exam");
		tapTile(exams, 1);
		// Tiles 1 and 2 of the exam menu start other departments' menus; the started intents are
		// only checked, not followed.
		assertEquals(in.mpo.vyapam.LinkActivity.class.getName(), shadowOf(exams).getNextStartedActivity().getComponent().getClassName());
		tapTile(exams, 2);
		assertEquals(in.mpo.mppsc.LinkActivity.class.getName(), shadowOf(exams).getNextStartedActivity().getComponent().getClassName());
		Activity admitCard = tile(tile(exams, 0), 1);
		type(admitCard, R.id.etAppNo, "MP240118");
		tap(admitCard, R.id.btnAdmitCard);
		assertTrue(openedPdf(admitCard).contains("(MPBSE Admit Card MP240118)"));
	}

	@Test
	public void admitCardNeedsEightCharactersAndTellsWhatTheBoardAnswers() throws Exception {
		Activity admitCard = board(1);
		// Seven characters are refused on the field; the eight-character MP240999 reaches the
		// stub, which answers that there is no admit card.
		type(admitCard, R.id.etAppNo, "MP24011");
		tap(admitCard, R.id.btnAdmitCard);
		assertEquals("Enter Valid Application No.", error(admitCard, R.id.etAppNo));
		type(admitCard, R.id.etAppNo, "MP240999");
		tap(admitCard, R.id.btnAdmitCard);
		waitFor(() -> shown(admitCard, R.id.txtResult));
		assertEquals("No admit card found for this Application No.", text(admitCard, R.id.txtResult));
	}

	@Test
	public void retotalOfTheTickedSubjectsGoesToPayment() throws Exception {
		Activity retotal = board(3);
		lookUp(retotal, "24110567");
		assertEquals("Anjali Verma", text(retotal, R.id.rtName));
		assertFalse(shown(retotal, R.id.relAddress));
		type(retotal, R.id.etAadharNo, "456712349876");
		type(retotal, R.id.etMobileNo, "9826012345");
		type(retotal, R.id.etEmailID, "anjali@example.com");
		((CheckBox) retotal.findViewById(R.id.chckVerify)).setChecked(true);
		tap(retotal, R.id.btnVerifyRQ);

		Activity subjects = follow(retotal);
		ListView list = rows(subjects, R.id.lstSubject);
		// Sanskrit is paid for already: it is not offered again.
		assertEquals(5, list.getAdapter().getCount());
		tick(list, "104 - Mathematics");
		tick(list, "101 - Hindi");
		tap(subjects, R.id.btnSubmit);

		Activity review = review(subjects);
		// The application number is RTR followed by how many retotal inserts the stub holds.
		assertEquals("RTR" + StubServer.stored("MPBSE", "InsertStudentDetailsRetotal").size(), text(review, R.id.etAppNo));
		assertEquals("200", text(review, R.id.etTransAmt));
		Map<String, String> sent = lastStored("MPBSE", "InsertStudentDetailsRetotal");
		// The XML lists the ticked subjects in tick order, Mathematics before Hindi, each with its
		// code and old marks; 64 matches the Mathematics mark that the result test shows for the
		// same roll number.
		assertEquals("<ROOT><ROWS Subj='104' OldMarks='64' /><ROWS Subj='101' OldMarks='71' /></ROOT>", sent.get("XML"));
		assertEquals("R", sent.get("Apptype"));
		assertEquals("456712349876", sent.get("AadharNo"));
	}

	@Test
	public void answerBookAndSupplementaryRequestsCheckTheirOwnRules() throws Exception {
		Activity answerBook = board(4);
		assertEquals("Request For Answer Book", text(answerBook, R.id.headingDLDeatail));
		// Checks run in order: a seven-digit roll number fails on the field, then a valid one with
		// no class picked is refused by alert.
		type(answerBook, R.id.etRollNo, "2411056");
		tap(answerBook, R.id.btnGetDtls);
		assertEquals("Enter Valid Roll No.", error(answerBook, R.id.etRollNo));
		type(answerBook, R.id.etRollNo, "24110567");
		tap(answerBook, R.id.btnGetDtls);
		assertEquals("Please Select Class", alert());
		lookUp(answerBook, "24119999");
		// For 24119999 the stub answers that retotaling must come first.
		assertEquals("Please Fill Retotaling First.", text(answerBook, R.id.txtResult));

		lookUp(answerBook, "24110567");
		// Unlike retotal, the answer-book request shows the address field for the same candidate.
		assertTrue(shown(answerBook, R.id.relAddress));
		type(answerBook, R.id.etAadharNo, "45671234987");
		type(answerBook, R.id.etMobileNo, "9826012345");
		type(answerBook, R.id.etEmailID, "anjali@example.com");
		tap(answerBook, R.id.btnVerifyRQ);
		// One tap reports both problems: the blank address and the eleven-digit Aadhaar number.
		assertEquals("Address can not be blank!", error(answerBook, R.id.etAddress));
		assertEquals("Aadhar No Must be Contain 12 digits", error(answerBook, R.id.etAadharNo));
		type(answerBook, R.id.etAddress, "22 Arera Colony, Bhopal");
		type(answerBook, R.id.etAadharNo, "456712349876");
		tap(answerBook, R.id.btnVerifyRQ);
		// Without the declaration ticked the screen stays.
		assertNull(shadowOf(answerBook).getNextStartedActivity());
		((CheckBox) answerBook.findViewById(R.id.chckVerify)).setChecked(true);
		tap(answerBook, R.id.btnVerifyRQ);

		Activity subjects = follow(answerBook);
		tap(subjects, R.id.btnSubmit);
		// Submitting with no subject is refused, and Back returns to the answer-book request.
		assertEquals("Please select atleast one subject!", alert());
		tap(subjects, R.id.btnBack);
		Activity back = follow(subjects);
		assertEquals("Request For Answer Book", text(back, R.id.headingDLDeatail));

		Activity supplementary = board(5);
		assertEquals("Apply For Supplementary", text(supplementary, R.id.headingDLDeatail));
		lookUp(supplementary, "24119999");
		assertEquals("No Details Found or Apply date expired.", text(supplementary, R.id.txtResult));
	}

	@Test
	public void duplicateDocumentOfTheCandidateGoesToPayment() throws Exception {
		Activity request = board(0);
		pick(request, R.id.spnClass, "12th");
		pick(request, R.id.spnExamType, "Main");
		pick(request, R.id.spnPassYear, "2019");
		pick(request, R.id.spnDocType, "Migration Certificate");
		type(request, R.id.etRollNo, "19220431");
		tap(request, R.id.btnGetDtls);
		waitFor(() -> shown(request, R.id.lnlResult));
		assertEquals("Rohit Patel", text(request, R.id.rtName));
		tap(request, R.id.btnNext);

		Activity address = follow(request);
		type(address, R.id.etHouseNo, "14");
		type(address, R.id.etColony, "Shastri Nagar");
		type(address, R.id.etVillage, "Jabalpur");
		type(address, R.id.etDistrict, "Jabalpur");
		type(address, R.id.etState, "Madhya Pradesh");
		type(address, R.id.etPostCode, "482001");
		type(address, R.id.etPhoneNo, "9893012345");
		type(address, R.id.etMailID, "rohit@example.com");
		tap(address, R.id.btnSubmit);

		Activity review = review(address);
		// The application number is MBD followed by the stub's count of duplicate requests; the
		// fee is 150.
		assertEquals("MBD" + StubServer.stored("MPBSE", "insertDuplicateReqst").size(), text(review, R.id.etAppNo));
		assertEquals("150", text(review, R.id.etTransAmt));
		Map<String, String> sent = lastStored("MPBSE", "insertDuplicateReqst");
		// centCode is not typed on either screen; docType is sent as a code, not the label that
		// was picked.
		assertEquals("2207", sent.get("centCode"));
		assertEquals("G", sent.get("docType"));
		// Address joins house, colony, village, district, state and post code with single spaces;
		// phone and e-mail are not part of it.
		assertEquals("14 Shastri Nagar Jabalpur Jabalpur Madhya Pradesh 482001", sent.get("Address"));
	}

	@Test
	public void duplicateDocumentNeedsEveryChoiceAndAKnownCandidate() throws Exception {
		Activity request = board(0);
		pick(request, R.id.spnClass, "12th");
		pick(request, R.id.spnExamType, "Main");
		pick(request, R.id.spnPassYear, "2019");
		type(request, R.id.etRollNo, "19220431");
		tap(request, R.id.btnGetDtls);
		// Without a document type the lookup is refused by alert; with one, the 2018 pass year
		// gets the no-details pane.
		assertEquals("Please Select Document Type", alert());
		pick(request, R.id.spnDocType, "Marksheet");
		pick(request, R.id.spnPassYear, "2018");
		tap(request, R.id.btnGetDtls);
		waitFor(() -> shown(request, R.id.txtResult));
		assertEquals("No Details Found!", text(request, R.id.txtResult));
		assertFalse(shown(request, R.id.lnlResult));
	}

	@Test
	public void resultShowsTheMarksOfEachSubject() throws Exception {
		Activity result = board(2);
		pick(result, R.id.spnClass, "10th");
		pick(result, R.id.spnExamType, "Main");
		pick(result, R.id.spnPassYear, "2024");
		type(result, R.id.etRollNo, "24110567");
		tap(result, R.id.btnGetResult);
		waitFor(() -> shown(result, R.id.lnlResult));
		assertEquals("417", text(result, R.id.rtTotal));
		assertEquals("PASS", text(result, R.id.rtResult));
		String[] marks = text(result, R.id.rtMarks).split("\n");
		// Marks come as one text with a line per row: six lines, the fourth being Mathematics.
		assertEquals(6, marks.length);
		assertEquals("Mathematics : 64", marks[3]);

		// Switching the exam type to Supp on the same screen gives the no-result message.
		pick(result, R.id.spnExamType, "Supp");
		tap(result, R.id.btnGetResult);
		waitFor(() -> shown(result, R.id.txtResult));
		assertEquals("No Result Found!", text(result, R.id.txtResult));
	}
}
