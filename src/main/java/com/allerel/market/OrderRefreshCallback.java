package com.allerel.market;

import com.app.quote.ColumnConfig;
import com.allerel.userview.TickListener;

/**
 * Refreshes only the order panel and the news, not the quote views. It presses the default order
 * button once the market has loaded.
 */
final class OrderRefreshCallback implements TickListener {

    private JMarketTaxi taxi;

    OrderRefreshCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onTick() {
        taxi.marketData.currentItem = taxi.marketData.getCurrentItem();
        ColumnConfig.showChart = false;
        taxi.refreshOrderPanel();
        taxi.refreshNewsIfVisible();
        ColumnConfig.showDetail = false;
        if (taxi.tradeModel.marketLoaded) {
            taxi.defaultOrderButton.performClick();
        }
    }
}
