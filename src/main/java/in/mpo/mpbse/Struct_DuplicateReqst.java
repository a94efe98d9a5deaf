package in.mpo.mpbse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The candidate and document chosen on DuplicateRequest, handed to SubmitDuplicateReqst as
 * "StDetails": class, exam type, passing year, roll number, document type (its code and its name)
 * and the centre code the board's lookup gave.
 */
public class Struct_DuplicateReqst implements Parcelable {
	private final String[] v;

	public Struct_DuplicateReqst(String ClassName, String ExamType, String PassYear, String RollNo,
			String DocType, String DocTypeSTR, String CentCode) {
		v = new String[] { ClassName, ExamType, PassYear, RollNo, DocType, DocTypeSTR, CentCode };
	}

	private Struct_DuplicateReqst(Parcel source) {
		v = source.createStringArray();
	}

	public String get_ClassName() { return v[0]; }
	public String get_ExamType() { return v[1]; }
	public String get_PassYear() { return v[2]; }
	public String get_RollNo() { return v[3]; }
	public String get_DocType() { return v[4]; }
	public String get_DocTypeSTR() { return v[5]; }
	public String get_CentCode() { return v[6]; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(v);
	}

	public static final Parcelable.Creator<Struct_DuplicateReqst> CREATOR = new Parcelable.Creator<Struct_DuplicateReqst>() {
		@Override
		public Struct_DuplicateReqst createFromParcel(Parcel source) {
			return new Struct_DuplicateReqst(source);
		}

		@Override
		public Struct_DuplicateReqst[] newArray(int size) {
			return new Struct_DuplicateReqst[size];
		}
	};
}
