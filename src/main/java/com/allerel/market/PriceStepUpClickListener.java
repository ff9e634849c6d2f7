/*
 * Raises the order price by one step per click and copies the result into the buy and sell price
 * buttons.
 */
package com.allerel.market;

import android.view.View;

final class PriceStepUpClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    PriceStepUpClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        String price = taxi.orderPriceEdit.getEditableText().toString();
        // An empty field, "0" or the fixed marker string gives no usable price, so it starts from
        // askPrice, then lastPrice, then "0". Each source is compared to the "-" literal with !=
        // before use.
        if (price.equals("0") || price.equals("")
                || price.equals("\u5bf9\u624b\u4ef7")) {
            if (taxi.askPrice != "-") {
                price = taxi.askPrice;
            } else if (taxi.lastPrice != "-") {
                price = taxi.lastPrice;
            } else {
                price = "0";
            }
        }
        // When validatePrice rejects the price against lastPrice, nothing is written.
        if (MarketController.validatePrice(price, taxi.lastPrice)) {
            // If the field holds the marker string, the fallback price is shown without a step.
            if (!taxi.orderPriceEdit.getEditableText().toString().equals("\u5bf9\u624b\u4ef7")) {
                price = taxi.marketController.addPriceStep(price);
            }
            taxi.orderPriceEdit.setText(price);
            taxi.buyPriceButton.setText(price);
            taxi.sellPriceButton.setText(price);
        }
    }
}
