// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.Tracker), written from the app's calls.
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps (and logs) every hit it is sent instead of sending it. Each kept hit is a copy of the sent
 * map plus "screenName" (the screen name set at that time) and, once after setCampaignParamsOnNextHit,
 * "campaignUri".
 */
public class Tracker {
	private static final String TAG = "Tracker";

	public final List<Map<String, String>> sentHits = new ArrayList<>();
	private final String trackingId;
	private String screenName;
	private Uri campaignUri;
	private long sessionTimeout;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setSessionTimeout(long sessionTimeoutSeconds) {
		this.sessionTimeout = sessionTimeoutSeconds;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		this.advertisingIdCollection = enabled;
	}

	public void setCampaignParamsOnNextHit(Uri uri) {
		this.campaignUri = uri;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("screenName", screenName);
		if (campaignUri != null) {
			hit.put("campaignUri", campaignUri.toString());
			campaignUri = null;
		}
		sentHits.add(hit);
		Log.i(TAG, trackingId + " hit " + hit);
	}
}
