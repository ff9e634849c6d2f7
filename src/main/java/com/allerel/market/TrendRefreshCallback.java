/*
 * If a current item exists, makes it the current stock and shows the trend page. It then updates
 * the title, add button, other view, chart mode, detail and price views, and sets the panel and
 * TREND mode.
 */
package com.allerel.market;

import com.app.quote.ColumnConfig;
import com.allerel.userview.Refreshable;

final class TrendRefreshCallback implements Refreshable {

    private JMarketTaxi taxi;

    TrendRefreshCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void refresh() {
        // With no current item nothing runs, and the flags stay unchanged.
        if (taxi.marketData.currentItemNow() != null) {
            taxi.marketData.currentStock = taxi.marketData.currentItemNow();
            ColumnConfig.showChart = false;
            taxi.showTrendPage();
            taxi.updateTitleBar();
            taxi.updateAddButton();
            taxi.otherTaxisView.requestRedraw();
            // The result of chooseTrendMode is ignored here, so trendRadio is left as it was.
            taxi.trendView.chooseTrendMode();
            taxi.detailView.refresh();
            taxi.priceView.refreshData();
            taxi.setPanelVisibility(200);
            taxi.marketController.setPageType(ViewMode.TREND);
            ColumnConfig.showDetail = false;
        }
    }
}
