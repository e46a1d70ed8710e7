// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Polygon), written from the app's calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polygon added with GoogleMap.addPolygon; it keeps a copy of the options' points. */
public final class Polygon {
	private final List<LatLng> points;

	public Polygon(PolygonOptions options) {
		this.points = new ArrayList<>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
