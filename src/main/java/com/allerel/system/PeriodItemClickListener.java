/*
 * Handles a pick from the search result list. It turns on chart display, copies the current
 * matches into the choice list, records the position as the page offset and selects it. It then
 * may send code 899, closes the popup and hides the detail view.
 */
package com.allerel.system;

import android.view.View;
import android.widget.AdapterView;

import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;
import com.app.quote.ColumnConfig;
import com.calnodor.AppState;

final class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    private CitySearchPanel owner;

    PeriodItemClickListener(CitySearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ColumnConfig.showChart = true;
        this.owner.searchController.klineView.updating = false;
        // Done before selectChoice, which receives the same position.
        this.owner.searchController.stockChoices = this.owner.searchController.searchMatches;
        JMarketTaxi.instance.pageOffset = position;
        this.owner.searchController.selectChoice(position);
        if (AppState.sendEnabled) {
            ToastHelper.sendCode(899);
        }
        this.owner.dismissPopup();
        ColumnConfig.showDetail = false;
    }
}
