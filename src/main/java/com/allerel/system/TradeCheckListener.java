/*
 * Keeps two login-setup checkboxes opposite and persists the choice. Ticking sets noHintFlag to 0
 * and AppState.noHintSaved to true and unticks loginCheck; unticking does the reverse.
 */
package com.allerel.system;

import android.widget.CompoundButton;

import com.calnodor.AppState;

final class TradeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private HpLoginSetupPopup owner;
	
	TradeCheckListener(HpLoginSetupPopup popup) {
		owner = popup;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			owner.account.settings.noHintFlag = 0;
			AppState.noHintSaved = true;
			owner.loginCheck.setChecked(false);
		}
		else {
			owner.account.settings.noHintFlag = 1;
			AppState.noHintSaved = false;
			owner.loginCheck.setChecked(true);			
		}
		// The settings are saved on every toggle, not only on a separate save.
		owner.account.settings.save();
	}
	
}
