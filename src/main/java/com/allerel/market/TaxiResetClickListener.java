/*
 * Sends every click to the taxi screen's handleBackPress, so the button behaves the same way that
 * method does.
 */
package com.allerel.market;

import android.view.View;

final class TaxiResetClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiResetClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		taxi.handleBackPress();
	}
}
