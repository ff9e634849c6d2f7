/*
 * Switches from SystemStatePopup to a new NetworkStatsPopup at the same anchor, context and stock
 * data, then dismisses the old popup.
 */
package com.allerel.system;

import android.view.View;

final class ShowStatsListener implements View.OnClickListener {
    private SystemStatePopup owner;

    ShowStatsListener(SystemStatePopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        new NetworkStatsPopup().bindSearchController(this.owner.anchorView, this.owner.context, this.owner.stockData);
        this.owner.popupController.dismiss();
    }
}
