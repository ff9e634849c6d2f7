/*
 * A click listener that sends every click on its view to the host JMarketTaxi's resetLogin.
 */
package com.allerel.market;

import android.view.View;

final class TradeExitListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	TradeExitListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	@Override
	public final void onClick(View v) {
		// Calls resetLogin and nothing else.
		taxi.resetLogin();
	}
}
