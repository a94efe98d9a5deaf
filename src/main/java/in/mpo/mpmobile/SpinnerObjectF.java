package in.mpo.mpmobile;

/** A spinner entry of the grievance form: toString gives the very label object it was made with. */
public class SpinnerObjectF extends ObjectWithID {

	public SpinnerObjectF(String id, String value) {
		super(id, value);
	}
}
