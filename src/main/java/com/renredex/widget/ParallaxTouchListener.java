/*
 * Declares a single-method callback that is handed a MotionEvent.
 */
package com.renredex.widget;

import android.view.MotionEvent;

/**
 * Receives touch events.
 */
public interface ParallaxTouchListener {
    public void onTouchEvent(MotionEvent ev);
}
