/*
 * Dialog button handler for the EWS screen that marks page 640 current, shows the settings page,
 * syncs both radio buttons and the title, and queries alerts with argument 1.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class WarningModeListener implements DialogInterface.OnClickListener {
	private JQuoteEWS ewsView;
	
	WarningModeListener(JQuoteEWS ewsView) {
		this.ewsView = ewsView;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
		// switch to the settings page unless it is already shown
		if (this.ewsView.currentView != 640) {
			this.ewsView.currentView = 640;
			this.ewsView.showSettingPage();
			this.ewsView.settingRadio.setChecked(true);
			this.ewsView.recordRadio.setChecked(false);
			this.ewsView.ewsTitle.setText("预警设置");
			// Code 86 is sent only when the query returns true.
			if(this.ewsView.session.queryAlerts(1))
				ToastHelper.sendCode(86);
		}
    }
}
