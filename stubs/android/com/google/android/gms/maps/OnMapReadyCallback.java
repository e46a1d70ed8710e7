// Stand-in for Google Play services Maps (com.google.android.gms.maps.OnMapReadyCallback), written from the app's calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
