// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Polyline), written from the app's calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polyline added with GoogleMap.addPolyline; it keeps a copy of the options' points. */
public final class Polyline {
	private final List<LatLng> points;

	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
