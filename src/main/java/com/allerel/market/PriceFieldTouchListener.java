/*
 * On touch, replaces the marker string in the order price field with lastPrice without setting the
 * cursor; returning false lets the touch continue to the field.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

final class PriceFieldTouchListener implements View.OnTouchListener {
	
	private JMarketTaxi taxi;
	
	PriceFieldTouchListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String price = this.taxi.orderPriceEdit.getText().toString();
		if (price.equals("对手价")) {
			this.taxi.orderPriceEdit.setText(this.taxi.lastPrice);
		}
		return false;
	}
}
