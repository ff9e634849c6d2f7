/*
 * When tapped, switches the owning setup popup to tab 0. The index is stored first, so a later
 * save acts on this tab.
 */
package com.allerel.market;

import android.view.View;

final class ZeroTabClickListener implements View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  ZeroTabClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.selectedIndex = 0;
	owner.selectTab(0);
  }
}
