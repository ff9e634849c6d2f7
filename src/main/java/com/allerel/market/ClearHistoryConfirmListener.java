package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class ClearHistoryConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  private JQuoteEWS owner;

  ClearHistoryConfirmListener(JQuoteEWS paramJQuoteEWS)
  {
    owner = paramJQuoteEWS;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Mode 2 with no ids clears all history. opType 2 is set and the toast shows whatever the
    // request returns.
    if (this.owner.session.deleteAlerts(2, 0, null))
      ToastHelper.sendCode(86);

    this.owner.opType = 2;

    ToastHelper.showMessage("清除预警历史...");
  }
}
