/*
 * Holds one challan record (link, name, type, id, sequence id, vehicle type, penalty and portal
 * fee, all as strings) plus a selection flag, and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the eight string fields in a fixed order, and CREATOR
 * rebuilds an object through the Parcel constructor, which reads them back in that same order.
 */
package in.mpo.echallan;

import android.os.Parcel;
import android.os.Parcelable;

public class EChallanMaster implements Parcelable {
    /**
     * Set only through the nine-argument constructor or setSelected; the parcel methods read and
     * write only the string fields.
     */
    boolean selected;
    String url = null, name = null, challanType = null, challanId = null;
    String VehicleType = null, SeqId = null, Penalty = null, PortalFee = null;

    /**
     * Parameter order differs from the parcel order: here challanId comes before SeqId, so passing
     * values in parcel order would put them in the wrong fields.
     */
    public EChallanMaster(String url, String name, String challanType, String challanId,String SeqId,String VehicleType,String Penalty,String PortalFee,boolean selected) {
        this.url = url;
        this.name = name;
        this.challanType = challanType;
        this.challanId = challanId;
        this.SeqId = SeqId;
        this.VehicleType = VehicleType;
        this.Penalty = Penalty;
        this.PortalFee = PortalFee;
        this.selected = selected;
    }

    public EChallanMaster(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android calls createFromParcel when unparcelling; newArray returns an array whose slots all
     * start as null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public EChallanMaster createFromParcel(Parcel in) {
            return new EChallanMaster(in);
        }

        public EChallanMaster[] newArray(int size) {
            return new EChallanMaster[size];
        }
    };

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
     * Writes the same field as setChallanType, so the two setters are interchangeable.
     */
    public void setDetails(String challanType) {
        this.challanType = challanType;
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

    public void setSeqId(String SeqId) {
        this.SeqId = SeqId;
    }

    public String getChallanType() {
        return challanType;
    }

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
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

    public void setPenalty(String Penalty) {
        this.Penalty = Penalty;
    }

    public String getPortalFee() {
        return PortalFee;
    }

    public void setPortalFee(String PortalFee) {
        this.PortalFee = PortalFee;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Returns name unchanged, so an object with no name gives null.
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs a matching read at the same position, or every field read after
        // it gets the wrong value.
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(challanType);
        dest.writeString(SeqId);
        dest.writeString(VehicleType);
        dest.writeString(Penalty);
        dest.writeString(challanId);
        dest.writeString(PortalFee);
    }

    // Must read in the same order as writeToParcel writes.
    private void readFromParcel(Parcel in) {
        url = in.readString();
        name = in.readString();
        challanType = in.readString();
        SeqId = in.readString();
        VehicleType = in.readString();
        Penalty = in.readString();
        challanId = in.readString();
        PortalFee = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }
}
