// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.LatLngBounds), written from the app's calls.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. The longitude range runs east from southwest.longitude to
 * northeast.longitude and may cross the 180th meridian (then southwest.longitude > northeast.longitude).
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
				&& containsLongitude(point.longitude);
	}

	private boolean containsLongitude(double lng) {
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (west <= east) {
			return west <= lng && lng <= east;
		}
		return west <= lng || lng <= east;
	}

	/** The smallest bounds holding these bounds and the point; longitude grows on the nearer side. */
	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (!containsLongitude(point.longitude)) {
			double growWest = ((west - point.longitude) % 360.0 + 360.0) % 360.0;
			double growEast = ((point.longitude - east) % 360.0 + 360.0) % 360.0;
			if (growWest < growEast) {
				west = point.longitude;
			} else {
				east = point.longitude;
			}
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = (west <= east) ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
		return new LatLng(lat, lng);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LatLngBounds)) return false;
		LatLngBounds other = (LatLngBounds) o;
		return southwest.equals(other.southwest) && northeast.equals(other.northeast);
	}

	@Override
	public int hashCode() {
		return 31 * southwest.hashCode() + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	public static final class Builder {
		private LatLngBounds bounds;

		public Builder() {
		}

		public Builder include(LatLng point) {
			bounds = (bounds == null) ? new LatLngBounds(point, point) : bounds.including(point);
			return this;
		}

		public LatLngBounds build() {
			if (bounds == null) {
				throw new IllegalStateException("no included points");
			}
			return bounds;
		}
	}
}
