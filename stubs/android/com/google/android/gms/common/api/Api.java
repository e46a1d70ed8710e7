// Stand-in for Google Play services base (com.google.android.gms.common.api.Api), written from the app's calls.
package com.google.android.gms.common.api;

/** Names a service a GoogleApiClient is built for. */
public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
