package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;

final class FundBalanceClickListener implements View.OnClickListener
{
	 private JMarketTaxi taxi;

	FundBalanceClickListener(JMarketTaxi p)
	{
		super();
		this.taxi = p;
	}
	
    @Override
    public final void onClick(View p1)
       {
    	// Code 86 is sent first, then the fund balance is requested.
    	ToastHelper.sendCode(86);
       	taxi.tradeModelHandler.requestFundBalance();
       }
}
