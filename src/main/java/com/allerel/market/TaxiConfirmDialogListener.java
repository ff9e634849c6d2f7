/*
 * On confirmation, resets the login state and shows the risk warning dialog when confirmFlag is 0
 * and the risk has not been accepted. It then shows the trade login layout.
 */
package com.allerel.market;

import android.content.DialogInterface;

final class TaxiConfirmDialogListener implements DialogInterface.OnClickListener
{
    private JMarketTaxi taxi;

	TaxiConfirmDialogListener(JMarketTaxi p)
	{
        super();
        this.taxi = p;
    }

    @Override
    public final void onClick(DialogInterface p1, int p2)
    {
        taxi.resetLogin();
        if(com.calnodor.AppState.confirmFlag==0 && !com.calnodor.AppState.riskAccepted)
        {
           new RiskWarningDialog().showRiskDialog(taxi,taxi.tradeModelHandler);
        }
        // The login layout is shown in both cases, after any risk dialog has been opened.
        taxi.showTradeLoginLayout();
    }
}
