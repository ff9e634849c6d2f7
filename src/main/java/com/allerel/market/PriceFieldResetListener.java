/*
 * On touch, swaps the marker string in the order price field for lastPrice; returning false lets
 * the touch still reach the field as usual.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

final class PriceFieldResetListener implements View.OnTouchListener {
	
	private JMarketTaxi taxi;

	PriceFieldResetListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String price = this.taxi.orderPriceEdit.getText().toString();
		if (price.equals("对手价"))
			resetOfferText();
		return false;
	}
	
	/**
	 * The selection is set to the new text's length, so the cursor lands after the price.
	 */
	private void resetOfferText() {
		this.taxi.orderPriceEdit.setText(this.taxi.lastPrice);
		this.taxi.orderPriceEdit.setSelection(this.taxi.orderPriceEdit.getText().length());
	}
}
