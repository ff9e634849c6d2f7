/*
 * Turns touch gestures on a ScrollViewGroup into page navigation: drags move the content directly
 * within bounds, and fast flings jump one page left or right after stopping any running scroll.
 */
package com.allerel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

final class PageSwipeGestureListener implements GestureDetector.OnGestureListener
{
	private ScrollViewGroup scrollView;
	private final Context context;
	
	PageSwipeGestureListener(ScrollViewGroup scrollView, Context context)
	{
		this.scrollView = scrollView;
		this.context = context;
	}
	
	@Override
	public final boolean onDown(MotionEvent e) { return false; }

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A fling counts only above the platform minimum fling speed and beyond a third of the
		// view width in px/s; with width 900, a velocityX of 500 beats 300 and goes back a page.
		if (Math.abs(velocityX) > ViewConfiguration.get(context).getScaledMinimumFlingVelocity())
		{
			if ((velocityX > scrollView.getWidth() / 3) && (scrollView.currentPage > 0))
			{
				ScrollViewGroup.cancelScroll(scrollView);
				ScrollViewGroup.finishScroll(scrollView);
				scrollView.scrollToPage(scrollView.currentPage - 1);
			}
			else if (velocityX < -scrollView.getWidth() / 3)
			{
				// Forward flings stop at the last child, as backward ones stop at page 0.
				if (scrollView.currentPage < scrollView.getChildCount() - 1)
				{
					ScrollViewGroup.cancelScroll(scrollView);
					ScrollViewGroup.finishScroll(scrollView);
					scrollView.scrollToPage(scrollView.currentPage + 1);
				}
			}
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) { }

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		ScrollViewGroup.cancelScroll(scrollView);
		// Positive distanceX drags toward later pages, allowed until the last page; negative drags
		// back only while scrollX is above 0.
		if (((distanceX > 0) && (scrollView.currentPage < scrollView.getChildCount() - 1)) 
				|| ((distanceX < 0) && (scrollView.getScrollX() > 0)))
		{
			scrollView.scrollBy((int) distanceX, 0);
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) { }
	
	@Override
	public final boolean onSingleTapUp(MotionEvent e) { return false; }
}
