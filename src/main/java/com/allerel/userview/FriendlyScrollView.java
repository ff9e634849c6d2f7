/*
 * A ScrollView that feeds every touch event to an externally supplied GestureDetector before
 * normal scrolling handles it. It always reports the event as handled, so the detector keeps
 * receiving the whole gesture stream.
 */
package com.allerel.userview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FriendlyScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	/**
	 * Must be called before the first touch; dispatchTouchEvent uses the detector without a null
	 * check.
	 */
	public final void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The superclass result is discarded. Returning true keeps this view receiving the rest of the
	 * gesture.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
