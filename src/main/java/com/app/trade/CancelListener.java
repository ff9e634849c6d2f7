package com.app.trade;

import android.content.DialogInterface;

/**
 * "取消" of the order confirmation: nothing is sent, and the row is not asked about again.
 */
final class CancelListener implements DialogInterface.OnClickListener {
  private final TradeHandler handler;

  CancelListener(final TradeHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.handler.confirmLocked = true;
  }
}
