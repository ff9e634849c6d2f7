/*
 * Moves to the next item unless the chart is busy, and leaves the landscape flag at NO. In chart
 * mode pageOffset wraps to 0 past the end. In table mode highlightRow is 1-based and setPageIndex
 * gets the 0-based index. After moving, the add button, order panel and news are refreshed, and
 * the default order button is clicked when the market is loaded.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.ExitHelper;

final class TaxiNextClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiNextClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		if(taxi.landscape && taxi.marketController.getFlag() == YesNoFlag.YES)
			taxi.marketController.setFlag(YesNoFlag.NO);
		
		if(!ExitHelper.isBusy())
		{
			JMarketTaxi.updateVisibleCount(taxi);
			
			// With one visible item there is nowhere to move.
			if(taxi.visibleCount != 1)
			{
				if(com.app.quote.ColumnConfig.showChart)
				{
					taxi.pageOffset++;
					// Example: visibleCount 5, pageOffset 4 → 5 → wraps to 0.
					if(taxi.pageOffset >= taxi.visibleCount)
						taxi.pageOffset = 0;
					taxi.marketData.setPageIndex(taxi.pageOffset);
				} else
				{
					// Example: visibleCount 5, highlightRow 5 → 0, then ++ gives 1 and
					// setPageIndex(0).
					if(taxi.marketData.quoteTable.highlightRow == taxi.visibleCount)
						taxi.marketData.quoteTable.highlightRow = 0;
					taxi.marketData.setPageIndex(++taxi.marketData.quoteTable.highlightRow - 1);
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
