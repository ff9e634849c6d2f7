/*
 * Switches the trade screen to the cancel-order view. Unless the click follows the previous one
 * too fast, it shows only the cancel button and fades from the transfer layout back to the trade
 * layout when leaving mode 6. It then resets paging to page 0 in mode 4 and requests order history
 * before opening the TRADE page.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

//============委托撤单================
final class CancelEntrustListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	CancelEntrustListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View view) {
		if (!NumberFormatter.isFastClick()) {
	    	taxi.orderLocked = false; 
			taxi.tradeTitle = "委托撤单";
			taxi.quickCloseButton.setVisibility(View.GONE);
			taxi.quickLockButton.setVisibility(View.GONE);
			taxi.cheDanButton.setVisibility(View.VISIBLE);
			
			// tradeMode still holds the previous mode here; the two one-second alpha animations
			// fade the transfer layout out and the trade layout in.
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
			
			taxi.pageNo = 0;
			taxi.tradeMode = 4;
			// The mode is written both on the activity and in AppConfig so the two stay in step.
			AppConfig.mode = 4;
			taxi.fundsTable.setVisibility(View.GONE);
			taxi.tradeTable.setVisibility(View.VISIBLE);
			// Selection restarts at cell row 1, since table cell rows sit one above content rows.
			taxi.tradeModelHandler.selectedRow = 1;
			taxi.tradeModelHandler.requestOrderHistory(0);
			ToastHelper.sendCode(86);
            taxi.marketController.setPage(MarketPage.TRADE);
	        
	    }
	}
}
