package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.allerel.system.KlineDaysPopup;

final class TradeDialogClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    TradeDialogClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // tradeEnabled false gets only the tip dialog. True opens the days popup, bound to
        // overlayRadio and the market data.
        if (!AppState.tradeEnabled) {
            DialogUtil.showTipDialog(taxi);
        } else {
            KlineDaysPopup popup = new KlineDaysPopup(taxi.trendView);
            popup.bindSearchController(taxi.overlayRadio, taxi, taxi.marketData);
        }
    }
}
