/* Stand-in for the Google Play services client (served from the phone's Google host app, not by any registry): only the members this app calls. */
package com.google.android.gms.appindexing;

import android.net.Uri;

/** A page of the app: its name and address. */
public final class Thing {
	final String name;
	final Uri url;

	private Thing(String name, Uri url) {
		this.name = name;
		this.url = url;
	}

	public static final class Builder {
		private String name;
		private Uri url;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Thing build() {
			return new Thing(name, url);
		}
	}
}
