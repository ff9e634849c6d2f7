/*
 * Resets the host's trend chart each time the compound button becomes checked.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class ChartCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private JMarketTaxi taxi;

    ChartCheckedListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Unchecking also fires this callback and is ignored here.
        if (isChecked) {
            taxi.trendView.resetChart();
        }
    }
}
