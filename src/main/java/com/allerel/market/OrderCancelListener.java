package com.allerel.market;

import android.content.DialogInterface;

import com.calnodor.ExitHelper;

/**
 * Handles any dialog button the same way, whatever its which value, by calling ExitHelper.prepareTransition().
 */
final class OrderCancelListener implements
android.content.DialogInterface.OnClickListener {

    private JMarketTaxi taxi;

    OrderCancelListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExitHelper.prepareTransition();
    }
}
