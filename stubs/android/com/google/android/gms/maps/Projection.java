// Stand-in for Google Play services Maps (com.google.android.gms.maps.Projection), written from the app's calls.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels <-> coordinates for one camera position and map size, in plain Web Mercator: the
 * world is 256 * 2^zoom pixels wide and the camera target sits at the centre of the padded view.
 * Every call returns a fresh object.
 */
public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double centerX;
	private final double centerY;
	private final double scale;

	Projection(CameraPosition camera, int width, int height, int padLeft, int padTop, int padRight, int padBottom) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		int innerWidth = width - padLeft - padRight;
		int innerHeight = height - padTop - padBottom;
		this.centerX = innerWidth > 0 ? padLeft + innerWidth / 2.0 : width / 2.0;
		this.centerY = innerHeight > 0 ? padTop + innerHeight / 2.0 : height / 2.0;
		this.scale = worldSize(camera.zoom);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = mercatorX(location.longitude) - mercatorX(camera.target.longitude);
		if (dx > 0.5) dx -= 1.0;
		if (dx < -0.5) dx += 1.0;
		double dy = mercatorY(location.latitude) - mercatorY(camera.target.latitude);
		return new Point((int) Math.round(centerX + dx * scale), (int) Math.round(centerY + dy * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		return at(point.x, point.y);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng farLeft = at(0, 0);
		LatLng farRight = at(width, 0);
		LatLng nearLeft = at(0, height);
		double west = farLeft.longitude;
		double east = farRight.longitude;
		if (width >= scale) {
			// The whole world is narrower than the view.
			west = -180.0;
			east = Math.nextDown(180.0);
		}
		LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west), new LatLng(farLeft.latitude, east));
		return new VisibleRegion(farLeft, bounds);
	}

	private LatLng at(double x, double y) {
		double mx = mercatorX(camera.target.longitude) + (x - centerX) / scale;
		double my = mercatorY(camera.target.latitude) + (y - centerY) / scale;
		return new LatLng(latitudeOf(Math.max(0.0, Math.min(1.0, my))), mx * 360.0 - 180.0);
	}

	static double worldSize(float zoom) {
		return 256.0 * Math.pow(2.0, zoom);
	}

	/** 0 at longitude -180, 1 at +180. */
	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** 0 at the top (north) of the world, 1 at the bottom. */
	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
	}

	static double latitudeOf(double mercatorY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * mercatorY))));
	}
}
