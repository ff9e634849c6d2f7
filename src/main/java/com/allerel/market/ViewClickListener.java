package com.allerel.market;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ViewClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Passes the clicked view to the static onNewsTabClick.
        JMarketTaxi.onNewsTabClick(taxi, v);
    }
}
