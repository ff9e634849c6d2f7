/*
 * Click handler for the clear button of the network statistics popup: it zeroes the counters and
 * redraws the text through reset.
 */
package com.allerel.system;

import android.view.View;

final class ClearStatsListener implements View.OnClickListener {
    private NetworkStatsPopup owner;

    ClearStatsListener(NetworkStatsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.reset();
    }
}
