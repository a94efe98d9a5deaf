/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Location settings, answered from the device's own location providers. */
public class LocationServices {
	public static final Api API = new Api();
	public static final SettingsApi SettingsApi = new SettingsApi();

	public static class SettingsApi {
		/** SUCCESS while GPS is on; otherwise the location settings screen resolves it. */
		public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
				LocationSettingsRequest request) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			Status status = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? new Status(LocationSettingsStatusCodes.SUCCESS, null)
					: new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
							new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
		}
	}
}
