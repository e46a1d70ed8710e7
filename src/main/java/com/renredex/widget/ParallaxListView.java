package com.renredex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * List on the realtor bio screen (R.id.lv_para). Its header image, set with
 * setImageViewToParallax, stretches when the list is pulled down past its top, up to the factor
 * given to setViewsBounds, and springs back to its own height when the finger is lifted.
 */
public class ParallaxListView extends ListView {

	private ImageView imageView;
	// The header image's height before any stretch, measured by setViewsBounds.
	private int imageViewHeight = -1;
	private int maxImageViewHeight = -1;

	public ParallaxListView(Context context) {
		super(context);
	}

	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageViewToParallax(ImageView iv) {
		this.imageView = iv;
	}

	/**
	 * Called after layout; zoomRatio is the largest height the header image may reach, as a
	 * multiple of its laid-out height (1.4 = 40% taller).
	 */
	public void setViewsBounds(double zoomRatio) {
		if (imageView == null)
			return;
		// The first measured height is kept as the resting height; a stretched image is not
		// measured again.
		if (imageViewHeight <= 0)
			imageViewHeight = imageView.getHeight();
		if (imageViewHeight <= 0)
			return;
		maxImageViewHeight = (int) (imageViewHeight * zoomRatio);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// deltaY < 0 is a pull down while the list is already at its top.
		if (imageView != null && maxImageViewHeight > 0 && isTouchEvent && deltaY < 0) {
			int current = currentImageHeight();
			if (current < maxImageViewHeight) {
				// Half the finger travel, so the stretch feels resisted.
				setImageHeight(Math.min(maxImageViewHeight, current - deltaY / 2));
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& imageView != null && imageViewHeight > 0 && currentImageHeight() > imageViewHeight) {
			springBack();
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		ValueAnimator animator = ValueAnimator.ofInt(currentImageHeight(), imageViewHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setImageHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.setDuration(250);
		animator.start();
	}

	/**
	 * A height set since the last layout pass counts, so quick pulls keep adding up.
	 */
	private int currentImageHeight() {
		int current = imageView.getHeight();
		if (imageView.getLayoutParams() != null && imageView.getLayoutParams().height > current)
			current = imageView.getLayoutParams().height;
		return current;
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params == null)
			return;
		params.height = height;
		imageView.setLayoutParams(params);
	}
}
