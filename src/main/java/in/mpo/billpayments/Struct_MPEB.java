/*
 * Holds one bill record with account, month, dates, amounts kept as strings, consumer name and
 * address, discom id and a numeric portal charge, so it can be passed between Android components
 * as a Parcel. writeToParcel writes the nine strings and then the double in a fixed order.
 * readFromParcel, called from the Parcel constructor that CREATOR uses, reads them back in that
 * same order.
 */
package in.mpo.billpayments;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_MPEB implements Parcelable {
	private String _AccountID,_BillMonth,_BillDate,_BillAmt,_TotalAmt,_DueDate,_ConsumerName,
	_ConsumerAdd,_DiscomID;
	/**
	 * This is the only numeric field. It is written with writeDouble last, so it must be read with
	 * readDouble last.
	 */
	private double _PortalCharge;
	public Struct_MPEB(String _AccountID, String _BillMonth,
			String _BillDate, String _BillAmt, String _TotalAmt,
			String _DueDate, String _ConsumerName, String _ConsumerAdd,
			String _DiscomID, double _PortalCharge) {
		super();
		this._AccountID = _AccountID;
		this._BillMonth = _BillMonth;
		this._BillDate = _BillDate;
		this._BillAmt = _BillAmt;
		this._TotalAmt = _TotalAmt;
		this._DueDate = _DueDate;
		this._ConsumerName = _ConsumerName;
		this._ConsumerAdd = _ConsumerAdd;
		this._DiscomID = _DiscomID;
		this._PortalCharge = _PortalCharge;
	}
	/**
	 * Used by CREATOR to rebuild an instance from a Parcel written by writeToParcel.
	 */
	public Struct_MPEB(Parcel in) {
		readFromParcel(in);
	}

	public String get_AccountID() {
		return _AccountID;
	}
	public String get_BillMonth() {
		return _BillMonth;
	}
	public String get_BillDate() {
		return _BillDate;
	}
	public String get_BillAmt() {
		return _BillAmt;
	}
	public String get_TotalAmt() {
		return _TotalAmt;
	}
	public String get_DueDate() {
		return _DueDate;
	}
	public String get_ConsumerName() {
		return _ConsumerName;
	}
	public String get_ConsumerAdd() {
		return _ConsumerAdd;
	}
	public String get_DiscomID() {
		return _DiscomID;
	}
	public double get_PortalCharge() {
		return _PortalCharge;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match readFromParcel exactly. A field added or moved in one method but not
	 * the other shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_AccountID);
		dest.writeString(_BillMonth);
		dest.writeString(_BillDate);
		dest.writeString(_BillAmt);
		dest.writeString(_TotalAmt);
		dest.writeString(_DueDate);
		dest.writeString(_ConsumerName);
		dest.writeString(_ConsumerAdd);
		dest.writeString(_DiscomID);
		dest.writeDouble(_PortalCharge);
	}

	private void readFromParcel(Parcel in) {
		_AccountID=in.readString();
		_BillMonth=in.readString();
		_BillDate=in.readString();
		_BillAmt=in.readString();
		_TotalAmt=in.readString();
		_DueDate=in.readString();
		_ConsumerName=in.readString();
		_ConsumerAdd=in.readString();
		_DiscomID=in.readString();
		_PortalCharge=in.readDouble();
	}

	/**
	 * Android finds this static CREATOR field to rebuild instances and arrays of this type when
	 * unparcelling.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Struct_MPEB createFromParcel(Parcel in) {
					return new Struct_MPEB(in);
		}
		public Struct_MPEB[] newArray(int size) {
					return new Struct_MPEB[size];
		}
	};

	/**
	 * Returns a fixed label with no field data, so every record prints the same text.
	 */
	public String toString()
	{
		return "MPEBBillPayment";
	}
}
