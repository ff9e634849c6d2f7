package com.allerel.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * When the message bundle's "type" is 1, finds the view with the market view's selectedId and
 * binds the current action's search controller to it with that view and the session. Other
 * messages reach only the base Handler.
 */
final class MarketViewHandler extends Handler
{
	private JMarketView marketView;

	public MarketViewHandler(JMarketView quote)
	{
		this.marketView = quote;
	}

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(msg.getData().getInt("type") == 1)
		{
			View gridview = marketView.findViewById(marketView.selectedId);
			marketView.currentAction.bindSearchController(gridview, marketView, marketView.session);
		}
	}

}
