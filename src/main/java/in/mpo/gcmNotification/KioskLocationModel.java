/*
 * Holds one kiosk location: a map coordinate together with its title and address, all set once by
 * the constructor into public fields.
 */
package in.mpo.gcmNotification;

import com.google.android.gms.maps.model.LatLng;

public class KioskLocationModel {
    public String title;
    public LatLng latLong;
    public String address;

    public KioskLocationModel(LatLng latLong, String title, String address) {
        super();
        this.latLong = latLong;
        this.title = title;
        this.address = address;
    }
}
