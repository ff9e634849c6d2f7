/*
 * When tapped, switches the owning setup popup to tab 2. The index is stored first, so a later
 * save acts on this tab.
 */
package com.allerel.market;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  SecondTabClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.selectedIndex = 2;
	owner.selectTab(2);
  }
}
