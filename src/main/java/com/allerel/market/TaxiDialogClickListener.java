package com.allerel.market;

import android.content.DialogInterface;

import com.calnodor.ExitHelper;

/**
 * Handles any dialog button the same way, whatever its which value, by calling ExitHelper.exit().
 */
final class TaxiDialogClickListener implements
android.content.DialogInterface.OnClickListener {

    private JMarketTaxi taxi;

    TaxiDialogClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExitHelper.exit();
    }
}
