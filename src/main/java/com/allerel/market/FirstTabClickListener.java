/*
 * When tapped, switches the owning setup popup to tab 1. The index is stored before selectTab is
 * called, so a later save acts on this tab.
 */
package com.allerel.market;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  FirstTabClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
	owner.selectedIndex = 1;
	owner.selectTab(1);
  }
}
