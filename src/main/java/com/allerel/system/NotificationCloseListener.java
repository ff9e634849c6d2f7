/*
 * Closes the notification popup and records the checkbox state as the settings noticeFlag, 1 when
 * checked and 0 when not. It then persists the value with settings.save().
 */
package com.allerel.system;

import android.view.View;

import com.calnodor.AppState;

final class NotificationCloseListener implements View.OnClickListener {
    private NotificationPopup owner;

    NotificationCloseListener(NotificationPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.popupController.dismiss();
        if (this.owner.isShow.isChecked()) {
            AppState.config.settings.noticeFlag = 1;
        } else {
            AppState.config.settings.noticeFlag = 0;
        }
        AppState.config.settings.save();
    }
}
