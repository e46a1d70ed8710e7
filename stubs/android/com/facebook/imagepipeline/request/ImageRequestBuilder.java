// Stand-in for Fresco (com.facebook.imagepipeline.request.ImageRequestBuilder), written from the app's calls.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
	private final Uri sourceUri;

	private ImageRequestBuilder(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	/** A request for a drawable resource: res:///<id>. */
	public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
		return new ImageRequestBuilder(Uri.parse("res:///" + resId));
	}

	public ImageRequest build() {
		return new ImageRequest(sourceUri);
	}
}
