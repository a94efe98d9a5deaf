/*
 * Carries fifteen string values for a registration between activities as a Parcelable. They are
 * assigned once, either from the constructor's arguments or from a Parcel, and exposed only
 * through getters, with no setters. writeToParcel and readFromParcel share one fixed field order,
 * which is the order the Parcel stores them in.
 */
package in.mpo.dtecounselling;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_NewRegistration implements Parcelable{
	private String _CourseName, _RoundName, _ExamType, _ApplicantName, _FatherName, _MotherName, _DOB, _Gender, _Address, _State, _District, _Pincode, _LandLineNo, _MobileNo, _EmailID;

	/**
	 * Every argument is a String, so callers must pass them in this exact order; the compiler
	 * cannot catch two swapped values such as MobileNo and LandLineNo.
	 */
	public Struct_NewRegistration(String CourseName, String RoundName, String ExamType, String ApplicantName, String FatherName, String MotherName, String DOB, String Gender,
									String Address, String State, String District, String Pincode, String LandLineNo, String MobileNo, String EmailID) {
		_CourseName = CourseName;
		_RoundName = RoundName;
		_ExamType = ExamType;
		_ApplicantName = ApplicantName;
		_FatherName = FatherName;
		_MotherName = MotherName;
		_DOB = DOB;
		_Gender = Gender;
		_Address = Address;
		_State = State;
		_District = District;
		_Pincode = Pincode;
		_LandLineNo = LandLineNo;
		_MobileNo = MobileNo;
		_EmailID = EmailID;		
	}	
	
	/**
	 * Used by CREATOR to rebuild an instance from a Parcel produced by writeToParcel.
	 */
	public Struct_NewRegistration (Parcel source) {
		readFromParcel(source);
	}	
	
	public String get_RoundName() {
		return _RoundName;	
	}
	
	public String get_CourseName() {
		return _CourseName;	
	}
		
	public String get_DOB() {
		return _DOB;	
	}

	public String get_ExamType() {
		return _ExamType;	
	}

	public String get_ApplicantName() {
		return _ApplicantName;	
	}

	public String get_FatherName() {
		return _FatherName;	
	}

	public String get_MotherName() {
		return _MotherName;	
	}

	public String get_Gender() {
		return _Gender;	
	}

	public String get_Address() {
		return _Address;	
	}

	public String get_State() {
		return _State;	
	}

	public String get_District() {
		return _District;	
	}

	public String get_Pincode() {
		return _Pincode;	
	}

	public String get_LandLineNo() {
		return _LandLineNo;	
	}

	public String get_MobileNo() {
		return _MobileNo;	
	}

	public String get_EmailID() {
		return _EmailID;	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order, CourseName first and EmailID last, is what readFromParcel depends on; a new
		// field has to go at the same position in both methods.
		dest.writeString(_CourseName);
		dest.writeString(_RoundName);
		dest.writeString(_ExamType);
		dest.writeString(_ApplicantName);
		dest.writeString(_FatherName);
		dest.writeString(_MotherName);
		dest.writeString(_DOB);
		dest.writeString(_Gender);
		dest.writeString(_Address);
		dest.writeString(_State);
		dest.writeString(_District);
		dest.writeString(_Pincode);
		dest.writeString(_LandLineNo);
		dest.writeString(_MobileNo);
		dest.writeString(_EmailID);
	}

	/**
	 * Reads back in writeToParcel's order; a Parcel holds strings by position only, so a mismatch
	 * shifts every later value into the wrong field.
	 */
	private void readFromParcel(Parcel source) {
		_CourseName = source.readString();
		_RoundName = source.readString();
		_ExamType = source.readString();
		_ApplicantName = source.readString();
		_FatherName = source.readString();
		_MotherName = source.readString();
		_DOB = source.readString();
		_Gender = source.readString();
		_Address = source.readString();
		_State = source.readString();
		_District = source.readString();
		_Pincode = source.readString();
		_LandLineNo = source.readString();
		_MobileNo = source.readString();
		_EmailID = source.readString();
	}
	
	/**
	 * Android finds this public static field by name to unparcel an Intent extra of this type.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Struct_NewRegistration createFromParcel(Parcel source) {
			return new Struct_NewRegistration(source);
		}

		@Override
		public Struct_NewRegistration[] newArray(int size) {
			return new Struct_NewRegistration[size];
		}
	};

	@Override
	public String toString() {
		// Returns a fixed label rather than any field value.
		return "Registration";
	}

}
