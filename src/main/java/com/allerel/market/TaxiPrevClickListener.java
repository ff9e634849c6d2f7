/*
 * Moves to the previous item, mirroring TaxiNextClickListener, and also requires visibleCount > 0.
 * Chart mode wraps pageOffset below 0 to the last index. Table mode wraps a 1-based highlightRow
 * of 1 to the last row. The same refresh steps follow.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.ExitHelper;

final class TaxiPrevClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiPrevClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		if(taxi.landscape && taxi.marketController.getFlag() == YesNoFlag.YES)
			taxi.marketController.setFlag(YesNoFlag.NO);
		
		if(!ExitHelper.isBusy())
		{
			JMarketTaxi.updateVisibleCount(taxi);
			
			if(taxi.visibleCount != 1 && taxi.visibleCount > 0)
			{
				if(com.app.quote.ColumnConfig.showChart)
				{
					taxi.pageOffset--;
					// Example: visibleCount 5, pageOffset 0 → -1 → 4.
					if(taxi.pageOffset < 0)
						taxi.pageOffset = taxi.visibleCount - 1;
					taxi.marketData.setPageIndex(taxi.pageOffset);
				} else
				{
					// Example: visibleCount 5, highlightRow 1 → 6, then -- gives 5 and
					// setPageIndex(4).
					if(taxi.marketData.quoteTable.highlightRow == 1)
						taxi.marketData.quoteTable.highlightRow = taxi.visibleCount + 1;
					taxi.marketData.setPageIndex(--taxi.marketData.quoteTable.highlightRow - 1);
					taxi.otherTaxisView.initData();
				}
				taxi.updateAddButton();
				taxi.refreshOrderPanel();
				if(taxi.tradeModelHandler.marketLoaded)
					taxi.defaultOrderButton.performClick();
				taxi.refreshNewsIfVisible();
			}
		}
	}

}
