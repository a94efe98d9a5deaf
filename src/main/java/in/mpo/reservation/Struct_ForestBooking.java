/*
 * Value holder for one forest booking, with place, zone, slot, vehicle and visitor details, that
 * can be sent between Android components through a Parcel. Values are set once, by the full
 * constructor or by reading a Parcel, and exposed only through getters, so an instance does not
 * change after creation. writeToParcel and readFromParcel must list the fields in exactly the same
 * order and with the same types, because a Parcel stores values without names.
 */
package in.mpo.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_ForestBooking implements Parcelable{

	// variables
	private String _TempBookingID;
	private String _Date;
	private String _TouristPlaceID;
	private String _ZoneID;
	private String _VehicleType;
	private String _VehCapacity;
	private String _Round;
	private String _OwnVehicle;
	private String _BookedBy;
	private String _PersonName;
	private String _RegVehicle;
	private String _VehicleNo;
	private String _VehicleRate;
	private String _Nationality;
	/**
	 * The two visitor counts are the only numeric fields; every other value, rates and capacities
	 * included, is kept as text.
	 */
	private int _IndianCount;
	private int _ForeignCount;
	private String _TouristPlaceName;
	private String _ZoneName;
	private String _Slot;
	
	/**
	 * Arguments are stored as given with no checks, so null or empty strings pass straight through
	 * to the getters and into a Parcel.
	 */
	public Struct_ForestBooking(String TempBookingID, String Date, String TouristPlaceID, String ZoneID,
			String VehicleType, String VehCapacity, String Round, String OwnVehicle, String BookedBy, String PersonName,
			String RegVehicle, String VehicleNo, String VehicleRate, String Nationality, int IndianCount, 
			int ForeignCount, String TouristPlaceName, String ZoneName, String Slot){
		this._TempBookingID = TempBookingID;
		this._Date = Date;
		this._TouristPlaceID = TouristPlaceID;
		this._ZoneID = ZoneID;
		this._VehicleType = VehicleType;
		this._VehCapacity = VehCapacity;
		this._Round = Round;
		this._OwnVehicle = OwnVehicle;
		this._BookedBy = BookedBy;
		this._PersonName = PersonName;
		this._RegVehicle = RegVehicle;
		this._VehicleNo = VehicleNo;
		this._VehicleRate = VehicleRate;
		this._Nationality = Nationality;
		this._IndianCount = IndianCount;
		this._ForeignCount = ForeignCount;
		this._TouristPlaceName = TouristPlaceName;
		this._ZoneName = ZoneName;
		this._Slot = Slot;
	}
	
	/**
	 * Used by CREATOR to rebuild an instance on the receiving side.
	 */
	public Struct_ForestBooking(Parcel in) {
		readFromParcel(in);
	}
	
	/*
	 * Getter methods
	 */
	public String get_TempBookingID() {
		return _TempBookingID;
	}
	
	public String get_Date(){
		return _Date;
	}
	
	public String get_TouristPlaceID(){
		return _TouristPlaceID;
	}
	
	public String get_ZoneID(){
		return _ZoneID;
	}
	
	public String get_VehicleType(){
		return _VehicleType;
	}
	
	public String get_VehCapacity(){
		return _VehCapacity;
	}
	
	public String get_Round(){
		return _Round;
	}
	
	public String get_OwnVehicle(){
		return _OwnVehicle;
	}
	
	public String get_BookedBy(){
		return _BookedBy;
	}
	
	public String get_PersonName(){
		return _PersonName;
	}
	
	public String get_RegVehicle(){
		return _RegVehicle;
	}
	
	public String get_VehicleNo(){
		return _VehicleNo;
	}
	
	public String get_VehicleRate(){
		return _VehicleRate;
	}
	
	public String get_Nationality(){
		return _Nationality;
	}
	
	public int get_IndianCount() {
		return _IndianCount;
	}
	
	public int get_ForeignCount() {
		return _ForeignCount;
	}

	public String get_TouristPlaceName() {
		return _TouristPlaceName;
	}
	
	public String get_ZoneName() {
		return _ZoneName;
	}

	public String get_Slot() {
		return _Slot;
	}
	
	@Override
	public int describeContents() {
		// Returns zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the fourteen strings first, then the two counts, then the last three
		// strings; readFromParcel must read them back in this order.
		dest.writeString(_TempBookingID);
		dest.writeString(_Date);
		dest.writeString(_TouristPlaceID);
		dest.writeString(_ZoneID);
		dest.writeString(_VehicleType);
		dest.writeString(_VehCapacity);
		dest.writeString(_Round);
		dest.writeString(_OwnVehicle);
		dest.writeString(_BookedBy);
		dest.writeString(_PersonName);
		dest.writeString(_RegVehicle);
		dest.writeString(_VehicleNo);
		dest.writeString(_VehicleRate);
		dest.writeString(_Nationality);
		// writeInt pairs with readInt, so changing the type on only one side would shift every
		// value read after it.
		dest.writeInt(_IndianCount);
		dest.writeInt(_ForeignCount);
		dest.writeString(_TouristPlaceName);
		dest.writeString(_ZoneName);
		dest.writeString(_Slot);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel; it is
	 * declared without a type argument.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		
		@Override
		public Struct_ForestBooking[] newArray(int size) {
			return new Struct_ForestBooking[size];
		}
		
		@Override
		public Struct_ForestBooking createFromParcel(Parcel source) {
			return new Struct_ForestBooking(source);
		}
	};
	
	@Override
	public String toString() {
		// Returns a fixed label rather than any field values, so logging an instance shows no
		// booking details.
		return "ForestBooking";
	}
	
	/**
	 * Reads the same 19 values in the same order as writeToParcel, so a new field must be added to
	 * both methods at the same position.
	 */
	private void readFromParcel(Parcel in){
		_TempBookingID = in.readString();
		_Date = in.readString();
		_TouristPlaceID = in.readString();
		_ZoneID = in.readString();
		_VehicleType = in.readString();
		_VehCapacity = in.readString();
		_Round = in.readString();
		_OwnVehicle = in.readString();
		_BookedBy = in.readString();
		_PersonName = in.readString();
		_RegVehicle = in.readString();
		_VehicleNo = in.readString();
		_VehicleRate = in.readString();
		_Nationality = in.readString();
		_IndianCount = in.readInt();
		_ForeignCount = in.readInt();
		_TouristPlaceName = in.readString();
		_ZoneName = in.readString();
		_Slot = in.readString();
	}
}
