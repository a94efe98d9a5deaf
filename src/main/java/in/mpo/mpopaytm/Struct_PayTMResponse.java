/*
 * Holds eight text values, the transaction and total amounts, bank transaction ID, response code
 * and description, paid status, bank name and pay mode, so they can travel between screens as a
 * Parcelable. Struct_PayTMPaymentReqst holds the same eight named values alongside the applicant
 * and service details. Values are fixed at construction, and CREATOR rebuilds an instance through
 * the Parcel constructor and readFromParcel.
 */
package in.mpo.mpopaytm;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_PayTMResponse implements Parcelable {
	private String  _TransAmt, _BankTxnID,_responseCode, _responseDesc,_PaidStatus, _BankName, _PayMode,_TotalAmt;

	public Struct_PayTMResponse(String TransAmt,String BankTxnID,String responseCode,String responseDesc,
			String PaidStatus, String BankName,String PayMode, String TotalAmt) {
		this._TransAmt = TransAmt;
		this._BankTxnID = BankTxnID;
		this._responseCode = responseCode;
		this._responseDesc = responseDesc;
		this._PaidStatus = PaidStatus;
		this._BankName = BankName;
		this._PayMode = PayMode;
		this._TotalAmt = TotalAmt;
	}

	public Struct_PayTMResponse(Parcel source) {
		readFromParcel(source);
	}

	// Getters
	public String get_TransAmt() {
		return _TransAmt;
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
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Struct_PayTMResponse createFromParcel(Parcel in) {
			return new Struct_PayTMResponse(in);
		}

		public Struct_PayTMResponse[] newArray(int size) {
			return new Struct_PayTMResponse[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * A fixed label stands in for the contents, so logs show no field values.
	 */
	public String toString() {
		return "PaymentResponse";
	}

	// Writing the object to a parcel
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in declaration order; readFromParcel must read them in exactly this
		// order, or values land in the wrong fields.
		dest.writeString(_TransAmt);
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
		_TransAmt = in.readString();
		_BankTxnID = in.readString();
		_responseCode = in.readString();
		_responseDesc = in.readString();
		_PaidStatus = in.readString();
		_BankName = in.readString();
		_PayMode = in.readString();
		_TotalAmt = in.readString();
	}
}
