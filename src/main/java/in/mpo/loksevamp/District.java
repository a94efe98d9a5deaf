package in.mpo.loksevamp;

/**
 * One district of the built-in list: its id, Hindi name and English name.
 */
public class District {

	private String mDistrictId;
	private String mDistrictName;
	private String mDistrictNameEng;

	public String getmDistrictId() {
		return mDistrictId;
	}

	public void setmDistrictId(String mDistrictId) {
		this.mDistrictId = mDistrictId;
	}

	public String getmDistrictName() {
		return mDistrictName;
	}

	public void setmDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}

	public String getmDistrictNameEng() {
		return mDistrictNameEng;
	}

	public void setmDistrictNameEng(String mDistrictNameEng) {
		this.mDistrictNameEng = mDistrictNameEng;
	}
}
