package com.allerel.market;

import android.view.View;

import com.common.AppState;
import com.allerel.R;

final class CheckboxToggleListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    CheckboxToggleListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View view) {
        // A click toggles the state. From state 1 it goes through clearCheckState; otherwise the
        // button shows checkoff and state 1 is saved immediately.
        if (AppState.settings.cache.checkState == 1) {
            JMarketTaxi.clearCheckState(taxi);
        } else {
            taxi.oneToggleButton.setBackgroundDrawable(taxi.getResources()
            .getDrawable(R.drawable.checkoff));
            AppState.settings.cache.checkState = 1;
            AppState.settings.cache.save();
        }
    }
}
