/*
 * Answers a region event from the chart by opening a KlineNormPopup at trendView, with the host,
 * its market data and the region rect.
 */
package com.allerel.market;

import com.calnodor.FloatRect;
import com.allerel.system.KlineNormPopup;
import com.allerel.userview.RegionListener;

final class ShowDetailCallback implements RegionListener {

    private JMarketTaxi taxi;

    ShowDetailCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onRegion(FloatRect rect) {
        // A new popup object is created for every region event.
        KlineNormPopup popup = new KlineNormPopup();
        popup.show(taxi.trendView, taxi, taxi.marketData, rect);
    }
}
