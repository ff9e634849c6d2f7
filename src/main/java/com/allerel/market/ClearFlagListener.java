/*
 * On the dialog's button, sends code 34849 through ToastHelper, marks the session's market data as
 * not loaded, clears AppState.confirmFlag to 0 and saves the config cache so the cleared flag is
 * stored.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.app.trade.TradeHandler;
import com.allerel.ToastHelper;
import com.calnodor.AppState;

/**
* 提示窗点击事件。
**/
final class ClearFlagListener implements DialogInterface.OnClickListener {
	private RiskWarningDialog dialog;  // dialog句柄
	private final TradeHandler session;
	
	ClearFlagListener(RiskWarningDialog dialog, TradeHandler session) {
		this.dialog = dialog;
		this.session = session;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		ToastHelper.sendCode(34849);
		session.marketLoaded = false;
		AppState.confirmFlag = 0;
		AppState.config.cache.save();
	}
}
