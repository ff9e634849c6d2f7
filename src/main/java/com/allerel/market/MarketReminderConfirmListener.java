package com.allerel.market;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calnodor.AppState;

import java.util.Calendar;

/**
 * Confirm handler for a reminder dialog that stores today's day in AppState's reminder config,
 * sets shown to 1 when the box is ticked, saves, dismisses and then calls showUpgradeIfNeeded.
 */
final class MarketReminderConfirmListener implements DialogInterface.OnClickListener {
    private final CheckBox checkBox;
    private JMarketView view;

    MarketReminderConfirmListener(JMarketView view, CheckBox checkBox) {
        this.view = view;
        this.checkBox = checkBox;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        // Calendar field 5 is DAY_OF_MONTH, so only the day is stored, not the month or year.
        AppState.config.reminder.day = calendar.get(5);
        // An unticked box leaves shown as it was.
        if(this.checkBox.isChecked()) {
            AppState.config.reminder.shown = 1;
        }

        AppState.config.reminder.save();
        dialog.dismiss();
        this.view.showUpgradeIfNeeded();
    }
}
