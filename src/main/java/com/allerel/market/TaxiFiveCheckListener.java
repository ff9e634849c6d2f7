/*
 * When its button becomes checked, unchecks overlayRadio and switches trendView to chart type 5.
 * Being unchecked does nothing.
 */
package com.allerel.market;

import android.widget.CompoundButton;

final class TaxiFiveCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	private JMarketTaxi taxi;

	TaxiFiveCheckListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
	{
		if(flag)
		{
			taxi.overlayRadio.setChecked(false);
			taxi.trendView.setChartType(5);
		}
	}
}
