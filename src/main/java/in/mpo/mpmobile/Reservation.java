/*
 * Builds one menu of university status, result, fee and admit card screens by adding a tile for
 * each screen, then showing them with a heading and a Back target.
 */
package in.mpo.mpmobile;

import android.os.Bundle;

/**
 * Menu of the universities' application status, admission status and exam result screens (which
 * return here), and of the fee and admit card screens of the universities that have no menu of
 * their own (APS, Bhoj, DHSGU) or whose menu has no tile for them.
 */
public class Reservation extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every addTile call below must run before showMenu, because the adapter is built from
		// gridArray and screens as they are at that call.
		super.onCreate(savedInstanceState);
		// Tiles in grid order; a tap opens the screen at the same position.
		addTile(R.drawable.app_status, "AKS\nApplication Status", in.mpo.aks.ApplicationStatus.class);
		// Titles carry a line break so the university name sits above the service name in each
		// grid cell.
		addTile(R.drawable.result, "AKS\nExam Result", in.mpo.aks.ExamResult.class);
		// APS tiles begin at position 2; each university's tiles are kept together, so a new
		// screen for one university belongs within its group.
		addTile(R.drawable.app_status, "APS\nApplication Status", in.mpo.aps.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "APS\nAdmission Status", in.mpo.aps.AddmissionStatus.class);
		addTile(R.drawable.result, "APS\nExam Result", in.mpo.aps.ExamResult.class);
		addTile(R.drawable.admit_card, "APS\nAdmit Card", in.mpo.aps.AdmitCard.class);
		addTile(R.drawable.payment, "APS\nPay-Unpaid Applications", in.mpo.aps.PayUnpaid.class);
		addTile(R.drawable.app_status, "Bhoj\nApplication Status", in.mpo.bhoj.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "Bhoj\nAdmission Status", in.mpo.bhoj.AddmissionStatus.class);
		addTile(R.drawable.payment, "Bhoj\nPay-Unpaid Applications", in.mpo.bhoj.PayUnpaid.class);
		addTile(R.drawable.app_status, "Barkatullah\nApplication Status", in.mpo.bu.ApplicationStatus.class);
		addTile(R.drawable.result, "Barkatullah\nExam Result", in.mpo.bu.ExamResult.class);
		addTile(R.drawable.app_status, "Devi Ahilya\nApplication Status", in.mpo.davv.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "Devi Ahilya\nAdmission Status", in.mpo.davv.AddmissionStatus.class);
		addTile(R.drawable.result, "Devi Ahilya\nExam Result", in.mpo.davv.ExamResult.class);
		addTile(R.drawable.payment, "Devi Ahilya\nPay-Unpaid Applications", in.mpo.davv.PayUnpaid.class);
		// DHSGU has no Application Status or Exam Result tile here, so its group starts with
		// Admission Status at position 16.
		addTile(R.drawable.addm_status, "DHSGU\nAdmission Status", in.mpo.dhsgu.AddmissionStatus.class);
		addTile(R.drawable.admit_card, "DHSGU\nAdmit Card", in.mpo.dhsgu.AdmitCard.class);
		addTile(R.drawable.payment, "DHSGU\nPay-Unpaid Applications", in.mpo.dhsgu.PayUnpaid.class);
		addTile(R.drawable.app_status, "JIWAJI\nApplication Status", in.mpo.jiwaji.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "JIWAJI\nAdmission Status", in.mpo.jiwaji.AddmissionStatus.class);
		addTile(R.drawable.result, "JIWAJI\nExam Result", in.mpo.jiwaji.ExamResult.class);
		addTile(R.drawable.admit_card, "JIWAJI\nAdmit Card", in.mpo.jiwaji.AdmitCard.class);
		addTile(R.drawable.app_status, "MCRPV\nApplication Status", in.mpo.mcrpv.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "MCRPV\nAdmission Status", in.mpo.mcrpv.AddmissionStatus.class);
		addTile(R.drawable.result, "MCRPV\nExam Result", in.mpo.mcrpv.ExamResult.class);
		addTile(R.drawable.payment, "MCRPV\nPay-Unpaid Applications", in.mpo.mcrpv.PayUnpaid.class);
		addTile(R.drawable.app_status, "RDVV\nApplication Status", in.mpo.rdvv.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "RDVV\nAdmission Status", in.mpo.rdvv.AddmissionStatus.class);
		addTile(R.drawable.result, "RDVV\nExam Result", in.mpo.rdvv.ExamResult.class);
		addTile(R.drawable.payment, "RDVV\nPay-Unpaid Applications", in.mpo.rdvv.PayUnpaid.class);
		addTile(R.drawable.app_status, "Vikram\nApplication Status", in.mpo.vikram.ApplicationStatus.class);
		addTile(R.drawable.addm_status, "Vikram\nAdmission Status", in.mpo.vikram.AddmissionStatus.class);
		addTile(R.drawable.result, "Vikram\nExam Result", in.mpo.vikram.ExamResult.class);
		// This is the 35th and last tile, at position 34; a tap on any cell opens
		// screens.get(position).
		addTile(R.drawable.payment, "Vikram\nPay-Unpaid Applications", in.mpo.vikram.PayUnpaid.class);
		// Back leads to the Universities menu, so the screens that return here pass through this
		// menu on the way back.
		showMenu("Status & Results", R.drawable.app_status, Universities.class);
	}
}
