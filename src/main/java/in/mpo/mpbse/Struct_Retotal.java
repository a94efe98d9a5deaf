/*
 * Carries 67 text values between screens as a single String array. The constructor fixes the order
 * and each getter reads a fixed index. writeToParcel writes the array whole and the Parcel
 * constructor reads it back in the same order, so the indices hold on both sides. Some stored
 * values, such as SchCode, the practical marks and the remarks, have no getter and only travel
 * along with the rest.
 */
package in.mpo.mpbse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The candidate found by Retotal with the contact details typed there, handed to SubmitSubject as
 * "StDetails". The constructor takes the 67 values in the order Retotal passes them; they travel
 * in that order.
 */
public class Struct_Retotal implements Parcelable {
	/**
	 * Index i holds the i-th constructor argument, so changing the argument order shifts every
	 * getter after that point.
	 */
	private final String[] v;

	public Struct_Retotal(String Apptype, String RollNo, String SchCode, String CentCode, String RegPvt, String Sub1,
			String Sub2, String Sub3, String Sub4, String Sub5, String Sub6, String Sub7,
			String StudName, String FatherName, String EnrnNo, String Dob, String ExamType, String envr,
			String Marks1, String Marks2, String Marks3, String Prac3, String Marks4, String Prac4,
			String Marks5, String Prac5, String Marks6, String Prac6, String Marks7, String Prac7,
			String Total, String Result, String PRVL, String SubN1, String SubN2, String SubN3,
			String SubN4, String SubN5, String SubN6, String SubN7, String Dist, String Reason,
			String passyear, String Div, String Medium, String With_Type, String Rem1, String Rem2,
			String Rem3, String Rem4, String Rem5, String Rem6, String Rem7, String Rem,
			String Class, String PaidType1, String PaidType2, String PaidType3, String PaidType4, String PaidType5,
			String PaidType6, String PaidType7, String MotherName, String Address, String AadharNo, String MobileNo,
			String EmailID) {
		// Practical marks are stored only from subject 3 on, interleaved after each theory mark.
		// That is why Marks3 sits at index 20, Prac3 at 21 and Marks4 at 22.
		v = new String[] { Apptype, RollNo, SchCode, CentCode, RegPvt, Sub1, Sub2, Sub3, Sub4,
				Sub5, Sub6, Sub7, StudName, FatherName, EnrnNo, Dob, ExamType, envr,
				Marks1, Marks2, Marks3, Prac3, Marks4, Prac4, Marks5, Prac5, Marks6,
				Prac6, Marks7, Prac7, Total, Result, PRVL, SubN1, SubN2, SubN3,
				SubN4, SubN5, SubN6, SubN7, Dist, Reason, passyear, Div, Medium,
				With_Type, Rem1, Rem2, Rem3, Rem4, Rem5, Rem6, Rem7, Rem,
				Class, PaidType1, PaidType2, PaidType3, PaidType4, PaidType5, PaidType6, PaidType7, MotherName,
				Address, AadharNo, MobileNo, EmailID };
	}

	private Struct_Retotal(Parcel source) {
		// createStringArray rebuilds the array that writeToParcel wrote, with the same length and
		// order, so the getters work the same after the trip.
		v = source.createStringArray();
	}

	public String get_Apptype() { return v[0]; }
	public String get_RollNo() { return v[1]; }
	public String get_CentCode() { return v[3]; }
	public String get_Sub1() { return v[5]; }
	public String get_Sub2() { return v[6]; }
	public String get_Sub3() { return v[7]; }
	public String get_Sub4() { return v[8]; }
	public String get_Sub5() { return v[9]; }
	public String get_Sub6() { return v[10]; }
	public String get_Sub7() { return v[11]; }
	public String get_ExamType() { return v[16]; }
	/**
	 * Marks1 and Marks2 are adjacent, and from Marks3 the theory marks step by two to skip each
	 * practical value: Marks5 is at 24 and Marks7 at 28.
	 */
	public String get_Marks1() { return v[18]; }
	public String get_Marks2() { return v[19]; }
	public String get_Marks3() { return v[20]; }
	public String get_Marks4() { return v[22]; }
	public String get_Marks5() { return v[24]; }
	public String get_Marks6() { return v[26]; }
	public String get_Marks7() { return v[28]; }
	public String get_SubN1() { return v[33]; }
	public String get_SubN2() { return v[34]; }
	public String get_SubN3() { return v[35]; }
	public String get_SubN4() { return v[36]; }
	public String get_SubN5() { return v[37]; }
	public String get_SubN6() { return v[38]; }
	public String get_SubN7() { return v[39]; }
	public String get_passyear() { return v[42]; }
	public String get_Class() { return v[54]; }
	/**
	 * PaidType1 to PaidType7 sit at indices 55 to 61, just after Class at 54. MotherName at 62 has
	 * no getter.
	 */
	public String get_PaidType1() { return v[55]; }
	public String get_PaidType2() { return v[56]; }
	public String get_PaidType3() { return v[57]; }
	public String get_PaidType4() { return v[58]; }
	public String get_PaidType5() { return v[59]; }
	public String get_PaidType6() { return v[60]; }
	public String get_PaidType7() { return v[61]; }
	public String get_Address() { return v[63]; }
	public String get_AadharNo() { return v[64]; }
	public String get_MobileNo() { return v[65]; }
	public String get_EmailID() { return v[66]; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(v);
	}

	public static final Parcelable.Creator<Struct_Retotal> CREATOR = new Parcelable.Creator<Struct_Retotal>() {
		@Override
		public Struct_Retotal createFromParcel(Parcel source) {
			return new Struct_Retotal(source);
		}

		@Override
		public Struct_Retotal[] newArray(int size) {
			return new Struct_Retotal[size];
		}
	};
}
