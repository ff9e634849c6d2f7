/*
 * Switches to the bank transfer view in mode 6. Unless the click is too fast, it hides the action
 * buttons, fades the trade layout out and the transfer layout in if not already in mode 6, resets
 * paging and clears the bank-loaded state. It then either requests the bank list or, when bank
 * rows are already held, loads them and queries transfers, before opening the TRANS page.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

/**
* 切换到交易划转
*/
final class TransferModeListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	TransferModeListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View view) {
		if (!NumberFormatter.isFastClick()) {
			taxi.orderLocked = false; 
			taxi.quickCloseButton.setVisibility(View.GONE);
	    	taxi.quickLockButton.setVisibility(View.GONE);
	    	taxi.cheDanButton.setVisibility(View.GONE);
			// This is checked before tradeMode is set below, so repeated clicks while in mode 6
			// skip the swap.
			if (taxi.tradeMode != 6) {
				taxi.tradeInTaxiLayout.setVisibility(View.GONE);
				taxi.transferInTaxiLayout.setVisibility(View.VISIBLE);
				
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				AlphaAnimation   aa2 = new   AlphaAnimation(1.0f, 0.0f);   
				aa.setDuration(1000);
				aa2.setDuration(1000);
				taxi.tradeInTaxiLayout.setAnimation(aa2);
				taxi.transferInTaxiLayout.setAnimation(aa);
			}
			
			taxi.tradeMode = 6;
			AppConfig.mode = 6;
			taxi.pageNo = 0;
			JMarketTaxi.clearBankLoaded(taxi);
			// A null bankRows means no bank list is held yet; transferMode is set to 1 before the
			// list request is sent.
			if (taxi.tradeModelHandler.bankRows == null) {
				ToastHelper.sendCode(86);
				taxi.tradeModelHandler.transferMode = 1;
				taxi.tradeModelHandler.requestBankList();
			} else {
				taxi.loadBankAccounts();
				taxi.tradeModelHandler.requestTransferQuery();
			}
			taxi.marketController.setPage(MarketPage.TRANS);
		}
	}
}
