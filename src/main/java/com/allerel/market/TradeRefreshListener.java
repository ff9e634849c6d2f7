/*
 * Reloads the trade page that is showing, with the same page number and trade mode.
 */
package com.allerel.market;

import android.view.View;

final class TradeRefreshListener implements View.OnClickListener {
	private JMarketTaxi taxi;

	TradeRefreshListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.marketController.queryTradePage(taxi.pageNo, taxi.tradeMode);
	}
}
