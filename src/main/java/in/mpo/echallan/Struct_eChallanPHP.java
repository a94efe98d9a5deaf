/*
 * Holds the same challan values as Struct_eChallan plus two more amounts, ExtraPenalty and
 * DLPenalty, and moves them between Android components as a Parcelable. Data is set through the
 * eighteen-argument constructor or the setters and kept as given, with no checks or derived
 * totals. writeToParcel writes the sixteen shared fields in the same sequence Struct_eChallan uses
 * and then appends the two penalties. readFromParcel, called from the Parcel constructor that
 * CREATOR uses, reads them back in that order. The two classes produce different parcels, so a
 * parcel from one cannot be read as the other.
 */
package in.mpo.echallan;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_eChallanPHP implements Parcelable {

    private String VehicleNumber,VehicleType,MobileNo,ISdlValue,DrivingLicenseType,DrivingLicenseNumber ;
    private int ChallanCount;
    /**
     * ExtraPenalty and DLPenalty sit beside the other amounts but are kept separately; nothing
     * here adds them into TransactionAmount.
     */
    private double BaseAmt,PortalCharge,TransactionAmount,ExtraPenalty, DLPenalty;
    private String InsertedBy,Name,Challanno,Email,RedirectUrl,ChallanType;

    /**
     * Argument order follows neither the fields nor the parcel: vehicleType is sixth here, and the
     * two penalties come last, after challanType. Callers must pass values in this signature's
     * order.
     */
    public Struct_eChallanPHP(String vehicleNumber, String mobileNo, String ISdlValue,String drivingLicenseType, String drivingLicenseNumber, String vehicleType,
                              int challanCount, double baseAmt, double portalCharge, double transactionAmount, String insertedBy,
                              String name, String challanno, String email, String redirectUrl, String challanType,
                              double extraPenalty, double DLPenalty) {
        BaseAmt = baseAmt;
        ChallanCount = challanCount;
        Challanno = challanno;
        DrivingLicenseNumber = drivingLicenseNumber;
        DrivingLicenseType = drivingLicenseType;
        Email = email;
        InsertedBy = insertedBy;
        MobileNo = mobileNo;
        Name = name;
        PortalCharge = portalCharge;
        this.ISdlValue = ISdlValue;
        RedirectUrl = redirectUrl;
        TransactionAmount = transactionAmount;
        VehicleNumber = vehicleNumber;
        VehicleType = vehicleType;
        ChallanType = challanType;
        ExtraPenalty = extraPenalty;
        this.DLPenalty = DLPenalty;
    }

    /**
     * Reads all eighteen fields from a Parcel whose current position is the start of data written
     * by writeToParcel.
     */
    public Struct_eChallanPHP(Parcel in) {
        //Using in CREATOR
        readFromParcel(in);
    }

    public double getBaseAmt() {
        return BaseAmt;
    }

    public void setBaseAmt(double baseAmt) {
        BaseAmt = baseAmt;
    }

    public double getPortalCharge() {
        return PortalCharge;
    }

    public void setPortalCharge(double portalCharge) {
        PortalCharge = portalCharge;
    }


    public double getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public int getChallanCount() {
        return ChallanCount;
    }

    public void setChallanCount(int challanCount) {
        ChallanCount = challanCount;
    }

    public String getChallanno() {
        return Challanno;
    }

    public void setChallanno(String challanno) {
        Challanno = challanno;
    }

    public String getDrivingLicenseNumber() {
        return DrivingLicenseNumber;
    }

    public void setDrivingLicenseNumber(String drivingLicenseNumber) {
        DrivingLicenseNumber = drivingLicenseNumber;
    }

    public String getDrivingLicenseType() {
        return DrivingLicenseType;
    }

    public void setDrivingLicenseType(String drivingLicenseType) {
        DrivingLicenseType = drivingLicenseType;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getInsertedBy() {
        return InsertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        InsertedBy = insertedBy;
    }

    public String getISdlValue() {
        return ISdlValue;
    }

    public void setISdlValue(String ISdlValue) {
        this.ISdlValue = ISdlValue;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getChallanType() {
        return ChallanType;
    }

    public void setChallanType(String challanType) {
        ChallanType = challanType;
    }

    public double getExtraPenalty() {
        return ExtraPenalty;
    }

    public void setExtraPenalty(double extraPenalty) {
        ExtraPenalty = extraPenalty;
    }

    public double getDLPenalty() {
        return DLPenalty;
    }

    public void setDLPenalty(double DLPenalty) {
        this.DLPenalty = DLPenalty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChallanDetails";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //Write object to be passed
        dest.writeString(VehicleNumber);
        dest.writeString(VehicleType);
        dest.writeString(MobileNo);
        dest.writeString(ISdlValue);
        dest.writeString(DrivingLicenseType);
        dest.writeString(DrivingLicenseNumber);
        dest.writeInt(ChallanCount);
        dest.writeDouble(BaseAmt);
        dest.writeDouble(PortalCharge);
        dest.writeDouble(TransactionAmount);
        dest.writeString(InsertedBy);
        dest.writeString(Name);
        dest.writeString(Challanno);
        dest.writeString(Email);
        dest.writeString(RedirectUrl);
        dest.writeString(ChallanType);
        dest.writeDouble(ExtraPenalty);
        dest.writeDouble(DLPenalty);
    }

    //This is used to regain the Object values
    private void readFromParcel(Parcel in) {
        //Read to regain Object
        VehicleNumber = in.readString();
        VehicleType = in.readString();
        MobileNo = in.readString();
        ISdlValue = in.readString();
        DrivingLicenseType = in.readString();
        DrivingLicenseNumber = in.readString();
        ChallanCount = in.readInt();
        BaseAmt = in.readDouble();
        PortalCharge = in.readDouble();
        TransactionAmount = in.readDouble();
        InsertedBy = in.readString();
        Name = in.readString();
        Challanno = in.readString();
        Email = in.readString();
        RedirectUrl = in.readString();
        ChallanType = in.readString();
        ExtraPenalty = in.readDouble();
        DLPenalty = in.readDouble();
    }

    /**
     * Required static field named CREATOR. createFromParcel builds the object through the Parcel
     * constructor, and newArray allocates an array of the given size with every slot null.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Struct_eChallanPHP createFromParcel(Parcel source) {
            return new Struct_eChallanPHP(source);
        }

        @Override
        public Struct_eChallanPHP[] newArray(int size) {
            return new Struct_eChallanPHP[size];
        }
    };
}
