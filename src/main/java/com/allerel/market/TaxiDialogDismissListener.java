/*
 * Dismisses the screen's current alertDialog when the dialog button is pressed. The
 * DialogInterface passed in is not used.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class TaxiDialogDismissListener implements android.content.DialogInterface.OnClickListener
{
	
	private JMarketTaxi taxi;
	
	TaxiDialogDismissListener(JMarketTaxi p)
	{
		super();
		this.taxi = p;
	}
	
        @Override
        public final void onClick(DialogInterface p1, int p2)
        {
        	taxi.alertDialog.dismiss();
        }
}
