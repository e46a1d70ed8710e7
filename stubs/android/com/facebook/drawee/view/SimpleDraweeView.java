// Stand-in for Fresco (com.facebook.drawee.view.SimpleDraweeView), written from the app's calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * An ImageView that keeps the URI or controller it was given. Nothing is downloaded: a res:// URI
 * shows that drawable (the failure image if it cannot be loaded); any other image shows the
 * hierarchy's placeholder, when the layout gave one (placeholderImage / failureImage attributes).
 */
public class SimpleDraweeView extends ImageView {
	private GenericDraweeHierarchy hierarchy;
	private DraweeController controller;
	private Uri imageUri;

	public SimpleDraweeView(Context context) {
		this(context, null);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hierarchy = new GenericDraweeHierarchy(attributeDrawable(attrs, "placeholderImage"), attributeDrawable(attrs, "failureImage"));
		if (hierarchy.getPlaceholderImage() != null) {
			setImageDrawable(hierarchy.getPlaceholderImage());
		}
	}

	private Drawable attributeDrawable(AttributeSet attrs, String name) {
		if (attrs == null) {
			return null;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (name.equals(attrs.getAttributeName(i))) {
				int resId = attrs.getAttributeResourceValue(i, 0);
				return resId != 0 ? loadDrawable(resId) : null;
			}
		}
		return null;
	}

	private Drawable loadDrawable(int resId) {
		try {
			return getContext().getDrawable(resId);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public GenericDraweeHierarchy getHierarchy() {
		return hierarchy;
	}

	@Override
	public void setImageURI(Uri uri) {
		imageUri = uri;
		controller = null;
		show(uri);
	}

	/** The URI last given to setImageURI, or the URI of the last controller's image request. */
	public Uri getImageUri() {
		return imageUri;
	}

	public void setController(DraweeController draweeController) {
		controller = draweeController;
		ImageRequest request = (draweeController instanceof AbstractDraweeController)
				? ((AbstractDraweeController) draweeController).getImageRequest() : null;
		imageUri = request != null ? request.getSourceUri() : null;
		show(imageUri);
	}

	public DraweeController getController() {
		return controller;
	}

	private void show(Uri uri) {
		if (uri != null && "res".equals(uri.getScheme())) {
			Drawable drawable = null;
			try {
				drawable = loadDrawable(Integer.parseInt(uri.getLastPathSegment()));
			} catch (RuntimeException e) {
				// not a resource id
			}
			if (drawable != null) {
				setImageDrawable(drawable);
				return;
			}
			if (hierarchy.getFailureImage() != null) {
				setImageDrawable(hierarchy.getFailureImage());
			}
			return;
		}
		if (hierarchy.getPlaceholderImage() != null) {
			setImageDrawable(hierarchy.getPlaceholderImage());
		}
	}
}
