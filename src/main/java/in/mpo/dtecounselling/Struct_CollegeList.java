/*
 * Carries six string filter values between activities as a Parcelable, set once by a constructor
 * and read only through getters. TFWCollegeListFilter builds one from the user's spinner choices,
 * leaving CollegeID empty, and reads Count and isBPL back from an incoming one.
 */
package in.mpo.dtecounselling;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_CollegeList implements Parcelable{
	private String _Branch, _InstType, _District, _CollegeID, _Count, _isBPL;

	public Struct_CollegeList(String Branch, String InstType, String District, String CollegeID,String Count, String isBPL) {
		_Branch = Branch;
		_InstType = InstType;
		_District = District;
		_CollegeID = CollegeID;
		_Count = Count;
		_isBPL = isBPL;
	}	
	
	public Struct_CollegeList (Parcel source) {
		readFromParcel(source);
	}
	
	public String get_Branch() {
		return _Branch;	
	}
	
	public String get_InstType() {
		return _InstType;	
	}
	
	public String get_District() {
		return _District;	
	}
	
	public String get_CollegeID() {
		return _CollegeID;	
	}

	public String get_Count() {
		return _Count;	
	}
	
	public String get_isBPL() {
		return _isBPL;	
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_Branch);
		dest.writeString(_InstType);
		dest.writeString(_District);
		dest.writeString(_CollegeID);
		dest.writeString(_Count);
		dest.writeString(_isBPL);
	}

	/**
	 * Must read in the same order writeToParcel writes, since a Parcel holds strings by position
	 * only.
	 */
	private void readFromParcel(Parcel source) {
		_Branch = source.readString();
		_InstType = source.readString();
		_District = source.readString();
		_CollegeID = source.readString();
		_Count = source.readString();
		_isBPL = source.readString();
	}
	
	/**
	 * Looked up by name by Android when an Intent extra of this type is unparcelled.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Struct_CollegeList createFromParcel(Parcel source) {
			return new Struct_CollegeList(source);
		}

		@Override
		public Struct_CollegeList[] newArray(int size) {
			return new Struct_CollegeList[size];
		}
	};

	@Override
	public String toString() {
		return "CollegeList";
	}
}
