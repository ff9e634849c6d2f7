/*
 * Acts as a horizontal pager. It places visible children side by side and measures each with the
 * container's own exact specs, so each page is as wide as the view. A drag scrolls freely. On
 * release, a fling faster than 600 px/s moves one page, and otherwise the view snaps to the
 * nearest page. Scroller animates the snap, computeScroll applies it frame by frame, and the page
 * listener hears each snap target.
 */
package com.allerel.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollBottom extends ViewGroup
{
	private float lastTouchX;
	private float lastTouchY;
	private int touchSlop;
	/**
	 * Becomes SCROLLED once a drag passes touchSlop, or when a touch starts while a snap is still
	 * animating.
	 */
	private int touchState = NO_TOUCH;
	private int currentPage;
	private int initialPage = 0;
	private OnPageChangeListener pageListener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private final static int NO_TOUCH = 0;
	private final static int SCROLLED = 1;
	
	public ScrollBottom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ScrollBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = initialPage;
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}
	
	private void scrollToPage(int index)
	{
		// Clamps the index into 0..childCount-1. With no children, min gives -1 and max lifts it
		// to 0.
		int newIndex = Math.max(0, Math.min(index, getChildCount() - 1));
		currentPage = newIndex;
		if(getScrollX() != (getWidth() * newIndex))
		{
			int deltaX = getWidth() * newIndex  - getScrollX();
			// The duration is two milliseconds per pixel. For example, at width 480 moving from
			// scrollX 100 to page 1 gives deltaX 380 and lasts 760 ms.
			scroller.startScroll(getScrollX(), 0, deltaX, 0, Math.abs(deltaX) * 2);
			invalidate();
		}
		// The listener is told even when the page did not change.
		if(pageListener != null) {
			pageListener.onPageSelected(currentPage);
		}
	}

	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final void setOnPageChangeListener(OnPageChangeListener listener) {
		pageListener = listener;
	}
	
	@Override  
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean isScrolling = false;
		
		int action = ev.getAction();
		// While a drag is already claimed, every move is taken without rechecking.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != NO_TOUCH)) {
			isScrolling = true;
		} else {
			float x = ev.getX();
			float y = ev.getY();
			switch(action)
			{
			case MotionEvent.ACTION_DOWN:
				lastTouchX = x;
				lastTouchY = y;
				// Touching during an unfinished snap claims the gesture at once, so the finger can
				// stop it.
				touchState = (scroller.isFinished()) ? NO_TOUCH : SCROLLED;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchState = NO_TOUCH;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal distance counts, so vertical drags stay with the children.
				int xDiff = (int)(Math.abs(lastTouchX - x));
				if(xDiff > touchSlop) {
					touchState = SCROLLED;
				}
				break;
			}
			if (touchState != NO_TOUCH) {
				isScrolling = true;
			}
		}
		return isScrolling;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
        int currLeft = 0;
        for(int i=0; i<childCount; ++i)
        {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE)
                {
                        int childWidth = child.getMeasuredWidth();
                        child.layout(currLeft, 0, currLeft + childWidth, child.getMeasuredHeight());
                        currLeft += childWidth;
                }
        }
	}
	
	@Override
	protected void onMeasure(int xSpec, int ySpec) {
		super.onMeasure(xSpec, ySpec);
		int xMode = MeasureSpec.getSize(xSpec);
		// Both dimensions must be EXACTLY, since pages take the container's size. Any other mode
		// throws.
		if (MeasureSpec.getMode(xSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		
		if (MeasureSpec.getMode(ySpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			child.measure(xSpec, ySpec);
		}
		// Realigns the scroll to the current page after re-measuring. In this method xMode holds
		// the exact width.
		scrollTo(currentPage * xMode, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();
		@SuppressWarnings("unused")
		float y = event.getY();

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation lets the drag continue from where the content is now.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls toward later pages.
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = this.velocityTracker;
			// Velocity is computed in pixels per second. A positive value means the finger moved
			// right, so the previous page is shown.
			velocityTracker.computeCurrentVelocity(1000);
			int xVelocity = (int) velocityTracker.getXVelocity();
			if (xVelocity > 600 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (xVelocity < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				int xMode = getWidth();
				// Rounds to the nearest page. For example, width 480 and scrollX 300 give (300 +
				// 240) / 480 = 1.
				int i = (getScrollX() + xMode / 2) / xMode;
				scrollToPage(i);
			}

			if (this.velocityTracker != null) 
			{
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = NO_TOUCH;
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			if (this.velocityTracker != null)
			{
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = NO_TOUCH;
		}
		// The view always returns true so that it keeps receiving the rest of the gesture.
		return true;
	}
}
