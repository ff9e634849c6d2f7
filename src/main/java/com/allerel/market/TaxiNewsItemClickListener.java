/*
 * On a news list click, marks the clicked position as selected in the adapter and passes the same
 * position to the news controller.
 */
package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

final class TaxiNewsItemClickListener implements AdapterView.OnItemClickListener {

    private JMarketTaxi taxi;

    TaxiNewsItemClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        taxi.newsAdapter.setSelectedPosition(position);
        taxi.newsController.selectItem(position);
    }
}
