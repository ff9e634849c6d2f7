/*
 * Sends ToastHelper code 34821 when the notice dialog button is pressed. The dialog and button
 * arguments are ignored.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class TaxiNoticeDialogListener implements DialogInterface.OnClickListener
{
	
		 private JMarketTaxi taxi;
	
	TaxiNoticeDialogListener(JMarketTaxi p)
	{
		super();
		this.taxi = p;
	}

      @Override
      public final void onClick(DialogInterface p1, int p2)
      {
    	  ToastHelper.sendCode(34821);
      }
}
