/*
 * When its button becomes checked, unchecks the host's overlayRadio and sets the trend chart to
 * type 4.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class IndicatorMode4Listener implements
android.widget.CompoundButton.OnCheckedChangeListener {

    private JMarketTaxi taxi;

    IndicatorMode4Listener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Unchecking fires this callback too; only the checked state acts.
        if (isChecked) {
            taxi.overlayRadio.setChecked(false);
            taxi.trendView.setChartType(4);
        }
    }
}
