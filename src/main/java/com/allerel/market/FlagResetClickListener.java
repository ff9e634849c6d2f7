/*
 * Unlocks the quote table, then reloads all market data unless the click follows the previous one
 * too quickly.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class FlagResetClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    FlagResetClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        // The unlock is applied even when the fast-click check drops the reload.
        if (this.taxi.marketData.quoteTable.locked) {
            this.taxi.marketData.quoteTable.locked = false;
        }
        boolean quickClick = NumberFormatter.isFastClick();
        if (!quickClick) {
            this.taxi.marketData.refreshAll(true);
        }
    }
}
