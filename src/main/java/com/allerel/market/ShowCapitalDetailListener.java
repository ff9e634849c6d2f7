/*
 * Switches the trade screen to the fund detail view in mode 5. Unless the click is too fast, it
 * sets and shows the title, hides the three table action buttons and fades back from the transfer
 * layout when leaving mode 6. It then shows the funds table in place of the trade table, requests
 * the fund balance and opens the TRADE page.
 */
package com.allerel.market;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

//============资金明细================
final class ShowCapitalDetailListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	ShowCapitalDetailListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void onClick(View v) {
		if (!NumberFormatter.isFastClick()) {
	    	taxi.orderLocked = false; 
			taxi.tradeTitle = "资金明细";
			// This listener writes the title into tradeTitleView itself rather than only storing
			// tradeTitle.
			taxi.tradeTitleView.setText(taxi.tradeTitle);
			taxi.quickCloseButton.setVisibility(View.GONE);
			taxi.quickLockButton.setVisibility(View.GONE);
			taxi.cheDanButton.setVisibility(View.GONE);

			if (taxi.tradeMode == 6) {
				taxi.transferInTaxiLayout.setVisibility(View.GONE);
				taxi.tradeInTaxiLayout.setVisibility(View.VISIBLE);

				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				AlphaAnimation aa2 = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(1000);
				aa2.setDuration(1000);
				taxi.transferInTaxiLayout.setAnimation(aa2);
				taxi.tradeInTaxiLayout.setAnimation(aa);
			}

			// Mode 5 requests no page, but pageNo is still reset so a later list starts from page
			// 0.
			taxi.pageNo = 0;
			taxi.tradeMode = 5;
			AppConfig.mode = 5;
			taxi.fundsTable.setVisibility(View.VISIBLE);
			taxi.tradeTable.setVisibility(View.GONE);
			taxi.tradeModelHandler.requestFundBalance();
			ToastHelper.sendCode(86);
			taxi.marketController.setPage(MarketPage.TRADE);
	        
	    }
	}
}
