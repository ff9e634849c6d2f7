/*
 * When a list item is tapped, sets the controller's page type back to TAXI and opens JMarketTaxi
 * at the item position plus 2. Item 0 therefore opens position 2.
 */
package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

final class MarketTextItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{
  private JMarketView owner;

  MarketTextItemClickListener(JMarketView paramJMarketView)
  {
    owner = paramJMarketView;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    owner.taxiHelper.setPageType(ViewMode.TAXI);
    owner.openPageWithPosition(JMarketTaxi.class, paramInt + 2);
  }
}
