/*
 * Switches the trade screen to the entrust list in mode 2. Unless the click comes too fast, it
 * hides the action buttons and handles leaving mode 6. It then resets paging and row selection,
 * shows the trade table and requests page 0 of entrusts before opening the TRADE page.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

//============委托单================
final class ShowEntrustListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	ShowEntrustListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View view) {
		if (!NumberFormatter.isFastClick()) {
	    	taxi.orderLocked = false; 
			taxi.tradeTitle = "委托单";
			taxi.quickCloseButton.setVisibility(View.GONE);
			taxi.quickLockButton.setVisibility(View.GONE);
			taxi.cheDanButton.setVisibility(View.GONE);
			
			if (taxi.tradeMode == 6) {
				// The layouts are swapped only if the trade layout is not already on screen, but
				// the fade animations are set in either case when leaving mode 6.
				if (!taxi.tradeInTaxiLayout.isShown()) {
					taxi.transferInTaxiLayout.setVisibility(View.GONE);
					taxi.tradeInTaxiLayout.setVisibility(View.VISIBLE);
				}
				
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				AlphaAnimation   aa2 = new   AlphaAnimation(1.0f, 0.0f);   
				aa.setDuration(1000);
				aa2.setDuration(1000);
				taxi.transferInTaxiLayout.setAnimation(aa2);
				taxi.tradeInTaxiLayout.setAnimation(aa);
			}
			
			taxi.pageNo = 0;
			taxi.tradeMode = 2;
			AppConfig.mode = 2;
			taxi.fundsTable.setVisibility(View.GONE);
			taxi.tradeTable.setVisibility(View.VISIBLE);
			// Row selection restarts at cell row 1 before the new list is requested.
			taxi.tradeModelHandler.selectedRow = 1;
			taxi.tradeModelHandler.requestEntrustList(0);
			ToastHelper.sendCode(86);
            taxi.marketController.setPage(MarketPage.TRADE);
	    	
	    }	
	}
}
