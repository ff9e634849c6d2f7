/*
 * Handles the risk warning dialog's button. If the checkbox is ticked, it sets AppState.resetFlag
 * to 1 and saves the config cache. Whether or not the box is ticked, it then asks the trade
 * session to request settlement.
 */
package com.allerel.market;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.app.trade.TradeHandler;
import com.calnodor.AppState;

/**
* 提示窗点击事件。
**/
final class CheckboxConfirmListener implements DialogInterface.OnClickListener {
	private RiskWarningDialog dialog;  // dialog句柄
	private final TradeHandler session;
	private final CheckBox checkBox;
	
	CheckboxConfirmListener(RiskWarningDialog dialog, CheckBox checkBox, TradeHandler session) {
		this.dialog = dialog;
		this.checkBox = checkBox;
		this.session = session;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.checkBox.isChecked()) {
			AppState.resetFlag = 1;
			AppState.config.cache.save();
		}
		session.requestSettlement();
	}
}
