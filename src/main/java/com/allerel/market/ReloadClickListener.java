package com.allerel.market;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ReloadClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Every click moves the current watch-list item down one place, with no fast-click guard.
        taxi.marketData.moveFavouriteDown();
    }
}
