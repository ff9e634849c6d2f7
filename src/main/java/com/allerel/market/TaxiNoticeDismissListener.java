/*
 * Sends ToastHelper code 34849 when the dialog button is pressed, whichever dialog and button
 * raised the click.
 */
package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class TaxiNoticeDismissListener implements DialogInterface.OnClickListener
{
		private JMarketTaxi taxi;

		TaxiNoticeDismissListener(JMarketTaxi taxi)
		{
			super();
			this.taxi = taxi;
		}

        @Override
        public final void onClick(DialogInterface p1, int p2)
        {
        	ToastHelper.sendCode(34849);
        }
}
