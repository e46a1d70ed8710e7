// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.GoogleAnalytics), written from the app's calls.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers; nothing is sent anywhere (see Tracker). */
public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
