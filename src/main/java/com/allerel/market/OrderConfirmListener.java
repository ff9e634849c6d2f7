/*
 * Submits the pending order once the user confirms in the dialog.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class OrderConfirmListener implements DialogInterface.OnClickListener {

    private JMarketTaxi taxi;

    OrderConfirmListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set before submitOrder so the order is not asked about again.
        taxi.confirmSkipped = true;
        ToastHelper.sendCode(86);
        JMarketTaxi.submitOrder(taxi);
    }
}
