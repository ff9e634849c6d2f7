package com.allerel.market;

import android.view.View;

import com.calnodor.NumberFormatter;

final class TaxiToggleClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiToggleClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// Does nothing while locked. A closed item is opened, and an open item is closed or
		// re-shown depending on statusBits.
		if(!NumberFormatter.isLocked())
			if(taxi.marketData.isOpen())
			{
				// Masks to bits 8–15. 34816 is 0x8800, so this matches only when that byte is
				// 0x88.
				if((taxi.marketData.statusBits & 0xff00) == 34816)
				{
					taxi.marketData.setOpenFlag(false);
					taxi.updateAddButton();
				} else
				{
					taxi.marketData.setOpenFlag(true);
					taxi.marketData.setVisible(true);
				}
			} else
			{
				taxi.marketData.open();
				taxi.updateAddButton();
			}
	}

}
