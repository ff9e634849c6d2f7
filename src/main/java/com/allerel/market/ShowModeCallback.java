package com.allerel.market;

import com.allerel.AppConfig;
import com.allerel.userview.ModeListener;

final class ShowModeCallback implements ModeListener {

    private JMarketTaxi taxi;

    ShowModeCallback(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onModeChange() {
        // When AppConfig.taxiEnabled is set the trend mode is shown, otherwise the price mode.
        if (AppConfig.taxiEnabled) {
            taxi.showTrendMode();
        } else {
            taxi.showPriceMode();
        }
    }
}
