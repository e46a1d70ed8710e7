// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi), written from the app's calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The device location, read from android.location.LocationManager: the last known fix over the
 * gps, network and passive providers, and updates from the gps and network providers, delivered on
 * the main looper while the client stays connected.
 */
public class FusedLocationProviderApi {
	private static final String TAG = "FusedLocationApi";
	private static final String[] LAST_KNOWN_PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
	private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
	private static final PendingResult DONE = new PendingResult() {
	};

	private final Map<LocationListener, Registration> registrations = new HashMap<>();

	FusedLocationProviderApi() {
	}

	/** The newest last-known fix of the device, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location best = null;
		for (String provider : LAST_KNOWN_PROVIDERS) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "no last location from " + provider + ": " + e);
			}
		}
		return best;
	}

	/** Replaces an earlier request for the same listener. */
	public PendingResult requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		removeLocationUpdates(client, listener);
		LocationManager manager = locationManager(client);
		Registration registration = new Registration(client, manager, listener);
		registrations.put(listener, registration);
		for (String provider : UPDATE_PROVIDERS) {
			try {
				if (manager.getAllProviders().contains(provider)) {
					manager.requestLocationUpdates(provider, request.getInterval(), 0f, registration, Looper.getMainLooper());
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "no updates from " + provider + ": " + e);
			}
		}
		return DONE;
	}

	public PendingResult removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		Registration registration = registrations.remove(listener);
		if (registration != null) {
			registration.manager.removeUpdates(registration);
		}
		return DONE;
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Forwards fixes to the app's listener while its client is connected; afterwards it unregisters itself. */
	private final class Registration implements android.location.LocationListener {
		final GoogleApiClient client;
		final LocationManager manager;
		final LocationListener listener;

		Registration(GoogleApiClient client, LocationManager manager, LocationListener listener) {
			this.client = client;
			this.manager = manager;
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (client.isConnected()) {
				listener.onLocationChanged(location);
			} else {
				if (registrations.get(listener) == this) {
					registrations.remove(listener);
				}
				manager.removeUpdates(this);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
