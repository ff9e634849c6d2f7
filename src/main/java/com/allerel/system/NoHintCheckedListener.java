/*
 * Checkbox change handler for NotificationPopup that does nothing; NotificationCloseListener reads
 * the checkbox state when the popup closes.
 */
package com.allerel.system;

import android.widget.CompoundButton;

final class NoHintCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private NotificationPopup owner;

    NoHintCheckedListener(NotificationPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
