package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class TaxiTradeClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiTradeClickListener(JMarketTaxi taxi) {
	this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// Clicks are dropped while NumberFormatter reports locked.
		if(!NumberFormatter.isLocked())
			taxi.marketData.open();
	}

}
