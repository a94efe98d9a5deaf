/*
 * Holds eight string values and carries them between activities inside an Intent through Android's
 * Parcelable mechanism. Fields are set once, by the value constructor or from a Parcel, and are
 * only read back through getters. writeToParcel and readFromParcel must list the fields in the
 * same order.
 */
package in.mpo.dtecounselling;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_ChoiceFilling implements Parcelable{
	private String _RollNo, _CourseName, _DOB, _RoundName, _PWDStatus, _PWD, _Handicap, _FWType;

	public Struct_ChoiceFilling(String RollNo, String CourseName, String DOB, String RoundName,String PWDStatus, String PWD, String Handicap,String FWType) {
		_RollNo = RollNo;
		_CourseName = CourseName;
		_DOB = DOB;
		_RoundName = RoundName;
		_PWDStatus = PWDStatus;
		_PWD = PWD;
		_Handicap = Handicap;
		_FWType = FWType;	
	}	
	
	/**
	 * Used by CREATOR to rebuild an instance from a Parcel written by writeToParcel.
	 */
	public Struct_ChoiceFilling (Parcel source) {
		readFromParcel(source);
	}
	
	public String get_RollNo() {
		return _RollNo;	
	}
	
	public String get_CourseName() {
		return _CourseName;	
	}
	
	public String get_DOB() {
		return _DOB;	
	}
	
	public String get_RoundName() {
		return _RoundName;	
	}
	
	public String get_PWDStatus() {
		return _PWDStatus;	
	}
	
	public String get_PWD() {
		return _PWD;	
	}
	
	public String get_Handicap() {
		return _Handicap;	
	}
	
	public String get_FWType() {
		return _FWType;	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_RollNo);
		dest.writeString(_CourseName);
		dest.writeString(_DOB);
		dest.writeString(_RoundName);
		dest.writeString(_PWDStatus);
		dest.writeString(_PWD);
		dest.writeString(_Handicap);
		dest.writeString(_FWType);
	}

	/**
	 * Parcel strings carry no names, so this order must match writeToParcel exactly; swapping two
	 * lines would put one field's value into another.
	 */
	private void readFromParcel(Parcel source) {
		_RollNo = source.readString();
		_CourseName = source.readString();
		_DOB = source.readString();
		_RoundName = source.readString();
		_PWDStatus = source.readString();
		_PWD = source.readString();
		_Handicap = source.readString();
		_FWType = source.readString();
	}
	
	/**
	 * Android finds this public static field by name when unparcelling, as
	 * getParcelable("ChoiceFilling") does in TFWCollegeListFilter.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Struct_ChoiceFilling createFromParcel(Parcel source) {
			return new Struct_ChoiceFilling(source);
		}

		@Override
		public Struct_ChoiceFilling[] newArray(int size) {
			return new Struct_ChoiceFilling[size];
		}
	};

	@Override
	public String toString() {
		// Returns a fixed label, not any field value.
		return "ChoiceFilling";
	}

}
