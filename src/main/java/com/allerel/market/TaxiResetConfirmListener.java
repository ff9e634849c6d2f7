/*
 * On confirmation, sends code 86, requests the first trade page for the current mode and sets
 * pageNo back to 0.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class TaxiResetConfirmListener implements DialogInterface.OnClickListener
{
	    private JMarketTaxi taxi;
	    
		TaxiResetConfirmListener(JMarketTaxi taxi)
		{
			super();
			this.taxi = taxi;
		}
		
      @Override
      public final void onClick(DialogInterface p1, int p2)
       {
    	
    	ToastHelper.sendCode(86);
    	taxi.marketController.queryTradePage(0, taxi.tradeMode);
        // pageNo is reset after the request, so the counter matches the page just asked for.
        taxi.pageNo = 0;
      }
}
