// Stand-in for Google Play services Maps (com.google.android.gms.maps.UiSettings), written from the app's calls.
package com.google.android.gms.maps;

/** The map's on-screen controls; the stand-in map draws none, so the settings are only kept. */
public final class UiSettings {
	boolean mapToolbarEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean compassEnabled = true;
	boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
