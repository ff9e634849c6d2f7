/*
 * Toggles the news panel on a click, but only while neither the trade login nor the trade layout
 * is showing.
 */
package com.allerel.market;

import android.view.View;

final class TaxiPanelClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiPanelClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		if (!taxi.tradeLoginLayout.isShown() && !taxi.taxiTradeLayout.isShown())
			JMarketTaxi.toggleNewsPanel(taxi);
	}

}
