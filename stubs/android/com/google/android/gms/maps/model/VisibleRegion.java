// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.VisibleRegion), written from the app's calls.
package com.google.android.gms.maps.model;

/** The part of the earth the map view shows: its top-left corner and the bounds around all four corners. */
public final class VisibleRegion {
	public final LatLng farLeft;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng farLeft, LatLngBounds latLngBounds) {
		this.farLeft = farLeft;
		this.latLngBounds = latLngBounds;
	}
}
