// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.PolygonOptions), written from the app's calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	private final List<LatLng> points = new ArrayList<>();
	private int fillColor;
	private int strokeColor;
	private float strokeWidth;

	public PolygonOptions() {
	}

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
