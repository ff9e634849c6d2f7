/*
 * Starts a sell order: after taking focus off both price buttons it clears confirmSkipped, sets
 * orderDirection to 1, where the buy button uses 0, and calls JMarketTaxi.submitOrder.
 */
package com.allerel.market;

import android.view.View;

final class SelectSellPriceListener implements View.OnClickListener{
	private JMarketTaxi taxi;
	
	SelectSellPriceListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.sellPriceButton.setFocusable(false);
		taxi.buyPriceButton.setFocusable(false);
		taxi.confirmSkipped = false;
		taxi.orderDirection = 1;
		JMarketTaxi.submitOrder(taxi);
	}
}
