/*
 * Each click raises the order quantity field to whatever MarketController.incrementValue returns
 * for its current text. No bound is checked here; any limit must come from incrementValue.
 */
package com.allerel.market;

import android.view.View;

final class QuantityIncrementClickListener implements View.OnClickListener
{
    private JMarketTaxi taxi;

	QuantityIncrementClickListener(JMarketTaxi taxi)
	{
		super();
		this.taxi = taxi;
	}

    @Override
    public final void onClick(View p1)
      {
       String s = taxi.orderNumberEdit.getEditableText().toString();
       // An empty field starts from JMarketTaxi.serverFlag before incrementValue is applied.
       if (s.equals("")){
           s=JMarketTaxi.serverFlag;
           }
       taxi.orderNumberEdit.setText(MarketController.incrementValue(s));
      }
}
