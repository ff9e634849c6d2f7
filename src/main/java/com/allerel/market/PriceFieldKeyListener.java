/*
 * On each key event, copies the order price field's text to the buy and sell buttons unless it is
 * the marker string; returning false lets the field handle the key.
 */
package com.allerel.market;

import android.view.KeyEvent;
import android.view.View;

final class PriceFieldKeyListener implements View.OnKeyListener {
	
	private JMarketTaxi taxi;

	PriceFieldKeyListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String price = this.taxi.orderPriceEdit.getText().toString();
		if (!price.equals("对手价")) {
			this.taxi.buyPriceButton.setText(price);
			this.taxi.sellPriceButton.setText(price);
		}
		return false;
	}
}
