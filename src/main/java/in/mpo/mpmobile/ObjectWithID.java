package in.mpo.mpmobile;

/** A spinner entry: the id sent to the server and the label shown. */
public class ObjectWithID {
	private String id;
	private String value;

	public ObjectWithID(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
