/*
 * Applies the block picked in the popup, then closes the popup in every case.
 */
package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.allerel.ToastHelper;

final class SubBlockItemClickListener implements AdapterView.OnItemClickListener
{
     private JMarketTaxi taxi;
	 private final android.widget.PopupWindow popupWindow;

	 SubBlockItemClickListener(JMarketTaxi taxi, PopupWindow popupWindow) {
		super();
		this.taxi = taxi;
		this.popupWindow = popupWindow;
	}

     @Override
     public final void onItemClick(AdapterView<?> p1, View p2, int p3, long p4)
     {
     	taxi.selectedBlockIndex = p3;
     	// Row 0 sends the quote list back to the market's current tab, so every other row is one
     	// place ahead of taxiItems and blockNames, which is why p3 - 1 is used below.
     	if (p3 == 0)
     	{
     		taxi.myTaxisView.selectIndex(taxi.marketData.tabIndex);
     	} else
     	{
     		taxi.marketData.quoteTable.useMarketTitle = true;
     		// Ranking restarts at page 0 for the new block.
     		taxi.marketData.quoteTable.pageNo = 0;
     		
     		taxi.marketData.rankMarket = (((com.net.packet.HoldEntry)taxi.taxiItems.get(p3 - 1)).id);
     		// rankType 2 is passed to both request paths below.
     		taxi.marketData.rankType = 2;
     		
     		// Both request paths start at index 0 and ask for AppConfig.rowLimit rows (20 by
     		// default). The sort mode and page size are sent only when highlighting is enabled.
     		if (taxi.marketData.quoteTable.highlightEnabled)
     			taxi.marketData.requestRanking(taxi.marketData.rankType,taxi.marketData.rankMarket,(byte)taxi.marketData.quoteTable.pageSize,taxi.marketData.quoteTable.sortMode,0,com.allerel.AppConfig.rowLimit);
     		 else
     			taxi.marketData.sendTrade(taxi.marketData.rankMarket,taxi.marketData.rankType,0,com.allerel.AppConfig.rowLimit);
     		
     		ToastHelper.sendCode(86);
     		// The title changes once the request is sent, not when the answer arrives.
     		taxi.titleText = ((String) taxi.blockNames.get(p3 - 1));
     	}
     	popupWindow.dismiss();
     }
}
