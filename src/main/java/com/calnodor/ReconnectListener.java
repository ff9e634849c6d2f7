package com.calnodor;

import android.content.DialogInterface;

import com.allerel.market.JMarketView;

final class ReconnectListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Marks a reconnect as pending, then clears closed only after retry() has been called.
    JMarketView.instance.pending = true;
    JMarketView.instance.session.connection.retry();
    JMarketView.instance.session.closed = false;
  }
}
