// Stand-in for the Android support library (android.support.v4.widget.DrawerLayout, missing from support-v4 r7), written from the app's calls.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children with a left/right (start/end) layout_gravity are drawers. A drawer
 * starts closed (GONE); openDrawer shows it (VISIBLE) and closeDrawer hides it, at once and without
 * animation, telling the DrawerListener. Code may open and close drawers in any lock mode (the lock
 * mode only stops the user); LOCK_MODE_LOCKED_CLOSED closes open drawers and LOCK_MODE_LOCKED_OPEN
 * opens them.
 */
public class DrawerLayout extends FrameLayout {
	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;
	public static final int LOCK_MODE_LOCKED_OPEN = 2;
	public static final int STATE_IDLE = 0;

	private final List<View> openDrawers = new ArrayList<>();
	private DrawerListener drawerListener;
	private int lockMode = LOCK_MODE_UNLOCKED;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawerView(child)) {
			child.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		openDrawers.remove(child);
	}

	private boolean isDrawerView(View child) {
		if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return false;
		}
		int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
			return false;
		}
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
	}

	public void setDrawerListener(DrawerListener listener) {
		drawerListener = listener;
	}

	/** The stand-in draws no shadow. */
	public void setDrawerShadow(int shadowDrawableResId, int gravity) {
	}

	public void setDrawerLockMode(int lockMode) {
		this.lockMode = lockMode;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isDrawerView(child)) {
				continue;
			}
			if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
				closeDrawer(child);
			} else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
				openDrawer(child);
			}
		}
	}

	public int getDrawerLockMode() {
		return lockMode;
	}

	public boolean isDrawerOpen(View drawer) {
		return openDrawers.contains(drawer);
	}

	public void openDrawer(View drawer) {
		if (!isDrawerView(drawer)) {
			throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
		}
		if (openDrawers.contains(drawer)) {
			return;
		}
		openDrawers.add(drawer);
		drawer.setVisibility(View.VISIBLE);
		if (drawerListener != null) {
			drawerListener.onDrawerSlide(drawer, 1f);
			drawerListener.onDrawerOpened(drawer);
			drawerListener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawer(View drawer) {
		if (!isDrawerView(drawer)) {
			throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
		}
		if (!openDrawers.remove(drawer)) {
			return;
		}
		drawer.setVisibility(View.GONE);
		if (drawerListener != null) {
			drawerListener.onDrawerSlide(drawer, 0f);
			drawerListener.onDrawerClosed(drawer);
			drawerListener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawers() {
		for (View drawer : new ArrayList<>(openDrawers)) {
			closeDrawer(drawer);
		}
	}

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}
}
