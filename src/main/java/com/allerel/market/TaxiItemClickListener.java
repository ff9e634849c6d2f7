/*
 * Records the clicked view's id as focusId, then creates a ChangeTradePasswordPopup bound to the
 * clicked view, this screen and its trade model handler.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.system.ChangeTradePasswordPopup;

final class TaxiItemClickListener implements View.OnClickListener {
	
	private JMarketTaxi taxi;

	TaxiItemClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
    public void onClick(View v) {
    	this.taxi.focusId = v.getId();
        this.taxi.popupController = new ChangeTradePasswordPopup();
        this.taxi.popupController.bindDataSource(v, this.taxi, this.taxi.tradeModelHandler);
    }
}
