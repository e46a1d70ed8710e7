// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.BitmapDescriptor), written from the app's calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap (a private copy) or a drawable resource id. */
public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The bitmap given to fromBitmap, or null for a resource descriptor. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The resource id given to fromResource, or 0 for a bitmap descriptor. */
	public int getResourceId() {
		return resourceId;
	}
}
