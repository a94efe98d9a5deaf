/*
 * Holds one applicant's registration details as strings and lets them travel between Android
 * components as a Parcelable. The details are course, round, exam type, the names of the applicant
 * and parents, birth date, gender, address, contact numbers and email. writeToParcel flattens the
 * fifteen fields in a fixed order. CREATOR rebuilds an instance through the Parcel constructor,
 * which reads them back in that same order. Values are set once through the fifteen-argument
 * constructor and only read afterwards through the getters.
 */
package in.mpo.dtecounsellingregistration;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_NewRegistrationCheck implements Parcelable {

	/**
	 * Every field is a String and may be null; writeString and readString carry a null across the
	 * parcel unchanged.
	 */
	private String _CourseName;
	private String _RoundName;
	private String _ExamType;
	private String _ApplicantName;
	private String _FatherName;
	private String _MotherName;
	private String _DOB;
	private String _Gender;
	private String _Address;
	private String _State;
	private String _District;
	private String _Pincode;
	private String _LandLineNo;
	private String _MobileNo;
	private String _EmailID;

	/* Getters only - no setters since this will only be initialized once! */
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

	/** Constructor initializes the Class required field */
	public Struct_NewRegistrationCheck(String CourseName, String RoundName,
			String ExamType, String ApplicantName, String FatherName,
			String MotherName, String DOB, String Gender, String Address,
			String State, String District, String Pincode, String LandLineNo,
			String MobileNo, String EmailID) {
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

	/*
	 * This will be use by CREATOR to rebuild the Struct_NewRegistrationCheck
	 * from Parcel
	 */
	public Struct_NewRegistrationCheck(Parcel in) {
		// Delegates to readFromParcel so the read order lives in one place, right next to
		// writeToParcel.
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors; only strings are written.
		return 0;
	}
	
	@Override
	public String toString() {
		// Returns the same fixed label for every instance, so it neither identifies an applicant
		// nor shows any field value.
		return "Registration";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format: readFromParcel must read the fields in exactly this
		// sequence. Adding, removing or reordering a field means changing both methods together,
		// or every later field comes back shifted into the wrong member.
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
	 * Android finds this field by name when unparcelling, so it must stay public, static, final
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Struct_NewRegistrationCheck createFromParcel(Parcel in) {
			return new Struct_NewRegistrationCheck(in);
		}

		@Override
		public Struct_NewRegistrationCheck[] newArray(int size) {
			return new Struct_NewRegistrationCheck[size];
		}
	};

	/** This will be used only by the CREATOR */
	private void readFromParcel(Parcel in) {
		// Reads in the same order writeToParcel writes; for example, the seventh string read is
		// the birth date because _DOB is the seventh one written.
		_CourseName = in.readString();
		_RoundName = in.readString();
		_ExamType = in.readString();
		_ApplicantName = in.readString();
		_FatherName = in.readString();
		_MotherName = in.readString();
		_DOB = in.readString();
		_Gender = in.readString();
		_Address = in.readString();
		_State = in.readString();
		_District = in.readString();
		_Pincode = in.readString();
		_LandLineNo = in.readString();
		_MobileNo = in.readString();
		_EmailID = in.readString();
	}

}
