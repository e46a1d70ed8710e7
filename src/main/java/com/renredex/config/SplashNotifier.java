package com.renredex.config;

import com.renredex.models.Realtor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Messages sent to the splash screen while the app starts. Codes: -1 decide the next step,
 * 0 a location result, 1 the map is ready. showLoading is a View visibility constant.
 */
public interface SplashNotifier {
	void postMessage(int message, Boolean wasSuccess, LatLng location, Realtor r, int showLoading);
}
