// Stand-in for Fresco (com.facebook.drawee.drawable.ScalingUtils), written from the app's calls.
package com.facebook.drawee.drawable;

public class ScalingUtils {
	public enum ScaleType {
		CENTER_INSIDE
	}
}
