/*
 * Confirming the trade server notice resets the login state and shows the trade login form.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class TradeServerNoticeListener implements DialogInterface.OnClickListener
{
    private JMarketTaxi taxi;

	TradeServerNoticeListener(JMarketTaxi p)
    {
        super();
        this.taxi = p;
    }

    @Override
    public final void onClick(DialogInterface p1, int p2)
    {
    	taxi.resetLogin();
        taxi.showTradeLoginLayout();
    }
}
