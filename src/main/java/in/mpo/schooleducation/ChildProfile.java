/*
 * Configures ChildIdLookup for the profile. This instance initializer runs at construction, before
 * onCreate reads the fields, and pairs eight reply keys by position with eight field ids.
 */
package in.mpo.schooleducation;

import in.mpo.mpmobile.R;

/** The child's Samagra profile, by Samagra Child Id. */
public class ChildProfile extends ChildIdLookup {
	{
		layout = R.layout.schooleducation_childprofile;
		methodName = "ChildProfileDetails";
		replyKey = "PROFILE";
		keys = new String[] { "Child_Name", "Gender", "DOB", "Father_Name", "Mother_Name", "Family_ID", "District", "Local_Body" };
		fieldIds = new int[] { R.id.txtStudentName, R.id.txtGender, R.id.txtDOB, R.id.txtFatname, R.id.txtMotherName, R.id.txtFamilyID, R.id.txtDistrict, R.id.txtLocalBody };
	}
}
