/*
 * Carries one payment's request details, nineteen strings and one double, between screens as a
 * Parcelable. The review screen reads it from the "PaymentDetails" extra and passes it on to
 * payTMRequest; the receiving side rebuilds it through CREATOR and the Parcel constructor. Values
 * are set only by a constructor, since the class has no setters.
 */
package in.mpo.mpopaytm;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_PayTMPaymentReqst implements Parcelable {
	/**
	 * Amounts are kept as text, so their formatting is whatever the caller passed; only the portal
	 * charge is numeric.
	 */
	private String _ApplicationNo, _UserName, _TransAmt, _ServiceName,
			_ServiceID, _ChildServiceName, _ChildServiceID, _eMailID,
			_MobileNo, _resMSG, _ApplicationLastName, _UniqueID, _BankTxnID,
			_responseCode, _responseDesc, _PaidStatus, _BankName, _PayMode,_TotalAmt;
	private double _PortalCharge;

	/**
	 * Arguments are stored as given, with no checks, so null values are kept and later written to
	 * the parcel as null strings.
	 */
	public Struct_PayTMPaymentReqst(String ApplicationNo, String UserName,
			String TransAmt, String ServiceName, String ServiceID,
			String ChildServiceName, String ChildServiceID, String eMailID,
			String MobileNo, String resMSG, String ApplicationLastName,
			double PortalCharge, String UniqueID, String BankTxnID,
			String responseCode, String responseDesc,
			String PaidStatus, String BankName,
			String PayMode, String TotalAmt) {
		this._ApplicationNo = ApplicationNo;
		this._UserName = UserName;
		this._TransAmt = TransAmt;
		this._ServiceName = ServiceName;
		this._ServiceID = ServiceID;
		this._ChildServiceName = ChildServiceName;
		this._ChildServiceID = ChildServiceID;
		this._eMailID = eMailID;
		this._MobileNo = MobileNo;
		this._resMSG = resMSG;
		this._ApplicationLastName = ApplicationLastName;
		this._PortalCharge = PortalCharge;
		this._UniqueID = UniqueID;
		this._BankTxnID = BankTxnID;
		this._responseCode = responseCode;
		this._responseDesc = responseDesc;
		this._PaidStatus = PaidStatus;
		this._BankName = BankName;
		this._PayMode = PayMode;
		this._TotalAmt = TotalAmt;
	}

	/**
	 * Called only by CREATOR; every field comes from readFromParcel.
	 */
	public Struct_PayTMPaymentReqst(Parcel source) {
		readFromParcel(source);
	}

	// Getters
	public String get_ApplicationNo() {
		return _ApplicationNo;
	}

	public String get_UserName() {
		return _UserName;
	}

	public String get_TransAmt() {
		return _TransAmt;
	}

	public String get_ServiceName() {
		return _ServiceName;
	}

	public String get_ServiceID() {
		return _ServiceID;
	}

	public String get_ChildServiceName() {
		return _ChildServiceName;
	}

	public String get_ChildServiceID() {
		return _ChildServiceID;
	}

	public String get_eMailID() {
		return _eMailID;
	}

	public String get_MobileNo() {
		return _MobileNo;
	}

	public String get_resMSG() {
		return _resMSG;
	}

	public String get_ApplicationLastName() {
		return _ApplicationLastName;
	}

	public double get_PortalCharge() {
		return _PortalCharge;
	}

	public String get_UniqueID() {
		return _UniqueID;
	}

	public String get_BankTxnID() {
		return _BankTxnID;
	}

	public String get_responseCode() {
		return _responseCode;
	}

	public String get_responseDesc() {
		return _responseDesc;
	}

	public String get_PaidStatus() {
		return _PaidStatus;
	}

	public String get_BankName() {
		return _BankName;
	}

	public String get_PayMode() {
		return _PayMode;
	}
	
	public String get_TotalAmt() {
		return _TotalAmt;
	}
	
	
	/**
	 * Android finds this static field by name when unparcelling, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Struct_PayTMPaymentReqst createFromParcel(Parcel in) {
			return new Struct_PayTMPaymentReqst(in);
		}

		public Struct_PayTMPaymentReqst[] newArray(int size) {
			return new Struct_PayTMPaymentReqst[size];
		}
	};

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns a fixed label rather than the field values, so logs show only this label.
	 */
	public String toString() {
		return "PaymentDetails";
	}

	// Writing the object to a parcel
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: the double sits twelfth, between _ApplicationLastName
		// and _UniqueID. A new field must go at the same position in readFromParcel, or every
		// later value shifts into the wrong field.
		dest.writeString(_ApplicationNo);
		dest.writeString(_UserName);
		dest.writeString(_TransAmt);
		dest.writeString(_ServiceName);
		dest.writeString(_ServiceID);
		dest.writeString(_ChildServiceName);
		dest.writeString(_ChildServiceID);
		dest.writeString(_eMailID);
		dest.writeString(_MobileNo);
		dest.writeString(_resMSG);
		dest.writeString(_ApplicationLastName);
		dest.writeDouble(_PortalCharge);
		dest.writeString(_UniqueID);
		dest.writeString(_BankTxnID);
		dest.writeString(_responseCode);
		dest.writeString(_responseDesc);
		dest.writeString(_PaidStatus);
		dest.writeString(_BankName);
		dest.writeString(_PayMode);
		dest.writeString(_TotalAmt);
	}

	// Reads the fields in the order writeToParcel writes them
	private void readFromParcel(Parcel in) {
		_ApplicationNo = in.readString();
		_UserName = in.readString();
		_TransAmt = in.readString();
		_ServiceName = in.readString();
		_ServiceID = in.readString();
		_ChildServiceName = in.readString();
		_ChildServiceID = in.readString();
		_eMailID = in.readString();
		_MobileNo = in.readString();
		_resMSG = in.readString();
		_ApplicationLastName = in.readString();
		// This must be readDouble at exactly this point; a readString here would misalign every
		// field after it.
		_PortalCharge = in.readDouble();
		_UniqueID = in.readString();
		_BankTxnID = in.readString();
		_responseCode = in.readString();
		_responseDesc = in.readString();
		_PaidStatus = in.readString();
		_BankName = in.readString();
		_PayMode = in.readString();
		_TotalAmt = in.readString();
	}
}
