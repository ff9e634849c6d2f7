/*
 * Switches the alert screen between its settings page (view state 640) and its history page (598).
 * Each switch updates the radio pair and the title, then queries alerts with mode 1 or 2.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.R;
import com.allerel.ToastHelper;

final class WarnTabClickListener implements View.OnClickListener
{
  private JQuoteEWS owner;

  WarnTabClickListener(JQuoteEWS paramJQuoteEWS)
  {
    owner = paramJQuoteEWS;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.warnsetting:
      // Tapping the tab that is already shown does nothing, so the query is not sent again.
      if (this.owner.currentView == 640)
        return;
      this.owner.currentView = 640;
      this.owner.showSettingPage();
      this.owner.settingRadio.setChecked(true);
      this.owner.recordRadio.setChecked(false);
      this.owner.ewsTitle.setText("预警设置");
      // Code 86 is sent only when queryAlerts returns true.
      if (!this.owner.session.queryAlerts(1))
        return;
      ToastHelper.sendCode(86);
      return;
    case R.id.warnrecord:
      if (this.owner.currentView == 598)
        return;
      this.owner.currentView = 598;
      this.owner.showHistoryPage();
      this.owner.settingRadio.setChecked(false);
      this.owner.recordRadio.setChecked(true);
      this.owner.ewsTitle.setText("历史预警");
      if (!this.owner.session.queryAlerts(2))
        return;
      ToastHelper.sendCode(86);
    }
  }
}
