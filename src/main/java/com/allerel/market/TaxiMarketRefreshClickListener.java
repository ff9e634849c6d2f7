package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class TaxiMarketRefreshClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    TaxiMarketRefreshClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        boolean quickClick = NumberFormatter.isFastClick();
        // Fast repeated clicks are ignored; otherwise refreshAll(true) reloads the market data.
        if (!quickClick) {
            taxi.marketData.refreshAll(true);
        }
    }
}
