/*
 * On click, runs the host's back-press handling and then hides the soft keyboard.
 */
package com.allerel.market;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ResetClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        taxi.handleBackPress();
        taxi.hideKeyboard();
    }
}
