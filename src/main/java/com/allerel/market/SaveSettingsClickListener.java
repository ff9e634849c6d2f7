/*
 * Saves the owning popup's settings for the selected tab. The message passed along depends on
 * whether changeCount is zero, so a save with no changes reports that nothing changed.
 */
package com.allerel.market;

import android.view.View;

final class SaveSettingsClickListener implements android.view.View.OnClickListener
{
  private TaxiTitleSetupPopup owner;

  SaveSettingsClickListener(TaxiTitleSetupPopup paramTaxiTitleSetupPopup)
  {
    owner = paramTaxiTitleSetupPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
    String message = this.owner.changeCount == 0 ? "未更改设置！" : "保存成功，已生效！";

    this.owner.saveSettings(this.owner.selectedIndex, message);
  }
}
