/*
 * Dialog button handler that passes the fixed code 901 to ToastHelper.sendCode on any click.
 */
package com.calnodor;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class TradeAlertListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ToastHelper.sendCode(901);
  }
}
