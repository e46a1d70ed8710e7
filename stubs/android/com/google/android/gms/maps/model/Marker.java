// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker), written from the app's calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker added with GoogleMap.addMarker; it stays on the map until remove() or GoogleMap.clear(). */
public final class Marker {
	// Transient: the app's Gson models hold markers, and Gson must not walk into the map.
	private final transient GoogleMap map;
	private final transient LatLng position;
	private final transient String title;
	private final transient boolean flat;
	private transient BitmapDescriptor icon;
	private transient boolean infoWindowShown;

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
