// Stand-in for Google Play services base (com.google.android.gms.common.api.GoogleApiClient), written from the app's calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() reports on the main looper: onConnected when the device has a GPS or network location
 * provider enabled, otherwise onConnectionFailed. Each listener is kept once, however often it is added.
 */
public class GoogleApiClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
	private boolean connected;
	private boolean connecting;

	GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				if (locationProviderEnabled()) {
					connected = true;
					for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
						callbacks.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
						listener.onConnectionFailed(new ConnectionResult(1));
					}
				}
			}
		});
	}

	private boolean locationProviderEnabled() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return false;
		}
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (manager.isProviderEnabled(provider)) {
					return true;
				}
			} catch (RuntimeException e) {
				// provider unknown on this device
			}
		}
		return false;
	}

	/** Disconnecting also ends the location updates requested through this client. */
	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		if (!connectionCallbacks.contains(callbacks)) {
			connectionCallbacks.add(callbacks);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
		connectionCallbacks.remove(callbacks);
	}

	void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		if (!failedListeners.contains(listener)) {
			failedListeners.add(listener);
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client;

		public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
			client = new GoogleApiClient(context);
			client.registerConnectionCallbacks(connectedListener);
			client.registerConnectionFailedListener(connectionFailedListener);
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			client.registerConnectionCallbacks(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.registerConnectionFailedListener(listener);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
