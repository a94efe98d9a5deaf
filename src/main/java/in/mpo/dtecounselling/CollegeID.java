package in.mpo.dtecounselling;

import in.mpo.mpmobile.ObjectWithID;

/** A spinner entry of these screens: the id and the label shown (an ObjectWithID). */
public class CollegeID extends ObjectWithID {

	public CollegeID(String id, String value) {
		super(id, value);
	}
}
