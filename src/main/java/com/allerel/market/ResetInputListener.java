/*
 * Restores the order form to its defaults. It unlocks the order, unfocuses and unpresses both
 * price buttons, and selects only the open radio. It also shows the current bid and ask, hides the
 * result views, sets the price to the counterparty text and sets the quantity to the cached
 * entrustNumber.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;

final class ResetInputListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	ResetInputListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View v) {
		taxi.orderLocked = false;
		taxi.buyPriceButton.setFocusable(false);
		taxi.sellPriceButton.setFocusable(false);
		// priceFillPending is set here and cleared again by SubmitOrderListener when an order is
		// sent.
		taxi.priceFillPending = true;
		taxi.openRadio.setChecked(true);
		taxi.closeStoreRadio.setChecked(false);
		taxi.closeTodayRadio.setChecked(false);
		taxi.buyPriceButton.setPressed(false);
		taxi.sellPriceButton.setPressed(false);
		taxi.buyPriceButton.setText(taxi.bidPrice);
		taxi.sellPriceButton.setText(taxi.askPrice);
		taxi.openBigNumView.setVisibility(View.GONE);
		taxi.orderResultView.setText("");
		taxi.orderResultView.setVisibility(View.GONE);
		taxi.orderPriceEdit.setText("对手价");
		taxi.orderNumberEdit.setText(String.valueOf(AppState.config.cache.entrustNumber));
	}
}
