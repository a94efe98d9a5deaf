/*
 * Configures ChildIdLookup for enrolment through an instance initializer that runs before
 * onCreate, pairing seven reply keys by position with seven field ids.
 */
package in.mpo.schooleducation;

import in.mpo.mpmobile.R;

/** The school enrolment, by Samagra Child Id. */
public class Enrollment extends ChildIdLookup {
	{
		layout = R.layout.schooleducation_enrollment;
		methodName = "EnrollmentDetails";
		replyKey = "ENROLLMENT";
		keys = new String[] { "Student_Name", "Father_Name", "School_Name", "DISE_Code", "Class", "Session", "Admission_Date" };
		fieldIds = new int[] { R.id.txtStudentName, R.id.txtFatname, R.id.txtSchoolName, R.id.txtDiseCode, R.id.txtClass, R.id.txtSession, R.id.txtAdmissionDate };
	}
}
