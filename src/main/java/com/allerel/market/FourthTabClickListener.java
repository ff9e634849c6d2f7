/*
 * When tapped, switches the owning setup popup to tab 4. The index is stored first, so
 * SaveSettingsClickListener saves against the same tab.
 */
package com.allerel.market;

import android.view.View;

final class FourthTabClickListener implements android.view.View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  FourthTabClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
    owner.selectedIndex = 4;
    
    owner.selectTab(4);
  }
}
