/*
 * When its button becomes checked, unchecks overlayRadio and switches trendView to chart type 6.
 * Being unchecked does nothing.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class TaxiSixCheckListener implements
android.widget.CompoundButton.OnCheckedChangeListener {
	private JMarketTaxi taxi;

	TaxiSixCheckListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
	{
		if(flag)
		{
			taxi.overlayRadio.setChecked(false);
			taxi.trendView.setChartType(6);
		}
	}
}
