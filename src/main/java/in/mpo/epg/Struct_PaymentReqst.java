package in.mpo.epg;

import android.os.Parcel;
import android.os.Parcelable;

import in.mpo.mpopayment.Struct_MPOPaymentReqst;

/**
 * The payment request that the departments hand to BillDeskPaymentRequest under "PaymentDetails":
 * a Struct_MPOPaymentReqst without portal charge and unique id, whose second field is the
 * application's name and whose last is the disclaimer.
 */
public class Struct_PaymentReqst extends Struct_MPOPaymentReqst {

	public Struct_PaymentReqst(String ApplicationNo, String AppName, String TransAmt,
			String ServiceName, String ServiceID, String ChildServiceName, String ChildServiceID,
			String eMailID, String MobileNo, String resMSG, String Disclaimer) {
		super(ApplicationNo, AppName, TransAmt, ServiceName, ServiceID, ChildServiceName,
				ChildServiceID, eMailID, MobileNo, resMSG, Disclaimer, 0.0, "");
	}

	public Struct_PaymentReqst(Parcel in) {
		super(in);
	}

	/** Unparcels as this class, so the receiving screen gets a Struct_PaymentReqst back. */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Struct_PaymentReqst createFromParcel(Parcel in) {
			return new Struct_PaymentReqst(in);
		}

		public Struct_PaymentReqst[] newArray(int size) {
			return new Struct_PaymentReqst[size];
		}
	};
}
