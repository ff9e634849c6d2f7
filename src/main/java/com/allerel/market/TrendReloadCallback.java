/*
 * On each tick, makes the current item the current stock and refreshes title, detail, chart,
 * price, order and news views. It then sets TREND mode and clears the detail flag.
 */
package com.allerel.market;

import android.util.Log;

import com.app.quote.ColumnConfig;
import com.allerel.userview.TickListener;

final class TrendReloadCallback implements TickListener {

    private JMarketTaxi taxi;

    TrendReloadCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onTick() {
        taxi.marketData.currentStock = taxi.marketData.currentItemNow();
        taxi.updateAddButton();
        taxi.updateTitleBar();
        taxi.detailView.refresh();
        boolean ok = taxi.trendView.chooseTrendMode();
        // trendRadio is checked only when chooseTrendMode returns true, and a log line is written
        // in that case.
        if (ok) {
            Log.e("\u64cd-----\u86cb", "\u64cd----\u86cb");
            taxi.trendRadio.setChecked(true);
        }
        taxi.priceView.refreshData();
        taxi.refreshOrderPanel();
        taxi.refreshNewsIfVisible();
        taxi.marketController.setPageType(ViewMode.TREND);
        ColumnConfig.showDetail = false;
        // After every refresh, a loaded market on the trade handler triggers a programmatic click
        // on the default order button.
        if (taxi.tradeModelHandler.marketLoaded) {
            taxi.defaultOrderButton.performClick();
        }
    }
}
