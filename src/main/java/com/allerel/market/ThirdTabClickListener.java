/*
 * When tapped, switches the owning setup popup to tab 3. The index is stored first, so a later
 * save acts on this tab.
 */
package com.allerel.market;

import android.view.View;

final class ThirdTabClickListener implements View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  ThirdTabClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.selectedIndex = 3;
	owner.selectTab(3);
  }
}
