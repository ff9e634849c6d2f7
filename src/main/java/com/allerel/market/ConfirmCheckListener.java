/*
 * Copies the risk warning checkbox into AppState.confirmFlag, 1 when ticked and 0 otherwise, and
 * saves the config cache on every click whichever button state it finds.
 */
package com.allerel.market;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calnodor.AppState;

/**
* 提示窗点击事件。
**/
final class ConfirmCheckListener implements DialogInterface.OnClickListener {
	private RiskWarningDialog dialog;  // dialog句柄
	private final CheckBox checkBox;
	
	ConfirmCheckListener(RiskWarningDialog dialog, CheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.checkBox.isChecked()) {
			AppState.confirmFlag = 1;
		} else {
			AppState.confirmFlag = 0;
		}
		AppState.config.cache.save();
	}
}
