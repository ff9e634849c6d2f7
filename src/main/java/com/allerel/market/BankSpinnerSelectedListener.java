package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

final class BankSpinnerSelectedListener implements AdapterView.OnItemSelectedListener
{
    
	private JMarketTaxi taxi;
	
	BankSpinnerSelectedListener(JMarketTaxi p)
	{
		super();
		this.taxi = p;
	}

	@Override
	public final void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4)
    {
    	// Copies the position back onto bankAccountSpinner, mirroring TaxiSpinnerSelectedListener;
    	// a spinner already there is left alone, so the two listeners do not call each other again.
    	if (taxi.bankAccountSpinner.getSelectedItemPosition() != p3) {
    		taxi.bankAccountSpinner.setSelection(p3);
    	}
    }
    
	@Override
	public final void onNothingSelected(AdapterView<?> p1)
    {
    }
}
