/*
 * Forwards a button click to the market view, storing the clicked view in systemView before
 * handleButton runs with its id.
 */
package com.allerel.market;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private JMarketView view;

    ButtonClickListener(JMarketView view) {
        this.view = view;
    }

    public final void onClick(View clicked) {
        int id = clicked.getId();
        this.view.systemView = clicked;
        this.view.handleButton(id);
    }
}
