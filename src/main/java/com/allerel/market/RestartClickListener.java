/*
 * When any button of its dialog is pressed, calls restartApp on the given JMarketView; the button
 * index is not checked.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {
    private JMarketView view;

    RestartClickListener(JMarketView view) {
        this.view = view;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.view.restartApp();
    }
}
