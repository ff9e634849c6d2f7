package com.allerel.market;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class ClearAllConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  private JQuoteEWS owner;

  ClearAllConfirmListener(JQuoteEWS paramJQuoteEWS)
  {
    owner = paramJQuoteEWS;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Requests deletion of every pending id and sets opType 1. It then removes the ids
    // locally. The toast shows whatever the request returns.
    int i = this.owner.pendingIds.length;
    if (this.owner.session.deleteAlerts(1, i, this.owner.pendingIds))
      ToastHelper.sendCode(86);

    this.owner.opType = 1;

    JQuoteEWS.removeWarningRows(this.owner, this.owner.pendingIds);

    ToastHelper.showMessage("\u5220\u9664\u9884\u8b66\u5355\u4e2d...");
  }
}
