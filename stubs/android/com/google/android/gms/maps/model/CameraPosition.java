// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.CameraPosition), written from the app's calls.
package com.google.android.gms.maps.model;

/** Where the map camera looks: the target at the centre of the (padded) map view, and the zoom level. */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}
