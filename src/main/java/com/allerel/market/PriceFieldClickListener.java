/*
 * When the order price field still holds its fixed marker string, a click replaces it with
 * lastPrice and puts the cursor at the end.
 */
package com.allerel.market;

import android.view.View;

final class PriceFieldClickListener implements View.OnClickListener {
	
	private JMarketTaxi taxi;

	PriceFieldClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public void onClick(View v) {
		String price = this.taxi.orderPriceEdit.getText().toString();
		if (price.equals("对手价")) {
			this.taxi.orderPriceEdit.setText(this.taxi.lastPrice);
			this.taxi.orderPriceEdit.setSelection(this.taxi.orderPriceEdit.getText().length());
		}
	}
}
