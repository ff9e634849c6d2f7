package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

final class TaxiSpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener
{
    
	private JMarketTaxi taxi;
	
	TaxiSpinnerSelectedListener2(JMarketTaxi p)
	{
		super();
		this.taxi = p;
	}

	@Override
	public final void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4)
    {
    	// Copies the position back onto bankAccountSpinner, mirroring TaxiSpinnerSelectedListener.
    	taxi.bankAccountSpinner.setSelection(p3);
    }
    
	@Override
	public final void onNothingSelected(AdapterView<?> p1)
    {
    }
}
