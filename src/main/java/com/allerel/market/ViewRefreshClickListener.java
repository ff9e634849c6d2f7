package com.allerel.market;

import android.view.View;

final class ViewRefreshClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ViewRefreshClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Every click calls reloadWatch() directly, with no fast-click guard.
        taxi.marketData.reloadWatch();
    }
}
