/*
 * On click, restarts the market session connection. Only when trade has not been exited and the
 * handler reports its market loaded does it also reconnect the trade connection, flag trade
 * reconnection and clear ConnectionState.closed.
 */
package com.calnodor;

import android.content.DialogInterface;

import com.app.trade.ConnectionState;
import com.app.trade.TradeHandler;
import com.allerel.AppConfig;
import com.allerel.market.JMarketView;

final class ReconnectIfActiveListener
  implements DialogInterface.OnClickListener
{
  private final TradeHandler tradeHandler;

  ReconnectIfActiveListener(TradeHandler tradeHandler)
  {
    this.tradeHandler = tradeHandler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Pending is set before retry() and closed is cleared after it, in the same order as the
    // market-only reconnect.
    JMarketView.instance.pending = true;
    JMarketView.instance.session.connection.retry();
    JMarketView.instance.session.closed = false;
    if ((!AppState.tradeExited) && (tradeHandler.marketLoaded))
    {
      tradeHandler.connection.reconnect();
      AppConfig.tradeReconnecting = true;
      ConnectionState.closed = false;
    }
  }
}
