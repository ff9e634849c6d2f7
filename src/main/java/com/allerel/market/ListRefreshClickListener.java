package com.allerel.market;

import android.view.View;

final class ListRefreshClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ListRefreshClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Every click reloads the news list through newsController.
        taxi.newsController.reload();
    }
}
