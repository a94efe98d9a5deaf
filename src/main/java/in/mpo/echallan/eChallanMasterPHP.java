/*
 * Describes one selectable challan entry, holding its identifiers, type, vehicle type and charges
 * as strings together with a selected flag, and passes it between Android components as a
 * Parcelable. The constructor and setters store values unchanged. Two pairs of names share one
 * field: the constructor's details argument and setDetails both write challanType. writeToParcel
 * and readFromParcel exchange the ten string fields in one fixed order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package in.mpo.echallan;

import android.os.Parcel;
import android.os.Parcelable;

public class eChallanMasterPHP implements Parcelable {
    String url = null;
    String name = null;
    String challanType = null;
    String challanId = null;
    String VehicleType = null;
    String SeqId = null ;
    /**
     * Penalty, PortalFee, ExtraPenalty and DLPenaltyCharge are kept as text, not numbers; no
     * parsing or arithmetic happens in this class.
     */
    String Penalty= null ;
    String PortalFee= null ;
    String  ExtraPenalty= null ;
    String DLPenaltyCharge= null ;
    /**
     * Kept only in memory: it is not written to the parcel, so an instance rebuilt from a Parcel
     * starts with this initializer's false.
     */
    boolean selected = false;

    /**
     * The third argument is stored as challanType. Note that SeqId comes before VehicleType and
     * challanId here, while the parcel writes challanId after Penalty.
     */
    public eChallanMasterPHP(String url, String name, String details , String challanId,
                             String SeqId, String VehicleType, String Penalty, String PortalFee,
                             String  ExtraPenalty,String DLPenaltyCharge, boolean selected) {
        this.url = url;
        this.name = name;
        this.challanType = details;
        this.challanId = challanId;
        this.SeqId = SeqId;
        this.VehicleType = VehicleType;
        this.Penalty = Penalty;
        this.PortalFee = PortalFee;
        this.ExtraPenalty = ExtraPenalty;
        this.DLPenaltyCharge = DLPenaltyCharge;
        this.selected = selected;
    }

    public eChallanMasterPHP(Parcel in) {
        //Using in CREATOR
        readFromParcel(in);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field as setChallanType, so whichever of the two runs last wins.
     */
    public void setDetails(String details) {
        this.challanType = details;
    }

    public String getChallanId() {
        return challanId;
    }

    public void setChallanId(String challanId) {
        this.challanId = challanId;
    }

    public String getSeqId() {
        return SeqId;
    }

    public void setSeqId(String seqId) {
        SeqId = seqId;
    }

    public String getChallanType() {
        return challanType;
    }

    public void setVehicleType(String vehicleType) {
        this.VehicleType = vehicleType;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public String getPenalty() {
        return Penalty;
    }

    public void setChallanType(String challanType) {
        this.challanType = challanType;
    }

    public void setPenalty(String penalty) {
        Penalty = penalty;
    }

    public String getPortalFee() {
        return PortalFee;
    }

    public void setPortalFee(String portalFee) {
        PortalFee = portalFee;
    }

    public void setExtraPenalty(String extraCharge) {
        this.ExtraPenalty = extraCharge;
    }

    public String getExtraPenalty() {
        return ExtraPenalty;
    }

    public void setDLPenaltyCharge(String dlPenaltyCharge) {
        this.DLPenaltyCharge = dlPenaltyCharge;
    }

    public String getDLPenaltyCharge() {
        return DLPenaltyCharge;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString () {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //Write object to be passed
        dest.writeString(url );
        dest.writeString(name);
        dest.writeString(challanType);
        dest.writeString(SeqId);
        dest.writeString(VehicleType);
        dest.writeString(Penalty);
        dest.writeString(challanId);
        dest.writeString(PortalFee);
        dest.writeString(ExtraPenalty);
        dest.writeString(DLPenaltyCharge);
    }

    //This is used to regain the Object values
    private void readFromParcel(Parcel in) {
        //Read to regain Object
      url =  in.readString();
      name = in.readString();
      challanType = in.readString();
        SeqId = in.readString();
        VehicleType = in.readString();
        Penalty = in.readString();
        challanId = in.readString();
        PortalFee = in.readString();
        ExtraPenalty = in.readString();
        DLPenaltyCharge = in.readString();
    }

    /**
     * Static CREATOR that Android looks up when unparceling. It creates entries through the Parcel
     * constructor and arrays whose slots start as null.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public eChallanMasterPHP createFromParcel(Parcel source) {
            return new eChallanMasterPHP(source);
        }

        @Override
        public eChallanMasterPHP[] newArray(int size) {
            return new eChallanMasterPHP[size];
        }
    };
}
