/*
 * Starts a buy order: after taking focus off both price buttons it clears confirmSkipped, sets
 * orderDirection to 0, the value the sell button replaces with 1, and calls
 * JMarketTaxi.submitOrder.
 */
package com.allerel.market;

import android.view.View;

final class SelectBuyPriceListener implements View.OnClickListener{
	private JMarketTaxi taxi;
	
	SelectBuyPriceListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.buyPriceButton.setFocusable(false);
		taxi.sellPriceButton.setFocusable(false);
		taxi.confirmSkipped = false;
		taxi.orderDirection = 0;
		JMarketTaxi.submitOrder(taxi);
	}
}
