/*
 * On click, marks a reconnect as pending and restarts only the trade connection of the given
 * handler, flagging trade reconnection and clearing ConnectionState.closed.
 */
package com.calnodor;

import android.content.DialogInterface;

import com.app.trade.ConnectionState;
import com.app.trade.TradeHandler;
import com.allerel.AppConfig;
import com.allerel.market.JMarketView;

final class ReconnectWithStateListener
  implements DialogInterface.OnClickListener
{
  private final TradeHandler tradeHandler;

  ReconnectWithStateListener(TradeHandler tradeHandler)
  {
    this.tradeHandler = tradeHandler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The market session is left untouched here, though pending is still set on it.
    JMarketView.instance.pending = true;
    tradeHandler.connection.reconnect();
    AppConfig.tradeReconnecting = true;
    ConnectionState.closed = false;
  }
}
