package com.allerel.market;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private JMarketView view;

    CancelClickListener(JMarketView view) {
        this.view = view;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.view.restartApp();
    }
}
