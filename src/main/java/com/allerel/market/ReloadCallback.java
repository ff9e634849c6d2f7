/*
 * On each tick, rebuilds the trend page for the current item. It clears the detail and chart
 * flags, refreshes title, detail, chart, price, order and news views, and sets the panel and TREND
 * mode.
 */
package com.allerel.market;

import com.app.quote.ColumnConfig;
import com.allerel.userview.TickListener;

final class ReloadCallback implements TickListener {

    private JMarketTaxi taxi;

    ReloadCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onTick() {
        ColumnConfig.showDetail = false;
        ColumnConfig.showChart = false;
        taxi.marketData.currentStock = taxi.marketData.currentItemNow();
        taxi.updateAddButton();
        taxi.updateTitleBar();
        taxi.detailView.refresh();
        // trendRadio is checked only when chooseTrendMode returns true.
        boolean ok = taxi.trendView.chooseTrendMode();
        if (ok) {
            taxi.trendRadio.setChecked(true);
        }
        taxi.priceView.refreshData();
        taxi.refreshOrderPanel();
        taxi.refreshNewsIfVisible();
        taxi.setPanelVisibility(200);
        taxi.marketController.setPageType(ViewMode.TREND);
        // After all refreshes, a loaded market on the trade handler triggers a programmatic click
        // on the default order button.
        if (taxi.tradeModelHandler.marketLoaded) {
            taxi.defaultOrderButton.performClick();
        }
    }
}
