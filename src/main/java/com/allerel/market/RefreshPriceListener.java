/*
 * Asks MarketController to refresh prices, then copies the activity's bid and ask into the buy and
 * sell buttons. It also sets the price field to the counterparty-price text and hides the
 * keyboard.
 */
package com.allerel.market;

import android.view.View;

final class RefreshPriceListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	RefreshPriceListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.marketController.refreshPrice();
		taxi.buyPriceButton.setText(taxi.bidPrice);
		taxi.sellPriceButton.setText(taxi.askPrice);
		taxi.orderPriceEdit.setText("对手价");
		taxi.hideKeyboard();
	}
}
