// Stand-in for Fresco (com.facebook.imagepipeline.request.ImageRequest), written from the app's calls.
package com.facebook.imagepipeline.request;

import android.net.Uri;

/** An image to show, named by its URI. */
public class ImageRequest {
	private final Uri sourceUri;

	ImageRequest(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	/** Null for a null or empty string. */
	public static ImageRequest fromUri(String uriString) {
		return (uriString == null || uriString.length() == 0) ? null : new ImageRequest(Uri.parse(uriString));
	}

	public Uri getSourceUri() {
		return sourceUri;
	}
}
