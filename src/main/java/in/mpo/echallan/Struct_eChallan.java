/*
 * Carries sixteen values for one challan (vehicle and driving-licence details, contact data, a
 * count, three amounts and a redirect address) and lets them pass between Android components as a
 * Parcelable. Values come in through the full constructor or the setters and are stored as given,
 * with nothing validated or derived. writeToParcel flattens the fields into a Parcel in one fixed
 * sequence. CREATOR rebuilds an instance through the Parcel constructor, which reads them back in
 * that same sequence.
 */
package in.mpo.echallan;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_eChallan implements Parcelable {

    private String VehicleNumber,VehicleType,MobileNo,ISdlValue,DrivingLicenseType,DrivingLicenseNumber ;
    private int ChallanCount;
    /**
     * The three amounts are independent doubles: no sum or total is computed here, so each keeps
     * exactly the value passed to the constructor or setter.
     */
    private double BaseAmt,PortalCharge,TransactionAmount;
    private String InsertedBy,Name,Challanno,Email,RedirectUrl,ChallanType;

    /**
     * Parameter order differs from both the field list and the parcel sequence: vehicleType is the
     * sixth argument here but the second value in the parcel, and mobileNo is second here.
     * Positional calls must follow this signature.
     */
    public Struct_eChallan(String vehicleNumber, String mobileNo, String ISdlValue,String drivingLicenseType, String drivingLicenseNumber, String vehicleType,
                           int challanCount, double baseAmt, double portalCharge, double transactionAmount, String insertedBy,
                           String name, String challanno, String email, String redirectUrl,String challanType) {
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
    }

    /**
     * Expects a Parcel positioned at data produced by writeToParcel; all sixteen fields are then
     * filled by readFromParcel.
     */
    public Struct_eChallan(Parcel in) {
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
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Struct_eChallan createFromParcel(Parcel source) {
            return new Struct_eChallan(source);
        }

        @Override
        public Struct_eChallan[] newArray(int size) {
            return new Struct_eChallan[size];
        }
    };
}
