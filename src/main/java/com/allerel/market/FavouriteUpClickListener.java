package com.allerel.market;

import android.view.View;

final class FavouriteUpClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    FavouriteUpClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Every click moves the current watch-list item up one place.
        taxi.marketData.moveFavouriteUp();
    }
}
