/*
 * Switches the trade screen to the deal list in mode 3. Unless the click comes too fast, it hides
 * the action buttons and fades back from the transfer layout when leaving mode 6. It then resets
 * paging and row selection, shows the trade table and requests page 0 of deals before opening the
 * TRADE page.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

//============成交单================
final class ShowDealListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	ShowDealListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View view) {
		if (!NumberFormatter.isFastClick()) {
	    	taxi.orderLocked = false; 
			taxi.tradeTitle = "成交单";
			taxi.quickCloseButton.setVisibility(View.GONE);
			taxi.quickLockButton.setVisibility(View.GONE);
			taxi.cheDanButton.setVisibility(View.GONE);
			
			// tradeMode still holds the previous mode here, so the fade runs only when leaving the
			// transfer view.
			if (taxi.tradeMode == 6) {
				taxi.transferInTaxiLayout.setVisibility(View.GONE);
				taxi.tradeInTaxiLayout.setVisibility(View.VISIBLE);
				
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				AlphaAnimation   aa2 = new   AlphaAnimation(1.0f, 0.0f);   
				aa.setDuration(1000);
				aa2.setDuration(1000);
				taxi.transferInTaxiLayout.setAnimation(aa2);
				taxi.tradeInTaxiLayout.setAnimation(aa);
			}
			
			// Page 0 is the starting point that AutoSubmitCallback increments as more rows load.
			taxi.pageNo = 0;
			taxi.tradeMode = 3;
			AppConfig.mode = 3;
			taxi.tradeModelHandler.selectedRow = 1;
			taxi.fundsTable.setVisibility(View.GONE);
			taxi.tradeTable.setVisibility(View.VISIBLE);
			taxi.tradeModelHandler.requestDealList(0);
			ToastHelper.sendCode(86);
            taxi.marketController.setPage(MarketPage.TRADE);
	        
	    }
	}
}
