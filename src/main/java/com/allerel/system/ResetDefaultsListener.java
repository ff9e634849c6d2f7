/*
 * Restores the system-setup popup to fixed defaults on click, writing each value both to the
 * popup's controls and to AppState.config or Account.maPeriods, then saving both settings groups.
 * Averages 1 to 3 become enabled with periods 5, 10 and 20; averages 4 and 5 are disabled but
 * still get periods 40 and 60.
 */
package com.allerel.system;

import android.view.View;

import com.app.quote.Account;
import com.calnodor.AppState;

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
		owner.avg4Check.setChecked(false);
		owner.avg5Check.setChecked(false);
		// Setting a checkbox fires its Avg enable listener only when the state actually changes,
		// so the fields are enabled or disabled explicitly as well.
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
		Account.maPeriods[0] = 5;
		AppState.config.maSettings.avg2Enabled = 1;
		Account.maPeriods[1] = 10;
		AppState.config.maSettings.avg3Enabled = 1;
		Account.maPeriods[2] = 20;
		AppState.config.maSettings.avg4Enabled = 0;
		Account.maPeriods[3] = 40;
		AppState.config.maSettings.avg5Enabled = 0;
		Account.maPeriods[4] = 60;
		
		AppState.config.settings.autoLogin = 1;
		owner.autoLoginBox.setChecked(true);
		// The flags for hqSelectBox and noticeBox are inverted, with 0 meaning checked, matching
		// how SaveSetupListener writes them.
		AppState.config.settings.noHintFlag = 1;
		owner.hqSelectBox.setChecked(false);
		AppState.config.settings.noticeFlag = 0;
		owner.noticeBox.setChecked(true);
		AppState.config.settings.saveSelect = 0;
		owner.saveSelectBox.setChecked(false);
		AppState.config.settings.tradeSelect = 1;
		owner.tradeSelectBox.setChecked(true);
		AppState.config.settings.infoHint = 1;
		owner.messagePushBox.setChecked(true);
		AppState.config.settings.warnHint = 1;
		owner.ewsPushBox.setChecked(true);
		AppState.config.settings.startPageType = 0;
		owner.mode = 0;
		if (owner.mode == 0) {
			AppState.config.settings.startPageName = "默认";
		}
		owner.startField.setText(AppState.config.settings.startPageName);
		
		// Nothing is persisted until these two calls, which run only after every field and flag
		// has been set.
		AppState.config.maSettings.save();
		AppState.config.settings.save();
	}
}
