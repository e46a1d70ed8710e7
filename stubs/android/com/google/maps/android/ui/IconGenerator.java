// Stand-in for the app's customised android-maps-utils IconGenerator (com.google.maps.android.ui.IconGenerator), written from the app's calls (map/PropertyRenderer).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Draws a marker icon: the text goes into the content view (a TextView), which is measured at its
 * layout size and drawn over the background, with the heart bitmap at its offset when asked.
 */
public class IconGenerator {
	private View contentView;
	private Drawable background;
	private Bitmap heart;
	private Point heartOffset;

	public IconGenerator(Context context) {
	}

	/** Content view and background for makeIcon (the cluster bubble). */
	public void init(View contentView, Drawable background) {
		this.contentView = contentView;
		this.background = background;
	}

	/** Content view and heart bitmap (drawn at heartOffset, its top-left) for makeIcon2 (the price pin). */
	public void init(View contentView, Bitmap heart, Point heartOffset) {
		this.contentView = contentView;
		this.heart = heart;
		this.heartOffset = heartOffset;
	}

	/** The icon with this text on the init background; iconType is not used in drawing. */
	public Bitmap makeIcon(String text, boolean showHeart, int iconType) {
		return draw(text, showHeart, background);
	}

	/** The icon with this text on the given background; pinType is not used in drawing. */
	public BitmapDescriptor makeIcon2(String text, boolean showHeart, Drawable pinBackground, int pinType) {
		Bitmap bitmap = draw(text, showHeart, pinBackground);
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
		bitmap.recycle();
		return descriptor;
	}

	private Bitmap draw(String text, boolean showHeart, Drawable bg) {
		if (contentView instanceof TextView) {
			((TextView) contentView).setText(text);
		}
		int width = 0;
		int height = 0;
		if (contentView != null) {
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			contentView.measure(measureSpec(lp != null ? lp.width : 0), measureSpec(lp != null ? lp.height : 0));
			width = contentView.getMeasuredWidth();
			height = contentView.getMeasuredHeight();
			contentView.layout(0, 0, width, height);
		}
		if (bg != null) {
			width = Math.max(width, bg.getIntrinsicWidth());
			height = Math.max(height, bg.getIntrinsicHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (bg != null) {
			bg.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			bg.draw(canvas);
		}
		if (contentView != null) {
			contentView.draw(canvas);
		}
		if (showHeart && heart != null && !heart.isRecycled()) {
			int x = heartOffset != null ? heartOffset.x : 0;
			int y = heartOffset != null ? heartOffset.y : 0;
			canvas.drawBitmap(heart, x, y, null);
		}
		return bitmap;
	}

	private static int measureSpec(int layoutSize) {
		if (layoutSize > 0) {
			return View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
