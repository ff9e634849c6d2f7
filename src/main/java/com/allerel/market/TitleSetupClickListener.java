package com.allerel.market;

import android.view.View;

final class TitleSetupClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    TitleSetupClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // Creates a new title setup popup on each click, anchored at titleSetButton.
        TaxiTitleSetupPopup popup = new TaxiTitleSetupPopup();
        popup.show(taxi.titleSetButton, taxi, taxi.marketData);
    }
}
