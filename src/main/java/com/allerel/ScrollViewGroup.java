/*
 * A horizontal pager that lays out each child one view-width to the right of the previous one.
 * Touches go to a GestureDetector with PageSwipeGestureListener; a release that no fling has
 * already handled snaps to the nearest page. The Scroller animates the moves through
 * computeScroll. snapEnabled and userScrolling are shared with the gesture side through the static
 * helpers.
 */
package com.allerel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollViewGroup extends ViewGroup {

	private Context context;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	boolean snapEnabled;
	boolean userScrolling;
	int currentPage;
	private ValueListener pageListener;

	public ScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		snapEnabled = true;
		this.context = context;
		init(context);
	}
	
	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		snapEnabled = true;
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(new PageSwipeGestureListener(this,
				context));
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void scrollToPage(int i) {
		if (getFocusedChild() != null && i != currentPage
				&& getFocusedChild() == getChildAt(currentPage)) {
			getFocusedChild().clearFocus();
		}
		// For example, with width 480 and scrollX 0, page 2 gives k 960, j 960, and a 1920 ms
		// scroll. The listener hears the new page at once, before the animation ends.
		int k = getWidth() * i;
		int j = k - getScrollX();
		scroller.startScroll(getScrollX(), 0, j, 0, Math.abs(j) * 2);
		invalidate();
		currentPage = i;
		if (pageListener != null) {
			pageListener.onValueChanged(currentPage);
		}
	}

	public final void setPageListener(ValueListener listener) {
		pageListener = listener;
	}

	/** A drag or fling has taken over from snapping. */
	static void cancelScroll(ScrollViewGroup view) {
		view.snapEnabled = false;
	}

	/** A fling has already moved to its page, so the finger's release does not snap again. */
	static void finishScroll(ScrollViewGroup view) {
		view.userScrolling = true;
	}

	@Override
	public void computeScroll() {
		// Called while drawing; it moves to the scroller's position and asks for another frame
		// until the scroll is done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.measure(right - left, bottom - top);
			// Child i spans i*width to (i+1)*width; with width 480, child 2 covers 960 to 1440.
			child.layout(0 + getWidth() * i, 0, getWidth() + getWidth() * i,
					getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Rounds to the nearest page: scrollX 700 with width 480 gives (700+240)/480 = 1. The
			// flags are then reset for the next gesture.
			if (!userScrolling)
				scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			userScrolling = false;
			snapEnabled = true;
			break;
		}
		return true;
	}
}
