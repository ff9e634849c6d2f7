/*
 * Shows one indicator image per page of a ScrollBottom and highlights the current page.
 * bindScrollBottom must be called first so that pageCount is set and page changes flow back
 * through PageControlListener.
 */
package com.allerel.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allerel.R;

public class PageControlView extends LinearLayout
{
	private int pageCount;
	private Context context;
	
	public PageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Discards and recreates every indicator on each call. An index outside 0..pageCount-1 leaves
	 * none highlighted.
	 */
	public final void updateIndicators(int index)
	{
		removeAllViews();
		for(int i=0; i<pageCount; ++i)
		{
			ImageView indicatorView = new ImageView(context);
			if(index == i) {
				indicatorView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicatorView.setImageResource(R.drawable.page_indicator);
			}
			addView(indicatorView);
		}
	}
	
	public final void bindScrollBottom(ScrollBottom scrollView)
	{
		// The page count is read once here, so pages added later get no indicator.
		pageCount = scrollView.getChildCount();
		
		updateIndicators(scrollView.getCurrentPage());
		scrollView.setOnPageChangeListener(new PageControlListener(this));
	}
}
