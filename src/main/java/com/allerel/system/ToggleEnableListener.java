/*
 * Ties the trade-setup price field to its checkbox. Ticking stores modifyPrice 1 in
 * AppState.config.cache and enables priceEdit; unticking stores 0 and disables it.
 */
package com.allerel.system;

import android.widget.CompoundButton;

import com.calnodor.AppState;

final class ToggleEnableListener implements CompoundButton.OnCheckedChangeListener {
    
    private TradeSetupPopup owner;
    
    ToggleEnableListener(TradeSetupPopup popup) {
        owner = popup;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // The value changes only in memory here, because this listener does not call save.
            AppState.config.cache.modifyPrice = 1;
            owner.priceEdit.setEnabled(true);
        }
        else {
            AppState.config.cache.modifyPrice = 0;
            owner.priceEdit.setEnabled(false);
        }
    }
    
}
