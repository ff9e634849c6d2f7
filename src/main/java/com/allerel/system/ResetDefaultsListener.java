package com.allerel.system;

import android.view.View;

import com.calnodor.AppState;

/**
 * Resets both the widgets and AppState.config and saves at once, without Save. The popup stays
 * open.
 */
final class ResetDefaultsListener implements View.OnClickListener {
	
	private SystemSetupPopup owner;
	
	ResetDefaultsListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// 重置为出厂设置
		owner.avg1Check.setChecked(true);
		owner.avg2Check.setChecked(true);
		owner.avg3Check.setChecked(true);
		// Averages 4 and 5 end up disabled, but their periods 40 and 60 are still stored.
		owner.avg4Check.setChecked(false);
		owner.avg5Check.setChecked(false);
		owner.avg1Field.setEnabled(true);
		owner.avg2Field.setEnabled(true);
		owner.avg3Field.setEnabled(true);
		owner.avg4Field.setEnabled(false);
		owner.avg5Field.setEnabled(false);
		owner.avg1Field.setText("5");
		owner.avg2Field.setText("10");
		owner.avg3Field.setText("20");
		owner.avg4Field.setText("40");
		owner.avg5Field.setText("60");
		
		AppState.config.maSettings.avg1Enabled = 1;
		AppState.config.maSettings.avg1Period = 5;
		AppState.config.maSettings.avg2Enabled = 1;
		AppState.config.maSettings.avg2Period = 10;
		AppState.config.maSettings.avg3Enabled = 1;
		AppState.config.maSettings.avg3Period = 20;
		AppState.config.maSettings.avg4Enabled = 0;
		AppState.config.maSettings.avg4Period = 40;
		AppState.config.maSettings.avg5Enabled = 0;
		AppState.config.maSettings.avg5Period = 60;
		
		AppState.config.displaySettings.autoLogin = 1;
		owner.autoLoginBox.setChecked(true);
		// With the inverted mapping, hqHidden 1 pairs with an unchecked box.
		AppState.config.displaySettings.hqHidden = 1;
		owner.hqSelectBox.setChecked(false);
		AppState.config.displaySettings.noticeHidden = 1;
		owner.noticeBox.setChecked(true);
		AppState.config.displaySettings.saveSelect = 0;
		owner.saveSelectBox.setChecked(false);
		AppState.config.displaySettings.tradeSelect = 1;
		owner.tradeSelectBox.setChecked(true);
		AppState.config.displaySettings.messagePush = 1;
		owner.messagePushBox.setChecked(true);
		AppState.config.displaySettings.ewsPush = 1;
		owner.ewsPushBox.setChecked(true);
		AppState.config.displaySettings.mode = 0;
		owner.mode = 0;
		// owner.mode is 0 here, so modeName always becomes the default name before it is shown.
		if (owner.mode == 0) {
			AppState.config.displaySettings.modeName = "默认";
		}
		owner.startField.setText(AppState.config.displaySettings.modeName);
		
		AppState.config.maSettings.save();
		AppState.config.displaySettings.save();
	}
}
