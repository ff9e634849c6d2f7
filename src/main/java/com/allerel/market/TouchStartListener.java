/*
 * On touch-down, records the touched view's id as the host's focusId and creates a new
 * CitySearchPanel. It then opens that panel's search popup with the market data, hiddenEdit and
 * the host.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

import com.app.quote.ColumnConfig;
import com.allerel.R;
import com.allerel.system.CitySearchPanel;

final class TouchStartListener implements View.OnTouchListener {

    private JMarketTaxi taxi;

    TouchStartListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN acts; move and up events pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ColumnConfig.showDetail = false;
            taxi.focusId = view.getId();
            taxi.adController = new CitySearchPanel();
            taxi.adController.openSearchPopup(taxi.marketData, taxi.hiddenEdit,
                taxi, R.id.height);
        }
        // Returning false lets the view process the touch as well.
        return false;
    }
}
