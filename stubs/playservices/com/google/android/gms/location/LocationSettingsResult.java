/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class LocationSettingsResult implements Result {
	private final Status status;

	public LocationSettingsResult(Status status) {
		this.status = status;
	}

	@Override
	public Status getStatus() {
		return status;
	}
}
