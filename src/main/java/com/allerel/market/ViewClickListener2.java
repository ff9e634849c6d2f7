package com.allerel.market;

import android.view.View;

final class ViewClickListener2 implements View.OnClickListener {
    private JMarketView view;

    ViewClickListener2(JMarketView view) {
        this.view = view;
    }

    public final void onClick(View clicked) {
        this.view.confirmExit();
    }
}
