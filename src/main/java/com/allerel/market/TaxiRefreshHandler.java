/*
 * Shows the launch-time popups once when the app started on a custom start page.
 */
package com.allerel.market;

import android.os.Handler;
import android.os.Message;

import com.calnodor.AppState;
import com.allerel.ToastHelper;

final class TaxiRefreshHandler extends Handler
{
	private JMarketTaxi taxi;

	public TaxiRefreshHandler(JMarketTaxi taxi)
	{
		this.taxi = taxi;
	}

	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		// Types 1–3 are the custom start pages. splashPending and ToastHelper.enabled must also
		// hold, and clearSplashPending makes it run once.
		if((AppState.config.settings.startPageType == 1 || AppState.config.settings.startPageType == 2 || AppState.config.settings.startPageType == 3) && JMarketTaxi.splashPending && ToastHelper.enabled)
		{
			// The update popup appears only when no expiry reminder was shown.
			if(!JMarketTaxi.showExpiryReminder(taxi))
				JMarketTaxi.showUpdatePopup(taxi);
			JMarketTaxi.clearSplashPending();
		}
	}
}
