/*
 * Lowers the order quantity field by one on each click and stops once it reads exactly "1".
 */
package com.allerel.market;

import android.view.View;

final class QuantityDecrementClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    QuantityDecrementClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        String qty = taxi.orderNumberEdit.getEditableText().toString();
        // An empty field is treated as JMarketTaxi.serverFlag before the "1" check and the
        // decrement.
        if (qty.equals("")) {
        	qty = JMarketTaxi.serverFlag;
        }
        if (!qty.equals("1")) {
            taxi.orderNumberEdit.setText(MarketController.decrementValue(qty));
        }
    }
}
