/*
 * Passes page changes from ScrollBottom to a PageControlView so that its indicators are rebuilt
 * for the new index.
 */
package com.allerel.controller;

final class PageControlListener implements OnPageChangeListener
{
	private PageControlView owner;
	
	PageControlListener(PageControlView pageControl)
	{
		owner = pageControl;
	}
	
	@Override
	public final void onPageSelected(int newIndex)
	{
		owner.updateIndicators(newIndex);
	}
}
