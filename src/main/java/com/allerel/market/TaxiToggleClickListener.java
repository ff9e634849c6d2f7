package com.allerel.market;

import android.view.View;

import com.calnodor.ExitHelper;

final class TaxiToggleClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiToggleClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// Does nothing while the chart is busy. An item outside the watch list is added, and a
		// watched item is removed; outside a 0x88 list the watch list is reloaded too.
		if(!ExitHelper.isBusy())
			if(taxi.marketData.containsWatched())
			{
				// Masks to bits 8–15. 34816 is 0x8800, so this matches only when that byte is
				// 0x88.
				if((taxi.marketData.lastCommand & 0xff00) == 34816)
				{
					taxi.marketData.removeFavourite(false);
					taxi.updateAddButton();
				} else
				{
					taxi.marketData.removeFavourite(true);
					taxi.updateAddButton();
				}
			} else
			{
				taxi.marketData.addFavourite();
				taxi.updateAddButton();
			}
	}

}
