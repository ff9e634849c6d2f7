/*
 * When tapped, dismisses the owning setup popup's window. Nothing is saved on this path; saving is
 * handled by SaveSettingsClickListener.
 */
package com.allerel.market;

import android.view.View;

final class PanelCloseClickListener implements android.view.View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  PanelCloseClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
    owner.popupWindow.dismiss();
  }
}
