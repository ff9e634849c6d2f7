/*
 * Turns one-key ordering on when the dialog is confirmed: it shows the checked toggle image and
 * saves conTrade as 0 in the cached config.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.calnodor.AppState;
import com.allerel.R;

final class OneKeyOrderEnableListener implements
android.content.DialogInterface.OnClickListener {

    private JMarketTaxi taxi;

    OneKeyOrderEnableListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        taxi.oneKeyToggleButton.setBackgroundDrawable(taxi.getResources()
        .getDrawable(R.drawable.checkon));
        AppState.config.cache.conTrade = 0;
        // save() writes the change to storage; without it the setting is lost when the cache is
        // reloaded.
        AppState.config.cache.save();
    }
}
