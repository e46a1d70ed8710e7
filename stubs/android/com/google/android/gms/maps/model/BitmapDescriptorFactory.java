// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.BitmapDescriptorFactory), written from the app's calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/** Copies the bitmap, so the caller may recycle its own right after. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
		return new BitmapDescriptor(image.copy(config, false), 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}
