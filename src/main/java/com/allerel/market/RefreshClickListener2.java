package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class RefreshClickListener2 implements View.OnClickListener {

    private JMarketTaxi taxi;

    RefreshClickListener2(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        boolean quickClick = NumberFormatter.isFastClick();
        // Fast repeated clicks are ignored; otherwise loadData(true) reloads the market data.
        if (!quickClick) {
            taxi.marketData.refreshAll(true);
        }
    }
}
