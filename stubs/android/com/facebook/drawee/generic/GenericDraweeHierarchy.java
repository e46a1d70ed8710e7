// Stand-in for Fresco (com.facebook.drawee.generic.GenericDraweeHierarchy), written from the app's calls.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

/** The layers of a SimpleDraweeView: placeholder and failure images (from its XML attributes) and the scale type. */
public class GenericDraweeHierarchy {
	private final Drawable placeholderImage;
	private final Drawable failureImage;
	private ScalingUtils.ScaleType actualImageScaleType;

	public GenericDraweeHierarchy(Drawable placeholderImage, Drawable failureImage) {
		this.placeholderImage = placeholderImage;
		this.failureImage = failureImage;
	}

	public Drawable getPlaceholderImage() {
		return placeholderImage;
	}

	public Drawable getFailureImage() {
		return failureImage;
	}

	public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
		actualImageScaleType = scaleType;
	}

	public ScalingUtils.ScaleType getActualImageScaleType() {
		return actualImageScaleType;
	}
}
