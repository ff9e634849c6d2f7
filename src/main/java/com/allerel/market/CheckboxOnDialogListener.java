package com.allerel.market;

import android.content.DialogInterface;

import com.common.AppState;
import com.allerel.R;

final class CheckboxOnDialogListener implements
android.content.DialogInterface.OnClickListener {

    private JMarketTaxi taxi;

    CheckboxOnDialogListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Confirming resets the button to checkon and the state to 0, and saves the cache so the
        // choice persists.
        taxi.oneToggleButton.setBackgroundDrawable(taxi.getResources()
        .getDrawable(R.drawable.checkon));
        AppState.settings.cache.checkState = 0;
        AppState.settings.cache.save();
    }
}
