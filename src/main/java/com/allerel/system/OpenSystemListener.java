/*
 * Switches from the network statistics popup to a new SystemStatePopup at the same anchor, context
 * and session. The new popup opens before the old one is dismissed.
 */
package com.allerel.system;

import android.view.View;

final class OpenSystemListener implements View.OnClickListener {
    private NetworkStatsPopup owner;

    OpenSystemListener(NetworkStatsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        new SystemStatePopup().bindSearchController(this.owner.anchorView, this.owner.context, this.owner.session);
        this.owner.popupController.dismiss();
    }
}
