/*
 * Switches to the position list in mode 1, the only list view here that shows the quick close and
 * quick lock buttons. Unless the click is too fast, it fades back from the transfer layout when
 * leaving mode 6. It then resets paging, shows the trade table and requests the first page of
 * positions.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

//============持仓单================
final class ShowHoldingListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	ShowHoldingListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View view) {
		if (!NumberFormatter.isFastClick()) {
	    	taxi.orderLocked = false; 
	    	
			taxi.tradeTitle = "持仓单";
			taxi.quickCloseButton.setVisibility(View.VISIBLE);
			taxi.quickLockButton.setVisibility(View.VISIBLE);
			taxi.cheDanButton.setVisibility(View.GONE);
			
			if (taxi.tradeMode == 6) {
				taxi.transferInTaxiLayout.setVisibility(View.GONE);
				taxi.tradeInTaxiLayout.setVisibility(View.VISIBLE);
				
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				AlphaAnimation   aa2 = new   AlphaAnimation(1.0f, 0.0f);   
				aa.setDuration(1000);
				aa2.setDuration(1000);
				taxi.transferInTaxiLayout.setAnimation(aa2);
				taxi.tradeInTaxiLayout.setAnimation(aa);
				// The TRADE page is set only inside this branch, that is, only when coming from
				// transfer mode 6.
				taxi.marketController.setPage(MarketPage.TRADE);
			}
			
			taxi.pageNo = 0;
			taxi.tradeMode = 1;
			AppConfig.mode = 1;
			taxi.fundsTable.setVisibility(View.GONE);
			taxi.tradeTable.setVisibility(View.VISIBLE);
			// pageNo was just reset, so this requests page 0.
			taxi.tradeModelHandler.requestPositionList(taxi.pageNo);
			ToastHelper.sendCode(86);
	            
		}
	}
}
