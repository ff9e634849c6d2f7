/*
 * Records the clicked view's id as focusId, reloads the config cache, then creates a
 * TradeSetupPopup bound to the settings button, this screen and its market controller.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.allerel.system.TradeSetupPopup;

final class TaxiClickListener implements View.OnClickListener {
	
	private JMarketTaxi taxi;

	TaxiClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public void onClick(View v) {
		this.taxi.focusId = v.getId();
		AppState.config.cache.load();
		this.taxi.popupController = new TradeSetupPopup();
		this.taxi.popupController.bindMarketItem(this.taxi.settingsButton, this.taxi,
				this.taxi.marketController);
	}
}
