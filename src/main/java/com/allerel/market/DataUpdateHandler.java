/*
 * Runs on the handler's looper. A message with arg1 0 makes the shared JMarketView instance show
 * the market using the controller's option and default names; other values do nothing.
 */
package com.allerel.market;

import android.os.Handler;
import android.os.Message;

final class DataUpdateHandler extends Handler
{
	private MarketController source;

	DataUpdateHandler(MarketController marketcontroller)
	{
		this.source = marketcontroller;
	}

	public final void handleMessage(Message msg)
	{
		switch(msg.arg1)
		{
			case 0:
				JMarketView.instance.showMarket(source.getOptionNames(), source.getDefaultNames());
				break;
		}
	
	}
}
