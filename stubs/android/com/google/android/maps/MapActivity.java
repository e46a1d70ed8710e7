// Stand-in for the Google Maps v1 add-on (com.google.android.maps.MapActivity), written from the app's calls.
package com.google.android.maps;

import android.app.Activity;

/** Only an Activity base here; the app uses no v1 map view. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
