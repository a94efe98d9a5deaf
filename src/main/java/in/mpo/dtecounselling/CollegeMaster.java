package in.mpo.dtecounselling;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One college (or subject) of a pick list: its code, the name shown, and whether its box is
 * ticked. Lists of these travel between screens as Parcelable extras.
 */
public class CollegeMaster implements Parcelable {

	private String code;
	private String name;
	private boolean selected;

	public CollegeMaster(String code, String name, boolean selected) {
		this.code = code;
		this.name = name;
		this.selected = selected;
	}

	private CollegeMaster(Parcel source) {
		code = source.readString();
		name = source.readString();
		selected = source.readInt() != 0;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The name, as list rows show it. */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<CollegeMaster> CREATOR = new Parcelable.Creator<CollegeMaster>() {
		@Override
		public CollegeMaster createFromParcel(Parcel source) {
			return new CollegeMaster(source);
		}

		@Override
		public CollegeMaster[] newArray(int size) {
			return new CollegeMaster[size];
		}
	};
}
