// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate), written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move made by CameraUpdateFactory; the new position is worked out against the map it is applied to. */
public final class CameraUpdate {
	static final float MIN_ZOOM = 2.0f;
	static final float MAX_ZOOM = 21.0f;

	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;
	private final int boundsPadding;

	CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int boundsPadding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.boundsPadding = boundsPadding;
	}

	CameraPosition apply(GoogleMap map, CameraPosition current) {
		if (bounds == null) {
			float newZoom = zoom != null ? clampZoom(zoom) : current.zoom;
			return new CameraPosition(target, newZoom);
		}
		// Fit the bounds into the padded view minus the extra padding, centred in Mercator space.
		double west = Projection.mercatorX(bounds.southwest.longitude);
		double east = Projection.mercatorX(bounds.northeast.longitude);
		double spanX = east >= west ? east - west : east + 1.0 - west;
		double north = Projection.mercatorY(bounds.northeast.latitude);
		double south = Projection.mercatorY(bounds.southwest.latitude);
		double spanY = south - north;
		double availWidth = Math.max(1, map.viewWidth() - map.paddingLeft - map.paddingRight - 2 * boundsPadding);
		double availHeight = Math.max(1, map.viewHeight() - map.paddingTop - map.paddingBottom - 2 * boundsPadding);
		double fit = MAX_ZOOM;
		if (spanX > 0) fit = Math.min(fit, log2(availWidth / (256.0 * spanX)));
		if (spanY > 0) fit = Math.min(fit, log2(availHeight / (256.0 * spanY)));
		double centerX = west + spanX / 2.0;
		LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2.0), centerX * 360.0 - 180.0);
		return new CameraPosition(center, clampZoom((float) fit));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2.0);
	}

	private static float clampZoom(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}
}
