package com.allerel.market;

import android.view.View;

import com.calnodor.ExitHelper;

final class DeleteSelectionClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	DeleteSelectionClickListener(JMarketTaxi taxi) {
	this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// Clicks are dropped while ExitHelper reports the chart busy.
		if(!ExitHelper.isBusy())
			taxi.marketData.removeFavourite(true);
	}

}
