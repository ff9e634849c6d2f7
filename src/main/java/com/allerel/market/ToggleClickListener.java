/*
 * Sends each click, together with the host, to the host's static toggleQuickReport.
 */
package com.allerel.market;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ToggleClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View view) {
        JMarketTaxi.toggleQuickReport(taxi);
    }
}
