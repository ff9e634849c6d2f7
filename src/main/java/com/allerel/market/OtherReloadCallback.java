/*
 * Runs on each tick once other data has reloaded: it picks up the current stock, refreshes the
 * order panel and news, and presses the default order button when the market has loaded.
 */
package com.allerel.market;

import com.app.quote.ColumnConfig;
import com.allerel.userview.TickListener;

final class OtherReloadCallback implements TickListener {

    private JMarketTaxi taxi;

    OtherReloadCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onTick() {
        taxi.marketData.currentStock = taxi.marketData.currentItemNow();
        ColumnConfig.showChart = false;
        taxi.refreshOrderPanel();
        taxi.refreshNewsIfVisible();
        ColumnConfig.showDetail = false;
        if (taxi.tradeModelHandler.marketLoaded) {
            // performClick runs the button's own listener, just as a tap would.
            taxi.defaultOrderButton.performClick();
        }
    }
}
