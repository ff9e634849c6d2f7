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
        // In price mode (AppConfig.priceMode) the trend mode is shown, otherwise the price mode.
        if (AppConfig.priceMode) {
            taxi.showTrendMode();
        } else {
            taxi.showPriceMode();
        }
    }
}
