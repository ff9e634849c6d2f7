/*
 * On a step-back event, calls MarketController.moveCursor with the current page and mode; only
 * when it returns true is pageNo decremented, and never below 0.
 */
package com.allerel.market;

import com.allerel.userview.DownAction;

/**
* 向前光标移动事件。
**/
final class StepBackCallback implements DownAction {
	private JMarketTaxi taxi;
	
	StepBackCallback(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void stepBack() {
		if (taxi.marketController.moveCursor(taxi.pageNo, taxi.tradeMode)) {
			if (taxi.pageNo > 0) {
				taxi.pageNo--;
			}
		}
	}
}
