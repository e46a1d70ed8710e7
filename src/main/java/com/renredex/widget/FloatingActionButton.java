package com.renredex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * Round action button (R.id.fabbutton). listenTo attaches it to a list: it slides out of sight
 * while the list scrolls down and comes back when the list scrolls up.
 */
public class FloatingActionButton extends ImageButton {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private boolean hidden = false;
	private int lastFirstVisible = 0;
	private int lastTop = 0;

	public FloatingActionButton(Context context) {
		super(context);
		init(null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// A background given in the layout is kept; otherwise the button is a circle in the
		// theme's accent colour.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
			int color = a.getColor(0, 0xFF3F51B5);
			a.recycle();

			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(color);
			setBackgroundDrawable(circle);
		}
	}

	/**
	 * Takes over the list's scroll listener; scroll events are handed on to onScrollListener when
	 * it is not null.
	 */
	public void listenTo(AbsListView listView, final AbsListView.OnScrollListener onScrollListener) {
		lastFirstVisible = listView.getFirstVisiblePosition();
		lastTop = (listView.getChildAt(0) == null) ? 0 : listView.getChildAt(0).getTop();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null)
					onScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				int top = (first == null) ? 0 : first.getTop();

				// Scrolling down moves the rows up: a later first row, or the same row higher.
				if (firstVisibleItem > lastFirstVisible || (firstVisibleItem == lastFirstVisible && top < lastTop))
					toggle(false);
				else if (firstVisibleItem < lastFirstVisible || (firstVisibleItem == lastFirstVisible && top > lastTop))
					toggle(true);

				lastFirstVisible = firstVisibleItem;
				lastTop = top;

				if (onScrollListener != null)
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	private void toggle(boolean visible) {
		if (hidden != visible)
			return;
		hidden = !visible;

		int distance = getHeight();
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
			distance += ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;

		animate().translationY(visible ? 0 : distance).setDuration(200);
	}
}
