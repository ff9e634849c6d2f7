/*
 * Uses the same connection guard as the quick-close button: with a zero connection state or
 * reconnect count it only asks the user to wait. Otherwise it calls quickLockAll, sets the radios
 * for mode 0 and takes focus off both price buttons.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;

final class QuickLockClickListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	QuickLockClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View v) {
		if (taxi.marketData.tradeConnState == 0 || taxi.tradeModelHandler.reconnectCount == 0) {
			ToastHelper.showMessage("请稍等，正在重新连接行情服务器！");
		}
		else {
			// quickLockAll runs before the buttons follow mode 0.
			JMarketTaxi.quickLockAll(taxi);
			JMarketTaxi.checkOpenCloseRadio(taxi, 0);
			taxi.sellPriceButton.setFocusable(false);
			taxi.buyPriceButton.setFocusable(false);
		} 
	};
}
