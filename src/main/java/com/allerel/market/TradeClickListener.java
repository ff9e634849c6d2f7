package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class TradeClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    TradeClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        boolean quickClick = NumberFormatter.isFastClick();
        // Fast clicks are dropped. Otherwise the main page is shown from position 0, and DelayTask
        // starts only when the watch list has entries.
        if (!quickClick) {
            taxi.marketData.watchList.size();
            taxi.showMainPage();
            taxi.startPosition = 0;
            JMarketTaxi.rebuildBlockButtons(taxi, taxi.buttonGroup);
            taxi.marketController.applyMode(0, taxi.myTaxisView, true);
            if (taxi.marketData.watchList.size() > 0) {
                new DelayTask(taxi).execute(new Void[0]);
            }
        }
    }
}
