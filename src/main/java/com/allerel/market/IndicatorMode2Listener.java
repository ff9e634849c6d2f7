/*
 * When its button becomes checked, unchecks the host's overlayRadio and sets the trend chart type
 * to 2.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class IndicatorMode2Listener implements
android.widget.CompoundButton.OnCheckedChangeListener {

    private JMarketTaxi taxi;

    IndicatorMode2Listener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Unchecking fires this callback as well; only the checked state acts.
        if (isChecked) {
            taxi.overlayRadio.setChecked(false);
            taxi.trendView.setChartType(2);
        }
    }
}
