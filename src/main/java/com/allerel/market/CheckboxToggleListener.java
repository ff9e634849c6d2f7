/*
 * Handles clicks on the one-key order toggle: it either shows the tip or sets the cached conTrade
 * setting to 1 and saves it.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.allerel.R;

final class CheckboxToggleListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    CheckboxToggleListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View view) {
        // Once conTrade is 1 every later click only shows the tip, because the else branch is the
        // only place that sets it.
        if (AppState.config.cache.conTrade == 1) {
            JMarketTaxi.showOneKeyOrderTip(taxi);
        } else {
            taxi.oneKeyToggleButton.setBackgroundDrawable(taxi.getResources()
            .getDrawable(R.drawable.checkoff));
            AppState.config.cache.conTrade = 1;
            AppState.config.cache.save();
        }
    }
}
