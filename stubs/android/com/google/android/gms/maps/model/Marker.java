// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker), written from the app's calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker added with GoogleMap.addMarker; it stays on the map until remove() or GoogleMap.clear(). */
public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final String title;
	private final boolean flat;
	private BitmapDescriptor icon;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.flat = options.isFlat();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFlat() {
		return flat;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void remove() {
		infoWindowShown = false;
		map.getMarkers().remove(this);
	}

	/**
	 * Renders the info window again through the map's InfoWindowAdapter: getInfoWindow first, and
	 * getInfoContents when that gives null. The window counts as shown once rendering is done.
	 */
	public void showInfoWindow() {
		infoWindowShown = false;
		GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null && adapter.getInfoWindow(this) == null) {
			adapter.getInfoContents(this);
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
