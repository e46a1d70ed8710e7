package com.renredex.activemobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * The photo strip on the property details screen (R.id.galleryx). It shows the photos from
 * GalleryAdapter one at a time, each filling the gallery, and a fling moves exactly one photo in
 * its direction instead of sliding through several. Item clicks and selection are wired by
 * Frag_PropDetails.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Photo views come from GalleryAdapter without layout params; each one fills the gallery, so
	 * a single photo shows at a time.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right brings the previous photo, a fling to the left the next one; the
		// Gallery's own key handling moves one item with its usual animation.
		int keyCode = (velocityX > 0) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
