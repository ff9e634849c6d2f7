package com.allerel.market;

import android.view.View;

/**
 * Click handler that forwards every click to the owning JMarketView's confirmExit, ignoring the
 * clicked view.
 */
final class MarketExitClickListener implements View.OnClickListener {
    private JMarketView view;

    MarketExitClickListener(JMarketView view) {
        this.view = view;
    }

    public final void onClick(View clicked) {
        this.view.confirmExit();
    }
}
