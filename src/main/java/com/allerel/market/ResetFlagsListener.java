/*
 * Clears the trade session's cached state: the query-done flag, the bank rows and the
 * market-loaded flag. It then sets AppState.resetFlag back to 0, saves the config cache and
 * finally sends code 34849 through ToastHelper.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.app.trade.TradeHandler;
import com.allerel.ToastHelper;
import com.calnodor.AppState;

/**
* 提示窗点击事件。
**/
final class ResetFlagsListener implements DialogInterface.OnClickListener {
	private RiskWarningDialog dialog;  // dialog句柄
	private final TradeHandler session;
	
	ResetFlagsListener(RiskWarningDialog dialog, TradeHandler session) {
		this.dialog = dialog;
		this.session = session;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		session.queryDone = false;
		session.bankRows = null;
		session.marketLoaded = false;
		// This sets back to 0 the resetFlag that CheckboxConfirmListener sets to 1 when its box is
		// ticked.
		AppState.resetFlag = 0;
		AppState.config.cache.save();
		ToastHelper.sendCode(34849);
	}
}
