// Stand-in for Google Play services Analytics (com.google.android.gms.analytics.HitBuilders), written from the app's calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/** A screen-view hit: {"hitType": "screenview"}. */
	public static class ScreenViewBuilder {
		public ScreenViewBuilder() {
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<>();
			hit.put("hitType", "screenview");
			return hit;
		}
	}
}
