/*
 * Keeps the buy and sell price buttons showing the same text as the order price field while it is
 * edited.
 */
package com.allerel.market;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher {

    private JMarketTaxi taxi;

    PriceTextWatcher(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty implementation - intentionally no-op
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Empty implementation - intentionally no-op
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field directly instead of using the callback's s argument.
        String val = taxi.orderPriceEdit.getText().toString();
        // The marker string is not copied, so the buttons keep their last price. The step
        // listeners set the buttons themselves in that case.
        if (!val.equals("\u5bf9\u624b\u4ef7")) {
            taxi.buyPriceButton.setText(val);
            taxi.sellPriceButton.setText(val);
        }
    }
}
