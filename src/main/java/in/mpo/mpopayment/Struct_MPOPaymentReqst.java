/*
 * Holds one payment request's application, user, service and amount details and carries it between
 * activities as a Parcelable. The constructor sets all thirteen fields and the getters return them
 * unchanged. writeToParcel and readFromParcel move the fields through a Parcel in one fixed order.
 * CREATOR rebuilds an instance when a Bundle entry such as ReviewPayment's "PaymentDetails" extra
 * is read.
 */
package in.mpo.mpopayment;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_MPOPaymentReqst implements Parcelable 
{
private  String _ApplicationNo;
private  String _UserName;
/**
 * Kept as text; ReviewPayment parses it with Double.parseDouble, so it must be numeric, e.g. "250"
 * becomes 250.0.
 */
private  String _TransAmt;
private  String _ServiceName;
private  String _ServiceID;
private  String _ChildServiceName;
private  String _ChildServiceID;
private  String _eMailID;
private  String _MobileNo;
/**
 * Message that ReviewPayment shows in txtResult.
 */
private  String _resMSG;
private  String _ApplicationLastName;
/**
 * ReviewPayment reads this charge only for service 42 with child RMS and for MPTC eChallan; other
 * services take the charge from the server reply.
 */
private double _PortalCharge;
private  String _UniqueID;


public Struct_MPOPaymentReqst(String ApplicationNo,
		String UserName,String TransAmt,String ServiceName,String ServiceID, String ChildServiceName,
		String ChildServiceID,String eMailID,String MobileNo, String resMSG,
		String ApplicationLastName,double PortalCharge,String UniqueID) 
{
_ApplicationNo=ApplicationNo;
_UserName=UserName;
_TransAmt=TransAmt;
_ServiceName=ServiceName;
_ServiceID=ServiceID;
_ChildServiceName=ChildServiceName;
_ChildServiceID=ChildServiceID;
_eMailID=eMailID;
_MobileNo=MobileNo;
_resMSG=resMSG;
_ApplicationLastName=ApplicationLastName;
_PortalCharge=PortalCharge;
_UniqueID=UniqueID;
}
public String get_ApplicationNo()
{
    return _ApplicationNo;
}
public String get_UserName()
{
    return _UserName;
}
public String get_TransAmt()
{
    return _TransAmt;
}
public String get_ServiceName()
{
    return _ServiceName;
}
public String get_ServiceID()
{
    return _ServiceID;
}
public String get_ChildServiceName()
{
    return _ChildServiceName;
}
public String get_ChildServiceID()
{
    return _ChildServiceID;
}
public String get_eMailID()
{
    return _eMailID;
}
public String get_MobileNo()
{
    return _MobileNo;
}
public String get_resMSG()
{
    return _resMSG;
}

public String get_ApplicationLastName()
{
    return _ApplicationLastName;
}
public double get_PortalCharge()
{
    return _PortalCharge;
}

public String get_UniqueID()
{
    return _UniqueID;
}

/**
 * Used only by CREATOR; all fields come from readFromParcel.
 */
public Struct_MPOPaymentReqst(Parcel in) 
{
		 readFromParcel(in);
}

/**
 * Android looks up this static field by name to rebuild instances from a Parcel; newArray sizes
 * typed arrays for parcelled lists.
 */
public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
{
		 public Struct_MPOPaymentReqst createFromParcel(Parcel in) 
		 {
		     return new Struct_MPOPaymentReqst(in);
		 }
		
		 public Struct_MPOPaymentReqst[] newArray(int size) 
		 {
		     return new Struct_MPOPaymentReqst[size];
		 }

};

@Override
public int describeContents() 
{
		// Zero means no file descriptors are packed in the parcel.
		return 0;
}

@Override
public void writeToParcel(Parcel parcel, int flags) 
{
		// The write order here, eleven strings, the double, then UniqueID, must match
		// readFromParcel exactly; a mismatch shifts every later field.
		parcel.writeString(_ApplicationNo);
		parcel.writeString(_UserName);
		parcel.writeString(_TransAmt);
		parcel.writeString(_ServiceName);
		parcel.writeString(_ServiceID);
		parcel.writeString(_ChildServiceName);
		parcel.writeString(_ChildServiceID);
		parcel.writeString(_eMailID);
		parcel.writeString(_MobileNo);
		parcel.writeString(_resMSG);
		parcel.writeString(_ApplicationLastName);
		parcel.writeDouble(_PortalCharge);
		parcel.writeString(_UniqueID);
	
}

/**
 * Reads in the same order that writeToParcel writes, including the double between the last two
 * strings.
 */
private void readFromParcel(Parcel parcel) 
{
		_ApplicationNo = parcel.readString();
		_UserName = parcel.readString();
		_TransAmt = parcel.readString();
		_ServiceName = parcel.readString();
		_ServiceID = parcel.readString();
		_ChildServiceName = parcel.readString();
		_ChildServiceID = parcel.readString();
		_eMailID = parcel.readString();
		_MobileNo = parcel.readString();
		_resMSG = parcel.readString();
		_ApplicationLastName = parcel.readString();
		_PortalCharge = parcel.readDouble();
		_UniqueID = parcel.readString();
}

public String toString()
{
	// Returns a fixed label, not any field values.
	return "PaymentDetails";
}
}
