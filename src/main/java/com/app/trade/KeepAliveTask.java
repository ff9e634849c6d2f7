package com.app.trade;

import java.util.TimerTask;

/** Sends the trade keep-alive (function 99) when ConnectionState's timer runs out. */
final class KeepAliveTask extends TimerTask {
  private final TradeHandler handler;

  KeepAliveTask(final TradeHandler handler) {
    super();
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.sendKeepAlive();
  }
}
