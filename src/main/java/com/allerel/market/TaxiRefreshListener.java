/*
 * On a refresh action, reloads the first trade page for the screen's current tradeMode through
 * marketController.
 */
package com.allerel.market;

final class TaxiRefreshListener implements com.allerel.userview.ActionListener
{
    private JMarketTaxi taxi;

    TaxiRefreshListener(JMarketTaxi p0)
    {
        this.taxi = p0;
    }

    @Override
    public final void onRefresh()
    {
       taxi.marketController.queryTradePage(0, taxi.tradeMode);
    }
}
