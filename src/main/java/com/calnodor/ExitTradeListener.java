/*
 * Dialog button handler that passes the fixed code 34849 to ToastHelper.sendCode on any click.
 */
package com.calnodor;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

final class ExitTradeListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ToastHelper.sendCode(34849);
  }
}
