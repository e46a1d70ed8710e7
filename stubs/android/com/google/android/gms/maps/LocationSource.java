// Stand-in for Google Play services Maps (com.google.android.gms.maps.LocationSource), written from the app's calls.
package com.google.android.gms.maps;

import android.location.Location;

/** Feeds the map's my-location layer; GoogleMap.setLocationSource calls activate with the map's listener. */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
