/*
 * When its button becomes checked, unchecks the host's overlayRadio and sets the trend chart to
 * type 1.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class IndicatorMode1Listener implements
android.widget.CompoundButton.OnCheckedChangeListener {

    private JMarketTaxi taxi;

    IndicatorMode1Listener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Unchecking fires this callback too; only the checked state acts.
        if (isChecked) {
            taxi.overlayRadio.setChecked(false);
            taxi.trendView.setChartType(1);
        }
    }
}
