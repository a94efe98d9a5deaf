package in.mpo.schooleducation;

import in.mpo.mpmobile.R;

/** The bicycle given under the free cycle scheme, by Samagra Child Id. */
public class Cycle extends ChildIdLookup {
	{
		layout = R.layout.schooleducation_cycledetail;
		methodName = "CycleDetails";
		replyKey = "CYCLE";
		keys = new String[] { "Student_Name", "Father_Name", "School_Name", "Class", "Session", "Distribution_Date", "Status" };
		fieldIds = new int[] { R.id.txtStudentName, R.id.txtFatname, R.id.txtSchoolName, R.id.txtClass, R.id.txtSession, R.id.txtDistributionDate, R.id.txtStatus };
	}
}
