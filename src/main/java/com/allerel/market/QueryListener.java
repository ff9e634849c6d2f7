package com.allerel.market;

import android.view.View;

final class QueryListener implements View.OnClickListener {
	private JMarketTaxi taxi;

	QueryListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		// Acts on the current page and mode.
		taxi.controller.applyAction(taxi.pageNo, taxi.tradeMode);
	}
}
