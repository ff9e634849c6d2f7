/*
 * Smoothly scrolls blockScroll to startPosition times the selected button's width. For example,
 * position 3 with 120-pixel buttons gives x = 360.
 */
package com.allerel.market;

final class ScrollToColumnRunnable implements Runnable
{
		private JMarketTaxi taxi;

		ScrollToColumnRunnable(JMarketTaxi p)
		{
			super();
			this.taxi = p;
		}
	 
        @Override
        public final void run()
        {
           int i = taxi.blockButtons[taxi.startPosition].getWidth();
           int j = taxi.startPosition * i;
           
           taxi.blockScroll.smoothScrollTo(j,0);
       }
}
