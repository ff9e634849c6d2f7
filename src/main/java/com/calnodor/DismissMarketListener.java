/*
 * Dialog button handler that, on any click, asks the shared JMarketView instance to exit the app.
 */
package com.calnodor;

import android.content.DialogInterface;

import com.allerel.market.JMarketView;

final class DismissMarketListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    JMarketView.instance.exitApp();
  }
}
