package com.allerel.market;

import android.view.View;

/**
 * Footer of the news list in the market screen: loads the next page, which code 22 appends.
 */
final class NewsFooterClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    NewsFooterClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        taxi.newsController.loadMore();
    }
}
